/*
 * Shows the paged push-message list with pull-to-refresh and load-more, and opens a message when
 * it is tapped. The fragment never requests the list itself. onCreateView and the two refresh
 * callbacks call MainSideMenuMessageActivity.loadPushMessages, whose response comes back through
 * this fragment's public handler and is appended to messages. A tap on a "dbxx" item starts
 * MainActivity, also calling markMessageRead when the item's summary is "0". Any other non-null id
 * sends a signed request and then opens the detail web page with the returned "sfsc" flag, for
 * result code AppConfig.code8. The host must be MainSideMenuMessageActivity, which is also cast to
 * ProgressHost and SignTaskListener.
 */
package com.norsaren.mobiltax.main.home.xiaoxi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.e.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.component.listrefresh.IRefreshView;
import platform.component.listrefresh.RefreshItem;
import platform.component.listview.IListView;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.window.ProgressHost;
import platform.window.SignTaskListener;
import platform.window.activity.WebViewInfoActivity;

public class MessageFragment extends Fragment {
    /**
     * This is public so the host activity can clear it before a fresh load. It is null until
     * onCreateView runs.
     */
    public ArrayList<RefreshItem> messages;
    SmartRefreshLayout refreshLayout;
    private Context context;
    private IApplication application;
    private IListView listView;
    private MessageListAdapter adapter;
    String title = "推送消息";

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    List<RefreshItem> list = (List<RefreshItem>) msg.obj;
                    // The handler appends rather than replaces, so load-more responses extend the
                    // list. A fresh load works only because its callers clear messages first:
                    // pull-down, page selection and the code8 result.
                    messages.addAll(list);
                    adapter.notifyDataSetChanged();
                    refreshLayout.l();//结束刷新和加载状态
                    refreshLayout.m();
                    break;
                }
            }
        }
    };

    /**
     * The detail screen's URL and extras come from the request params, not the response, so the
     * map is captured as final. The only value taken from the response is "sfsc", and the response
     * must be a JSON object for the parse.
     */
    private void openMessage(String url, final Map<String, String> params) {
        ((ProgressHost) context).showProgress();
        Log.i("推送消息", url);
        Log.i("推送消息", params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url, params, application, context, new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application, context) {
            @Override
            public void onData(String data) throws JSONException {
                SafeJsonObject jobj = SafeJsonObject.parse(data);
                Log.i("推送消息", url);
                Log.i("推送消息", params.toString());
                String isfavorite = jobj.getString("sfsc");

                Intent webIntent = new Intent(getActivity(), WebViewInfoActivity.class);
                // The page URL is keyed by the item's getName value, passed in as "id", matching
                // the favourites tab.
                webIntent.putExtra("url", "https://service.example/wbfw/dzswj/externalController/NOLOGIN/show?id=" + params.get("id"));
                webIntent.putExtra("title", "推送消息");
                webIntent.putExtra("content", params.get("content"));
                webIntent.putExtra("msgId", params.get("msgId"));
                webIntent.putExtra("id", params.get("id"));
                webIntent.putExtra("isFavorite", isfavorite);
                // Starting through the host lets its onActivityResult see code8, which clears the
                // push list and reloads it from row 1.
                MainSideMenuMessageActivity instance = (MainSideMenuMessageActivity) context;
                instance.startActivityForResult(webIntent, AppConfig.code8);
            }
        });
        ((SignTaskListener) context).startTaskWithProgress(request);
    }

    /**
     * The request uses a null display mode, an empty onData and startTask rather than
     * startTaskWithProgress. The response is ignored and no progress is requested.
     */
    private void markMessageRead(Map<String, String> param) {
        String url = "https://service.example/wbfw/dzswj/externalController/NOLOGIN/show?id=" + param.get("id");
        Log.i("推送消息", url);
        Log.i("推送消息", param.toString());
        CaSignedRequest request = new CaSignedRequest(null, url, param, application, context, new JsonResponseListener(null, application, context) {
            @Override
            public void onData(String data) {
            }
        });
        ((SignTaskListener) context).startTask(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sidemenu_message_msg_fragment, null);
        context = getActivity();
        messages = new ArrayList<>();
        application = (IApplication) getActivity().getApplication();
        listView = (IListView) view.findViewById(R.id.slidemenu_message_listview);
        adapter = new MessageListAdapter(messages, application, context, listView);
        listView.setAdapter(adapter);


        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshview);
        // The cast requires this fragment to be hosted by MainSideMenuMessageActivity; it is final
        // so the refresh callbacks can use it.
        final MainSideMenuMessageActivity messageActivity = (MainSideMenuMessageActivity) context;
        // Both callbacks load push messages through the activity, from the static page index:
        // load-more the rows after those asked for last, appended; pull-down from row 1, in place
        // of the list.
        refreshLayout.a(new d() {
            @Override
            public void b(h refreshlayout) {
                // loadPushMessages reads the static value when it builds its params. With a
                // pageSize of 10, successive loads start at rows 1, 11 and then 21, and each
                // response is appended.
                IRefreshView.pageIndex += IRefreshView.pageSize;
                messageActivity.loadPushMessages();
            }

            @Override
            public void a(h refreshlayout) {
                IRefreshView.pageIndex = 1;
                // Clearing and redrawing before the request empties the list at once. The response
                // then refills it from row 1 through the handler.
                messages.clear();
                adapter.notifyDataSetChanged();
                messageActivity.loadPushMessages();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final RefreshItem messageItem = (RefreshItem) adapter.getItem(position);
                // The same map serves both branches: it is the request body for openMessage, and
                // for markMessageRead it supplies the id used in the URL.
                Map<String, String> param = new HashMap<>();
                param.put("msgId", messageItem.getCode());
                param.put("id", messageItem.getName());
                param.put("content", messageItem.getType());
                param.put("serialnumber", application.getAppChannel());
                // Items with a null id ignore the tap. Only "dbxx" goes to MainActivity; every
                // other id goes through openMessage.
                if (messageItem.getId() != null) {
                    switch (messageItem.getId()) {
                        case "dbxx": {
                            Intent intent = new Intent(context, MainActivity.class);
                            // NEW_TASK lets the start go ahead whatever kind of context is used,
                            // and MainActivity receives "type" as "dbxx".
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", "dbxx");
                            startActivity(intent);
                            // Calling equals on the literal means a null summary simply skips the
                            // call instead of throwing.
                            if ("0".equals(messageItem.getSummary())) {
                                markMessageRead(param);
                            }
                            break;
                        }
                        default:
                            openMessage("https://service.example/wbfw/dzswj/externalService/JSONNOLOGIN/msg_status", param);
                    }
                }
            }
        });
        // The first push load runs each time the view is created, using whatever pageIndex the
        // host last set: 1 from its onCreate, or a reset from page selection.
        MainSideMenuMessageActivity instance = (MainSideMenuMessageActivity) context;
        instance.loadPushMessages();
        return view;
    }
}
