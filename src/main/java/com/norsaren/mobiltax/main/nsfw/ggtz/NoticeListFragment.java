/*
 * Shows a paged list of notices for the district the application reports, with pull-down refresh,
 * load-more and a detail page opened on tap. loadNoticeList, which is public and also run by the
 * handler on message 3, registers the refresh callbacks and the click listener and sends the first
 * request. requestNotices parses each reply into RefreshItems in items, the list the adapter
 * wraps. pageIndex and isRefreshing are shared: the callbacks set them before each request and the
 * reply handler reads and advances them. onCreateView must run before loadNoticeList, because it
 * sets up app, title, the list and the refresh layout.
 */
package com.norsaren.mobiltax.main.nsfw.ggtz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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
import platform.window.ProgressHost;
import platform.window.SignTaskListener;
import platform.window.activity.WebViewInfoActivity;

/**
 * 公告列表fragment，支持下拉刷新和上拉加载
 */
public class NoticeListFragment extends LazyLoadFragment {

    private IListView listView;

    private NoticeListAdapter adapter;
    private Context context;
    /**
     * Row tapped last.
     */
    private int selectedPosition;
    /**
     * Backing list handed to the adapter; replies clear or extend this same instance, so it must
     * not be replaced once the adapter holds it.
     */
    ArrayList<RefreshItem> items;
    SmartRefreshLayout refreshLayout;

    private String title;
    /**
     * Next "index" to request; it starts at 1 and grows by one for each row received, so it acts
     * as a row position rather than a page number.
     */
    private int pageIndex = 1;
    private IApplication app;
    /**
     * True when the next reply should replace the list rather than extend it; it starts true so
     * the first load begins from an empty list.
     */
    private boolean isRefreshing = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xian, container, false);
        context = getActivity();
        items = new ArrayList<>();
        // The casts require the host activity to implement ProgressHost and SignTaskListener and
        // its application to implement IApplication; any other host throws ClassCastException.
        app = (IApplication) (((Activity) context).getApplication());
        ((ProgressHost) context).hideProgress();
        // The district becomes the log tag, the "ly" request parameter and the title passed to the
        // detail page.
        title = app.getDistrict();

        refreshLayout = view.findViewById(R.id.xian_refreshview);
        listView = view.findViewById(R.id.xian_listview);
        adapter = new NoticeListAdapter(items,app,context,listView);
        listView.setAdapter(adapter);

        return view;
    }

    private void requestNotices(String url, Map<String,String> params) {
        Log.i(title,url);
        Log.i(title,params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url, params, app, context,
                new JsonResponseListener(HttpRequest.DisplayMode.TOAST, app, context) {
                    @Override
                    public void onData(String data) throws JSONException {
                        SafeJsonArray array = SafeJsonArray.parse(data);
                        Log.i(title,url);
                        Log.i(title,params.toString());
                        // The old rows are cleared only once the reply arrives, so after a
                        // pull-down they stay visible until the new ones replace them.
                        if(isRefreshing) {
                            items.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            SafeJsonObject safeJsonObject = array.getSafeJsonObject(i);
                            String id = safeJsonObject.getString("id");
                            String createDate =  safeJsonObject.getString("updateDate");
                            String content =   safeJsonObject.getString("title");
                            safeJsonObject.getString("ly");
                            String sfyd =  safeJsonObject.getString("sfyd");
                            RefreshItem item = new RefreshItem(id, createDate, content, sfyd);
                            if(safeJsonObject.has("imagePath"))
                                item.setRemark(safeJsonObject.getString("imagePath"));
                            // pageIndex is counted per row: starting from 1, a reply with 10 rows
                            // leaves it at 11, and the next load-more sends 11 as its index.
                            pageIndex++;
                            items.add(item);
                        }
                        // The existing adapter already wraps this list, so it is only notified;
                        // click handling reads the adapter field.
                        if (adapter == null) {
                            adapter = new NoticeListAdapter(items,app,context,listView);
                            listView.setAdapter(adapter);
                        }
                        adapter.notifyDataSetChanged();
                        refreshLayout.l();
                        refreshLayout.m();
                    }
                });
        ((SignTaskListener) context).startTaskWithProgress(request);

    }
    /**
     * Shows progress and posts the tapped notice's msgId, content and serialnumber; the reply's
     * "sfsc" value is passed on as isFavorite, and the detail page address is built from msgId.
     */
    private void openNoticeDetail(final String path, Map<String,String> params) {
        ((ProgressHost)context).showProgress();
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

                        Intent intent = new Intent(getActivity(), WebViewInfoActivity.class);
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

    /**
     * Message 3 restarts the list from the first row: it clears the rows, marks the next reply as
     * a refresh, resets pageIndex to 1 and reloads.
     */
    public    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==3) {
                if(items!=null) {
                    items.clear();
                    isRefreshing=true;
                    pageIndex=1;
                }
                loadNoticeList();
            }
        }
    } ;


    /**
     * Each call builds a fresh params map that the refresh callbacks registered here capture, and
     * it sets the list's click listener again.
     */
    public void loadNoticeList() {
        final Map<String, String> params = new HashMap<>();
        params.put("serialnumber", app.getAppChannel());
        params.put("index",""+pageIndex);
        params.put("count",""+IRefreshView.pageSize);
        params.put("Lx","tzgg");
        params.put("ly",title);

        refreshLayout.a(new com.scwang.smartrefresh.layout.e.d() {
            // 下拉刷新
            @Override
            public void a(h layout) {
                // Pull-down sends index 1 and flags the reply to replace the list.
                pageIndex=1;
                isRefreshing = true;
                params.put("index",""+pageIndex);
                requestNotices("https://mobile-tax.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_msg", params);
            }

            // 上拉加载更多
            @Override
            public void b(h layout) {
                // Load-more sends the current pageIndex, which the previous reply has already
                // moved past the rows on screen.
                isRefreshing=false;
                params.put("index",""+pageIndex);
                requestNotices("https://mobile-tax.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_msg", params);
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedPosition = i;
                Map<String, String> params = new HashMap<>();
                // msgId comes from the row's getName() and content from its getType(), the same
                // value the adapter shows as the title.
                params.put("msgId",((RefreshItem) adapter.getItem(i)).getName());
                params.put("content",((RefreshItem) adapter.getItem(i)).getType());

                params.put("serialnumber", app.getAppChannel());
                openNoticeDetail("https://mobile-tax.example/wbfw/dzswj/externalService/JSONNOLOGIN/msg_status", params);
            }
        });

        // The first load uses pageIndex and isRefreshing as they stand, which is 1 and true unless
        // earlier loads changed them.
        requestNotices("https://mobile-tax.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_msg", params);
    }

    @Override
    protected void loadData() {

    }
}
