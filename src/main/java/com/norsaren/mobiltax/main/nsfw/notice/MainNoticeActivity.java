/*
 * Lists the notices of one category, chosen by the screen title, with pull-down refresh, load-more
 * and a detail page opened on tap. onCreate builds a single params map and registers refresh
 * callbacks and a click listener that work from it. It then sends the first request through
 * loadNotices, which appends the parsed RefreshItems to noticeList, the list the adapter wraps.
 * The row offset lives in the static IRefreshView.pageIndex, which MainNoticeListActivity also
 * uses. openNoticeDetail asks the server for the notice's favourite flag and then opens the web
 * detail page.
 */
package com.norsaren.mobiltax.main.nsfw.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.component.listrefresh.IRefreshView;
import platform.component.listrefresh.RefreshItem;
import platform.component.listview.IListView;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;
import platform.window.activity.WebViewInfoActivity;

/**
 * Nsfw notice list activity
 */
public class MainNoticeActivity extends BaseActivity {

    private TextView titleView;
    private IListView listView;

    private NoticeItemListAdapter adapter;
    private String title;
    private Context context;
    /**
     * Row tapped last. The detail page opens with the msgId sent in its own request, so a later
     * tap does not change which notice's page opens.
     */
    private int selectedPosition;

    private IApplication app;
    /**
     * Backing list of the adapter; it is cleared and extended in place and never replaced, so the
     * adapter always sees the current rows.
     */
    ArrayList<RefreshItem> noticeList;
    SmartRefreshLayout refreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nasfw_notice_activity);
        // context is this activity, and the casts to SignTaskListener in the request methods rely
        // on that.
        context = this;
        noticeList = new ArrayList<RefreshItem>();

        app = (IApplication) getApplication();
        hideProgress();

        titleView =  (TextView)findViewById(R.id.layout_title_txt_title);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshview);
        title = getIntent().getStringExtra("title");
        titleView.setText(title);

        listView = (IListView) findViewById(R.id.nasfw_notice_main_listview);
        adapter = new NoticeItemListAdapter(noticeList,app,context,listView);
        listView.setAdapter(adapter);

        final Map<String, String> params = new HashMap<>();
        params.put("serialnumber", app.getAppChannel());
        // The index is the shared IRefreshView.pageIndex, from row 1 on this screen's start.
        IRefreshView.pageIndex = 1;
        params.put("index",""+IRefreshView.pageIndex);
        params.put("count",""+IRefreshView.pageSize);

        // Only these three titles set "Lx", so any other title sends requests without it, and a
        // null title extra makes the switch throw NullPointerException.
        switch (title){
            case "公告通知":params.put("Lx","tzgg");
                break;
            case "税收政策":params.put("Lx", "sszc");
                break;
            case "办税指南":params.put("Lx", "bszy");
                break;
        }


        // Both callbacks rewrite "index" in the one map captured here and then reuse it for the
        // request: pull-down replaces the list from row 1, load-more appends the next rows.
        refreshLayout.a(new com.scwang.smartrefresh.layout.e.d() {
            @Override
            public void a(h layout) {
                // 请求刷新数据
                IRefreshView.pageIndex = 1;
                // The list is emptied and the adapter notified before the request, so the screen
                // stays blank until the reply arrives; loadNotices, which only appends, then fills
                // it from row 1.
                noticeList.clear();
                adapter.notifyDataSetChanged();
                params.put("index",""+IRefreshView.pageIndex);
                loadNotices("https://mobile-tax.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_msg", params);
            }

            @Override
            public void b(h layout) {
                // 请求更多数据
                IRefreshView.pageIndex += IRefreshView.pageSize;
                params.put("index",""+IRefreshView.pageIndex);
                loadNotices("https://mobile-tax.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_msg", params);
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedPosition = i;
                Map<String, String> params = new HashMap<>();
                // msgId comes from the row's getName() and content from its getType();
                // serialnumber is the app channel, as in the list request.
                params.put("msgId",((RefreshItem) adapter.getItem(i)).getName());
                params.put("content",((RefreshItem) adapter.getItem(i)).getType());

                params.put("serialnumber", app.getAppChannel());
                openNoticeDetail("https://mobile-tax.example/wbfw/dzswj/externalService/JSONNOLOGIN/msg_status", params);
            }
        });

        // The first load sends index 1, set a few lines above.
        loadNotices("https://mobile-tax.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_msg", params);

    }

    /**
     * Every row in the reply is appended and clearing is left to the pull-down callback, so both
     * the first load and load-more extend the list.
     */
    private void loadNotices(String url, Map<String,String> params) {
        Log.i(title,url);
        Log.i(title,params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url, params, app, context,
                new JsonResponseListener(HttpRequest.DisplayMode.TOAST, app, context) {
                    @Override
                    public void onData(String data) throws JSONException {
                        SafeJsonArray array = SafeJsonArray.parse(data);
                        Log.i(title,url);
                        Log.i(title,params.toString());
                        for (int i = 0; i < array.length(); i++) {
                            SafeJsonObject safeJsonObject = array.getSafeJsonObject(i);
                            String id = safeJsonObject.getString("id");
                            String createDate =  safeJsonObject.getString("updateDate");
                            String content =   safeJsonObject.getString("title");
                            String sfyd =  safeJsonObject.getString("sfyd");
                            RefreshItem item = new RefreshItem(id, createDate, content, sfyd);
                            // imagePath is optional and, when present, is stored as the item's
                            // remark.
                            if(safeJsonObject.has("imagePath"))
                                item.setRemark(safeJsonObject.getString("imagePath"));

                            noticeList.add(item);
                        }
                        // The adapter is notified once per reply, after all rows have been added.
                        adapter.notifyDataSetChanged();
                        refreshLayout.l();
                        refreshLayout.m();
                    }
                });
        ((SignTaskListener) context).startTaskWithProgress(request);

    }
    /**
     * Shows progress, then posts msgId, content and serialnumber; the reply's "sfsc" value is
     * passed on as isFavorite.
     */
    private void openNoticeDetail(final String path, Map<String,String> params) {
        showProgress();
        Log.i(title,path);
        Log.i(title,params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, path, params, app, context,
                new JsonResponseListener(HttpRequest.DisplayMode.TOAST, app, context) {
                    @Override
                    public void onData(String data) throws JSONException {
                        SafeJsonObject array = SafeJsonObject.parse(data);
                        Log.i(title,path);
                        Log.i(title,params.toString());
                        String isFavorite = array.getString("sfsc");

                        // The detail page receives this screen's title along with the tapped row's
                        // content and msgId.
                        Intent intent = new Intent(MainNoticeActivity.this, WebViewInfoActivity.class);
                        // The URL uses the msgId of the row tapped for this request.
                        intent.putExtra("url","https://mobile-tax.example/wbfw/dzswj/externalController/NOLOGIN/show?id="+params.get("msgId"));
                        intent.putExtra("title",title);
                        intent.putExtra("content",params.get("content"));
                        intent.putExtra("isFavorite",isFavorite);
                        intent.putExtra("msgId",params.get("msgId"));
                        startActivity(intent);
                    }
                });
        ((SignTaskListener) context).startTaskWithProgress(request);

    }

}
