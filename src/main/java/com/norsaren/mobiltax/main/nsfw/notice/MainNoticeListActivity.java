/*
 * Lists the notices of one category, whose id arrives in the "id" extra, with pull-down refresh,
 * load-more and a detail page opened on tap. The refresh callbacks move the static
 * IRefreshView.pageIndex and call loadNoticeList, which builds a new params map from that offset
 * and the category id for requestNotices. Replies are parsed into NoticeItems and appended to
 * noticeList, the list the adapter wraps. openNoticeDetail fetches the favourite flag and opens
 * the web detail page. MainNoticeTypeActivity starts this screen with the category id, the
 * category name as "title" and its own title as "type".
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
public class MainNoticeListActivity extends BaseActivity {

    private TextView titleView;
    private IListView listView;

    private NoticeListAdapter adapter;
    /**
     * Title of the screen that opened this one, passed on as the detail page's title.
     */
    private String type;
    private Context context;
    private int selectedPosition;
    /**
     * Backing list of the adapter; only requestNotices adds to it, and only the pull-down callback
     * clears it.
     */
    ArrayList<NoticeItem> noticeList;
    SmartRefreshLayout refreshLayout;

    private IApplication app;


    /**
     * Category id, sent as "id" on every list request.
     */
    private String noticeTypeId;

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_notice_list);
        context = this;
        noticeList = new ArrayList<NoticeItem>();

        app = (IApplication) getApplication();
        hideProgress();

        titleView =  (TextView)findViewById(R.id.layout_title_txt_title);
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        noticeTypeId = getIntent().getStringExtra("id");


        titleView.setText(title);
        noticeList = new ArrayList();
        // Reset here because the static offset may still hold a value from another screen that
        // pages with it.
        IRefreshView.pageIndex = 1;

        listView = (IListView) findViewById(R.id.nasfw_notice_main_listview);
        adapter = new NoticeListAdapter(noticeList,app,context,listView);
        listView.setAdapter(adapter);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.main_notice_list_refreshview);
        // Pull-down replaces the list from row 1; load-more asks for the rows after those asked
        // for last and appends them.
        refreshLayout.a(new com.scwang.smartrefresh.layout.e.d() {
            @Override
            public void a(h layout) {
                // 请求刷新数据
                IRefreshView.pageIndex = 1;
                // The list is cleared and the adapter notified before the request, so the rows
                // reloaded from index 1 are not appended after the old ones.
                noticeList.clear();
                adapter.notifyDataSetChanged();
                loadNoticeList();
            }

            @Override
            public void b(h layout) {
                // 请求更多数据
                IRefreshView.pageIndex += IRefreshView.pageSize;
                loadNoticeList();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedPosition = i;
                Map<String, String> params = new HashMap<>();
                // msgId is the row's getCode() and content is its getTitle().
                params.put("msgId",((NoticeItem) adapter.getItem(i)).getCode());
                params.put("content",((NoticeItem) adapter.getItem(i)).getTitle());
                params.put("serialnumber", app.getAppChannel());
                openNoticeDetail("https://mobile-tax.example/wbfw/dzswj/externalService/JSONNOLOGIN/msg_status", params);
            }
        });

        // The first load is at index 1, set above.
        loadNoticeList();
    }

    /**
     * A new map is built for each call, so every request carries the pageIndex current at the time
     * of that call.
     */
    private void loadNoticeList() {
        final Map<String, String> params = new HashMap<>();
        params.put("id",noticeTypeId);
        params.put("index",""+IRefreshView.pageIndex);
        params.put("count",""+IRefreshView.pageSize);
        requestNotices("https://mobile-tax.example/wbfw/dzswj/externalService/JSONNOLOGIN/bsznSszc_content", params);
    }

    private void requestNotices(String url,Map<String,String> params) {
        Log.i(title,url);
        Log.i(title,params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url, params, app, context,
                new JsonResponseListener(HttpRequest.DisplayMode.TOAST, app, context) {
                    @Override
                    public void onData(String data) throws JSONException {
                        Log.i("http",url);
                        Log.i("http",params.toString());
                        SafeJsonArray array = SafeJsonArray.parse(data);
                        for (int i = 0; i < array.length(); i++) {
                            SafeJsonObject safeJsonObject = array.getSafeJsonObject(i);
                            String id = safeJsonObject.getString("id");
                            // In this reply the date comes from "createDate", "sfyd" is stored
                            // with setFlag, and "imagePath", if present, is stored with setExtra.
                            String createDate =  safeJsonObject.getString("createDate");
                            String content =   safeJsonObject.getString("title");
                            NoticeItem item = new NoticeItem(id, createDate, content);
                            item.setFlag(safeJsonObject.getString("sfyd"));
                            if(safeJsonObject.has("imagePath"))
                                item.setExtra(safeJsonObject.getString("imagePath"));
                            noticeList.add(item);
                        }

                        // The adapter is notified once per reply, after every row has been added.
                        adapter.notifyDataSetChanged();
                        refreshLayout.l();
                        refreshLayout.m();
                    }
                });
        ((SignTaskListener) context).startTaskWithProgress(request);
    }

    /**
     * Shows progress and posts msgId, content and serialnumber; the reply's "sfsc" value becomes
     * isFavorite.
     */
    private void openNoticeDetail(final String path, Map<String,String> params) {
        showProgress();
        Log.i(title,path);
        Log.i(title,params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, path, params, app, context,
                new JsonResponseListener(HttpRequest.DisplayMode.TOAST, app, context) {
                    @Override
                    public void onData(String data) throws JSONException {
                        Log.i("http",path);
                        Log.i("http",params.toString());
                        SafeJsonObject jsonObject = SafeJsonObject.parse(data);
                        // data is already the response's "o", which holds the favourite flag "sfsc".
                        SafeJsonObject safeJsonObject = jsonObject;


                        String isFavorite = safeJsonObject.getString("sfsc");
                        Intent intent = new Intent(MainNoticeListActivity.this, WebViewInfoActivity.class);
                        intent.putExtra("url","https://mobile-tax.example/wbfw/dzswj/externalController/NOLOGIN/show?id="+params.get("msgId"));
                        // The detail page's title is the parent screen's title (type) and its type
                        // is this screen's category name, the reverse of how the two values
                        // arrived here.
                        intent.putExtra("title",type);
                        intent.putExtra("type",title);
                        intent.putExtra("content",params.get("content"));
                        intent.putExtra("isFavorite",isFavorite);
                        intent.putExtra("msgId",params.get("msgId"));
                        startActivity(intent);
                    }
                });
        ((SignTaskListener) context).startTaskWithProgress(request);
    }

}
