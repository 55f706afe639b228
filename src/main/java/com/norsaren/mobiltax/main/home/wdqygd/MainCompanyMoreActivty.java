/*
 * Shows the signed-in user's companies. onCreate binds an empty list to CompanyListAdapter, then
 * sends a signed request carrying the user's ID number, user name and fw set to "03".
 * requestCompanies parses the response as a JSON array, turns each element into a CompanyInfo
 * appended to that shared list, and then tells the adapter to redraw. The request is started
 * through the activity itself, cast to SignTaskListener, with progress shown, and both the request
 * and its listener use TOAST display mode.
 */
package com.norsaren.mobiltax.main.home.wdqygd;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.CompanyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class MainCompanyMoreActivty extends BaseActivity {
    Context context;
    ListView listView;
    IApplication application;
    TextView titleView;
    CompanyListAdapter adapter;


    /**
     * This is the same list object the adapter was built on. Rows appear only after items are
     * appended here and notifyDataSetChanged is called.
     */
    List<CompanyInfo> companies;

    /*
     * 从服务器请求数据，参数：URL和请求参数Map
     */
    private void requestCompanies(String url, final Map<String, String> params) {
        Log.i("查企业更多", url);
        Log.i("查企业更多", params.keySet().toString());
        // The params map is final because the callback logs it again when the response arrives.
        // The start call below casts context to SignTaskListener, so this method relies on
        // onCreate having set context to this activity first.
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url, params, application, context, new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application, context) {
            @Override
            public void onData(String data) throws JSONException {
                // The response body must be a JSON array at its top level. An empty array appends
                // nothing but still triggers a redraw.
                SafeJsonArray jobj = SafeJsonArray.parse(data);

                Log.i("查企业更多", url);
                Log.i("查企业更多", params.keySet().toString());
                for (int i = 0; i < jobj.length(); i++) {
                    SafeJsonObject json = jobj.getSafeJsonObject(i);
                    int rylxDm = json.getInt("rylxDm");// 人员类型代码
                    String djxh = json.getString("djxh");//登记序号
                    String zjlxDm = json.getString("zjlxDm");//证件类型代码
                    String yjkFlag = json.getString("yjkFlag");//印鉴卡状态
                    String nsrmc = json.getString("nsrmc");//纳税人名称
                    String nsrsbh = json.getString("nsrsbh");//纳税人识别号
                    boolean sdh = json.getBoolean("sdh");
                    String zjhm = json.getString("zjhm");//证件号码
                    String ysbFlag = json.getString("ysbFlag");
                    String ryxm = json.getString("ryxm");//人员姓名
                    // Items are only ever appended, never cleared. The list therefore holds a
                    // single result set only because the request is sent once, from onCreate.
                    companies.add(new CompanyInfo(rylxDm, djxh, zjlxDm, yjkFlag, nsrmc, nsrsbh, sdh, zjhm, ysbFlag, ryxm));

                }
                adapter.notifyDataSetChanged();
            }
        });
        ((SignTaskListener) context).startTaskWithProgress(request);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cyc_companymore_activity);
        context = this;
        titleView = (TextView) findViewById(R.id.layout_title_txt_title);
        titleView.setText("我的企业");

        // The list must exist before the adapter is built on it. The adapter keeps the reference,
        // which is why the callback can fill it later.
        companies = new ArrayList();
        application = (IApplication) getApplication();

        listView = (ListView) findViewById(R.id.list_wdqy_gd);
        adapter = new CompanyListAdapter(companies, context);
        listView.setAdapter(adapter);
        // The request identifies the user by the ID number and name taken from the application
        // state, so both must be set before this screen opens.
        Map<String, String> params = new HashMap<>();
        params.put("zjhm",application.getAppState().getIdNumber());
        params.put("xm",application.getAppState().getUserName());
        params.put("fw","03");
        requestCompanies("https://service.example/wbfw/dzswj/externalService/JSON/sy_wdqy", params);

    }
}
