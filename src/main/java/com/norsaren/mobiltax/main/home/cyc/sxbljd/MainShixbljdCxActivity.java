/*
 * Shows how far each matter being handled for one taxpayer has progressed. On creation it reads
 * the taxpayer number from the launch intent, binds an empty item list to the list view through
 * SxbljdItemAdapter, and sends one signed request. The JSON array that comes back becomes
 * SxbljdItem rows appended to that same list, and then the adapter is told to redraw. The activity
 * and the adapter share this list, so the adapter must exist before the request is started.
 */
package com.norsaren.mobiltax.main.home.cyc.sxbljd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.component.listview.IListView;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class MainShixbljdCxActivity extends BaseActivity {
    /**
     * Rows from each response are appended here, and then the adapter is notified, so the adapter
     * reads from this same list.
     */
    List<SxbljdItem> items = new ArrayList<>();
    SxbljdItemAdapter adapter;
    IListView listView;
    Context context;
    IApplication application;
    String taxpayerId;
    String taxpayerName;
    Intent launchIntent;
    String businessType = "sxblcx";
    String pageTitle ="事项办理进度查询";
    private TextView titleView;
    /**
     * Sends params to url as a signed request, run through the activity's SignTaskListener with a
     * progress display. The result arrives later in onData, not when this method returns. context,
     * application and adapter must already be set, and onCreate sets them before calling this.
     */
    private void requestList(String url, Map<String, String> params) {
        Log.i("app.nsr.sscx.sxbljd", url);
        Log.i("app.nsr.sscx.sxbljd", params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW,url, params, application, context, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW,application,context) {
            @Override
            public void onData(final String data) throws JSONException {
                // Each array element becomes one row. An empty array adds nothing but still
                // triggers the redraw below.
                SafeJsonArray list = SafeJsonArray.parse(data);
                Log.i("app.nsr.sscx.sxbljd", url);
                Log.i("app.nsr.sscx.sxbljd", params.toString());
                for (int i = 0; i < list.length(); i++) {
                    SafeJsonObject object =list.getSafeJsonObject(i);
                    // This local shadows the taxpayerId field, so the row gets the server's value,
                    // not the one from the intent.
                    String taxpayerId = object.getString("nsrsbh");
                    String taxItemCode = object.getString("slswsxdm");
                    String processCode = object.getString("lcswsxdm");
                    String startTime = object.getString("lcfqsj");
                    String nextDeadline = object.getString("dqgwjssj");
                    String nextStep = object.getString("dqgwblsx");
                    String currentStatus = object.getString("sxdqzt");
                    String processStatus = object.getString("sxblzt");
                    object.getString("sprq");
                    object.getString("spswjg");
                    object.getString("spjg");
                    object.getString("lcslid");
                    object.getString("spyjxx");
                    object.getString("djxh");
                    object.getString("gwxh");

                    // The argument order must match the SxbljdItem constructor: process code
                    // first, then taxpayer, item code, start time, deadline, next step, current
                    // status and process status.
                    items.add(new SxbljdItem(processCode, taxpayerId, taxItemCode, startTime, nextDeadline, nextStep, currentStatus, processStatus));
                }
                adapter.notifyDataSetChanged();
            }
        });
        ((SignTaskListener) context).startTaskWithProgress(request);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cyc_sxbljd_main_act);
        context = this;
        // Either extra may be missing, and then null is stored. Only the taxpayer number is sent
        // with the request.
        launchIntent = getIntent();
        taxpayerId = launchIntent.getStringExtra("nsrsbh");
        taxpayerName = launchIntent.getStringExtra("nsrmc");
        application = (IApplication) getApplication();
        listView = (IListView)findViewById(R.id.list_shixbl);
        adapter = new SxbljdItemAdapter(items,context,listView);
        listView.setAdapter(adapter);

        titleView = (TextView) findViewById(R.id.layout_title_txt_title);
        titleView.setText("事项办理进度查询");

        application = (IApplication) getApplication();
        // The request carries the taxpayer number read above and a fixed business type.
        Map<String, String> params = new HashMap<String, String>();
        params.put("nsrsbh", taxpayerId);
        params.put("ywlx","sxblcx");
        requestList("https://service-portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/sscx_sscx",params);
    }
}
