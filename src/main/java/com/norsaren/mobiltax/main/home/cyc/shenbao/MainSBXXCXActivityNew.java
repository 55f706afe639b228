/*
 * Lists SBXXResult records as groups in an ExpandableListView and filters them through a drop-down
 * FilterPanel. SbxxQuery builds each request and calls back through ResultListener: onQuery
 * receives the prepared request and starts it, and onResults refills the shared results list,
 * gives it to SbxxAdapter, and switches between the list and the empty image. Each FilterPanel
 * event sets fields on the query and then runs one of its three query methods, while the callback
 * registered on refreshLayout reruns queryByPeriod(1). query.init must run before any query, and
 * onDestroy releases both query and menu.
 */
package com.norsaren.mobiltax.main.home.cyc.shenbao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.SBXXResult;
import com.norsaren.mobiltax.main.home.cyc.shenbao.filter.FilterPanel;
import com.norsaren.mobiltax.main.home.cyc.shenbao.view.DropDownMenu;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;

import java.util.LinkedList;
import java.util.List;

import platform.app.IApplication;
import platform.http.CaSignedRequest;
import platform.window.BaseActivity;

public class MainSBXXCXActivityNew extends BaseActivity implements FilterPanel.FilterListener,SbxxCallback.ResultListener {

    private DropDownMenu dropDownMenu;//弹窗内容
    private FilterPanel menu;//下拉框内容
    private SbxxQuery query;
    private SbxxAdapter adapter;
    /**
     * ExpandableListView是一个展开的列表，再说的详细点，就是能显示两级的列表，比如qq的好友列表，第一级是根据分组分成几个组，第二级是每个具体的好友
     */
    private ExpandableListView expandList;
    private ImageView emptyView;
    /*下拉刷新布局*/
    private SmartRefreshLayout refreshLayout;
    /**
     * The same instance is reused for every query. It is cleared and refilled, then handed to the
     * adapter again, so the adapter never keeps a list that is out of date.
     */
    private List<SBXXResult> results = new LinkedList<>();

    //显示没有数据
    public void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        expandList.setVisibility(View.GONE);
    }

    //实现-FilterPanel.FilterListener接口
    //监听
    @Override
    public void onIndexSelected(int index) {
        // Stores the chosen range index as the period. queryRecent then sends cxqj and clears any
        // start and end dates, so later queryByPeriod calls also use the period.
        query.setQueryPeriod(index);
        query.queryRecent();//查询最近
    }

    //实现-FilterPanel.FilterListener接口
    @Override
    public void onTextSelected(String text) {
        // The new status text replaces payType. Page 0 is then requested with whatever date range
        // or period is already stored.
        query.setPayType(text);
        query.queryByPeriod(0);//按照期间查询
    }

    //实现-FilterPanel.FilterListener接口
    @Override
    public void onRangeSelected(String startDate, String endDate) {
        // Both dates are stored before queryByDate runs. Later queryByPeriod calls keep sending
        // this range until queryRecent clears it.
        query.setStartDate(startDate);
        query.setEndDate(endDate);
        query.queryByDate();
    }

    //实现ResultListener接口
    @Override
    public void onResults(List<SBXXResult> list) {
        refreshLayout.l();
        // A null list and an empty list are handled the same way. The adapter still receives the
        // cleared list, so the old groups disappear before the empty image is shown.
        if (list == null || list.size() == 0) {
            results.clear();
            adapter.setGroups(results);
            adapter.notifyDataSetChanged();
            showEmptyState();
        } else {
            results.clear();
            results.addAll(list);
            adapter.setGroups(results);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);//不可见
            expandList.setVisibility(View.VISIBLE);//可见
        }
    }

    //实现ResultListener接口
    @Override
    public void onQuery(CaSignedRequest request, int page) {
        // Only the refresh callback requests page 1, and that request goes through startTask.
        // Every other page goes through startTaskWithProgress, including the 0 used by the first
        // load and by filter changes.
        if (page == 1) {
            startTask(request);
        } else {
            startTaskWithProgress(request);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        query = new SbxxQuery();
        // application is set before query.init, so the query keeps the same app object and passes
        // it to every request.
        this.application=(IApplication) getApplication();
        query.init(this, this, application);
        setContentView(R.layout.main_sbxxcx_activity_layout);

        boolean need = false;
        String date = intent.getStringExtra("date");
        if (!TextUtils.isEmpty(date)) {
            // The date extra must have the form "label：A~B". The start is the text between the
            // full-width colon and "~", and the end is everything after "~", so this example gives
            // "A" and "B". A value missing either separator throws ArrayIndexOutOfBoundsException.
            String startDate = date.split("~")[0].split("：")[1];
            String endDate = date.split("~")[1];
            query.setStartDate(startDate);
            query.setEndDate(endDate);
            // need is true only when the intent supplied a range. It is passed to menu.show
            // together with the stored start and end dates.
            need = true;
        }
        String nsrsbh = intent.getStringExtra("nsrsbh");
        String nsrmc = intent.getStringExtra("nsrmc");
        // A missing nsrsbh extra ends onCreate with an exception, because every query sends this
        // value.
        if (TextUtils.isEmpty(nsrsbh)) {
            throw new IllegalArgumentException("纳税人编号为空！！");
        }
        query.setTaxpayerNo(nsrsbh);

        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        menu = new FilterPanel(this, dropDownMenu);
        menu.show(R.layout.activity_sbxx_cx_layout, need, query.getStartDate(), query.getEndDate());
        expandList = (ExpandableListView) findViewById(R.id.sbxx_cx_expand_list);
        emptyView = (ImageView) findViewById(R.id.platform_component_listview_nodata);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.sbxx_cx_refresh_layout);
        // The callback's only action is to request page 1 with the current filters.
        refreshLayout.a(new com.scwang.smartrefresh.layout.e.c() {
            @Override
            public void a(h layout) {
                query.queryByPeriod(1);
            }
        });

        //给expandList绑定数据源adapter
        adapter = new SbxxAdapter(this, expandList);
        expandList.setAdapter(adapter);
        //为menu设置监听器
        menu.setListener(this);
        setTitleText("申报信息查询");
        //按照期间查询
        query.queryByPeriod(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release drops the query's references to this activity and to the application. Both
        // fields are then nulled.
        query.release();
        menu.release();
        query = null;
        menu = null;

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
