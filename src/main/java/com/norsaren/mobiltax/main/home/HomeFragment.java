package com.norsaren.mobiltax.main.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.SysMsgContent;
import com.norsaren.mobiltax.bean.ZjGrxxBean;
import com.norsaren.mobiltax.main.home.ccs.MainChecsClxxListActivityNew;
import com.norsaren.mobiltax.main.home.cyc.MainCYCActivity;
import com.norsaren.mobiltax.main.home.cyc.csb.MainChasbActivity;
import com.norsaren.mobiltax.main.home.footers.FootmarkAdapter;
import com.norsaren.mobiltax.main.home.geshui.MainGrsdsActivity;
import com.norsaren.mobiltax.main.home.jsf.MainJsfActivity;
import com.norsaren.mobiltax.main.home.mytaxs.MyTaxsMainFramActivity;
import com.norsaren.mobiltax.main.home.help.HelpActivity;
import com.norsaren.mobiltax.main.home.deedtax.QsActivity;
import com.norsaren.mobiltax.main.home.scan.MipcaActivityCapture;
import com.norsaren.mobiltax.main.home.shebao.ShebaoActivity1;
import com.norsaren.mobiltax.main.home.sousuo.SouSuoActivity;
import com.norsaren.mobiltax.main.home.wdqygd.MainCompanyMoreActivty;
import com.norsaren.mobiltax.main.home.xiaoxi.MainSideMenuMessageActivity;
import com.norsaren.mobiltax.main.nsfw.bansfwtdh.MainBSFWTDHActivity;
import com.norsaren.mobiltax.main.nsfw.ggtz.GongGaoMaoreActivity;
import com.norsaren.mobiltax.main.nsfw.notice.MainNoticeActivity;
import com.norsaren.mobiltax.main.nsfw.yybs.MainYuybsActivity;

import java.util.ArrayList;
import java.util.List;

import platform.app.IApplication;
import platform.component.listview.IListView;
import platform.util.DialogUtils;
import platform.window.activity.WebViewInfoActivity;

public class HomeFragment extends Fragment implements View.OnClickListener {
    Context context;

    LinearLayout saoyisaoLayout, yybsLayout, jiaoshuifeiLayout, chayichaLayout;
    ImageView zixunImage;
    LinearLayout shebaoLayout, geshuiLayout;
    EditText searchEdit;

    /*wdqy and footmarks*/
    IListView wdqyList, footmarkList, noticeList;
    CompanyListAdapter wdqyAdapter;
    FootmarkAdapter footmarkAdapter;
    NoticeListAdapter noticeAdapter;

    IApplication app;
    ImageView titleXiaoxiImage;
    LinearLayout bsznLayout, ccsCalcLayout, gsCalcLayout, bsfwtdhLayout, chechuanshuiLayout, wdqyLayout, ggtzLayout;
    TextView wdqyMoreText, ggtzMoreText;
    LinearLayout guestLayout;


