/*
 * Shows a paged list of city-level notices and opens a notice's detail page when a row is tapped.
 * The list loads only when the handler receives message 2: it resets paging and calls loadNotices.
 * loadNotices builds one shared parameter map, registers the refresh-layout callbacks and the
 * row-click listener, and sends the first list request. requestNoticeList turns each JSON reply
 * into RefreshItems in noticeList, which the adapter shows. A tap sends a second request, and that
 * reply supplies the favourite flag before WebViewInfoActivity starts.
 */
package com.norsaren.mobiltax.main.nsfw.ggtz;

import android.annotation.SuppressLint;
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
 * 公告和通知市级展示
 */
@SuppressLint("HandlerLeak")
public class CityNoticeFragment extends LazyLoadFragment {
    private IApplication application;
    private Context context;
    private CityNoticeAdapter adapter;
    private IListView listView;
    /**
     * Sent as the ly request parameter and also used as the log tag and the detail-page title. It
     * is set in onCreateView from the application's city, or to the default when that city is
     * empty.
     */
    private String cityName ;
    SmartRefreshLayout refreshLayout;
    /**
     * Sent as the index parameter. It is reset to 1 whenever the list is rebuilt from the start.
     */
    private int pageIndex =1;
    /**
     * Created in onCreateView and passed to the adapter; null until then. Responses add to it and
     * then call notifyDataSetChanged.
     */
    ArrayList<RefreshItem> noticeList ;

    /**
     * This flag is read when a response arrives, not when the request is sent: true makes that
     * reply replace the list, false makes it append.
     */
    private boolean refreshing = true; //用来记录是下来刷新还是加载更多
    private int selectedPosition; //记录当前点击的item的位置

    /**
     * Left empty, so the base class's lazy-load checks only set dataLoaded here; the list is
     * loaded through the handler instead.
     */
    @Override
    protected void loadData() {
    }

