/*
 * Shows a paged list of province-level notices for one fixed province name and opens a notice's
 * detail page on tap. Unlike the city list, it loads as soon as its view is created. It also
 * reloads from page 1 when the handler receives message 1. loadNotices shares one parameter map
 * between the refresh callbacks and the first request. Each reply is parsed into RefreshItems in
 * noticeList, and a tap sends a status request whose reply provides the favourite flag for
 * WebViewInfoActivity.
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
 * 公告通知省级展示
 */
public class ProvinceNoticeFragment extends LazyLoadFragment {
    private IApplication application;
    private Context context;
    private ProvinceNoticeAdapter adapter;
    private IListView listView;
    /**
     * A fixed value, sent as the ly parameter and also used as the log tag and the detail-page
     * title.
     */
    private String provinceName = "河南";
    SmartRefreshLayout refreshLayout;
    /**
     * Sent as index. It is reset to 1 on view creation, on a handler reload and in the first
     * refresh callback.
     */
    private int pageIndex =1;
    /**
     * Created in onCreateView and passed to the adapter. Responses add to it and then call
     * notifyDataSetChanged.
     */
    ArrayList<RefreshItem> noticeList ;

    /**
     * This flag is read when a response arrives: true makes that reply replace the list, false
     * makes it append.
     */
    private boolean refreshing = true; //用来记录是下来刷新还是加载更多
    private int selectedPosition; //记录当前点击的item的位置

    /**
     * Left empty, so the base class only sets dataLoaded; onCreateView and the handler do the
     * loading.
     */
    @Override
    protected void loadData() {
    }

