/*
 * Lists PrepayBill entries through a PrepayListAdapter and lets the user pay the selected ones
 * either online or under the three-party agreement. Selection lives in selectedDetails, a map
 * shared with the adapter, and its keys become the ";"-joined serial string that both paths send.
 * The pay button, and the other button that forwards to it, opens PayActivity for a result. The
 * agreement button sums the selected bills' detail amounts per serial and confirms them in a
 * dialog before opening QianjsfhjYHPZActivity. New bills reach handler as a Message and replace
 * the list contents.
 */
package com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.model.PrepayBill;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.model.PrepayDetail;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.app.IApplication;
import platform.component.listview.IListView;
import platform.util.ToastUtils;
import platform.window.activity.PayActivity;
import platform.window.activity.QianjsfhjYHPZActivity;

public class TaxPaymentFragment extends Fragment {

    private IListView listView;
    private Button payButton;
    private SmartRefreshLayout refreshLayout;
    private List<PrepayBill> items;

    public PrepayListAdapter adapter;
    private Context context;
    private IApplication app;
    private TextView totalText;
    private Button otherButton;
    private CheckBox selectAllBox;
    private Button agreementButton;
    private RelativeLayout payBarLayout;
    private RelativeLayout bottomLayout;
    ImageButton toggleButton;

