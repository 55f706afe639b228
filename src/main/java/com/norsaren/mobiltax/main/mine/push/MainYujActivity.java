package com.norsaren.mobiltax.main.mine.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.e.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.net.callback.JsonResponseListener;
import platform.http.HttpRequest.DisplayMode;
import platform.component.listrefresh.IRefreshView;
import platform.component.listview.IListView;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

/**
 * @description 推送订阅页面
 */
public class MainYujActivity extends BaseActivity {
    private IListView listView;
    private Button backButton;
    private TextView titleText;
    private SmartRefreshLayout refreshLayout;

    private IApplication app;
    ArrayList<SubscribeItem> items;
    YujListAdapter adapter;
    /**
     * Set on each row click and read when the update response arrives, so the toggle applies to
     * whichever row was clicked last.
     */
    SubscribeItem selectedItem;
    private Context context;
    String logTag = "设置";

    /**
     * Posts params to url and appends each returned row (status, label, ywlx) to items. Callers
     * pass the one map built in onCreate, so every reload resends the same sn, count and type.
     */
    private void loadSubscribeList(final String url,final  Map<String, String>params) {
        Log.i(logTag, url);
        Log.i(logTag, params.toString());
        CaSignedRequest request = new CaSignedRequest(DisplayMode.WINDOW, url, params, app, context,
                new JsonResponseListener(DisplayMode.WINDOW, app, context) {
                    @Override
                    public void onData(String response) throws JSONException {
                        SafeJsonArray array = SafeJsonArray.parse(response);
                        Log.i(logTag, url);
                        Log.i(logTag, params.toString());
                        // An empty array adds no rows, but the adapter is still notified.
                        for (int i = 0; i < array.length(); i++) {
                            SafeJsonObject item = array.getSafeJsonObject(i);
                            String status = item.getString("status");
                            String label = item.getString("label");
                            String businessType = item.getString("ywlx");
                            SubscribeItem subscribeItem = new SubscribeItem(status, label, businessType);
                            items.add(subscribeItem);
                        }
                        adapter.notifyDataSetChanged();
                        refreshLayout.m();
                        refreshLayout.l();
                    }
                });
        ((SignTaskListener) context).startTaskWithProgress(request);

    }

    /**
     * Sends the row's new status. The local status flips only after the server answers: 01
     * becomes 02 and 02 becomes 01. Any other value is left unchanged.
     */
    private void updateSubscribeStatus(final String url,final Map<String, String>params) {
        Log.i(logTag, url);
        Log.i(logTag, params.toString());
        CaSignedRequest request = new CaSignedRequest(DisplayMode.TOAST, url, params, app, context,
               new JsonResponseListener(DisplayMode.TOAST, app, context) {
                    @Override
                    public void onData(String response) {
                        Log.i(logTag, url);
                        Log.i(logTag, params.toString());
                        if (selectedItem.getStatus().equals("01")) {
                            selectedItem.setStatus("02");
                        } else if (selectedItem.getStatus().equals("02")) {
                            selectedItem.setStatus("01");
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
        ((SignTaskListener) context).startTaskWithProgress(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_push_fengxyj_act);
        // context, items and app must be set before loadSubscribeList runs below, because the
        // request and its listener read them.
        context = this;
        items = new ArrayList<>();
        app = (IApplication)getApplication();
        titleText = (TextView)findViewById(R.id.layout_title_txt_title);
        backButton = (Button)findViewById(R.id.layout_title_btn_left);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshview_fx);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        titleText.setText(title);
        listView = (IListView)findViewById(R.id.setting_main_fengxyj_activity_lv);
        // Created before the first load because onData calls adapter.notifyDataSetChanged.
        adapter = new YujListAdapter(items, this, listView);
        listView.setAdapter(adapter);

        String type = intent.getStringExtra("type");
        final Map<String, String> params = new HashMap<>();
        params.put("sn", app.getAppChannel());
        // pageSize is sent as text, so a size of 10 becomes "10".
        params.put("count", "" + IRefreshView.pageSize);
        params.put("type", type);
        IRefreshView.pageIndex = 1;
        // The first request carries no index key. The refresh handlers below add it, and it then
        // stays in params for every later call.
        loadSubscribeList("https://mobiletax.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_subsc_list", params);

        refreshLayout.a(new d() {
            @Override
            public void a(h layout) {
                // Pull-down replaces the list from row 1; load-more appends the next rows.
                IRefreshView.pageIndex = 1;
                items.clear();
                adapter.notifyDataSetChanged();
                params.put("index", "" + IRefreshView.pageIndex);
                loadSubscribeList("https://mobiletax.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_subsc_list", params);
            }
            @Override
            public void b(h layout) {
                IRefreshView.pageIndex += IRefreshView.pageSize;
                params.put("index", "" + IRefreshView.pageIndex);
                loadSubscribeList("https://mobiletax.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_subsc_list", params);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = (SubscribeItem) parent.getItemAtPosition(position);
                Map<String, String> map = new HashMap<>();
                map.put("sn", app.getAppChannel());
                map.put("ywlx", selectedItem.getBusinessType());
                // status is put only for 01 or 02. Any other value sends the update without a
                // status key.
                if (selectedItem.getStatus().equals("01")) {
                    map.put("status", "02");
                } else if (selectedItem.getStatus().equals("02")) {
                    map.put("status", "01");
                }
                updateSubscribeStatus("https://mobiletax.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_subsc_update", map);
            }
        });

    }
}
