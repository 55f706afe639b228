package com.norsaren.mobiltax.main.nsfw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.cyc.dtpdqk.MainPdActivity;
import com.norsaren.mobiltax.main.home.xiaoxi.MainSideMenuMessageActivity;
import com.norsaren.mobiltax.main.nsfw.bansfwtdh.MainBSFWTDHActivity;
import com.norsaren.mobiltax.main.nsfw.notice.MainNoticeTypeActivity;
import com.norsaren.mobiltax.main.nsfw.yybs.MainYuybsActivity;

import platform.app.IApplication;
import platform.util.DialogUtils;
import platform.window.activity.WebViewInfoActivity;

public class NsfwFragment extends Fragment implements View.OnClickListener {
    Context context;
    IApplication app;
    TextView titleText;
    TextView statusBar;
    ViewGroup bsfwtdhLayout;
    ViewGroup yybsLayout;
    ViewGroup sszcLayout;
    ViewGroup bsznLayout;
    ViewGroup cqrlLayout;
    ViewGroup gscalcLayout;
    ViewGroup ccscalcLayout;
    ViewGroup jsqLayout;
    ViewGroup xiaoxiCountLayout;
    ViewGroup pdLayout;

    TextView xiaoxiCount;
    ImageView xiaoxiIcon;


    //消息推送广播
    public NsfwMessageReceiver  messageReceiver;


    /**
     * Listens for the count broadcast that drives the message badge. It uses context, so it must
     * run after onCreateView assigns it.
     */
    private void registerMessageReceiver() {
        messageReceiver = new NsfwMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norsaren.mobiltax.service");
        context.registerReceiver(messageReceiver, filter);
    }

    private void bindViews(View view) {
        bsfwtdhLayout = (ViewGroup) view.findViewById(R.id.nsfw_bsfwtdh_layout);
        yybsLayout = (ViewGroup) view.findViewById(R.id.nsfw_yybs_layout);
        sszcLayout = (ViewGroup) view.findViewById(R.id.nsfw_sszc_layout);
        bsznLayout = (ViewGroup) view.findViewById(R.id.nsfw_bszn_layout);
        cqrlLayout = (ViewGroup) view.findViewById(R.id.nsfw_cqrl_layout);
        gscalcLayout = (ViewGroup) view.findViewById(R.id.nsfw_gscalc_layout);
        ccscalcLayout = (ViewGroup) view.findViewById(R.id.nsfw_ccscalc_layout);
        jsqLayout = (ViewGroup) view.findViewById(R.id.nsfw_frag_jsq);
        pdLayout = (ViewGroup) view.findViewById(R.id.cyc_pd_layout);

        jsqLayout.setOnClickListener(this);
        bsfwtdhLayout.setOnClickListener(this);
        yybsLayout.setOnClickListener(this);
        sszcLayout.setOnClickListener(this);
        bsznLayout.setOnClickListener(this);
        cqrlLayout.setOnClickListener(this);
        gscalcLayout.setOnClickListener(this);
        ccscalcLayout.setOnClickListener(this);
        pdLayout.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Cases that set target share the launch at the end, which adds title and any url extra.
        // Cases that start an activity themselves leave target null and skip it.
        String title = null;
        Class target = null;
        Intent intent = new Intent();
        switch (v.getId()) {
            // No title is set here, so the title extra is null.
            case R.id.nsfw_bsfwtdh_layout:
                target = MainBSFWTDHActivity.class;
                break;
            case R.id.cyc_pd_layout:
                startActivity(new Intent(context,MainPdActivity.class));
                break;
            case R.id.nsfw_yybs_layout:
                title = "预约办税";
                target = MainYuybsActivity.class;
                break;
            // Tax policy and tax guide both open MainNoticeTypeActivity and differ only in the
            // title passed.
            case R.id.nsfw_sszc_layout:
                title = "税收政策";
                target = MainNoticeTypeActivity.class;
                break;
            case R.id.nsfw_bszn_layout:
                title = "办税指南";
                target = MainNoticeTypeActivity.class;
                break;
            case R.id.nsfw_cqrl_layout:
                target = WebViewInfoActivity.class;
                title = "征期日历";
                intent.putExtra("url", "https://mobiletax.example/wbfw/wechat/bsrl/bsrl");
                break;
            case R.id.nsfw_frag_jsq:
                target = WebViewInfoActivity.class;
                title = "个税计算器";
                intent.putExtra("url","https://mobiletax.example/wbfw/wechat/grsdsjsyw/grsdsjsq");
                break;
            case R.id.nsfw_ccscalc_layout:
                target = WebViewInfoActivity.class;
                title = "车船税计算器";
                intent.putExtra("url","https://mobiletax.example/wbfw/wechat/ccsyw/ccsjsq");
                break;
            // Reached only from the message icon, whose listener is set in onCreateView rather
            // than in bindViews.
            case R.id.title_img_xiaoxi_main:

                startActivity(new Intent(context, MainSideMenuMessageActivity.class));
                break;

        }
        if (target != null) {
            intent.setClass(context, target);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_nsfw, null);
        app = (IApplication) getActivity().getApplication();
        context = getActivity();
        statusBar = (TextView) view.findViewById(R.id.layout_title_statusbar_main);
        DialogUtils.setStatusBarOffsetLayout(context, statusBar);
        titleText = (TextView) view.findViewById(R.id.layout_title_txt_title_main);
        titleText.setText("纳税服务");

        xiaoxiCountLayout = (ViewGroup) view.findViewById(R.id.title_xiaoxi_count_main_rlayout);
        xiaoxiCount = (TextView) view.findViewById(R.id.title_xiaoxi_count_main);
        xiaoxiIcon = (ImageView) view.findViewById(R.id.title_img_xiaoxi_main);
        xiaoxiIcon.setOnClickListener(this);

        // Listeners are bound after inflating, and the receiver is registered after context is
        // assigned, since both use what was set above.
        bindViews(view);
        registerMessageReceiver();
        return view;
    }

    @Override
    public void onDestroyView() {
        context.unregisterReceiver(messageReceiver);
        super.onDestroyView();
    }
    public class NsfwMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A count of "0" hides the badge with INVISIBLE, which keeps its space in the layout.
            // Any other value is shown exactly as received.
            String counts = intent.getStringExtra("count");
            if(counts.equals("0")){
                xiaoxiCountLayout.setVisibility(View.INVISIBLE);

                xiaoxiCount.setText("");
            }else{
                xiaoxiCountLayout.setVisibility(View.VISIBLE);

                xiaoxiCount.setText(counts);

            }

        }

    }
}