    /**
     * The same map is given to the adapter; buildSelectedSerials and updateEmptyState read only
     * this map, not the bills' own flags.
     */
    private Map<String, PrepayDetail> selectedDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.shixbl_qianjsfhj_listqs_frament, null);
        this.app = (IApplication) getActivity().getApplication();
        this.context = getActivity();
        items = new ArrayList<>();
        selectedDetails = new HashMap<>();
        listView = (IListView) view.findViewById(R.id.main_qianjsfinfo_lv);
        adapter = new PrepayListAdapter(app, context, items, listView);
        adapter.setSelectionListener(this);
        adapter.setSelectedItems(selectedDetails);
        totalText = (TextView)view.findViewById(R.id.main_qianjsf_hejje);
        // The adapter gets the total view as well; its text starts at 0.00 below and is sent as je
        // by the pay button.
        adapter.setTotalText(totalText);
        listView.setAdapter(adapter);
        selectAllBox = (CheckBox) view.findViewById(R.id.main_qianjsf_allcheck);
        totalText.setText("0.00");
        payBarLayout = (RelativeLayout)view.findViewById(R.id.main_qianjsf_bt_layout);
        bottomLayout = (RelativeLayout)view.findViewById(R.id.qian_layout_bottom);
        otherButton = (Button)view.findViewById(R.id.main_qianjsf_bt_qt);
        agreementButton = (Button) view.findViewById(R.id.main_qianjsf_bt_sfxy);
        toggleButton = (ImageButton)view.findViewById(R.id.main_qianjsf_bt_show);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.shixbl_qianjsfhj_listqs_refresh);
        // The anonymous listener passed here calls the hosting activity's loadPaymentRecords.
        refreshLayout.a(new com.scwang.smartrefresh.layout.e.c() {
            @Override
            public void a(h layout) {
                ((MainQianjsfhjActivity)context).loadPaymentRecords();
            }
        });

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(otherButton.getVisibility()==View.VISIBLE) {
                    otherButton.setVisibility(View.GONE);
                }else{
                    otherButton.setVisibility(View.VISIBLE);
                }
            }
        });

        agreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // null means nothing is selected, which stops both payment paths with the same
                // toast.
                String serials = buildSelectedSerials();
                if (serials == null) {
                    ToastUtils.showShort(context, "请选择缴税金额");
                    return;
                }
                // Amounts are summed per detail serial number through BigDecimal built from each
                // Double's string form, so 0.1 and 0.2 under one serial add up to 0.3 instead of
                // 0.30000000000000004. This loop walks the bills' own selected flags, not
                // selectedDetails.
                Map<String, Double> map = new HashMap<>();
                for(PrepayBill bill:items){
                    if(bill.isSelected()){
                        for(PrepayDetail detail:bill.getDetails()){
                            String key = detail.getSerialNo();
                            Double value = detail.getAmount();
                            BigDecimal num1 = new BigDecimal(value.toString());
                            if(map.containsKey(key)){
                                BigDecimal num2 = new BigDecimal(map.get(key).toString());
                                map.put(key,num2.add(num1).doubleValue());
                            }else{
                                map.put(detail.getSerialNo(),value);
                            }
                        }
                    }
                }

                // Builds one dialog line per serial, such as "A1:￥12.5". The order follows HashMap
                // iteration, so it is not fixed. This local array hides the items field.
                String[] items = new String[map.size()];
                int index = 0;
                for(Map.Entry<String, Double> entry : map.entrySet()){
                    items[index] = entry.getKey()+":￥"+entry.getValue();
                    index++;
                }
                // Tapping a listed line does nothing; only "去支付" goes on, opening
                // QianjsfhjYHPZActivity with the serials, jkfs set to "csky" and the activity's
                // registrationId as djxh.
                new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                        .setTitle("三方协议待扣款明细").setItems(items,null).setNegativeButton("取消",null).setPositiveButton("去支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, QianjsfhjYHPZActivity.class);
                        intent.putExtra("yzpzmxxhs", serials);
                        intent.putExtra("jkfs", "csky");
                        intent.putExtra("djxh", ((MainQianjsfhjActivity) context).registrationId);
                        context.startActivity(intent);
                    }
                }).show();
            }
        });
        payButton = (Button)view.findViewById(R.id.main_qianjsf_bt);
        // Forwards to payButton so both buttons share one payment path.
        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payButton.callOnClick();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String serials = buildSelectedSerials();
                if(serials!=null) {
                    // feiOrShui is "S" if any selected bill has status "S" and "F" otherwise; for
                    // example, selected bills with statuses "F" and "S" give "S".
                    boolean flag = false;
                    for(PrepayBill bill:(List<PrepayBill>) adapter.getData()){
                        if(bill.isSelected() && "S".equals(bill.getStatus())){
                            flag = true;
                            break;
                        }
                    }
                    // Started through the activity with request code AppConfig.code10, so the
                    // result is delivered to MainQianjsfhjActivity rather than to this fragment.
                    Intent intent = new Intent(context,PayActivity.class);
                    intent.putExtra("yzpzmxxhs", serials);
                    intent.putExtra("name", ((MainQianjsfhjActivity) context).taxpayerName);
                    intent.putExtra("djxh",((MainQianjsfhjActivity) context).registrationId);
                    // je carries the total view's current text as shown, e.g. "0.00" before
                    // anything is picked.
                    intent.putExtra("je",totalText.getText());
                    intent.putExtra("class", MainQianjsfhjActivity.class);
                    intent.putExtra("feiOrShui",flag? "S" : "F");
                    ((MainQianjsfhjActivity) context).startActivityForResult(intent, AppConfig.code10);
                    return;
                }
                ToastUtils.showShort(context, "请选择缴税金额");
            }
        });


        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets every bill's selected flag to the box state and puts its details in or out
                // of selectedDetails, rows not on screen too; a bill past its term ("N") stays
                // out, as its row's box refuses it. Then shows the total and refreshes the list.
                boolean select = ((CheckBox)view).isChecked();
                for(PrepayBill bill:(List<PrepayBill>) adapter.getData()){
                    adapter.select(bill, select && !"N".equals(bill.getOverdueFlag()));
                }
                adapter.notifyDataSetChanged();
            }
        });
        // roleType 为 3 时隐藏底部栏
        if(((MainQianjsfhjActivity)context).roleType == 3){
            hideBottomBar();
        }
        return view;
    }

    private void hideBottomBar() {
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Joins the selectedDetails keys with ";" and drops the last separator. Keys "a" and "b" give
     * "a;b" in map order, and an empty map gives null rather than "".
     */
    private String buildSelectedSerials(){
        StringBuffer sb = new StringBuffer();
        for(Map.Entry<String,PrepayDetail> entry:selectedDetails.entrySet()){
            PrepayDetail detail = entry.getValue();
            sb.append(entry.getKey()+";");
        }
        String str = null;
        if(sb.length()!=0){
            str = sb.toString();
            str = str.substring(0,str.length()-1);
        }
        return str;
    }

    /**
     * msg.obj must be a List of PrepayBill. items is refilled in place, and messages must follow
     * onCreateView, where items and adapter are created.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(refreshLayout!=null) {
                refreshLayout.l();
            }
            items.clear();
            items.addAll((List<PrepayBill>)msg.obj);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * When any selected detail has a null serial number, the standalone pay button is shown and
     * the pay bar hidden; otherwise the pay bar is shown and the button hidden.
     */
    public void updateEmptyState() {
        if(selectedDetails.size()==0){
            payButton.setVisibility(View.VISIBLE);
            payBarLayout.setVisibility(View.GONE);
        }
        boolean isFei = false;
        for(PrepayDetail detail:selectedDetails.values()){
            if(detail.getSerialNo()==null){
                isFei = true;
                break;
            }
        }
        if(!isFei){
            payButton.setVisibility(View.GONE);
            payBarLayout.setVisibility(View.VISIBLE);
        }else{
            payButton.setVisibility(View.VISIBLE);
            payBarLayout.setVisibility(View.GONE);
        }
    }
}
