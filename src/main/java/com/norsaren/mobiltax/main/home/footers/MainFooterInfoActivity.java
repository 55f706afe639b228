/*
 * Shows the detail of one footprint record. onCreate reads the record's fields from the launching
 * intent, maps the permission id to a type of SB, SBF or GS, creates that type's data object, sets
 * its layout and binds its views, then calls loadPaymentDetail. That method sends a signed request
 * for the record's detail, and its callback branches on the same footprintType to fill the data
 * object and the bound views, so views and adapters must exist before the reply arrives. Tapping
 * the summary area opens the query page registered for the permission id.
 */
package com.norsaren.mobiltax.main.home.footers;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.footers.insurance.InsuranceInfo;
import com.norsaren.mobiltax.main.home.footers.insurance.PaymentRecord;
import com.norsaren.mobiltax.main.home.footers.insurance.TaxItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.net.callback.JsonResponseListener;
import platform.http.HttpRequest.DisplayMode;
import platform.util.DialogUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

/*
* 这是所有足迹信息显示的页面
* 包括SB（申报）、SBF（社保费）、GS三种足迹类型
*
* */
public class MainFooterInfoActivity extends BaseActivity implements View.OnClickListener {
    String logTag = "足迹信息";
    //纳税人数据
    String taxpayerName; // 纳税人名称
    String startDate; // 所属期起
    String endDate; //所属期止
    String voucherNo; //应征凭证序号
    String registrationId; //登记序号
    String taxpayerId; //纳税人识别号
    String date; //上一个页面传递的日期文本
    String permissionId; //权限id（用于获取footType的类型，确定具体页面的显示）
    /**
     * Set once in onCreate from permissionId and never changed, so the layout chosen, the request
     * sent and the branch taken in onData always agree.
     */
    String footprintType;  //足迹类型，作为zjlx参数传递


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_footmark_info_gs_show:
            case R.id.home_footmark_info_sb_show:
            case R.id.home_footmark_info_sbf_show:
                // The target activity is looked up by permission id in AppConfig.sscxActivityMap
                // and opened with the raw date text and the taxpayer id.
                Class to = AppConfig.sscxActivityMap.get(permissionId);

