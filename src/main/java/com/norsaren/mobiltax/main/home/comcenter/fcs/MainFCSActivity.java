/*
 * Loads the tax filing records for the registration number received in the launching intent and
 * shows them through FcsSbxxAdapter. It keeps the displayed total in step with the check flags
 * users toggle on those records. The refresh layout's callback repeats the load, which replaces
 * the record objects that hold the check flags. Submitting sends the whole record list as JSON.
 * The reply is turned into a ReportBean of line items and passed, together with a prepared
 * follow-up intent, to a result screen.
 */
package com.norsaren.mobiltax.main.home.comcenter.fcs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.FCSResult;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;
import com.norsaren.mobiltax.main.pageforall.sb.MainSucsessSBActivity;
import com.norsaren.mobiltax.main.pageforall.sb.bean.ReportBean;
import com.norsaren.mobiltax.main.pageforall.sb.bean.ReportItem;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.e.c;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import platform.json.JsonMapper;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.HttpRequest.DisplayMode;
import platform.http.CaSignedRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

/**
 * @Description 房产税申报页面
 */
public class MainFCSActivity extends BaseActivity {
    private ExpandableListView listView;
    private TextView totalTaxView;
    private TextView submitButton;
    private View bottomLayout;
    private FcsSbxxAdapter adapter;
    /**
     * Null until the first successful response. The selection total, the amend check and submit
     * all read from it, and its list is the same list the adapter holds.
     */
    private FCSResult fcsResult;
    /**
     * Sent as djxh when loading and passed on to the follow-up screen. The empty default is
     * replaced in onCreate by the extra, which is null if the extra is absent.
     */
    private String registrationId = "";
    private String taxpayerNo;
    private String taxpayerName;
    private int personTypeCode;
    private SmartRefreshLayout refreshLayout;
    private View noDataView;
    private TextView amendTipView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fcs_activity);
        listView = (ExpandableListView) findViewById(R.id.fcs_expandable_listview);
        totalTaxView = (TextView) findViewById(R.id.main_fcs_sb_bqybse_tv);
        submitButton = (TextView) findViewById(R.id.fcs_bottom_sb_btn);
        bottomLayout = findViewById(R.id.fcs_bottom_sb_layout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.main_fcs_refresh_layout);
        amendTipView = (TextView) findViewById(R.id.fcs_bottom_wq_red_tv);
        // The bottom bar stays hidden until a response with a non-null record list arrives.
        bottomLayout.setVisibility(View.GONE);
        registrationId = intent.getStringExtra("djxh");
        taxpayerName = intent.getStringExtra("nsrmc");
        taxpayerNo = intent.getStringExtra("nsrsbh");
        // Defaults to 0 when the extra is missing; it is only passed on to the follow-up screen.
        personTypeCode = intent.getIntExtra("rylxDm", 0);
        adapter = new FcsSbxxAdapter(MainFCSActivity.this, listView);
        listView.setAdapter(adapter);
        loadFcsData();
        setTitleText("房产税");
        adapter.setSelectionListener(new FcsSbxxAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                // Guards against a toggle before any data arrives; an empty list leaves the shown
                // total unchanged.
                if(fcsResult==null || fcsResult.getFcsSbxxList().size()<=0){
                    return;
                }
                // Sums hjje over checked records only, using BigDecimal so decimal digits stay
                // exact. For example, checked values 120.5 and 30 with a third record unchecked
                // give "150.5". This replaces the server total shown on load.
                BigDecimal total = BigDecimal.ZERO;
                for (int i = 0; i < fcsResult.getFcsSbxxList().size(); i++) {
                    FCSResult.FcsSbxxListBean item = fcsResult.getFcsSbxxList().get(i);
                    if (item.isCheck()) {
                        total = total.add(new BigDecimal(item.getHjje() + ""));
                    }
                }
                totalTaxView.setText(total.toString());
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFcs();
            }
        });
        // The callback given to the refresh layout simply reruns loadFcsData.
        refreshLayout.a(new c() {
            @Override
            public void a(h refreshLayout) {
                loadFcsData();
            }
        });

        noDataView = findViewById(R.id.platform_component_listview_nodata);
        noDataView.setVisibility(View.GONE);
    }

    private void loadFcsData() {
        String url = "https://tax-service.example/wbfw/dzswj/externalService/JSON/fcssb_cx";
        Log.d("FCS",url);
        HashMap<String, String> params = new HashMap<>();
        params.put("djxh", registrationId);
        CaSignedRequest task = new CaSignedRequest(DisplayMode.WINDOW, url, params, application,
                activityContext, new JsonResponseListener(DisplayMode.WINDOW, application, activityContext) {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // l() is called on this error path and after every dispatched response below, so
                // both outcomes of the request reach it.
                if(refreshLayout!=null){
                    refreshLayout.l();
                }
            }

            @Override
            public void onData(String data) {
                Log.d("FCS",data);
                fcsResult = (FCSResult) JsonMapper.readObject(data,FCSResult.class);
                // The adapter gets the list before the null check, so a null list empties it.
                // notifyDataSetChanged also re-expands every group.
                adapter.setItems(fcsResult.getFcsSbxxList());
                adapter.notifyDataSetChanged();
                if (fcsResult.getFcsSbxxList() != null) {
                    // The first total shown is the server's hjse, not a sum over checks; the
                    // selection listener overwrites it after the first toggle.
                    totalTaxView.setText(fcsResult.getHjse() + "");
                    bottomLayout.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    // An amendable result shows the tip and disables submit; otherwise the tip
                    // hides and submit is enabled, so both states are reset on each load.
                    amendTipView.setVisibility(isAmendable() ? View.VISIBLE : View.GONE);
                    submitButton.setEnabled(!isAmendable());
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    totalTaxView.setText("0.00");
                    bottomLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void dispatchResponse(SafeJsonObject root) {
                super.dispatchResponse(root);
                if(refreshLayout!=null){
                    refreshLayout.l();
                }
            }

            @Override
            public void onResponse(Object response) {
                // Routes the raw response, cast to SafeJsonObject, through the overridden
                // dispatchResponse so the refresh layout call there also runs.
                dispatchResponse((SafeJsonObject)response);
            }
        });
        ((SignTaskListener) activityContext).startTaskWithProgress(task);

    }

    private boolean isAmendable() {
        // Null-safe for both the result and the flag; only the exact string "Y" counts.
        return fcsResult!=null && "Y".equals(fcsResult.getCzwqFlag());
    }

    private void submitFcs() {
        String url = "https://tax-service.example/wbfw/dzswj/externalService/JSON/fcssb_sb";
        Log.d("FCS",url);
        // Checks only that a list exists. The whole list, checked and unchecked records alike, is
        // then serialized as fcssbStr.
        if (fcsResult == null || fcsResult.getFcsSbxxList() == null) {
            ToastUtils.showToast(activityContext, "请至少选择一项", Toast.LENGTH_SHORT).release();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("fcssbStr", JsonMapper.toJson(fcsResult.getFcsSbxxList()));
        Log.d("FCS",params.toString());
        CaSignedRequest task = new CaSignedRequest(DisplayMode.WINDOW, url, params, application,
                activityContext, new JsonResponseListener(DisplayMode.WINDOW, application, activityContext) {
            @Override
            public void onData(String data) throws JSONException {
                Log.d("FCS",data);
                SafeJsonObject root = SafeJsonObject.parse(data);
                ReportBean bean = null;
                // A null root leaves bean null, and the navigation below still happens with that
                // null extra.
                if (root != null) {
                    String pzxh = root.getString("pzxh");
                    String je = root.getString("bqybtse");
                    String sfbz = root.getString("sfbz");
                    List<ReportItem> items = new ArrayList<ReportItem>();
                    // The items list is handed to the bean first and filled by the loop
                    // afterwards.
                    bean = new ReportBean(pzxh, je, sfbz, items);
                    bean.setDisplayAmount(je);
                    SafeJsonArray mxList = root.getSafeJsonArray("mxList");
                    // Each mxList row becomes one ReportItem, with ybtse as its value and zspmMc
                    // as its label.
                    for (int i1 = 0; i1 < mxList.length(); i1++) {
                        ReportItem item = new ReportItem();
                        items.add(item);
                        SafeJsonObject mx = mxList.getSafeJsonObject(i1);
                        item.setExtra1(mx.getString("yzpzmxxh"));
                        item.setExtra2(mx.getString("yzpzxh"));
                        item.setExtra3(mx.getString("nssbrq"));
                        item.setExtra4(mx.getString("zsuuid"));
                        item.setValue(mx.getString("ybtse"));
                        item.setExtra5(mx.getString("zspmDm"));
                        item.setLabel(mx.getString("zspmMc"));
                        item.setExtra6(mx.getString("skssqq"));
                        item.setExtra7(mx.getString("skssqz"));
                        item.setExtra8(mx.getString("sbfs"));
                        item.setExtra9(mx.getString("sksx"));
                        item.setExtra10(mx.getString("skzl"));
                        item.setExtra11(mx.getString("skssswjg"));
                        item.setExtra12(mx.getString("skssswjgDm"));
                        item.setExtra13(mx.getString("skcllxDm"));
                        item.setExtra14(mx.getString("sfxySwjgdm"));
                    }
                }
                // This intent is not started here. It travels inside the result screen's intent as
                // the "intent" extra, with fixed ztlx "1" and cxlx "S".
                Intent qianjItent = new Intent(activityContext, MainQianjsfhjActivity.class);
                qianjItent.putExtra("nsrsbh", taxpayerNo);
                qianjItent.putExtra("djxh", registrationId);
                qianjItent.putExtra("ztlx", "1");
                qianjItent.putExtra("nsrmc", taxpayerName);
                qianjItent.putExtra("rylxDm", personTypeCode);
                qianjItent.putExtra("cxlx", "S");
                Intent qssxIntent = new Intent(activityContext, MainSucsessSBActivity.class);
                qssxIntent.putExtra("bean", bean);
                qssxIntent.putExtra("intent", qianjItent);
                startActivityForResult(qssxIntent, 1);
            }
        });
        ((SignTaskListener) activityContext).startTaskWithProgress(task);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
