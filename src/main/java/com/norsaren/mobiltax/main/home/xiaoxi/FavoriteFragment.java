/*
 * Displays the favourites list. The fragment owns a list of RefreshItem bound to a
 * ProvinceNoticeAdapter. Its public handler replaces the list's contents whenever the host
 * activity posts a message with what set to 1 and a List<RefreshItem> as obj. Tapping a row opens
 * WebViewInfoActivity through the host MainSideMenuMessageActivity with request code
 * AppConfig.code9, so returning with RESULT_OK makes the host reload the favourites. The fragment
 * starts no request of its own; the host loads the favourites when their page is selected.
 */
package com.norsaren.mobiltax.main.home.xiaoxi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.nsfw.ggtz.ProvinceNoticeAdapter;

import java.util.ArrayList;
import java.util.List;

import platform.app.IApplication;
import platform.component.listrefresh.RefreshItem;
import platform.component.listview.IListView;
import platform.window.activity.WebViewInfoActivity;

public class FavoriteFragment extends Fragment {
    private Context context;
    private IApplication application;
    private IListView listView;
    private ProvinceNoticeAdapter adapter;
    List<RefreshItem> messages;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage runs there whichever thread posts the message.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1: {
                    List<RefreshItem> list = (List<RefreshItem>) msg.obj;
                    // Clearing before addAll makes each delivery replace the whole list, whereas
                    // MessageFragment appends. Both messages and adapter are set in onCreateView,
                    // so a delivery depends on the view having been created.
                    messages.clear();
                    messages.addAll(list);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sidemenu_message_favorite_fragment,null);
        context = getActivity();
        messages = new ArrayList<>();
        application = (IApplication) getActivity().getApplication();
        listView = (IListView) view.findViewById(R.id.slidemenu_favorite_listview);
        adapter = new ProvinceNoticeAdapter(messages, application, context,listView);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RefreshItem provinceNoticeItem = (RefreshItem) adapter.getItem(position);
                Intent webIntent = new Intent(getActivity(), WebViewInfoActivity.class);

                // The item's getName value is used both in the page URL and as the "id" extra, so
                // the two always refer to the same record.
                String url = "https://service.example/wbfw/dzswj/externalController/NOLOGIN/show?id=" + provinceNoticeItem.getName();
                webIntent.putExtra("url", url);
                webIntent.putExtra("msgId", provinceNoticeItem.getCode());
                webIntent.putExtra("id", provinceNoticeItem.getName());
                webIntent.putExtra("content", provinceNoticeItem.getType());
                webIntent.putExtra("title","我的收藏");
                // This is always "Y" here, whereas the push tab passes the "sfsc" value returned
                // by the server.
                webIntent.putExtra("isFavorite","Y");

                // The cast requires the fragment to be hosted by MainSideMenuMessageActivity.
                // Starting the detail screen through that activity means its onActivityResult
                // receives code9 and reloads the favourites.
                MainSideMenuMessageActivity instance = (MainSideMenuMessageActivity) context;
                instance.startActivityForResult(webIntent, AppConfig.code9);
            }
        });
        return view;
    }
}