    /**
     * Sends one signed list request through the hosting activity, which must implement
     * SignTaskListener. The callback captures url and params only for logging.
     */
    private void requestNoticeList(String url, Map<String, String> params) { //公告通知的请求

        Log.i(cityName, url);
        Log.i(cityName, params.toString());

        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url, params, application, context,
                new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application, context) {

                    @Override
                    public void onData(String data) throws JSONException {
                        SafeJsonArray jsonArray = SafeJsonArray.parse(data);
                        Log.i(cityName, url);
                        Log.i(cityName, params.toString());
                        if (refreshing){ //只有在刷新操作的时候才clear list
                            noticeList.clear();
                        }
                        // Each array element becomes one RefreshItem built from its id,
                        // updateDate, title and sfyd strings, with imagePath stored as the remark
                        // when present. For example, a two-element reply after a refresh leaves
                        // exactly two rows.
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
                            // Runs only when no adapter exists yet. onCreateView already creates
                            // one, so normally only notifyDataSetChanged runs below.
                            adapter = new CityNoticeAdapter(noticeList, application, context, listView);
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
     * Reports a tapped notice to the server and opens its detail page once the reply arrives.
     * Progress is shown before the request, so the host must be a ProgressHost as well as a
     * SignTaskListener.
     */
    private void requestNoticeDetail(String url, Map<String, String> params){ //点击列表后提交到服务器标记的请求
        ((ProgressHost) context).showProgress();
        Log.i(cityName, url);
        Log.i(cityName, params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url, params, application, context,
                new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application, context) {
                    @Override
                    public void onData(String data) throws JSONException {
                        SafeJsonObject jsonObject = SafeJsonObject.parse(data);
                        Log.i(cityName, url);
                        Log.i(cityName, params.toString());
                        // The sfsc value from the reply is passed on unchanged as the isFavorite
                        // extra.
                        String isFavorite = jsonObject.getString("sfsc");
                        //将详情的展示和是否收藏的返回结果拼接并跳转
                        Intent intent = new Intent(getActivity(),WebViewInfoActivity.class);
                        // The id is taken from the msgId sent with this request, matching the
                        // row that was tapped.
                        intent.putExtra("url","https://portal.example/wbfw/dzswj/externalController/NOLOGIN/show?id="+params.get("msgId"));
                        intent.putExtra("title",cityName);
                        intent.putExtra("content",params.get("content"));
                        intent.putExtra("isFavorite",isFavorite);
                        intent.putExtra("msgId",params.get("msgId"));
                        startActivity(intent);
                    }
                });

        ((SignTaskListener)context).startTaskWithProgress(request);
    }

    /**
     * Reloads from page 1 on message 2, which the pager activity sends when the city page is
     * selected; any other what value is ignored. onCreateView must already have run, because this
     * clears noticeList and loadNotices uses refreshLayout and listView.
     */
    public Handler handler = new Handler() { //用于接受外部的消息-通知这个fragment重新刷新列表的handler

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2 ) {
                noticeList.clear();
                refreshing = true;
                pageIndex = 1;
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
        View rootView = inflater.inflate(R.layout.fragment_shi, container, false);
        // The hosting activity serves as the context and must implement ProgressHost and
        // SignTaskListener, since it is cast to both here and in the request methods.
        context = getActivity();
        noticeList = new ArrayList<>();
        application = (IApplication) ((Activity)context).getApplication();
        ((ProgressHost)context).hideProgress();


        //根据是否定位，动态加载数据
        if("".equals(application.getCity())){ //默认郑州
            // This default is used when the application reports an empty city; the pager activity
            // labels its city tab the same way.
            cityName = "郑州";
            Log.e("**********","郑州 = "+cityName);
        }else{
            cityName = application.getCity();
            Log.e("**********","application.getCity() = "+cityName);
        }

        refreshLayout = (SmartRefreshLayout)rootView.findViewById(R.id.shi_refreshview);
        listView = (IListView) rootView.findViewById(R.id.shi_listview);

        /**
         * 设置adapter
         */

        adapter = new CityNoticeAdapter(noticeList,application,context,listView);
        // The adapter is attached while the list is still empty. Rows appear only after the first
        // response calls notifyDataSetChanged.
        listView.setAdapter(adapter);

        return rootView;
    }
    /**
     * Builds one parameter map and shares it among the two refresh callbacks and the first
     * request; each callback rewrites index before sending. Every call registers new listeners
     * with a new map, replacing the ones set before.
     */
    public void loadNotices(){
        final Map<String,String> params = new HashMap<>();
        params.put("serialnumber",application.getAppChannel());
        params.put("index",""+pageIndex);
        // count is the page size from IRefreshView.pageSize, and ly carries cityName.
        params.put("count",""+ IRefreshView.pageSize);
        params.put("Lx","tzgg");
        params.put("ly",cityName);


        refreshLayout.a(new com.scwang.smartrefresh.layout.e.d() {
            @Override
            public void a(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                // Restarts at page 1 and sets refreshing, so the reply replaces the whole list.
                pageIndex = 1;
                refreshing = true;
                params.put("index",""+pageIndex);
                requestNoticeList("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_msg", params);
            }

            @Override
            public void b(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                // Keeps the current pageIndex and clears refreshing, so the reply is appended to
                // the existing rows.
                refreshing = false;
                params.put("index",""+pageIndex);
                requestNoticeList("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_msg", params);
            }
        });

        /**
         * 点击item
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                selectedPosition = position;
                /**
                 * 再发一个手动标记已读的请求，标记已读同时返回是否已收藏字段的展示
                 * **/
                final Map<String,String> mparams = new HashMap<>();
                // The tapped item's getName() becomes msgId and its getType() becomes content. The
                // detail callback later reads both back from this map to fill the intent.
                mparams.put("msgId",((RefreshItem) adapter.getItem(position)).getName());
                mparams.put("content",((RefreshItem) adapter.getItem(position)).getType());
                mparams.put("serialnumber",application.getAppChannel());
                requestNoticeDetail("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/msg_status", mparams);
            }
        });

        // The first request uses the pageIndex captured when the map was built, which is 1 after a
        // handler reset.
        requestNoticeList("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_msg", params);


    }
}
