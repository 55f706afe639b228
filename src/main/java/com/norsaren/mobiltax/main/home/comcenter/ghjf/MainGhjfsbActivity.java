/*
 * Shows and submits one declaration for the djxh passed in the launching intent. onCreate reads
 * the extras, creates an empty GhjfsbData, builds the views and starts queryDeclaration, whose
 * signed response fills taxData and calls refreshView. Edits to the amount field recompute the
 * derived amounts through setJsyjAndRecalculate and redraw only the numbers. Submitting posts
 * taxData as JSON, turns the reply into a ReportBean and opens MainSucsessSBActivity with request
 * code 1. Returning with RESULT_OK runs the query again.
 */
package com.norsaren.mobiltax.main.home.comcenter.ghjf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.comcenter.yhs.YhsItemAdapter;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;
import com.norsaren.mobiltax.main.pageforall.sb.MainSucsessSBActivity;
import com.norsaren.mobiltax.main.pageforall.sb.bean.ReportBean;
import com.norsaren.mobiltax.main.pageforall.sb.bean.ReportItem;
import com.norsaren.mobiltax.util.CommonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import platform.app.IApplication;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.ViewUtils;
import platform.window.BaseFragmentActivity;
import platform.window.SignTaskListener;

/**
 * 工会经费申报界面
 */
public class MainGhjfsbActivity extends BaseFragmentActivity{
    /**
     * Points at this activity; both request methods cast it to SignTaskListener to start their
     * requests, so the activity must implement that interface.
     */
    Context context;
    /**登记序号*/
    private String djxh;
    private String nsrmc;
    private String nsrsbh;
    /**
     * Falls back to 1 when the extra is missing; here it is only forwarded to the next screen's
     * intent.
     */
    private int rylxDm;
    private TextView titleText;

    private EditText jeEdt;
    private TextView zspmMcTv;
    private TextView slTv;
    private TextView ynseTv;
    private TextView yjseTv;
    private TextView bqybseTv;
    private TextView skssqqTv;
    private TextView skssqzTv;
    private ImageView noDataView;
    private ScrollView dataScroll;
    private TextView qyNameTv;
    private View buttonLayout;
    private TextView submitBtn;

    /**
     * Single shared record: written by the query response and the amount watcher, read by
     * refreshView and submitDeclaration.
     */
    private GhjfsbData taxData;

