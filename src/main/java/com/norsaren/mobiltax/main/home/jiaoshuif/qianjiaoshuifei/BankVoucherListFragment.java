/*
 * Shows the bank-voucher PayOrder list through a BankVoucherAdapter and reloads it on request. The
 * anonymous listener passed to the refresh layout calls the hosting activity's
 * loadDirectDebitInfo. New rows arrive as a Message on handler, which replaces the list contents
 * and notifies the adapter.
 */
package com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsaren.mobiltax.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;

import java.util.ArrayList;
import java.util.List;

import platform.app.IApplication;
import platform.component.listview.IListView;
import platform.window.activity.bean.PayOrder;

public class BankVoucherListFragment extends Fragment {

    private IListView listView;
    private SmartRefreshLayout refreshLayout;
    public BankVoucherAdapter adapter;
    private ArrayList<PayOrder> items;
    Context context;
    IApplication app;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.shixbl_qianjsfhj_main_djpz_frament, null);
        this.context = getActivity();
        app = (IApplication) getActivity().getApplication();
        items = new ArrayList<>();
        listView = (IListView) view.findViewById(R.id.main_djpz_lv);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.shixbl_qianjsfhj_main_refresh);
        // items is handed to the adapter here, and handler refills it in place rather than
        // replacing it.
        adapter = new BankVoucherAdapter(app,context,items,listView);
        listView.setAdapter(adapter);
        refreshLayout.a(new com.scwang.smartrefresh.layout.e.c() {
            @Override
            public void a(h layout) {
                ((MainQianjsfhjActivity)context).loadDirectDebitInfo();
            }
        });
        return view;
    }

    /**
     * msg.obj must be a List of PayOrder. Messages must come after onCreateView, since items and
     * adapter are only created there; only refreshLayout is null-checked.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(refreshLayout!=null) {
                refreshLayout.l();
            }
            items.clear();
            items.addAll((List<PayOrder>)msg.obj);
            adapter.notifyDataSetChanged();
        }
    };
}
