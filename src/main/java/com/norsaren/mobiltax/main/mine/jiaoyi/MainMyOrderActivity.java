/*
 * Shows the user's orders in an expandable list and delegates loading and payment to
 * MyOrderPresenter, which reports back through the MyOrderContract.MyOrderView methods implemented
 * here. onCreate attaches the presenter first, wires the adapter and the two refresh callbacks,
 * starts the first load with flag 0, and routes pay-button taps from the adapter to the presenter.
 * Flag 0 is the first load and flags 1 and 2 come from the two refresh callbacks; showOrders
 * replaces the rows for flags 0 and 1 and appends for flag 2. onDestroy releases the presenter and
 * drops it.
 */
package com.norsaren.mobiltax.main.mine.jiaoyi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.MyOrderResult;
import com.norsaren.mobiltax.main.pageforall.pay.MainSucsessPayActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.e.d;
import com.unionpay.UPPayAssistEx;

import java.util.LinkedList;
import java.util.List;

import platform.app.IApplication;
import platform.http.CaSignedRequest;
import platform.window.BaseActivity;
import platform.window.activity.bean.PayOrder;

public class MainMyOrderActivity extends BaseActivity implements MyOrderContract.MyOrderView {
    /**
     * Single list instance shared with the adapter: showOrders clears or extends it in place and
     * then hands the same list to setOrders again.
     */
    private List<MyOrderResult> orders = new LinkedList<>();
    private MyOrderPresenter presenter;
    private ExpandableListView listView;
    private ImageView emptyView;
    private OrderExpandAdapter adapter;


    private SmartRefreshLayout refreshLayout;

    @Override
    public void onLoadFinished() {
        hideProgress();
    }

    @Override
    public void startUnionPay(String tnCode) {
        Log.e("", "" + tnCode);
        UPPayAssistEx.startPay(this, null, null, tnCode, "00");
        hideProgress();
    }

    @Override
    public void showOrders(List<MyOrderResult> orders, int flag) {
        // Null or empty page: for flags 0 and 1 the rows are cleared and the empty image shown;
        // for flag 2 nothing changes, so a load-more that returns no rows leaves the existing
        // orders on screen.
        if (orders == null || orders.size() == 0) {
            if (flag != 2) {
                this.orders.clear();
                adapter.setOrders(this.orders);
                adapter.notifyDataSetChanged();
                showEmptyState();
            }
            return;
        }
        // Non-empty page: flags 0 and 1 replace the rows, flag 2 appends after them; the adapter's
        // notifyDataSetChanged also expands every group.
        if (flag != 2) this.orders.clear();
        this.orders.addAll(orders);
        adapter.setOrders(this.orders);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void sendRequest(CaSignedRequest request) {
        startTask(request);
    }

    @Override
    public void openPayResult(PayOrder order, String msg, boolean success, boolean exist) {
        Intent intent = new Intent(activityContext, MainSucsessPayActivity.class);
        intent.putExtra("bean", order);
        intent.putExtra("", exist);
        intent.putExtra("msg", msg);
        intent.putExtra("flag", success);
        // Request code depends on the outcome: 8104 when success is true, 123 otherwise.
        startActivityForResult(intent, success ? 8104 : 123);
    }

    @Override
    public void setRefreshState(boolean loadedMore, boolean hasMore) {
        refreshLayout.e(loadedMore);
        // refreshLayout.d(true) is called only after a successful append whose page was shorter
        // than the page size (hasMore false).
        if (loadedMore && !hasMore) {
            refreshLayout.d(true);
        }
    }

    @Override
    public void finishRefresh() {
        refreshLayout.l();
    }

    public void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new MyOrderPresenter();
        application = (IApplication) getApplication();
        // attach must run before any load or pay request, because the presenter's requests use the
        // view, activity and application given here.
        presenter.attach(this, this, application);
        setContentView(R.layout.main_myorder_activity_layout);

        listView = (ExpandableListView) findViewById(R.id.my_order_expand_list);
        emptyView = (ImageView) findViewById(R.id.platform_component_listview_nodata);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshview);
        refreshLayout.a(true);
        refreshLayout.b(true);
        // Callback a reloads from page one with flag 1; callback b requests the next page with
        // flag 2.
        refreshLayout.a(new d() {
            @Override
            public void a(h refreshlayout) {
                presenter.loadOrders(1);
            }

            @Override
            public void b(h refreshlayout) {
                presenter.loadOrders(2);
            }
        });
        adapter = new OrderExpandAdapter(this, listView);
        listView.setAdapter(adapter);
        this.setTitleText("");

        presenter.loadOrders(0);
        // Pay buttons shown on the last child row of each group report here: one kind asks the
        // presenter for Alipay pay data by callback id, the other for a UnionPay trade number.
        adapter.setItemListener(new OrderExpandAdapter.ItemActionListener() {
            @Override
            public void onPayOrder(String callBackid) {
                presenter.requestPayInfo(callBackid);
            }

            @Override
            public void onUnionPayOrder(String dzsphm,String swjgDm, String nsrsbh) {
                presenter.requestUnionPay(dzsphm,swjgDm,nsrsbh);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release clears the presenter's view, activity, app and handler, so a pending payment
        // result is dropped rather than delivered.
        presenter.release();
        presenter = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
