/*
 * Shows yearly tax query results with three tabs for the current year and the two before it, a
 * name and total header, and a list of rows. onCreate wires the views, labels the tabs from the
 * device calendar and calls switchYear for the current year; every tab click also goes through
 * switchYear. switchYear restyles the tabs, clears the list and calls queryGrsds. queryGrsds sends
 * a signed request whose onData callback fills the records list that the adapter reads, then sets
 * the header texts and scrolls to the top.
 */
package com.norsaren.mobiltax.main.home.geshui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.component.listview.IListView;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.DialogUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class MainGrsdsActivity extends BaseActivity implements View.OnClickListener {
    IListView listView;
    private TextView nameView, totalView;
    private GrsdsAdapter adapter;
    /**
     * Shared with the adapter: switchYear clears it and onData appends to it, so it must stay the
     * same list object the adapter was built with.
     */
    List<GrsdsItem> records;
    private Context context;

    String title = "个税查询";

    private IApplication app;
    private TextView titleView, yearTwoAgoTab, yearAgoTab, currentYearTab;
    ScrollView scrollView;

    /**
     * Set once in onCreate: if the clock year is Y, the three tabs read Y-2, Y-1 and Y until the
     * activity is recreated.
     */
    int currentYear, previousYear, yearBeforePrevious;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shescx_grsds_list_activity);
        context = this;
        titleView = (TextView) this.findViewById(R.id.layout_title_txt_title);
        titleView.setText(title);
        nameView = (TextView) findViewById(R.id.shescx_grsds_tx_name);
        totalView = (TextView) findViewById(R.id.shescx_grsds_tx_zje);
        listView = (IListView) findViewById(R.id.gersds_listview);

        // Created before the adapter, so the adapter and this activity hold the same list.
        records = new ArrayList<GrsdsItem>();
        adapter = new GrsdsAdapter(records, context);
        listView.setAdapter(adapter);
        // The application class must implement IApplication, or this cast throws
        // ClassCastException.
        app = (IApplication) this.getApplication();

        scrollView = (ScrollView) findViewById(R.id.scrollview_sbgs);

        yearTwoAgoTab = (TextView) findViewById(R.id.shescx_grsds_gsny_tx_1);
        yearTwoAgoTab.setOnClickListener(this);
        yearAgoTab = (TextView) findViewById(R.id.shescx_grsds_gsny_tx_2);
        yearAgoTab.setOnClickListener(this);
        // This highlights the middle tab, but the switchYear call at the end of onCreate restyles
        // all three tabs, so the current-year tab ends up highlighted.
        yearAgoTab.setTextColor(context.getResources().getColor(R.color.white));
        yearAgoTab.setBackground(context.getResources().getDrawable(R.drawable.btn_submit_selector));
        currentYearTab = (TextView) findViewById(R.id.shescx_grsds_gsny_tx_3);
        currentYearTab.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        previousYear = currentYear - 1;
        yearBeforePrevious = currentYear - 2;

        yearTwoAgoTab.setText(String.valueOf(yearBeforePrevious));
        yearAgoTab.setText(String.valueOf(previousYear));
        currentYearTab.setText(String.valueOf(currentYear));
        // The first load uses the current year.
        switchYear(R.id.shescx_grsds_gsny_tx_3);
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK with no data before finishing, so the caller does not get the canceled
        // result that a plain back press would give.
        this.setResult(RESULT_OK, null);
        this.finish();

    }

    /**
     * The three tab ids pick the year and the highlighted tab. Any other id falls through the
     * switch with the current year, leaves the tab styles as they are and still reloads.
     */
    private void switchYear(int id) {
        String year = String.valueOf(currentYear);
        switch (id) {
            case R.id.shescx_grsds_gsny_tx_1:
                year = String.valueOf(yearBeforePrevious);
                yearTwoAgoTab.setTextColor(context.getResources().getColor(R.color.white));
                yearAgoTab.setTextColor(context.getResources().getColor(R.color.black));
                currentYearTab.setTextColor(context.getResources().getColor(R.color.black));

                yearTwoAgoTab.setBackground(context.getResources().getDrawable(R.drawable.btn_submit_selector));
                yearAgoTab.setBackground(null);
                currentYearTab.setBackground(null);
                break;
            case R.id.shescx_grsds_gsny_tx_2:
                year = String.valueOf(previousYear);
                yearTwoAgoTab.setTextColor(context.getResources().getColor(R.color.black));
                yearAgoTab.setTextColor(context.getResources().getColor(R.color.white));
                currentYearTab.setTextColor(context.getResources().getColor(R.color.black));

                yearTwoAgoTab.setBackground(null);
                yearAgoTab.setBackground(context.getResources().getDrawable(R.drawable.btn_submit_selector));
                currentYearTab.setBackground(null);
                break;
            case R.id.shescx_grsds_gsny_tx_3:
                year = String.valueOf(currentYear);
                yearTwoAgoTab.setTextColor(context.getResources().getColor(R.color.black));
                yearAgoTab.setTextColor(context.getResources().getColor(R.color.black));
                currentYearTab.setTextColor(context.getResources().getColor(R.color.white));

                yearTwoAgoTab.setBackground(null);
                yearAgoTab.setBackground(null);
                currentYearTab.setBackground(context.getResources().getDrawable(R.drawable.btn_submit_selector));
                break;
        }

        // Request parameters are the logged-in user's name and ID card number plus the year as
        // text. getAppState() must return non-null here, or this throws.
        Map<String, String> map = new HashMap<String, String>();
        map.put("nsrName", app.getAppState().getRealName());
        map.put("nsrIdCard", app.getAppState().getIdNumber());
        map.put("nsTime", year);
        // Cleared before sending so the new year's reply replaces the rows instead of extending
        // them. The adapter is told at once, and again when onData refills the list.
        records.clear();
        adapter.notifyDataSetChanged();
        queryGrsds("https://backend.example/wbfw/dzswj/externalService/JSONNOLOGIN/cx_grsds", map);
    }

    private void queryGrsds(String url, final Map<String, String> map) {
        // onData hides this indicator after it has filled the list.
        showProgress();
        Log.i("app.nsr.sscx.gscx", url);
        Log.i("app.nsr.sscx.gscx", map.keySet().toString());
        // The request is only built here; it starts when it is passed to startTaskWithProgress at
        // the end, which needs this activity to be a SignTaskListener.
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW,
                url, map, app, context, new JsonResponseListener(
                HttpRequest.DisplayMode.WINDOW, app, context) {
            @Override
            public void onData(String data) throws JSONException {
                SafeJsonObject result = new SafeJsonObject(data);
                Log.i("app.nsr.sscx.gscx", url);
                Log.i("app.nsr.sscx.gscx", map.keySet().toString());
                // jeTotal and name fill the two header texts; each element of grsdsMxList yields
                // one row from its gsny, gsTytle and gsJe values.
                String account = result.getString("jeTotal");
                String name = result.getString("name");

                SafeJsonArray grsdsMxListArray = result
                        .getSafeJsonArray("grsdsMxList");

                for (int i = 0; i < grsdsMxListArray.length(); i++) {
                    SafeJsonObject grsdsMxListObject = grsdsMxListArray
                            .getSafeJsonObject(i);
                    String date = grsdsMxListObject.getString("gsny");
                    String item = grsdsMxListObject.getString("gsTytle");
                    String se = grsdsMxListObject.getString("gsJe");


                    GrsdsItem grsdsy = new GrsdsItem(date, se,
                            item);
                    // Rows are appended in response order onto the list that switchYear emptied.
                    records.add(grsdsy);
                }

                nameView.setText(name);
                totalView.setText(account);
                adapter.notifyDataSetChanged();
                hideProgress();
                DialogUtils.setListViewHeight(listView);
                // The scroll is posted so it runs after the pending layout of the refilled list
                // rather than before it.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }
        });
        ((SignTaskListener) context).startTaskWithProgress(request);
    }

    @Override
    public void onClick(View v) {
        // Only the three year tabs are given this listener in onCreate, so every click here comes
        // from one of them.
        switchYear(v.getId());
    }
}
