/*
 * Fetches tax records for the ID number held in the application state and lists them through
 * ExpandableRecordAdapter. onCreate binds the adapter to the empty items list first and then
 * starts one signed request. The response handler parses a JSON array into TaxRecord objects,
 * appends them to that same list and notifies the adapter, so the list fills in place. The items
 * list is the state shared between this activity and the adapter.
 */
package com.norsaren.mobiltax.main.home.deedtax;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.component.listview.IListView;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class QsActivity extends BaseActivity {
    Context context;
    TextView titleText;
    IListView listView;
    /**
     * The adapter is built from this instance, and onData only appends to it before calling
     * notifyDataSetChanged.
     */
    ArrayList<TaxRecord> items = new ArrayList<TaxRecord>();
    ExpandableRecordAdapter resultAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qs_act);
        titleText = (TextView) findViewById(R.id.layout_title_txt_title);
        titleText.setText("契税");
        context = this;
        listView = (IListView) findViewById(R.id.qs_lv);
        // The adapter is attached while items is still empty; rows appear once the response has
        // been parsed.
        resultAdapter = new ExpandableRecordAdapter(items, this, listView);
        listView.setAdapter(resultAdapter);
        Map<String, String> params = new HashMap<String, String>();
        // The request carries one parameter, zjhm, set to the ID number from the application
        // state.
        params.put("zjhm", application.getAppState().getIdNumber());
        requestRecords("https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSON/mobile_qssbcx", params);
    }

    /**
     * 请求申报纸
     */
    private void requestRecords(final String requestUrl, final Map<String, String> params) {
        Log.i("http", requestUrl);
        showProgress();

        // The request and its listener both use TOAST display mode; onData receives the response
        // body as a string and parses it as a JSON array.
        CaSignedRequest httpRequest = new CaSignedRequest(HttpRequest.DisplayMode.TOAST,
                requestUrl, params, application, this, new JsonResponseListener(
                HttpRequest.DisplayMode.TOAST, application, this) {
            @Override
            public void onData(String data) throws JSONException {
                TaxRecord item = null;
                Log.i("http", requestUrl);
                Log.i("http", params.keySet().toString());
                // Each array element becomes one TaxRecord. An empty array adds nothing, but the
                // adapter is still notified.
                SafeJsonArray jsonArray = SafeJsonArray.parse(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    SafeJsonObject jsonObject = jsonArray.getSafeJsonObject(i);
                    // Every value is read as a string, so the rate, amount and basis stay as text
                    // and are never parsed as numbers.
                    String taxpayerId = jsonObject.getString("csfnsrsbh");//纳税人识别号
                    String name = jsonObject.getString("csfmc");//名称
                    String idNumber = jsonObject.getString("csfSfzjhm");//证件号码
                    String registrationTypeCode = jsonObject.getString("csfDjzclxDm");//登记注册类型代码
                    String taxOfficeCode = jsonObject.getString("zgswskfjDm");//主管税务所（科、分局）代码
                    String taxItemCode = jsonObject.getString("zspmDm");//征收品目代码
                    String taxCategoryCode = jsonObject.getString("zsxmdm");//征收项目代码
                    String taxRate = jsonObject.getString("sl");//税率
                    String amount = jsonObject.getString("sjje");//税收金额
                    String taxBasis = jsonObject.getString("jsyj");//计税（费）依据
                    String filingMethodCode = jsonObject.getString("sbfsDm");//申报方式代码
                    String voucherNumber = jsonObject.getString("pzhm");//凭证号码(税票上的税票号码)
                    String ticketNumber = jsonObject.getString("dzsphm");//电子税票号码
                    String periodStart = jsonObject.getString("skssqq");//税款所属期起示（缴款期限起示时间）
                    String periodEnd = jsonObject.getString("skssqz");//税款所属期止（缴款期限止示时间）
                    String registrationTypeName = jsonObject.getString("djzclxMc");//登记注册类型名称
                    String taxOfficeName = jsonObject.getString("zgswskfjMc");//主管税务机关名称
                    String taxItemName = jsonObject.getString("zspmMc");//征收品目名称
                    String taxCategoryName = jsonObject.getString("zsxmMc");//征收项目名称
                    String filingMethodName = jsonObject.getString("sbfsMc");//申报方式名称
                    // The twenty arguments are all Strings passed by position, so their order must
                    // match TaxRecord's constructor exactly; a swapped pair would still compile
                    // but put values in the wrong fields.
                    item = new TaxRecord(taxpayerId, name, idNumber, registrationTypeCode, taxOfficeCode,
                            taxItemCode, taxCategoryCode, taxRate, amount, taxBasis, filingMethodCode,
                            voucherNumber, ticketNumber, periodStart, periodEnd, registrationTypeName,
                            taxOfficeName, taxItemName, taxCategoryName, filingMethodName);
                    // Records are appended and the list is never cleared, so a second response
                    // would add its records after the existing ones.
                    items.add(item);
                }
                // Called once, after the whole array is parsed, so the list redraws a single time.
                resultAdapter.notifyDataSetChanged();
            }
        });
        ((SignTaskListener) context).startTaskWithProgress(httpRequest);
    }
}