                Intent intent = new Intent(activityContext, to);
                intent.putExtra("date", date);
                intent.putExtra("nsrsbh", taxpayerId);
                activityContext.startActivity(intent);
                break;
        }
    }

    /*
    * 发送信息，获得服务器的返回值
    * 此方法不仅处理了获取返回值的操作，还顺带进行了页面信息的设置
    * */

    private void loadPaymentDetail() {
        // The four record fields are sent only when the intent supplied them, while zjlx is always
        // sent and is never null here because onCreate returns early for a null type.
        Map<String, String> params = new HashMap<String, String>();
        if (startDate != null) {
            params.put("skssqq", startDate);
        }
        if (endDate != null) {
            params.put("skssqz", endDate);
        }
        if (voucherNo != null) {
            params.put("yzpzxh", voucherNo);
        }
        if (registrationId != null) {
            params.put("djxh", registrationId);
        }
        params.put("zjlx", footprintType);
        Log.i(logTag, "https://service.example/wbfw/dzswj/externalService/JSON/sy_zjmx");
        Log.i(logTag, params.toString());
        // The request is only built here; it runs when handed to startTaskWithProgress at the end,
        // which needs activityContext to implement SignTaskListener.
        CaSignedRequest request = new CaSignedRequest(DisplayMode.WINDOW,
                "https://service.example/wbfw/dzswj/externalService/JSON/sy_zjmx",
                params, application, activityContext, new JsonResponseListener(DisplayMode.WINDOW, application,
                activityContext) {
            @Override
            public void onData(String data) throws JSONException {
                SafeJsonObject jsonData = SafeJsonObject.parse(data);
                Log.i(logTag, "https://service.example/wbfw/dzswj/externalService/JSON/sy_zjmx");
                // Branches on the same type onCreate used, so each case touches only the data
                // object and views that onCreate created and bound; the other two data objects
                // stay null.
                switch (footprintType) {
                    case "SB":
                        //申报信息
                        String skssqq = jsonData.getString("skssqq");
                        String skssqz = jsonData.getString("skssqz");
                        String sbfs = jsonData.getString("sbfs");
                        String sbje = jsonData.getString("sbje");
                        String znjhj = jsonData.getString("znjhj");
                        String sbsj = jsonData.getString("sbsj");
                        String yzpzxh = jsonData.getString("yzpzxh");
                        // Header fields go into sbInfo first, then each mxList entry adds one row,
                        // after which the adapter built on sbInfo.getItems() is told to redraw.
                        sbInfo.setFields(skssqq, skssqz, sbfs, sbje, znjhj, sbsj, yzpzxh);
                        SafeJsonArray mxList = jsonData.getSafeJsonArray("mxList");
                        for (int i = 0; i < mxList.length(); i++) {
                            SafeJsonObject mxInfo = mxList.getSafeJsonObject(i);
                            String zspmMc = mxInfo.getString("zspmMc");
                            String ybtse = mxInfo.getString("ybtse");
                            String znj = mxInfo.getString("znj");
                            sbInfo.addItem(zspmMc, ybtse, znj);
                        }
                        sbAdapter.notifyDataSetChanged();
                        DialogUtils.setListViewHeight(sbMxList);
                        sbJeText.setText(sbje);
                        sbFsText.setText(sbfs);
                        sbSjText.setText(sbsj);
                        // The passed date text must contain a full-width colon; only the part
                        // after the first one is shown, e.g. "A：B" shows "B", and text without one
                        // makes temp[1] out of range.
                        String[] temp = date.split("：");
                        sbDateText.setText(temp[1]);
                        sbNameText.setText(taxpayerName);
                        sbStatusText.setText("申报成功");
                        break;
                    case "SBF":
                        //社保费信息
                        skssqq = jsonData.getString("skssqq");
                        skssqz = jsonData.getString("skssqz");
                        String hjje = jsonData.getString("hjje");
                        String yanglje = jsonData.getString("yanglje");
                        String yilje = jsonData.getString("yilje");
                        sbfInfo.setInfo(skssqq, skssqz, hjje, yanglje, yilje);
                        // Both arrays are read up front; detail rows go to sbfPmAdapter and entry
                        // rows to sbfJbjgAdapter, each adapter refreshed right after its own loop.
                        SafeJsonArray sbfjfzmMxBean = jsonData.getSafeJsonArray("sbfjfzmMxBean");
                        // 两个数组的条目都由同一种适配器显示
                        SafeJsonArray sbjbjgBean = jsonData.getSafeJsonArray("sbjbjgBean");
                        for (int i = 0; i < sbfjfzmMxBean.length(); i++) {
                            SafeJsonObject itemObject = sbfjfzmMxBean.getSafeJsonObject(i);
                            String rkse = itemObject.getString("rkse");
                            String zspmDm = itemObject.getString("zspmDm");
                            String zspmMc = itemObject.getString("zspmMc");
                            String sbbm = itemObject.getString("sbbm");
                            String sbjbjgDm = itemObject.getString("sbjbjgDm");
                            String sbjbjgMc = itemObject.getString("sbjbjgMc");
                            sbfInfo.addDetail(rkse, zspmDm, zspmMc, sbbm, sbjbjgDm, sbjbjgMc);
                        }
                        sbfPmAdapter.notifyDataSetChanged();
                        for (int i = 0; i < sbjbjgBean.length(); i++) {
                            {
                                SafeJsonObject itemObject = sbjbjgBean.getSafeJsonObject(i);
                                String sbbm = itemObject.getString("sbbm");
                                String sbjbjgMc = itemObject.getString("sbjbjgMc");
                                sbfInfo.addInfoEntries(sbbm, sbjbjgMc);
                            }
                        }
                        sbfJbjgAdapter.notifyDataSetChanged();
                        sbfJeText.setText(sbfInfo.getInsuranceNo());
                        sbfStatusText.setText("缴纳成功");
                        //申报期起止
                        sbfSksqText.setText(skssqq + "~" + skssqz);
                        break;
                    case "GS":
                        // The four strings are stored with setAll, and the text views are then
                        // filled from gsInfo's getters rather than from these locals.
                        String rkrq = jsonData.getString("rkrq");
                        String gsny = jsonData.getString("gsny");
                        String gsJe = jsonData.getString("gsJe");
                        String gsTytle = jsonData.getString("gsTytle");
                        gsInfo.setAll(rkrq, gsny, gsJe, gsTytle);
                        gsStatusText.setText("缴纳成功");
                        gsSbjeText.setText(gsInfo.getAmount());
                        gsTytleText.setText(gsInfo.getRemark());
                        gsNyText.setText(gsInfo.getName());
                        gsRkrqText.setText(gsInfo.getCode());
                        break;
                }
            }
        });
        ((SignTaskListener) activityContext).startTaskWithProgress(request);
    }

    //把权限id转换成足迹类型
    public String mapPermissionToType(String permissionId) {
        String type;
        switch (permissionId) {
            case "app.nsr.sscx.gscx":
                type = "GS";
                break;
            case "app.nsr.sscx.sbjsjl":
                type = "SB";
                break;
            case "app.nsr.sscx.sbfcx":
                type = "SBF";
                break;
            default:
                type = null;  // 没有匹配的权限时返回 null
        }
        return type;
    }


    // ###########################################界面控件

    TextView gsStatusText;
    TextView gsSbjeText;  //缴纳金额
    TextView gsTytleText;
    TextView gsNyText;  //缴纳月份
    TextView gsRkrqText;  //缴纳日期
    ViewGroup gsShowLayout;

    TextView sbStatusText; //申报状态
    TextView sbFsText;  //申报方式
    TextView sbSjText;  //申报时间
    TextView sbDateText;  //申报日期
    TextView sbNameText;  //纳税人名称
    TextView sbJeText;  //金额
    ViewGroup sbShowLayout;
    ListView sbMxList;

    TextView sbfStatusText;  //缴纳状态
    TextView sbfJeText;  //金额
    TextView sbfSksqText;  //所属期起止
    ViewGroup sbfShowLayout;
    ListView sbfJbjgList;
    ListView sbfPmList;

    /**
     * Tapping the summary area calls this activity's onClick, which opens the query page for
     * permissionId.
     */
    void bindGsViews() {
        gsStatusText = (TextView) findViewById(R.id.home_footmark_info_gs_text);
        gsSbjeText = (TextView) findViewById(R.id.home_footmark_info_gs_sbje);
        gsTytleText = (TextView) findViewById(R.id.home_footmark_info_gs_gsTytle);
        gsNyText = (TextView) findViewById(R.id.home_footmark_info_gs_gsny);
        gsRkrqText = (TextView) findViewById(R.id.home_footmark_info_gs_rkrq);
        gsShowLayout = (ViewGroup) findViewById(R.id.home_footmark_info_gs_show);
        gsShowLayout.setOnClickListener(this);
    }

    /**
     * Needs sbInfo and footprintType set first, because the list adapter is built from
     * sbInfo.getItems() with type SB, the type that makes it fill its rows.
     */
    void bindSbViews() {
        sbStatusText = (TextView) findViewById(R.id.home_footmark_info_sb_text);
        sbFsText = (TextView) findViewById(R.id.home_footmark_info_sb_sbfs);
        sbSjText = (TextView) findViewById(R.id.home_footmark_info_sb_sbsj);
        sbDateText = (TextView) findViewById(R.id.home_footmark_info_sb_date);
        sbNameText = (TextView) findViewById(R.id.home_footmark_info_sb_name);
        sbJeText = (TextView) findViewById(R.id.home_footmark_info_sb_sbje);
        sbShowLayout = (ViewGroup) findViewById(R.id.home_footmark_info_sb_show);
        sbMxList = (ListView) findViewById(R.id.home_footmark_info_sb_mxList);
        sbAdapter = new FootmarkItemAdapter(sbInfo.getItems(), activityContext, footprintType);
        sbMxList.setAdapter(sbAdapter);
        sbShowLayout.setOnClickListener(this);
    }

    FootmarkItemAdapter sbAdapter;

    //绑定社保费页面的控件
    void bindSbfViews() {
        sbfStatusText = (TextView) findViewById(R.id.home_footmark_info_sbf_text);
        sbfJeText = (TextView) findViewById(R.id.home_footmark_info_sbf_sbje);
        sbfSksqText = (TextView) findViewById(R.id.home_footmark_info_sbf_sksqq);
        sbfShowLayout = (ViewGroup) findViewById(R.id.home_footmark_info_sbf_show);
        sbfShowLayout.setOnClickListener(this);
        sbfPmList = (ListView) findViewById(R.id.home_footmark_info_sbf_array_sbfPm);
        sbfJbjgList = (ListView) findViewById(R.id.home_footmark_info_sbf_array_sbfJbjg);
        sbfPmAdapter = new FootmarkItemAdapter(sbfInfo.getDetails(), activityContext, footprintType);
        sbfPmList.setAdapter(sbfPmAdapter);
        sbfJbjgAdapter = new FootmarkItemAdapter(sbfInfo.getInfoEntries(), activityContext, footprintType);
        sbfJbjgList.setAdapter(sbfJbjgAdapter);
    }

    // 社保费页面的两个列表适配器
    FootmarkItemAdapter sbfPmAdapter;
    FootmarkItemAdapter sbfJbjgAdapter;

    // 各类型足迹的数据

    TaxItem gsInfo;

    PaymentRecord sbInfo;

    InsuranceInfo sbfInfo;


    //页面的创建
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
        * 获取了上一个页面传递的数据
        * */
        startDate = this.intent.getStringExtra("skssqq");
        endDate = this.intent.getStringExtra("skssqz");
        taxpayerName = this.intent.getStringExtra("nsrmc");
        voucherNo = this.intent.getStringExtra("yzpzxh");
        registrationId = this.intent.getStringExtra("djxh");
        taxpayerId = this.intent.getStringExtra("nsrsbh");
        date = this.intent.getStringExtra("date");
        permissionId = this.intent.getStringExtra("permissionid");
        footprintType = mapPermissionToType(permissionId); // 具体类型的获取

        /*
        * 根据footprintType的不同来加载不同的布局页面
        * */
        if (footprintType == null) {
            Toast.makeText(activityContext, "没有当前足迹类型，无法显示！", Toast.LENGTH_LONG).show();
            finish();
            return;
        } else {
            // Each case creates the data object before binding, because the bind methods build
            // their adapters from it.
            switch (footprintType) {
                case "SB":
                    this.sbInfo = new PaymentRecord();
                    setContentView(R.layout.home_footmark_info_sb);
                    bindSbViews();
                    break;

                case "GS":
                    this.gsInfo = new TaxItem();
                    setContentView(R.layout.home_footmark_info_gs);
                    bindGsViews();
                    break;

                case "SBF":
                    this.sbfInfo = new InsuranceInfo();
                    setContentView(R.layout.home_footmark_info_sbf);
                    bindSbfViews();
                    break;
            }
        }

        setTitleText("足迹");
        // Sent last, after the views are bound, since the reply callback writes straight into
        // them.
        loadPaymentDetail();
    }
}