    final String logTag = "GHJF";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_ghjfsb_activity_layout);

        this.context = this;
        // application is an inherited field; both requests and their listeners receive it.
        this.application = (IApplication) this.getApplication();

        djxh = intent.getStringExtra("djxh");
        nsrmc = intent.getStringExtra("nsrmc");
        nsrsbh = intent.getStringExtra("nsrsbh");
        rylxDm = intent.getIntExtra("rylxDm", 1);

        // Created before initWidget so the text watcher and refreshView never meet a null record.
        taxData = new GhjfsbData();

        Log.d(logTag, "onCreatedjxh = " + djxh);

        initWidget();
        // Runs after initWidget because the response handler calls refreshView, which needs the
        // views already found.
        queryDeclaration();
    }

    private void initWidget() {
        titleText= (TextView) findViewById(R.id.layout_title_txt_title);
        titleText.setText("工会经费申报");

        jeEdt = (EditText) findViewById(R.id.ghjf_item_content_je_edt);

        zspmMcTv = (TextView) findViewById(R.id.ghjf_item_content_zspmMc_tv);
        slTv = (TextView) findViewById(R.id.ghjf_item_content_sl_tv);
        ynseTv = (TextView) findViewById(R.id.ghjf_item_content_ynse_tv);
        yjseTv = (TextView) findViewById(R.id.ghjf_item_content_yjse_tv);
        bqybseTv = (TextView) findViewById(R.id.main_ghjf_sb_bqybse_tv);

        skssqqTv = (TextView) findViewById(R.id.ghjf_sb_skssqq_tv);
        skssqzTv = (TextView) findViewById(R.id.ghjf_sb_skssqz_tv);

        dataScroll = (ScrollView) findViewById(R.id.main_ghjf_sb_data_sv);
        submitBtn = (TextView) findViewById(R.id.ghjf_buttom_sb_btn);
        qyNameTv = (TextView) findViewById(R.id.ghjf_sb_qy_name_tv);
        noDataView = (ImageView) findViewById(R.id.platform_component_listview_nodata);

        buttonLayout = findViewById(R.id.ghjf_buttom_layout);

        // Both stay hidden until a response lets refreshView choose between data and the no-data
        // image.
        dataScroll.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);

        jeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty or all-space field counts as zero, so clearing it gives ynse 0 and
                // bqybtse equal to −yjse.
                BigDecimal jsyj = BigDecimal.ZERO;
                if (s != null) {
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        jsyj = new BigDecimal(s.toString().trim());
                    }
                    // Uses the sl and yjse loaded from the server; before the query returns they
                    // are zero, so every derived amount is zero.
                    taxData.setJsyjAndRecalculate(jsyj);
                    // false skips the name, period and item-name fields, which do not change with
                    // the amount.
                    refreshView(false);
                    submitBtn.setEnabled(true);
                }
            }
        });

        jeEdt.setFilters(ViewUtils.createTwoDecimalFilters());

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDeclaration();
            }
        });
    }

    private void queryDeclaration() {
        String queryUrl = "https://service.example/wbfw/dzswj/externalService/JSON/ghjfsb_cx";

        Map<String, String> params = new HashMap<String, String>();
        params.put("djxh", djxh);
        showProgress();
        Log.i(logTag, queryUrl);
        Log.i(logTag, params.toString());
        CaSignedRequest httpRequest = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, queryUrl, params, application, context,
                new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, context) {
            @Override
            public void onData(String data) throws JSONException {
                Log.i(logTag, data);
                SafeJsonObject jsonData = SafeJsonObject.parse(data);

                if (jsonData != null){
                    taxData.setDjxh(jsonData.getString("djxh"));
                    taxData.setSkssqq(jsonData.getString("skssqq"));
                    taxData.setSkssqz(jsonData.getString("skssqz"));
                    taxData.setZsxmDm(jsonData.getString("zsxmDm"));
                    taxData.setZszmDm(jsonData.getString("zszmDm"));

                    taxData.setZspmDm(jsonData.getString("zspmDm"));
                    taxData.setZspmMc(jsonData.getString("zspmMc"));

                    // Amounts are rounded to 2 places and sl to 4; plain setters keep the server's
                    // ynse and bqybtse instead of recalculating them.
                    taxData.setJsyj(CommonUtils.roundDouble(jsonData.getDouble("jsyj"),2));
                    taxData. setSl(CommonUtils.roundDouble(jsonData.getDouble("sl"),4));
                    taxData.setYnse(CommonUtils.roundDouble(jsonData.getDouble("ynse"), 2));
                    taxData.setYjse(CommonUtils.roundDouble(jsonData.getDouble("yjse"),2));
                    taxData. setBqybtse(CommonUtils.roundDouble(jsonData.getDouble("bqybtse"), 2));

                    taxData.setRdpzuuid(jsonData.getString("rdpzuuid"));

                    // true also fills the company name, the period dates and the item name.
                    refreshView(true);
                }
            }
        });
        ((SignTaskListener)context).startTaskWithProgress(httpRequest);
    }

    /**
     * A null or empty zspmDm counts as no data: the image shows, and the scroll area and submit
     * bar are hidden. Otherwise the data layout shows, with rate and money values formatted by
     * YhsItemAdapter.
     */
    private void refreshView(boolean isInit) {
        if (TextUtils.isEmpty(taxData.getZspmDm())){
            noDataView.setVisibility(View.VISIBLE);
            dataScroll.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }else{
            noDataView.setVisibility(View.GONE);

            if (isInit) {
                qyNameTv.setText(nsrmc);
                skssqqTv.setText(taxData.getSkssqq());
                skssqzTv.setText(taxData.getSkssqz());
                zspmMcTv.setText(taxData.getZspmMc());
            }
            slTv.setText(YhsItemAdapter.formatRate(taxData.getSl()));
            ynseTv.setText(YhsItemAdapter.formatMoney(taxData.getYnse()));
            yjseTv.setText(YhsItemAdapter.formatMoney(taxData.getYjse()));
            bqybseTv.setText(YhsItemAdapter.formatMoney(taxData.getBqybtse()));

            dataScroll.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends every field of taxData, including any amounts recalculated from edits. The reply is
     * read into a ReportBean and handed to the result screen.
     */
    private void submitDeclaration() {
        String url = "https://service.example/wbfw/dzswj/externalService/JSON/ghjfsb_sb";

        Map<String, Object> jsonParam = new HashMap<String, Object>();
        jsonParam.put("djxh", taxData.getDjxh());
        jsonParam.put("skssqq", taxData.getSkssqq());
        jsonParam.put("skssqz", taxData.getSkssqz());
        jsonParam.put("zsxmDm", taxData.getZsxmDm());
        jsonParam.put("zszmDm", taxData.getZszmDm());

        jsonParam.put("zspmDm", taxData.getZspmDm());
        jsonParam.put("zspmMc", taxData.getZspmMc());

        jsonParam.put("jsyj", taxData.getJsyj());
        jsonParam.put("sl", taxData.getSl());
        jsonParam.put("ynse", taxData.getYnse());
        jsonParam.put("yjse",taxData.getYjse());
        jsonParam.put("bqybtse",taxData.getBqybtse());

        jsonParam.put("rdpzuuid",taxData.getRdpzuuid());

        Map<String, String> params = new HashMap<String, String>();
        // The whole record travels as one JSON string in the single form parameter ghjfsbInfo.
        params.put("ghjfsbInfo", new JSONObject(jsonParam).toString());
        showProgress();
        Log.i(logTag, url);
        Log.i(logTag, jsonParam.toString());
        CaSignedRequest httpRequest = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, params, application, context,
                new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, context) {
            @Override
            public void onData(String data) throws JSONException {
                Log.i(logTag, data);
                SafeJsonObject jsonData = SafeJsonObject.parse(data);

                // Stays null when the reply cannot be parsed; the result screen is still started,
                // with a null bean.
                ReportBean reportBean = null;

                if (jsonData != null) {

                    String pzxh = jsonData.getString("pzxh");
                    String bqybtse = jsonData.getString("bqybtse");
                    String sfbz = jsonData.getString("sfbz");

                    List<ReportItem> mxList = new ArrayList<ReportItem>();
                    reportBean = new ReportBean(pzxh, bqybtse, sfbz, mxList);

                    SafeJsonArray dataArray = jsonData.getSafeJsonArray("mxList");
                    for (int i = 0; i < dataArray.length(); i++) {
                        // Each mxList entry becomes one ReportItem: ybtse is its value, zspmMc its
                        // label, and the other keys fill extra1 to extra14 in the order below.
                        ReportItem rpItem = new ReportItem();
                        // Added before its fields are set; mxList is the same list object passed
                        // to the ReportBean constructor above.
                        mxList.add(rpItem);

                        SafeJsonObject item = dataArray.getSafeJsonObject(i);
                        rpItem.setExtra1(item.getString("yzpzmxxh"));
                        rpItem.setExtra2(item.getString("yzpzxh"));
                        rpItem.setExtra3(item.getString("nssbrq"));
                        rpItem.setExtra4(item.getString("zsuuid"));

                        rpItem.setValue(item.getString("ybtse"));
                        rpItem.setExtra5(item.getString("zspmDm"));
                        rpItem.setLabel(item.getString("zspmMc"));

                        rpItem.setExtra6(item.getString("skssqq"));
                        rpItem.setExtra7(item.getString("skssqz"));
                        rpItem.setExtra8(item.getString("sbfs"));
                        rpItem.setExtra9(item.getString("sksx"));

                        rpItem.setExtra10(item.getString("skzl"));
                        rpItem.setExtra11(item.getString("skssswjg"));
                        rpItem.setExtra12(item.getString("skssswjgDm"));
                        rpItem.setExtra13(item.getString("skcllxDm"));
                        rpItem.setExtra14(item.getString("sfxySwjgdm"));
                    }
                }

                // Built here but not started; it rides inside the result screen's intent with
                // fixed values ztlx "1" and cxlx "S".
                Intent intent_toSB = new Intent(context, MainQianjsfhjActivity.class);
                intent_toSB.putExtra("nsrsbh", nsrsbh);
                intent_toSB.putExtra("djxh", djxh);
                intent_toSB.putExtra("ztlx", "1");
                intent_toSB.putExtra("nsrmc", nsrmc);
                intent_toSB.putExtra("rylxDm", rylxDm);
                intent_toSB.putExtra("cxlx", "S");

                Intent intent = new Intent(context, MainSucsessSBActivity.class);
                intent.putExtra("bean", reportBean);
                intent.putExtra("intent", intent_toSB);

                // Request code 1 matches the check in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        ((SignTaskListener)context).startTaskWithProgress(httpRequest);
    }

    /**
     * Reloads the declaration from the server only when the result screen for request 1 returns
     * RESULT_OK; any other result leaves the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK){
            if (requestCode == 1) {
                queryDeclaration();
            }
        }
    }
}
