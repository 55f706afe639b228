/*
 * Shows the categories of one section, chosen by the screen title, and opens
 * MainNoticeListActivity for the category the user taps. onCreate picks the type parameter, sets
 * up the list and its click listener, and sends one request. requestTypes turns the reply into
 * NoticeType entries appended to typeList, the list the adapter wraps.
 */
package com.norsaren.mobiltax.main.nsfw.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

/**
 * Nsfw notice type list activity
 */
public class MainNoticeTypeActivity extends BaseActivity {

    private TextView titleView;
    private ListView listView;

    private NoticeTypeListAdapter adapter;
    private Context context;
    private IApplication app;
    /**
     * Backing list of the adapter; the click listener indexes into it, so positions match the rows
     * shown.
     */
    ArrayList<NoticeType> typeList;

    private String title;
    private String type;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_notice_type);
        context = this;
        typeList = new ArrayList<NoticeType>();

        app = (IApplication) getApplication();
        hideProgress();

        titleView =  (TextView)findViewById(R.id.layout_title_txt_title);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new NoticeTypeListAdapter(typeList,app,context);
        listView.setAdapter(adapter);
        // A missing "title" extra leaves title null, and the equals calls below then throw
        // NullPointerException.
        title = getIntent().getStringExtra("title");

        titleView.setText(title);
        if(title.equals("办税指南")){
        }
        // type is "bszn" unless the title is "税收政策", which selects "sszc"; the URL is the same in
        // both cases.
        type = "bszn";
        url = "https://mobile-tax.example/wbfw/dzswj/externalService/JSONNOLOGIN/bsznSszc";
        if(title.equals("税收政策") ){
            type="sszc";
            url = "https://mobile-tax.example/wbfw/dzswj/externalService/JSONNOLOGIN/bsznSszc";
        }



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped category's id and name go to the list screen as "id" and "title", and
                // this screen's title goes as "type".
                Intent intent = new Intent(context, MainNoticeListActivity.class);
                intent.putExtra("id", typeList.get(i).getId());
                intent.putExtra("title", typeList.get(i).getName());
                intent.putExtra("type", title);
                startActivity(intent);
            }
        });
        Map<String,String> params = new HashMap();
        //&type=bszn|sszc
        params.put("type",type);
        // Only one request is sent, as this screen has no paging or refresh.
        requestTypes(url, params);
    }



    private void requestTypes(String url,Map<String,String> params){
        Log.i(title,url);
        Log.i(title,params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url, params, app, context,
                new JsonResponseListener(HttpRequest.DisplayMode.TOAST, app, context) {
                    @Override
                    public void onData(String data) throws JSONException {

                        SafeJsonArray array = SafeJsonArray.parse(data);
                        Log.i(title,url);
                        Log.i(title,params.toString());
                        // Each entry must carry "id" and "name"; rows are only appended, so each
                        // reply adds to whatever the list already holds.
                        for (int i = 0; i < array.length(); i++) {
                            SafeJsonObject safeJsonObject = array.getSafeJsonObject(i);
                            String id = safeJsonObject.getString("id");
                            String name =   safeJsonObject.getString("name");
                            NoticeType item = new NoticeType(id, name);
                            typeList.add(item);
                        }
                        // The adapter is notified once, after the whole array has been parsed.
                        adapter.notifyDataSetChanged();
                    }
                });
        ((SignTaskListener) context).startTaskWithProgress(request);
    }

}
