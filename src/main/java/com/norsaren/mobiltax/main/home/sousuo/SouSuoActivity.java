/*
 * Runs a search screen that shows hot and history terms until a search starts, then shows a result
 * list in their place. onCreate wires views and adapters to the shared lists hotWords,
 * historyWords and results, then calls requestHomeData to fill the two term lists. A search can
 * start from the keyboard action, the right title button, or a tap on a hot or history term. Each
 * path hides the term panels and calls requestSearch with the same parameter set. Emptying the
 * input brings the term panels back and hides the results; tapping a result opens its page in
 * WebViewInfoActivity.
 */
package com.norsaren.mobiltax.main.home.sousuo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.app.DeviceInfo;
import platform.app.IApplication;
import platform.component.listview.IListView;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;
import platform.window.activity.WebViewInfoActivity;

public class SouSuoActivity extends BaseActivity {
    EditText searchInput;
    IApplication app;
    Context context;
    TextView lsLabel;
    TextView rsLabel;
    IListView resultList;
    NoticeAdapter resultAdapter;
    GridView hotGrid;
    HotWordAdapter hotAdapter;
    TextView rightButton;
    ListView historyList;
    SearchHistoryAdapter historyAdapter;
    Button leftButton;
    /**
     * These three lists are held by reference by resultAdapter, hotAdapter and historyAdapter;
     * request callbacks add to them and then notify the matching adapter.
     */
    ArrayList<SearchResult> results = new ArrayList<>();
    ArrayList<SearchTerm> hotWords = new ArrayList<>();
    ArrayList<SearchTerm> historyWords = new ArrayList<>();
    /**
     * Searches for the current input text, sent as typed, so an empty input is sent as an empty
     * string.
     */
    private void search() {
        hotGrid.setVisibility(View.GONE);
        // The panels are hidden before the request is built, so they stay hidden even if the
        // request fails.
        historyList.setVisibility(View.GONE);
        lsLabel.setVisibility(View.GONE);
        rsLabel.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("srnr", searchInput.getText().toString());
        // index "1" and count "5" are sent unchanged on every search, here and in both term click
        // handlers.
        params.put("index", "1");
        params.put("count", "5");
        // The device id is read anew for each search and sent as devseq.
        DeviceInfo devInfo = new DeviceInfo(context);
        String deviceId = devInfo.getDeviceId();
        params.put("devseq", deviceId);
        requestSearch("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_ss", params);
    }
    private void requestSearch(final String url, Map<String, String> params) {
        // The adapter is reset before the result list is shown and the progress display starts.
        resultAdapter.clear();
        // Shown here because only the empty-input watcher hides it again; requestHomeData does not
        // change its visibility.
        resultList.setVisibility(View.VISIBLE);
        showProgress();
        Log.i("搜索", url);
        Log.i("搜索", params.toString());
        CaSignedRequest caSignedRequest = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url,
                params, app, context,
                new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, app, context) {

                    @Override
                    public void onData(String data) throws JSONException {
                        // Expects a JSON array of objects; each one supplies id, updateDate,
                        // directoryId and title for one SearchResult, appended to results in array
                        // order.
                        SafeJsonArray dataArray = SafeJsonArray.parse(data);
                        Log.i("app.nsr.sxbl.yjjs", url);
                        // An empty array adds nothing and leaves the list empty.
                        for(int i = 0; i < dataArray.length(); i++) {
                            SafeJsonObject o = dataArray.getSafeJsonObject(i);
                            String id = o.getString("id");
                            String updateDate = o.getString("updateDate");
                            String directoryId = o.getString("directoryId");
                            String title = o.getString("title");
                            SearchResult item = new SearchResult(id, updateDate, directoryId,title);
                            results.add(item);
                        }
                        // A single notify after the loop redraws all appended rows at once.
                        resultAdapter.notifyDataSetChanged();
                    }
                });
        ((SignTaskListener) context).startTaskWithProgress(caSignedRequest);
    }
    /**
     * Fills the hot and history term lists from one response. It also resets resultAdapter, so it
     * must run after that adapter exists.
     */
    private void requestHomeData(final String url, Map<String, String>params) {
        resultAdapter.clear();
        showProgress();
        Log.i("首页", url);
        Log.i("首页", params.toString());
        CaSignedRequest caSignedRequest = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url,
                params, app, context,
                new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, app, context) {

                    @Override
                    public void onData(String data) throws JSONException {
                        SafeJsonObject resultObj = SafeJsonObject.parse(data);
                        Log.i("app.nsr.sxbl.yjjs", url);
                         // Hot terms come from rsList and history terms from sslsList, with each
                         // item's text under sstj1; entries are appended to what the lists already
                         // hold.
                         SafeJsonArray hotList = resultObj.getSafeJsonArray("rsList");
                         // For example, an rsList with two entries adds two SearchTerm objects to
                         // hotWords, which appear as two grid cells after the notify below.
                         for (int i=0; i< hotList.length(); i++) {
                             SafeJsonObject word = hotList.getSafeJsonObject(i);
                             String name = word.getString("sstj1");
                             SearchTerm t = new SearchTerm(name);
                             hotWords.add(t);
                         }
                         hotAdapter.notifyDataSetChanged();
                         SafeJsonArray searchList = resultObj.getSafeJsonArray("sslsList");
                         for (int i=0; i<searchList.length(); i++) {
                             SafeJsonObject term = searchList.getSafeJsonObject(i);
                             String name = term.getString("sstj1");
                             SearchTerm t = new SearchTerm(name);
                             historyWords.add(t);
                         }
                         // The history label is shown only when at least one history term arrived;
                         // afterTextChanged later shows it whether or not the list is empty.
                         if (historyWords.size() == 0) {
                             lsLabel.setVisibility(View.GONE);
                         } else {
                             lsLabel.setVisibility(View.VISIBLE);
                         }
                         historyAdapter.notifyDataSetChanged();
                    }
                });
        ((SignTaskListener) context).startTaskWithProgress(caSignedRequest);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sousuo_act);
        app = (IApplication) getApplication();
        // context is this activity, which is later cast to SignTaskListener to start requests, so
        // it must be set before any request is made.
        context = this;

        leftButton = (Button) findViewById(R.id.layout_title_btn_left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lsLabel = (TextView) findViewById(R.id.ls);
        rsLabel = (TextView) findViewById(R.id.rs);
        historyList = (ListView) findViewById(R.id.sousuo_ls_lv);
        // historyAdapter shares historyWords, so entries that requestHomeData adds appear once it
        // notifies.
        historyAdapter = new SearchHistoryAdapter(context, historyWords);
        historyList.setAdapter(historyAdapter);

        searchInput = (EditText) findViewById(R.id.layout_title_sous);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reacts only when the input becomes empty: the term panels and labels return and
                // the results hide. Non-empty edits leave the layout as it is.
                int len = searchInput.getText().length();
                if (len == 0) {
                    hotGrid.setVisibility(View.VISIBLE);
                    historyList.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    lsLabel.setVisibility(View.VISIBLE);
                    rsLabel.setVisibility(View.VISIBLE);
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // SEND and DONE fire a search with or without a key event; the enter key fires
                // one on key down.
                boolean isSendAction = actionId == EditorInfo.IME_ACTION_SEND;
                boolean isDoneAction = actionId == EditorInfo.IME_ACTION_DONE;
                boolean isSearchKey = event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (isSendAction || isDoneAction || isSearchKey) {
                    search();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after a search.
                return false;
            }
        });

        resultList = (IListView) findViewById(R.id.sousuo_listview);
        resultAdapter = new NoticeAdapter(results, context, resultList);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The page URL ends with the tapped result's id; the title extra is fixed, and
                // isFavorite is read from the same result.
                Intent intent = new Intent(context, WebViewInfoActivity.class);
                intent.putExtra(
                        "url",
                        "https://portal.example/wbfw/dzswj/externalController/NOLOGIN/show?id="
                                + ((SearchResult) resultAdapter.getItem(position)).getId());
                intent.putExtra("title", "搜索");
                intent.putExtra("isFavorite", ((SearchResult) resultAdapter.getItem(position   )).getFavorite());
                startActivity(intent);
            }
        });
        // The right title button searches with the current input, the same as the keyboard action.
        rightButton = (TextView) findViewById(R.id.layout_title_btn_right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    search();
            }
        });

        hotGrid = (GridView) findViewById(R.id.sousuo_gridview);
        // hotAdapter shares hotWords, which requestHomeData fills later.
        hotAdapter = new HotWordAdapter(context, hotWords);
        hotGrid.setAdapter(hotAdapter);
        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The panels are hidden first. Setting the input text then fires afterTextChanged,
                // which leaves them hidden when the text is not empty.
                hotGrid.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                lsLabel.setVisibility(View.GONE);
                rsLabel.setVisibility(View.GONE);
                searchInput.setText(hotAdapter.getTerm(position).getText());
                Map<String, String> params = new HashMap<>();
                // The tapped term's text is sent with the same index, count and devseq values that
                // search() uses.
                params.put("srnr", hotAdapter.getTerm(position).getText());
                params.put("index", "1");
                params.put("count", "5");
                DeviceInfo devInfo = new DeviceInfo(context);
                String deviceId = devInfo.getDeviceId();
                params.put("devseq", deviceId);
                requestSearch("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_ss", params);
            }
        });

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the hot-term handler but takes the term from the history list.
                hotGrid.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                lsLabel.setVisibility(View.GONE);
                rsLabel.setVisibility(View.GONE);
                searchInput.setText(historyAdapter.getTerm(position).getText());
                Map<String, String> params = new HashMap<>();
                params.put("srnr", historyAdapter.getTerm(position).getText());
                params.put("index", "1");
                params.put("count", "5");
                DeviceInfo devInfo = new DeviceInfo(context);
                String deviceId = devInfo.getDeviceId();
                params.put("devseq", deviceId);
                requestSearch("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_ss", params);
            }
        });
        // Runs last in onCreate, after every adapter and view it touches is set up; type "syss"
        // and the device id are its only parameters.
        Map<String, String> params = new HashMap<>();
        params.put("type", "syss");
        DeviceInfo dev = new DeviceInfo(context);
        String devId = dev.getDeviceId();
        params.put("devseq", devId);
        requestHomeData("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/ssls_rs", params);
    }
}
