/*
 * Fetches one list of records for the djxh and nssbh values passed in the launching intent, and
 * shows them in a list with a collapsible section per row. onCreate binds an RdAdapter to the
 * shared items list and then calls queryRdInfo straight away. When the signed request answers,
 * onData appends one RdItem per element of the response array to that same list and redraws the
 * adapter. There is no paging or reload, so the list is filled once per activity instance.
 */
package com.norsaren.mobiltax.main.home.cyc.rd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.net.callback.JsonResponseListener;
import platform.http.HttpRequest.DisplayMode;
import platform.component.listview.IListView;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class MainRenDXXCXActivity extends BaseActivity {
    /**
     * Both are read from the launching intent and may be null if the extras are missing. They are
     * sent unchanged as request parameters.
     */
    String djxh, nssbh;
    String title="认定信息查询";
    private TextView titleView;
    private IApplication app;
    IListView listView;
    RdAdapter adapter;
    Context context;
    /**
     * The adapter holds this same list. Adding to it and then calling notifyDataSetChanged is how
     * rows reach the screen, so it must not be replaced by a new list once the adapter exists.
     */
    List<RdItem> items;//集合
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_cyc_rd_main_act);
        items = new ArrayList<RdItem>();
        context = this;
        // intent is a field inherited from BaseActivity. It is set here to the launching intent
        // before the extras are read from it.
        intent = getIntent();
        djxh = intent.getStringExtra("djxh");
        nssbh = intent.getStringExtra("nssbh");
        titleView = (TextView) findViewById(R.id.layout_title_txt_title);
        titleView.setText(title);
        app = (IApplication) this.getApplication();
        listView = (IListView) findViewById(R.id.list_rdxxcx);//列表
        adapter = new RdAdapter(items, context, listView);
        listView.setAdapter(adapter);

        Map<String, String> params = new HashMap<>();
        params.put("djxh", djxh);
        // The server receives the key nsrsbh, even though the local field is named nssbh.
        params.put("nsrsbh", nssbh);
        queryRdInfo("https://api.example/wbfw/dzswj/externalService/JSON/cx_rdxx", params);
    }


    private void queryRdInfo(final String url, Map<String, String> params) {
        Log.i("app.nsr.sscx.rdxx", url);
        // The request and its listener both use DisplayMode.WINDOW with this activity as context.
        // The request is only built here; it runs once startTaskWithProgress receives it at the
        // end of the method.
        CaSignedRequest cafRequest = new CaSignedRequest(DisplayMode.WINDOW, url,
                params, app, this, new JsonResponseListener(DisplayMode.WINDOW, app, this) {
            @Override
            public void onData(String object) throws JSONException {
                SafeJsonObject jsonObject = SafeJsonObject.parse(object);
                Log.i("app.nsr.sscx.rdxx", url);
                // Expects the response to contain an sfzrdxxGrid object that wraps an
                // sfzrdxxGridlb array. Each element of the array becomes one RdItem, in array
                // order.
                SafeJsonArray array = jsonObject.getSafeJsonObject("sfzrdxxGrid").getSafeJsonArray("sfzrdxxGridlb");
                for (int i = 0; i < array.length(); i++) {
                    SafeJsonObject object1 = array.getSafeJsonObject(i);
                    String zspmDm = object1.getString("zspmDm");
                    String zsl = object1.getString("zsl");
                    String yskmDm = object1.getString("yskmDm");
                    // ysfpblDm is read only when present, so a row without it gets an empty
                    // string. The other eight keys are read without a presence check.
                    String ysfpbl = "";
                    if (object1.has("ysfpblDm")) {
                        ysfpbl = object1.getString("ysfpblDm");
                    }
                    String nsqx = object1.getString("nsqxDm");
                    String skgk = object1.getString("skgkDm");
                    String zsdlfs = object1.getString("zsdlfsDm");
                    String jkqx = object1.getString("jkqxDm");
                    String sbqx = object1.getString("sbqxDm");
                    items.add(new RdItem(zspmDm, zsl, yskmDm, ysfpbl, nsqx, skgk, zsdlfs, jkqx, sbqx));
                }
                // Called once after the loop instead of once per row, so the list redraws a single
                // time for the whole batch.
                adapter.notifyDataSetChanged();
            }

        });


        ((SignTaskListener) context).startTaskWithProgress(cafRequest);

    }


}
