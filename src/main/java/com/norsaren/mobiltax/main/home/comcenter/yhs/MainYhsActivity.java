/*
 * Screen that loads YhsSbBean rows for the djxh received in its launch intent, shows them through
 * YhsItemAdapter and submits the rows the user keeps selected. onCreate wires the views, hands the
 * adapter the list held by sbData and calls queryYhsSb, which clears that list, refills it from a
 * CaSignedRequest reply and notifies the adapter. Edits in the adapter call back into
 * onDataChanged, which totals bqybtse over selected rows and toggles the submit button.
 * submitYhsSb posts the selected rows, turns the reply into a ReportBean and opens
 * MainSucsessSBActivity with request code 1. An OK result from that screen makes onActivityResult
 * query again.
 */
package com.norsaren.mobiltax.main.home.comcenter.yhs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;
import com.norsaren.mobiltax.main.pageforall.sb.MainSucsessSBActivity;
import com.norsaren.mobiltax.main.pageforall.sb.bean.ReportBean;
import com.norsaren.mobiltax.main.pageforall.sb.bean.ReportItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import platform.app.IApplication;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.widget.ExpandableIListView;
import platform.window.BaseFragmentActivity;
import platform.window.SignTaskListener;

public class MainYhsActivity extends BaseFragmentActivity {

    final String logTag = "YHS";
    private IApplication application;
    Context context;
    private TextView companyNameView;
    private ExpandableIListView expandListView;
    private View bottomLayout;
    private TextView submitButton;
    private YhsSbData sbData;
    private TextView bqybseView;
    private YhsItemAdapter adapter;
    /**
     * Read once from the launch intent in onCreate; djxh is the query parameter, nsrmc is shown in
     * the header, and all four are forwarded to MainQianjsfhjActivity after a submit.
     */
    private String djxh, nsrsbh, nsrmc;
    private int rylxDm;

    private TextView titleView;
    private View subTitleLayout;

    /**
     * Reads key as a double and passes it through String.valueOf, so the BigDecimal holds the
     * double's short decimal form rather than its full binary expansion, then rounds half-up to
     * scale. Example: 5.0E-4 becomes the string "5.0E-4", BigDecimal 0.00050, and at scale 4 gives
     * 0.0005; at scale 2, 0.125 gives 0.13.
     */
    private BigDecimal parseDecimal(SafeJsonObject respObject, String key, int scale) throws JSONException {
        double val = respObject.getDouble(key);
        String t = String.valueOf(val);
        BigDecimal decimal = new BigDecimal(t);
        decimal = decimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return decimal;
    }


