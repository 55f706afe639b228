/*
 * Lists a taxpayer's records from a signed query keyed by the djxh and nsrsbh values passed in the
 * Intent. onCreate reads the extras, builds a YijiaoListAdapter over the items list and calls
 * loadData. loadData clears the adapter and sends the request; its onData callback parses a JSON
 * array into YijjsRecord objects with their ZspmItem rows, appends them to items and refreshes the
 * list. onActivityResult calls loadData again for certain results from activities launched for a
 * result.
 */
package com.norsaren.mobiltax.main.home.jiaoshuif.yijiaojs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.HashMap;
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

public class MainYijjsActivity extends BaseActivity {

    String title = "定期定额申报";
    /**
     * From the rylxDm extra; it is 0 when the extra is absent.
     */
    public int regimeType;
    public String registrationNo;
    public String taxpayerNo;
    public String taxpayerName;
    public IApplication app;
    private Context context;
    private TextView titleView;

    private IListView listView;
    private Button backButton;

    Intent intent;
    YijiaoListAdapter adapter;
    /**
     * The same list object the adapter is built with; onData appends to it.
     */
    private ArrayList<YijjsRecord> items;

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("djxh", registrationNo);
        map.put("nsrsbh", taxpayerNo);
        // Called before each request; onData only appends to items, so any reset before a reload
        // happens here.
        adapter.clear();
        showProgress();
        Log.i("app.nsr.sxbl.yjjs", map.toString());
        Log.i("app.nsr.sxbl.yjjs", "https://backend.example/wbfw/dzswj/externalService/JSON/yjjs_search");
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, "https://backend.example/wbfw/dzswj/externalService/JSON/yjjs_search", map, app, context,
                new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, app, context) {

                    @Override
                    public void onData(String data) throws JSONException {
                        // The reply is a top-level JSON array with one object per record, and each
                        // object holds its own zspmList array that becomes that record's ZspmItem
                        // list.
                        SafeJsonArray json = SafeJsonArray.parse(data);
                        Log.i("app.nsr.sxbl.yjjs", "https://backend.example/wbfw/dzswj/externalService/JSON/yjjs_search");
                        Log.i("app.nsr.sxbl.yjjs", map.toString());
                        for (int i = 0; i < json.length(); i++) {
                            SafeJsonObject safeJsonObject = json.getSafeJsonObject(i);
                            String period = safeJsonObject.getString("skssq");
                            String canDeclare = safeJsonObject.getString("canSb");
                            String taxMonth = safeJsonObject.getString("yzny");
                            String total = safeJsonObject.getString("jeTotal");
                            String declareCode = safeJsonObject.getString("sqwsbbzDm");
                            String previousJson = safeJsonObject.getString("priviousJson");
                            SafeJsonArray zspmArray = safeJsonObject.getSafeJsonArray("zspmList");
                            ArrayList<ZspmItem> zspms = new ArrayList<>();
                            for (int n = 0; n < zspmArray.length(); n++) {
                                SafeJsonObject zspmObject = zspmArray.getSafeJsonObject(n);
                                String name = zspmObject.getString("zspmMc");
                                String amount = zspmObject.getString("je");
                                zspms.add(new ZspmItem(name, amount));
                            }
                            // The constructor takes its arguments in a different order from the
                            // reads above: sqwsbbzDm first, then skssq, canSb, yzny, jeTotal, the
                            // zspm list and priviousJson.
                            YijjsRecord yijjsRecord = new YijjsRecord(declareCode, period, canDeclare, taxMonth, total, zspms, previousJson);
                            items.add(yijjsRecord);
                        }
                        // The adapter is notified once, after the whole array has been appended,
                        // so the list redraws once per reply.
                        adapter.notifyDataSetChanged();

                        DialogUtils.setListViewHeight(listView);
                    }
                });

        ((SignTaskListener) context).startTaskWithProgress(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads in two cases: a canceled result for request code AppConfig.code10, or any other
        // result code for request code 1. Every other combination leaves the list as it is.
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == AppConfig.code10) {
                loadData();
            }
        } else {
            if (requestCode == 1) {
                loadData();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shixbl_yijjs_main_activity_new);
        context = this;

        intent = this.getIntent();
        // A missing extra gives null, and that null goes into the request map unchanged.
        registrationNo = intent.getStringExtra("djxh");
        taxpayerNo = intent.getStringExtra("nsrsbh");
        regimeType = intent.getIntExtra("rylxDm", 0);
        taxpayerName = intent.getStringExtra("nsrmc");

        items = new ArrayList<>();

        app = (IApplication) this.getApplication();
        hideProgress();

        titleView = (TextView) this.findViewById(R.id.layout_title_txt_title);
        titleView.setText(title);

        backButton = (Button) this.findViewById(R.id.layout_title_btn_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (IListView) findViewById(R.id.yijjs_listview);
        adapter = new YijiaoListAdapter(app, context, items, listView, taxpayerName);
        listView.setAdapter(adapter);
        // The first load; after it, the list reloads only through onActivityResult.
        loadData();
    }
}