    /**
     * Sends one signed list request through the hosting activity, which must implement
     * SignTaskListener. The captured url and params are used only for logging.
     */
    private void requestNoticeList(String url, Map<String, String> params) {
        Log.i(provinceName, url);
        Log.i(provinceName, params.toString());

        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url, params, application, context,
                new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application, context) {

                    @Override
                    public void onData(String data) throws JSONException {
                        SafeJsonArray jsonArray = SafeJsonArray.parse(data);
                        Log.i(provinceName, url);
                        Log.i(provinceName, params.toString());
                        if (refreshing){ //只有在刷新操作的时候才clear list
                            noticeList.clear();
                        }
                        // Each element becomes a RefreshItem built from id, updateDate, title and
                        // sfyd, with imagePath stored as the remark when present. For example,
                        // three elements after a refresh leave three rows.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SafeJsonObject jsonObject = jsonArray.getSafeJsonObject(i);

                            String id = jsonObject.getString("id");
                            String updateDate = jsonObject.getString("updateDate");
                            String title = jsonObject.getString("title");
                            String ly = jsonObject.getString("ly");
                            String sfyd = jsonObject.getString("sfyd");

                            RefreshItem noticeItem = new RefreshItem(id, updateDate, title, sfyd);
                            if(jsonObject.has("imagePath")){
                                noticeItem.setRemark(jsonObject.getString("imagePath"));
                            }

                            noticeList.add(noticeItem);
                            pageIndex++;
                        }
                        //设置adapter
                        if (adapter == null) {
                            // Runs only when no adapter exists yet. onCreateView creates one
                            // first, so normally only the notify call below runs.
                            adapter = new ProvinceNoticeAdapter(noticeList, application, context, listView);
                            listView.setAdapter(adapter);
                        }
                        adapter.notifyDataSetChanged();

                          refreshLayout.m();
                          refreshLayout.l();
                    }
                });

        ((SignTaskListener) context).startTaskWithProgress(request);
    }

    /**
     * Reports the tapped notice and opens its detail page on reply. It shows progress first, so
     * the host must also implement ProgressHost.
     */
    private void requestNoticeDetail(String url, Map<String, String> params){
        ((ProgressHost) context).showProgress();
        Log.i(provinceName, url);
        Log.i(provinceName, params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url, params, application, context,
                new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application, context) {
                    @Override
                    public void onData(String data) throws JSONException {
                        SafeJsonObject jsonObject = SafeJsonObject.parse(data);
                        Log.i(provinceName, url);
                        Log.i(provinceName, params.toString());
                        // The sfsc value is passed through unchanged as the isFavorite extra for
                        // the detail activity.
                        String isFavorite = jsonObject.getString("sfsc");
                        //将详情的展示和是否收藏的返回结果拼接并跳转
                        Intent intent = new Intent(getActivity(),WebViewInfoActivity.class);
                        // The detail id is the msgId taken from the tapped row when the request
                        // was sent.
                        intent.putExtra("url","https://portal.example/wbfw/dzswj/externalController/NOLOGIN/show?id="+params.get("msgId"));
                        intent.putExtra("title",provinceName);
                        intent.putExtra("content",params.get("content"));
                        intent.putExtra("isFavorite",isFavorite);
                        intent.putExtra("msgId",params.get("msgId"));
                        startActivity(intent);
                    }
                });

        ((SignTaskListener)context).startTaskWithProgress(request);
    }

    /**
     * Reloads from page 1 on message 1, which the pager activity sends when the province page is
     * selected; any other what value is ignored. The view must already exist, because this clears
     * noticeList and uses the layout.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 ) {
                noticeList.clear();
                pageIndex = 1;
                refreshing = true;
                loadNotices();
            }
        };
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sheng, container, false);
        context = getActivity();
        noticeList = new ArrayList<>();
        // Resetting here makes a recreated view start from page 1 with a fresh list.
        pageIndex = 1;
        refreshing = true;
        // The host activity is cast to ProgressHost here and to SignTaskListener when requests are
        // sent.
        application = (IApplication) ((Activity)context).getApplication();
        ((ProgressHost)context).hideProgress();


        refreshLayout = (SmartRefreshLayout)rootView.findViewById(R.id.sheng_refreshview);
        listView = (IListView) rootView.findViewById(R.id.sheng_listview);

        /**
         * 设置adapter
         */

        adapter = new ProvinceNoticeAdapter(noticeList,application,context,listView);
        listView.setAdapter(adapter);

        // The list loads immediately rather than waiting for a handler message, so the first pager
        // page has data as soon as it appears.
        loadNotices();

        return rootView;
    }
    /**
     * Builds one parameter map that the refresh callbacks and the first request all share, each
     * callback rewriting index before sending. A repeated call, such as a handler reload,
     * registers new listeners with a new map.
     */
    public void loadNotices(){
        final Map<String,String> params = new HashMap<>();
        params.put("serialnumber",application.getAppChannel());
        params.put("index",""+pageIndex);
        params.put("count",""+ IRefreshView.pageSize);
        params.put("Lx","tzgg");
        params.put("ly",provinceName);


        refreshLayout.a(new com.scwang.smartrefresh.layout.e.d() {
            @Override
            public void a(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                // Restarts at page 1 and sets refreshing, so the reply replaces the list.
                pageIndex = 1;
                refreshing = true;
                params.put("index",""+pageIndex);
                requestNoticeList("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_msg", params);
            }

            @Override
            public void b(com.scwang.smartrefresh.layout.a.h refreshLayout) {

                // Keeps the current pageIndex and clears refreshing, so the reply is appended to
                // the current rows.
                params.put("index",""+pageIndex);
                refreshing = false; //加载更多的情况
                requestNoticeList("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_msg", params);
            }
        });

        /**
         * 点击item
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in a field to record the last tapped position.
                selectedPosition = position;
                /**
                 * 再发一个手动标记已读的请求，标记已读同时返回是否已收藏字段的展示
                 * **/
                final Map<String,String> mparams = new HashMap<>();
                // The tapped item's getName() becomes msgId. The detail callback reads msgId and
                // content back from this map to build the intent.
                mparams.put("msgId",((RefreshItem) adapter.getItem(position)).getName());
                mparams.put("content",((RefreshItem) adapter.getItem(position)).getType());//标题信息
                mparams.put("serialnumber",application.getAppChannel());
                requestNoticeDetail("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/msg_status", mparams);
            }
        });

        // The first request sends the pageIndex captured when the map was built, which is 1 after
        // view creation or a reset.
        requestNoticeList("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_msg", params);

    }
}