    List<CompanyInfo> companyData = new ArrayList<>();
    List<ZjGrxxBean> footmarkData = new ArrayList<>();
    List<SysMsgContent> noticeData = new ArrayList<>();

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateGuestVisibility();
            List<CompanyInfo> tempData;
            switch (msg.what) {
                case 1:
                    List<ZjGrxxBean> tempList = (List<ZjGrxxBean>) msg.obj;
                    if (footmarkData != null) {
                        footmarkData.clear();
                        footmarkData.addAll(tempList);
                        refreshFootmarks();
                    }
                    break;
                case 2:
                    List<SysMsgContent> noticeList = (List<SysMsgContent>) msg.obj;
                    if (noticeData != null) {
                        noticeData.clear();
                        noticeData.addAll(noticeList);
                        refreshNotices();
                    }
                    break;
                case 3:
                    tempData = (List<CompanyInfo>) msg.obj;
                    if (companyData != null && wdqyAdapter != null) {
                        companyData.clear();
                        wdqyAdapter.notifyDataSetChanged();
                        companyData.addAll(tempData);
                        refreshWdqy();
                    }
                    break;
            }
        }
    };

    /*广播*/
    public CountReceiver countReceiver;

    public class CountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 拿intent中的数据
            String count = intent.getStringExtra("count");

            if (count.equals("0")) {
                titleCountLayout.setVisibility(View.INVISIBLE);
                xiaoxiCountText.setText("");
            } else {
                titleCountLayout.setVisibility(View.VISIBLE);
                xiaoxiCountText.setText(count);
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context.unregisterReceiver(countReceiver);
    }

    private void registerCountReceiver() {
        countReceiver = new CountReceiver();
        IntentFilter filter = new IntentFilter("com.norsaren.mobiltax.service");
        context.registerReceiver(countReceiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (IApplication) getActivity().getApplication();
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
        app = (IApplication) getActivity().getApplication();
        context = getActivity();
        statusbarText = (TextView) view.findViewById(R.id.layout_title_statusbar_home);
        DialogUtils.setStatusBarOffsetLayout(context, statusbarText);
        view.findViewById(R.id.qishui).setOnClickListener(this);
        view.findViewById(R.id.home_mytaxs_more).setOnClickListener(this);
        titleXiaoxiImage = (ImageView) view.findViewById(R.id.title_img_xiaoxi_home);
        titleXiaoxiImage.setOnClickListener(this);
        companyData = new ArrayList<>();
        footmarkData = new ArrayList<>();
        noticeData = new ArrayList<>();
        initViews(view);
        if (app.getAppState().isLoggedIn()) {
            guestLayout.setVisibility(View.GONE);
        } else {
            guestLayout.setVisibility(View.VISIBLE);
        }
        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebViewInfoActivity.class);
                intent.putExtra("url", "https://mobile-tax.example/wbfw/dzswj/externalController/NOLOGIN/show?id=" + noticeData.get(position).getId());
                intent.putExtra("title", "通知公告");
                intent.putExtra("isFavorite", noticeData.get(position).getSfsc());
                startActivity(intent);
            }
        });
        updateGuestVisibility();
        registerCountReceiver();
        return view;
    }

    private void refreshFootmarks() {
        if (footmarkList != null && guestLayout != null) {
            if (footmarkAdapter.getCount() == 0) {
                guestLayout.setVisibility(View.VISIBLE);
            }
            footmarkAdapter.notifyDataSetChanged();
            DialogUtils.setListViewHeight(footmarkList);
        }
    }

    private void refreshWdqy() {
        if (wdqyLayout != null && wdqyList != null) {
            if (companyData == null || companyData.size() == 0) {
                wdqyLayout.setVisibility(View.GONE);
            } else {
                wdqyLayout.setVisibility(View.VISIBLE);
                wdqyAdapter.notifyDataSetChanged();
                DialogUtils.setListViewHeight(wdqyList);
            }
        }
    }

    TextView statusbarText;

    private void refreshNotices() {
        if (ggtzLayout != null && noticeList != null) {
            if (noticeData != null && noticeData.size() != 0) {
                ggtzLayout.setVisibility(View.VISIBLE);
                noticeAdapter.notifyDataSetChanged();
                DialogUtils.setListViewHeight(noticeList);
            } else {
                ggtzLayout.setVisibility(View.GONE);
            }
        }
    }

    void updateGuestVisibility() {
        if (app == null || app.getAppState() == null) {
            return;
        }
        if (!app.getAppState().isLoggedIn()) {
            guestLayout.setVisibility(View.VISIBLE);
        } else {
            guestLayout.setVisibility(View.GONE);
        }
    }

    ViewGroup titleCountLayout;
    TextView xiaoxiCountText;

    void initViews(View parent) {
        titleCountLayout = (ViewGroup) parent.findViewById(R.id.title_xiaoxi_count_home_rlayout);
        searchEdit = (EditText) parent.findViewById(R.id.layout_title_sous);
        searchEdit.setOnClickListener(this);
        searchEdit.setFocusable(false);

        wdqyList = (IListView) parent.findViewById(R.id.list_wdqy);
        wdqyAdapter = new CompanyListAdapter(companyData, context);
        wdqyList.setAdapter(wdqyAdapter);

        xiaoxiCountText = (TextView) parent.findViewById(R.id.title_xiaoxi_count_home);

        footmarkList = (IListView) parent.findViewById(R.id.home_footmark_list);
        footmarkAdapter = new FootmarkAdapter(footmarkData, context);
        footmarkList.setAdapter(footmarkAdapter);

        noticeList = (IListView) parent.findViewById(R.id.home_list_notice);
        noticeAdapter = new NoticeListAdapter(noticeData, context);
        noticeList.setAdapter(noticeAdapter);

        saoyisaoLayout = (LinearLayout) parent.findViewById(R.id.saoyisao);

        yybsLayout = (LinearLayout) parent.findViewById(R.id.nsfw_yybs_white);

        yybsLayout.setOnClickListener(this);

        jiaoshuifeiLayout = (LinearLayout) parent.findViewById(R.id.jiaoshuifei);
        chayichaLayout = (LinearLayout) parent.findViewById(R.id.chayicha);
        zixunImage = (ImageView) parent.findViewById(R.id.zixun);

        shebaoLayout = (LinearLayout) parent.findViewById(R.id.shebao);
        geshuiLayout = (LinearLayout) parent.findViewById(R.id.geshui);
        bsznLayout = (LinearLayout) parent.findViewById(R.id.home_bszn);
        ccsCalcLayout = (LinearLayout) parent.findViewById(R.id.home_ccscalc);
        gsCalcLayout = (LinearLayout) parent.findViewById(R.id.home_gscalc);
        bsfwtdhLayout = (LinearLayout) parent.findViewById(R.id.home_bsfwtdh);

        guestLayout = (LinearLayout) parent.findViewById(R.id.home_guest);

        chechuanshuiLayout = (LinearLayout) parent.findViewById(R.id.chechuanshui);

        wdqyLayout = (LinearLayout) parent.findViewById(R.id.home_wdqy_layout_gone);
        ggtzLayout = (LinearLayout) parent.findViewById(R.id.home_ggtz_layout_gone);
        wdqyMoreText = (TextView) parent.findViewById(R.id.home_wdqy_gd);
        ggtzMoreText = (TextView) parent.findViewById(R.id.home_ggtz_gd);

        saoyisaoLayout.setOnClickListener(this);
        jiaoshuifeiLayout.setOnClickListener(this);
        chayichaLayout.setOnClickListener(this);
        zixunImage.setOnClickListener(this);
        shebaoLayout.setOnClickListener(this);
        geshuiLayout.setOnClickListener(this);
        chechuanshuiLayout.setOnClickListener(this);


        wdqyLayout.setOnClickListener(this);
        wdqyMoreText.setOnClickListener(this);
        ggtzMoreText.setOnClickListener(this);
        bsznLayout.setOnClickListener(this);
        ccsCalcLayout.setOnClickListener(this);
        gsCalcLayout.setOnClickListener(this);
        bsfwtdhLayout.setOnClickListener(this);
        guestLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saoyisao:
                Intent intent1 = new Intent();
                intent1.setClass(context, MipcaActivityCapture.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((MainActivity) context).startActivityForResult(intent1, AppConfig.code6);

                break;
            case R.id.jiaoshuifei:
                startActivity(new Intent(context, MainJsfActivity.class));
                break;
            case R.id.chayicha:
                Intent intent = new Intent(getActivity(), MainCYCActivity.class);
                ((MainActivity) context).startActivityForResult(intent, AppConfig.code1);
                break;
            case R.id.nsfw_yybs_white:
                Intent intent2 = new Intent();
                intent2.setClass(context, MainYuybsActivity.class);
                intent2.putExtra("title", "预约办税");
                startActivity(intent2);
                break;
            case R.id.home_mytaxs_more:
                Intent intent5 = new Intent(getActivity(), MyTaxsMainFramActivity.class);
                ((MainActivity) context).startActivityForResult(intent5, AppConfig.code1);
                break;
            case R.id.shebao:
                if (app.getAppState().isLoggedIn()) {
                    app.startActivityForCertification(context, new Intent(context, MainChasbActivity.class), AppConfig.code1);
                } else {
                    Intent intent3 = new Intent(context, ShebaoActivity1.class);
                    startActivity(intent3);
                }
                break;
            case R.id.geshui:
                app.startActivityForCertification(context, new Intent(context, MainGrsdsActivity.class), AppConfig.code1);
                break;
            case R.id.chechuanshui:
                app.startActivityForCertification(context, new Intent(context, MainChecsClxxListActivityNew.class), AppConfig.code1);
                break;
            case R.id.qishui:
                app.startActivityForCertification(context, new Intent(context, QsActivity.class), AppConfig.code1);
                break;
            case R.id.home_wdqy_gd:
                startActivity(new Intent(getActivity(), MainCompanyMoreActivty.class));
                break;
            case R.id.home_ggtz_gd:
                Intent intent3 = new Intent(getActivity(), GongGaoMaoreActivity.class);
                intent3.putExtra("title", "公告通知");
                startActivity(intent3);
                break;
            case R.id.home_bszn:
                Intent intent4 = new Intent(getActivity(), MainNoticeActivity.class);
                intent4.putExtra("title", "办税指南");
                startActivity(intent4);
                break;
            case R.id.home_ccscalc:
                Intent intent6 = new Intent(getActivity(), WebViewInfoActivity.class);
                intent6.putExtra("title", "车船税计算器");
                intent6.putExtra("url", "https://mobile-tax.example/wbfw/wechat/ccsyw/ccsjsq");
                startActivity(intent6);
                break;
            case R.id.home_gscalc:
                Intent intent7 = new Intent(getActivity(), WebViewInfoActivity.class);
                intent7.putExtra("title", "个税计算器");
                intent7.putExtra("url", "https://mobile-tax.example/wbfw/wechat/grsdsjsyw/grsdsjsq");
                startActivity(intent7);
                break;
            case R.id.home_bsfwtdh:
                startActivity(new Intent(getActivity(), MainBSFWTDHActivity.class));
                break;
            case R.id.layout_title_sous:
                startActivity(new Intent(context, SouSuoActivity.class));
                break;
            case R.id.zixun:
                startActivity(new Intent(context, HelpActivity.class));
                break;
            case R.id.title_img_xiaoxi_home:
                startActivity(new Intent(context, MainSideMenuMessageActivity.class));
            default:

                break;
        }

    }
}