    /**
     * Clears the shared item list before sending, so a reload after a successful submit replaces
     * the rows instead of appending to them.
     */
    private void queryYhsSb() {
        sbData.getItems().clear();
        Map<String, String> para = new HashMap<String, String>();
        para.put("djxh", djxh);
        showProgress();
        String url = "https://service.example/wbfw/dzswj/externalService/JSON/yhssb_cx";
        Log.i(logTag, url);
        Log.i(logTag, para.toString());
        CaSignedRequest request = new CaSignedRequest(
                HttpRequest.DisplayMode.WINDOW,
                url,
                para, application, context, new JsonResponseListener(
                HttpRequest.DisplayMode.WINDOW, application, context) {
            @Override
            public void onData(String dataJson) throws JSONException {
                Log.i(logTag, dataJson);
                SafeJsonObject respObject = SafeJsonObject.parse(dataJson);
                if (respObject != null) {
                    sbData.setDjxh(respObject.getString("djxh"));
                    SafeJsonArray zspmList = respObject.getSafeJsonArray("zspmList");
                    // The bottom layout is hidden first and made visible again only when zspmList
                    // has entries, so an empty reply leaves it hidden.
                    bottomLayout.setVisibility(View.GONE);
                    if (zspmList != null && zspmList.length() > 0) {
                        for (int index = 0; index < zspmList.length(); index++) {
                            SafeJsonObject item = zspmList.getSafeJsonObject(index);
                            // Null entries in zspmList are skipped rather than added as empty
                            // rows.
                            if (item != null) {
                                YhsSbBean bean = new YhsSbBean();
                                bean.setJsyj(parseDecimal(item, "jsyj", 2));
                                bean.setZspmDm(item.getString("zspmDm"));
                                bean.setZspmMc(item.getString("zspmMc"));
                                bean.setHdse(parseDecimal(item, "hdse", 2));
                                bean.setHdbl(parseDecimal(item, "hdbl", 2));

                                // sl is kept to four places while every other amount is kept to
                                // two.
                                bean.setSl(parseDecimal(item, "sl", 4));
                                bean.setYnse(parseDecimal(item, "ynse", 2));
                                bean.setYjse(parseDecimal(item, "yjse", 2));

                                bean.setSkssqq(item.getString("skssqq"));
                                bean.setSkssqz(item.getString("skssqz"));

                                bean.setBqybtse(parseDecimal(item, "bqybtse", 2));
                                bean.setRdpzuuid(item.getString("rdpzuuid"));
                                // New beans start selected and expanded, following the YhsSbBean
                                // defaults.
                                sbData.addItem(bean);
                            }
                        }
                        updateHeader();
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    // Notified even when no rows arrived, so the adapter redraws the list that was
                    // just cleared.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // context is this activity, so the cast requires the activity to be a SignTaskListener or
        // it throws ClassCastException.
        SignTaskListener taskListener = (SignTaskListener) context;
        taskListener.startTaskWithProgress(request);
    }

    /**
     * Only selected rows go into yhssbInfo; unselected rows are left out entirely.
     */
    private void submitYhsSb() {
        StringBuilder yhssbInfo = new StringBuilder();
        JSONArray zspmList = new JSONArray();
        for (YhsSbBean bean : sbData.getItems()) {
            if (bean.isSelected()) {
                Map<String, Object> each = new HashMap<String, Object>();
                each.put("jsyj", bean.getJsyj());
                each.put("zspmDm", bean.getZspmDm());
                each.put("zspmMc", bean.getZspmMc());
                each.put("hdse", bean.getHdse());
                each.put("hdbl", bean.getHdbl());
                each.put("sl", bean.getSl());
                each.put("ynse", bean.getYnse());
                each.put("skssqq", bean.getSkssqq());
                each.put("skssqz", bean.getSkssqz());
                each.put("yjse", bean.getYjse());
                // bqybtse alone is sent as a two-place string, e.g. 0.5 becomes "0.50"; the other
                // amounts are put in as BigDecimal values.
                each.put("bqybtse", bean.getBqybtse().setScale(2, BigDecimal.ROUND_HALF_UP).toString());

                each.put("rdpzuuid", bean.getRdpzuuid());

                JSONObject json = new JSONObject(each);
                zspmList.put(json);
            }
        }
        // The outer object is assembled by hand: djxh from the query reply is wrapped in quotes
        // and zspmList appended as JSON text, giving {"djxh":"…","zspmList":[…]}.
        String djxhPart = "\"djxh\":\"" + sbData.getDjxh() + "\",";
        String zspmListPart = "\"zspmList\":" + zspmList.toString();
        yhssbInfo.append("{").append(djxhPart).append(zspmListPart).append("}");
        Map<String, String> para = new HashMap<String, String>();
        para.put("yhssbInfo", yhssbInfo.toString());
        showProgress();
        String url = "https://service.example/wbfw/dzswj/externalService/JSON/yhssb_sb";
        Log.i(logTag, url);
        Log.i(logTag, para.toString());
        CaSignedRequest request = new CaSignedRequest(
                HttpRequest.DisplayMode.WINDOW,
                url,
                para, application, context, new JsonResponseListener(
                HttpRequest.DisplayMode.WINDOW, application, context) {
            @Override
            public void onData(String dataJson) throws JSONException {
                Log.i(logTag, dataJson);
                SafeJsonObject respObject = SafeJsonObject.parse(dataJson);
                // bean stays null when the reply cannot be parsed; the success screen is still
                // opened, with a null bean extra.
                ReportBean bean = null;
                if (respObject != null) {
                    String pzxh = respObject.getString("pzxh");
                    String bqybtse = respObject.getString("bqybtse");
                    String sfbz = respObject.getString("sfbz");
                    String hjje = respObject.getString("hjje");
                    List<ReportItem> items = new ArrayList<ReportItem>();
                    bean = new ReportBean(pzxh, bqybtse, sfbz, items);
                    bean.setDisplayAmount(hjje);
                    // Each mxList entry becomes one ReportItem: zspmMc is the label, ybtse the
                    // value, and the remaining fields go into extra1 to extra14 in a fixed order.
                    SafeJsonArray mxList = respObject.getSafeJsonArray("mxList");
                    for (int index = 0; index < mxList.length(); index++) {
                        ReportItem item = new ReportItem();
                        items.add(item);
                        SafeJsonObject each = mxList.getSafeJsonObject(index);
                        item.setExtra1(each.getString("yzpzmxxh"));
                        item.setExtra2(each.getString("yzpzxh"));
                        item.setExtra3(each.getString("nssbrq"));
                        item.setExtra4(each.getString("zsuuid"));
                        item.setValue(each.getString("ybtse"));
                        item.setExtra5(each.getString("zspmDm"));
                        item.setLabel(each.getString("zspmMc"));
                        item.setExtra6(each.getString("skssqq"));
                        item.setExtra7(each.getString("skssqz"));
                        item.setExtra8(each.getString("sbfs"));
                        item.setExtra9(each.getString("sksx"));
                        item.setExtra10(each.getString("skzl"));
                        item.setExtra11(each.getString("skssswjg"));
                        item.setExtra12(each.getString("skssswjgDm"));
                        item.setExtra13(each.getString("skcllxDm"));
                        item.setExtra14(each.getString("sfxySwjgdm"));
                    }
                }
                // next is not started here; it travels as an extra to MainSucsessSBActivity, with
                // ztlx "1" and cxlx "S" as fixed values.
                Intent next = new Intent(context, MainQianjsfhjActivity.class);
                next.putExtra("nsrsbh", nsrsbh);
                next.putExtra("djxh", djxh);
                next.putExtra("ztlx", "1");
                next.putExtra("nsrmc", nsrmc);
                next.putExtra("rylxDm", rylxDm);
                next.putExtra("cxlx", "S");
                Intent sucessIntent = new Intent(context, MainSucsessSBActivity.class);
                sucessIntent.putExtra("bean", bean);
                sucessIntent.putExtra("intent", next);
                // Request code 1 is what onActivityResult checks before querying again.
                startActivityForResult(sucessIntent, 1);
            }
        });
        SignTaskListener taskListener = (SignTaskListener) context;
        taskListener.startTaskWithProgress(request);
    }

    private void updateHeader() {
        companyNameView.setText(nsrmc);
        subTitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only an OK result for request 1 reloads; any other result leaves the current rows, edits
     * included, on screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                queryYhsSb();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_yhs_activity_layout);
        // Must be set before queryYhsSb runs, since the requests and the SignTaskListener cast use
        // it.
        context = this;
        application = (IApplication) getApplication();
        djxh = intent.getStringExtra("djxh");
        nsrmc = intent.getStringExtra("nsrmc");
        nsrsbh = intent.getStringExtra("nsrsbh");
        rylxDm = intent.getIntExtra("rylxDm", 0);

        Log.d(logTag, "onCreatedjxh = " + djxh);
        titleView = (TextView) findViewById(R.id.layout_title_txt_title);
        titleView.setText("印花税申报");

        // Created before the adapter, which is built from its item list.
        sbData = new YhsSbData();
        companyNameView = (TextView) findViewById(R.id.yhs_sb_qy_name_tv);
        submitButton = (TextView) findViewById(R.id.yhs_buttom_sb_btn);
        bqybseView = (TextView) findViewById(R.id.main_yhs_sb_bqybse_tv);
        subTitleLayout = findViewById(R.id.main_yhs_sub_title_layout);
        // Stays hidden until updateHeader shows it after a query that returned rows.
        subTitleLayout.setVisibility(View.GONE);
        bottomLayout = findViewById(R.id.yhs_buttom_layout);
        submitButton.setEnabled(true);
        expandListView = (ExpandableIListView) findViewById(R.id.main_yhs_sb_lv);
        // The adapter receives the list from sbData.getItems(); queryYhsSb refills that same list
        // in place rather than replacing it.
        adapter = new YhsItemAdapter(sbData.getItems(), context, expandListView);
        expandListView.setAdapter(adapter);
        adapter.setOnDataChangedListener(new YhsItemAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                // Sums bqybtse over selected rows only, e.g. selected rows of 0.50 and 1.20 show
                // 1.70; the submit button is enabled whenever at least one row is selected,
                // whatever the total.
                BigDecimal total = BigDecimal.ZERO;
                boolean selected = false;
                for (YhsSbBean bean : sbData.getItems()) {
                    if (bean.isSelected()) {
                        total = total.add(bean.getBqybtse());
                        selected = true;
                    }
                }
                bqybseView.setText(YhsItemAdapter.formatMoney(total));
                submitButton.setEnabled(false);
                if (selected) {
                    submitButton.setEnabled(true);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitYhsSb();
            }
        });

        // First load, run after the adapter and both listeners are in place.
        queryYhsSb();
    }
}
