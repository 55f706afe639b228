/*
 * Lists the signed-in person's vehicles and their fee records in two list views, both filled from
 * one clcx query built from the name and ID number held in app state. The same query runs on
 * create, on pull-to-refresh, and when the add-vehicle screen (code 1) or a vehicle detail screen
 * (code 15) returns RESULT_OK. Each non-empty response is parsed into a new CarTaxResult that
 * backs both lists and supplies the zrrxx value handed to the detail screen on a row tap. The
 * title-bar action opens CcsDjsfyzActivity without expecting a result.
 */
package com.norsaren.mobiltax.main.home.ccs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.CarTaxResult;
import com.norsaren.mobiltax.main.home.ccs.cldj.MainTjclCldjActivity;
import com.norsaren.mobiltax.util.CommonUtils;
import com.norsaren.mobiltax.util.LogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.e.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.component.listview.IListView;
import platform.json.JsonMapper;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.DialogUtils;
import platform.util.DateUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class MainChecsClxxListActivityNew extends BaseActivity {

    private Context context;

    private TextView titleView, proxyPayView;

    private IListView vehicleListView, feeListView;

    /**
     * The adapters are built over these exact list objects, so the lists are only cleared and
     * refilled, never reassigned.
     */
    private List<CarTaxResult.CljfxxBean> feeList = new ArrayList<>();
    private List<CarTaxResult.ClxxBean> vehicleList = new ArrayList<>();

    private ClcxAdapter vehicleAdapter;

    private CljfxxAdapter feeAdapter;

    View addLayout;

    private SmartRefreshLayout refreshLayout;

    private String userName, idCard, defaultYear;

    /**
     * Holds the last non-empty response; an empty response falls back to its clxx to refill the
     * vehicle list.
     */
    private CarTaxResult taxResult;

    private String businessTypeKey = "ywlx";

    /**
     * Clears the vehicle list and notifies the adapter before sending, so the list shows empty
     * while the request is in flight. The fee list keeps its old rows until a non-empty response
     * replaces them.
     */
    private void requestVehicles(String url, Map<String, String> requestData) {
        vehicleList.clear();
        vehicleAdapter.notifyDataSetChanged();
        showProgress();
        Log.i("车船税", url);
        Log.i("车船税", requestData.keySet().toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, requestData, application, context,
                new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, context) {
                    @Override
                    public void onData(String json) throws JSONException {
                        LogUtil.log("json length=" + json.length());
                        // An empty response leaves taxResult and the fee list untouched, restores
                        // the previous vehicles and ends the refresh.
                        if (!TextUtils.isEmpty(json)) {
                            // A fresh object is created for each response, so a field absent from
                            // this response (empty clxx or cljfxx) stays null instead of keeping
                            // an old value. The null checks below then leave that list empty.
                            taxResult = new CarTaxResult();
                            SafeJsonObject item = SafeJsonObject.parse(json);

                            taxResult.setCacheInfo(item.getString("cacheInfo"));
                            Log.i("车船税", "cacheInfo = " + taxResult.getCacheInfo());

                            taxResult.setZrrxx(item.getString("zrrxx"));
                            Log.i("车船税", "zrrxx length = " + taxResult.getZrrxx().length());

                            String clxx = item.getString("clxx");
                            Log.i("车船税", "clxx = " + clxx);
                            if (!TextUtils.isEmpty(clxx)) {
                                taxResult.setClxx(JsonMapper.readList(clxx, CarTaxResult.ClxxBean.class));
                            }

                            String cljfxx = item.getString("cljfxx");
                            Log.i("车船税", "cljfxx = " + cljfxx);
                            if (!TextUtils.isEmpty(cljfxx)) {
                                taxResult.setCljfxx(JsonMapper.readList(cljfxx, CarTaxResult.CljfxxBean.class));
                            }

                            vehicleList.clear();
                            if (taxResult.getClxx() != null) {
                                vehicleList.addAll(taxResult.getClxx());
                            }
                            vehicleAdapter.notifyDataSetChanged();
                            // Called after the adapter is notified, so the new rows are the ones
                            // measured.
                            DialogUtils.setListViewHeight(vehicleListView);

                            feeList.clear();
                            if (taxResult.getCljfxx() != null) {
                                feeList.addAll(taxResult.getCljfxx());
                            }
                            feeAdapter.notifyDataSetChanged();
                            // The fee list's sizing also gets 15 dp, converted to pixels for this
                            // context's screen density.
                            DialogUtils.setListViewHeightByWidth(feeListView, CommonUtils.dpToPx(context, 15.0F));
                            if (refreshLayout != null) {
                                refreshLayout.l();
                            }
                        } else {
                            vehicleList.clear();
                            // taxResult is null only before any non-empty response has arrived; in
                            // that case the list stays empty.
                            if (taxResult != null && taxResult.getClxx() != null) {
                                vehicleList.addAll(taxResult.getClxx());
                            }
                            vehicleAdapter.notifyDataSetChanged();
                            if (refreshLayout != null) {
                                refreshLayout.l();
                            }
                        }
                    }
                });
        SignTaskListener signTaskListener = (SignTaskListener) context;
        signTaskListener.startTaskWithProgress(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request codes 1 (add vehicle) and 15 (vehicle detail) both rerun the identical clcx
            // query; other codes and non-OK results do nothing.
            if (requestCode == 1) {
                Map<String, String> requestData = new HashMap<>();
                requestData.put("zjzlDm", "aa");
                requestData.put("xm", userName);
                requestData.put("sfzjhm", idCard);
                requestData.put("ywlx", "clcx");
                requestVehicles("https://tax-service.example/wbfw/dzswj/externalService/JSON/ccs_sb", requestData);
            }
            if (requestCode == 15) {
                Map<String, String> requestData = new HashMap<>();
                requestData.put("zjzlDm", "aa");
                requestData.put("xm", userName);
                requestData.put("sfzjhm", idCard);
                requestData.put("ywlx", "clcx");
                requestVehicles("https://tax-service.example/wbfw/dzswj/externalService/JSON/ccs_sb", requestData);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checx_list_new);
        context = this;

        titleView = (TextView) this.findViewById(R.id.layout_title_txt_title);
        titleView.setText("车船税");

        proxyPayView = (TextView) this.findViewById(R.id.qiansfhj_del);
        proxyPayView.setVisibility(View.VISIBLE);
        proxyPayView.setTextColor(getResources().getColor(R.color.serviceBlue));
        proxyPayView.setText("代缴");

        addLayout =  findViewById(R.id.ccs_sb_layou_tjcl);
        vehicleListView = (IListView) findViewById(R.id.cxcl_list);
        feeListView = (IListView) findViewById(R.id.cxcl_list_info);

        vehicleAdapter = new ClcxAdapter(vehicleList, context);
        vehicleListView.setAdapter(vehicleAdapter);

        feeAdapter = new CljfxxAdapter(feeList, context);
        feeListView.setAdapter(feeAdapter);

        //姓名
        userName = application.getAppState().getUserName();

        //身份证件号
        idCard = application.getAppState().getIdNumber();
        // Computed once here; rows without an sbnd value pass this year as nd.
        defaultYear = DateUtils.getYear();

        Map<String, String> requestData = new HashMap<>();
        requestData.put("zjzlDm", "aa");
        requestData.put("xm", userName);
        requestData.put("sfzjhm", idCard);
        requestData.put("ywlx", "clcx");
        // This is the initial load; the same query also runs from the refresh callback and from
        // onActivityResult.
        requestVehicles("https://tax-service.example/wbfw/dzswj/externalService/JSON/ccs_sb", requestData);

        proxyPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CcsDjsfyzActivity.class);
                startActivity(intent);
            }

        });

        vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes vehicleList directly, which matches the rows on screen because
                // the adapter was built over the same list.
                String year = vehicleList.get(position).getSbnd();
                String plate = vehicleList.get(position).getClsbdm();
                String plateNo = vehicleList.get(position).getClpzh();
                Intent intent = new Intent(context, ChecssbCldjmxActivity.class);
                intent.putExtra("clpzh", plateNo);
                intent.putExtra("clsbdm", plate);
                intent.putExtra("nd", TextUtils.isEmpty(year) ? defaultYear : year);
                // taxResult is non-null here because vehicleList is only ever filled from
                // taxResult's clxx.
                intent.putExtra("zrrxx", taxResult.getZrrxx());
                intent.putExtra("ywlx", "cldjInit");
                // Uses request code 15. The detail screen returns RESULT_OK on back and after a
                // delete, so this list reloads whenever the user returns.
                startActivityForResult(intent, 15);
            }
        });

        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainTjclCldjActivity.class);
                startActivityForResult(intent, 1);
            }
        });


        //刷新
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshview_layout);
        // The callback reissues the same clcx query, which clears the vehicle list before the
        // response arrives.
        refreshLayout.a(new c() {
            @Override
            public void a(h mRefreshKernel) {
                Map<String, String> requestData = new HashMap<>();
                requestData.put("zjzlDm", "aa");
                requestData.put("xm", userName);
                requestData.put("sfzjhm", idCard);
                requestData.put("ywlx", "clcx");
                requestVehicles("https://tax-service.example/wbfw/dzswj/externalService/JSON/ccs_sb", requestData);
            }
        });
    }
}
