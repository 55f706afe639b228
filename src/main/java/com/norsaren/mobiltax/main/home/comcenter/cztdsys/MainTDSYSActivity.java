/*
 * Loads a taxpayer's land-use tax declaration records, lets the user check records, and submits
 * the declaration through CaSignedRequest calls. onCreate reads the taxpayer's identity from the
 * launching intent, wires the adapter and the refresh callback, and then calls queryDeclaration.
 * That call stores the parsed response in declarationResult and passes its list to the adapter.
 * Because the adapter toggles flags on those same bean objects, the selection listener can
 * recompute the shown total from declarationResult alone. submitDeclaration serializes
 * declarationResult and, on success, opens MainSucsessSBActivity with a ReportBean and a follow-up
 * intent for MainQianjsfhjActivity. Both requests are started through activityContext cast to
 * SignTaskListener.
 */
package com.norsaren.mobiltax.main.home.comcenter.cztdsys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.CZTDSYSResult;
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
import java.util.Map;

import org.json.JSONException;

import platform.json.JsonMapper;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class MainTDSYSActivity extends BaseActivity {

    private ExpandableListView expandListView;
    private TextView taxTotalView;
    private TextView submitButton;
    private View bottomLayout;
    private CztdsysAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * The last parsed query response. It is null until the first query returns, and each refresh
     * replaces it. Its list is the same object the adapter displays.
     */
    private CZTDSYSResult declarationResult;
    /**
     * Starts as an empty string, but onCreate overwrites it with the djxh extra, which is null if
     * the extra is absent.
     */
    private String registrationNo = "";
    private String taxpayerId;
    private String taxpayerName;
    /**
     * Set from the rylxDm extra, or 0 when that extra is absent.
     */
    private int personTypeCode;
    private View noDataView;

    /**
     * Sends djxh as the only parameter. The response replaces the adapter's data and sets the
     * total and the visibility of the bottom bar and the no-data view.
     */
    private void queryDeclaration(){
        String requestUrl =
                "https://etax.example/wbfw/dzswj/externalService/JSON/cztdsyssb_cx";
        Log.d("TDSYS",requestUrl);

        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("djxh", registrationNo);

        CaSignedRequest request =
                new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, requestUrl, reqParams, application,
                        activityContext, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, activityContext){

                    @Override
                    public void onError(VolleyError error) {
                        // The error path and dispatchResponse both call l() on the refresh layout,
                        // so it runs whichever way the request ends.
                        super.onError(error);
                        if (refreshLayout != null){
                            refreshLayout.l();
                        }
                    }

                    @Override
                    public void onData(String data){
                        Log.d("TDSYS",data);
                        // The list is handed to the adapter before the null check. A null list
                        // therefore leaves the adapter with zero groups.
                        declarationResult = (CZTDSYSResult) JsonMapper.readObject(data, CZTDSYSResult.class);
                        adapter.setItems(declarationResult.getCztdsysSbxxList());
                        adapter.notifyDataSetChanged();

                        // A non-null list, even an empty one, shows the server total hjse and the
                        // bottom bar. A null list shows the no-data view and 0.00 instead.
                        if(declarationResult.getCztdsysSbxxList()!=null){
                            // This is the server's figure. Any later check toggle replaces it with
                            // the sum of the checked records.
                            taxTotalView.setText(""+declarationResult.getHjse());
                            bottomLayout.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                        }else{
                            noDataView.setVisibility(View.VISIBLE);
                            taxTotalView.setText("0.00");
                        }
                    }

                    @Override
                    public void dispatchResponse(SafeJsonObject data) {
                        super.dispatchResponse(data);
                        if (refreshLayout != null){
                            refreshLayout.l();
                        }
                    }

                });
        ((SignTaskListener) activityContext).startTaskWithProgress(request);
    }

    /**
     * Posts the whole declaration and, on a response, builds the report and opens the success
     * screen.
     */
    private void submitDeclaration(){
        String requestUrl =
                "https://etax.example/wbfw/dzswj/externalService/JSON/cztdsyssb_sb";
        Log.d("TDSYS",requestUrl);
        // The guard only checks that a list exists and shows a toast asking the user to select at
        // least one item. Which records are chosen travels as the check flags inside the
        // serialized result.
        if(declarationResult==null||declarationResult.getCztdsysSbxxList()==null){
            ToastUtils.showToast(activityContext, "请至少选择一项", Toast.LENGTH_SHORT).release();
            return;
        }
        Map<String, String> reqParams = new HashMap<String, String>();
        // The full result object, including each bean's check flag, goes into the single parameter
        // cztdsysSbStr.
        reqParams.put("cztdsysSbStr", JsonMapper.toJson(declarationResult));

        Log.d("TDSYS", reqParams.toString());
        CaSignedRequest request =
                new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, requestUrl, reqParams, application,
                        activityContext, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, activityContext) {

                    @Override
                    public void onData(String data) throws JSONException {
                        Log.d("TDSYS",data);
                        // If parsing yields null, reportBean stays null and items stays empty, but
                        // both intents are still built and the success screen is still started.
                        SafeJsonObject result = SafeJsonObject.parse(data);
                        String pzxh = null;
                        String sfbz = null;
                        String ybtse = null;
                        List<ReportItem> items = new ArrayList<>();
                        ReportBean reportBean = null;
                        if (result != null) {
                            pzxh = result.getString("pzxh");
                            ybtse = result.getString("bqybtse");
                            sfbz = result.getString("sfbz");
                            // items is passed while still empty and is filled by the loop below.
                            reportBean = new ReportBean(pzxh,ybtse,sfbz,items);
                            // The amount shown on the report is the bqybtse string from the
                            // response.
                            reportBean.setDisplayAmount(ybtse);
                            SafeJsonArray mxArray = result.getSafeJsonArray("mxList");
                            // Each mxList entry becomes one ReportItem, added to the list before
                            // its fields are set.
                            for (int j = 0; j < mxArray.length(); j++) {
                                ReportItem item = new ReportItem();
                                items.add(item);
                                SafeJsonObject mxObject = mxArray.getSafeJsonObject(j);
                                String yzpzmxxh = mxObject.getString("yzpzmxxh");// 凭证明细序号
                                String yzpzxh = mxObject.getString("yzpzxh"); // 凭证序号
                                String nssbrq = mxObject.getString("nssbrq");
                                String zsuuid = mxObject.getString("zsuuid");//征收uuid
                                String ybtseStr = mxObject.getString("ybtse");//应补退税额
                                String zzmm = mxObject.getString("zspmDm");//征收品目代码
                                String zzmc = mxObject.getString("zspmMc");//征收品目名称
                                String rksj = mxObject.getString("skssqq");//所属期起
                                String rkzl = mxObject.getString("skssqz");//所属期止
                                String sbfs = mxObject.getString("sbfs");//申报方式
                                String ysxs = mxObject.getString("sksx");
                                String rksb = mxObject.getString("skzl");
                                String djzclx = mxObject.getString("skssswjg");//税款所属税务机关
                                String jcs = mxObject.getString("skssswjgDm");//税款所属税务机关代码
                                String fjzmjwzmx = mxObject.getString("skcllxDm");//税款处理类型代码
                                String jcfyGapbm = mxObject.getString("sfxySwjgdm");
                                // Each response key goes into a fixed slot: ybtse becomes the
                                // value, zspmMc the label, and the other fourteen keys go to
                                // extras 1 through 14 in the order they are read above.
                                item.setExtra1(yzpzmxxh);
                                item.setExtra2(yzpzxh);
                                item.setExtra3(nssbrq);
                                item.setExtra4(zsuuid);
                                item.setValue(ybtseStr);
                                item.setExtra5(zzmm);
                                item.setLabel(zzmc);
                                item.setExtra6(rksj);
                                item.setExtra7(rkzl);
                                item.setExtra8(sbfs);
                                item.setExtra9(ysxs);
                                item.setExtra10(rksb);
                                item.setExtra11(djzclx);
                                item.setExtra12(jcs);
                                item.setExtra13(fjzmjwzmx);
                                item.setExtra14(jcfyGapbm);
                            }
                        }
                        // This intent is not started here. It carries the taxpayer's identity plus
                        // ztlx "1" and cxlx "S", and is passed as the "intent" extra to the
                        // success screen.
                        Intent intentToQjsfhj = new Intent(activityContext, MainQianjsfhjActivity.class);
                        intentToQjsfhj.putExtra("nsrsbh",taxpayerId);
                        intentToQjsfhj.putExtra("djxh",registrationNo);
                        intentToQjsfhj.putExtra("ztlx","1");
                        intentToQjsfhj.putExtra("nsrmc",taxpayerName);
                        intentToQjsfhj.putExtra("rylxDm",personTypeCode);
                        intentToQjsfhj.putExtra("cxlx","S");

                        Intent intent = new Intent(activityContext, MainSucsessSBActivity.class);
                        intent.putExtra("bean", reportBean);
                        intent.putExtra("intent", intentToQjsfhj);
                        // The success screen receives the report bean and the follow-up intent and
                        // is started with request code 1.
                        startActivityForResult(intent, 1);
                    }

                });

        ((SignTaskListener) activityContext).startTaskWithProgress(request);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up before the adapter, the listeners and the first query, all of
        // which use them.
        setContentView(R.layout.main_tdsys_activity_layout);

        expandListView = (ExpandableListView)findViewById(R.id.main_tdsys_expand_list);
        taxTotalView = (TextView)findViewById(R.id.main_tdsys_sb_bqybse_tv);
        submitButton = (TextView)findViewById(R.id.tdsys_bottom_sb_btn);
        bottomLayout = findViewById(R.id.tdsys_bottom_sb_layout);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.main_tdsys_refreshview);
        // The bottom submit bar stays hidden until a query returns a non-null list.
        bottomLayout.setVisibility(View.GONE);

        // The taxpayer's identity comes from the launch extras and is reused in both requests and
        // in the follow-up intent.
        registrationNo = intent.getStringExtra("djxh");
        taxpayerName = intent.getStringExtra("nsrmc");
        taxpayerId = intent.getStringExtra("nsrsbh");
        personTypeCode = intent.getIntExtra("rylxDm", 0);

        // The adapter is given the list view so it can expand every group after each data change.
        adapter = new CztdsysAdapter(this, expandListView);
        expandListView.setAdapter(adapter);
        setTitleText("城镇土地使用税");

        // Sums ybtse over the checked records with BigDecimal, skipping unchecked ones. For
        // example, checked values 120.5 and 30 give 150.5, and with none checked the total shows
        // 0.
        adapter.setSelectionListener(new CztdsysAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                //重新计算本期应补退
                if(declarationResult!=null&&declarationResult.getCztdsysSbxxList().size()>0){
                    BigDecimal total = BigDecimal.ZERO;
                    for(int i=0;i<declarationResult.getCztdsysSbxxList().size();i++){
                        CZTDSYSResult.CztdsysSbxxListBean item =
                                declarationResult.getCztdsysSbxxList().get(i);
                        if(!item.isCheck()){
                            continue;
                        }
                        total = total.add(new BigDecimal(""+item.getYbtse()));
                    }
                    taxTotalView.setText(total.toString());
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDeclaration();
            }
        });

        // The callback passed to refreshLayout.a reruns queryDeclaration, so every refresh reloads
        // from the server and discards the current check flags.
        refreshLayout.a(new c() {
            @Override
            public void a(h layout) {
                queryDeclaration();
            }
        });

        // Found before the first query so onData can show or hide it.
        noDataView = findViewById(R.id.platform_component_listview_nodata);
        noDataView.setVisibility(View.GONE);

        // Initial load; nothing shows in the list until this request returns.
        queryDeclaration();
    }

    /**
     * The lifecycle overrides below only call through to BaseActivity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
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
