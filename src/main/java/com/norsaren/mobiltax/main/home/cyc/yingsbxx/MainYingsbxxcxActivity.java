/*
 * Lists the declarations due for the registration number passed in the launch intent, grouped in
 * an expandable list. onCreate wires the views and a YingsbxxAdapter to the groups list, then
 * sends one signed request. The callback builds a YingsbxxInfo group for each array element and a
 * YingsbxxChild for each entry of that element's nested list. It then notifies the adapter and
 * switches between the list and an empty-state image. The groups list is shared with the adapter,
 * whose notifyDataSetChanged also expands every group.
 */
package com.norsaren.mobiltax.main.home.cyc.yingsbxx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.cyc.yingsbxx.info.YingsbxxChild;
import com.norsaren.mobiltax.main.home.cyc.yingsbxx.info.YingsbxxInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

public class MainYingsbxxcxActivity extends BaseActivity {
    private IApplication application;
    private TextView titleView;
    String registrationId;
    Intent launchIntent;
    Context context;
    /**
     * Shared with the adapter and filled only by the response callback.
     */
    List<YingsbxxInfo> groups = new ArrayList<>();
    /**
     * Points at the detail list of the group being built, and is reassigned for each array
     * element.
     */
    List<YingsbxxChild> currentDetails;
    YingsbxxAdapter adapter;
    ExpandableListView listView;
    ImageView emptyView;
    /**
     * Sends params as a signed request, and the results are handled later in onData. context,
     * application, adapter, listView and emptyView must already be set, and onCreate sets them
     * first.
     */
    private void requestRecords(String url, Map<String, String> params) {
        showProgress();
        Log.i("应申报信息查询",url);
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, params, application, context, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application,context) {
            @Override
            public void onData(final String response) throws JSONException {
                SafeJsonArray array = SafeJsonArray.parse(response);
                for (int i = 0; i < array.length(); i++) {
                    SafeJsonObject  object = array.getSafeJsonObject(i);
                    Log.i("应申报信息查询",url);
                    String ruleCategoryId = object.getString("szDm");
                    String date = object.getString("sdh");
                    String voucherNo =  object.getString("zqFlag");
                    String taxpayerName =object.getString("nsrmc") ;
                    String taxpayerId =object.getString("nsrbh") ;
                    String permissionId =object.getString("djxh") ;

                    // Each element carries its own nested detail array under the key ysbqcMxList.
                    SafeJsonArray details = object.getSafeJsonArray("ysbqcMxList") ;
                    // A new list for each element keeps the children of one group out of another
                    // group's list. The group is added before its children exist; the inner loop
                    // then appends to the list that was passed to its constructor.
                    currentDetails = new ArrayList<>();
                    YingsbxxInfo item = new YingsbxxInfo(taxpayerName, taxpayerId, permissionId, ruleCategoryId , date , voucherNo, currentDetails);
                    groups.add(item);
                    for (int j = 0; j < details.length(); j++) {
                       SafeJsonObject detail = details.getSafeJsonObject(j);

                       String itemName = detail.getString("zspmMc") ;
                       String zsxmMc = detail.getString("zsxmMc");;
                       String deadline = detail.getString("sbqx") ;
                       String periodStart = detail.getString("skssqq") ;
                       String periodEnd = detail.getString("skssqz") ;
                       String submitDate = detail.getString("nssbrq") ;

                        // The constructor takes item name, zsxmMc, period start, period end,
                        // deadline and submit date, in that order. The adapter later shows an
                        // empty submit date as not declared.
                        currentDetails.add(new YingsbxxChild(itemName, zsxmMc,periodStart , periodEnd, deadline, submitDate));
                    }
                }
                    // Runs once, after all groups are added, and the adapter's override then
                    // expands each group.
                    adapter.notifyDataSetChanged();

                    // For example, an empty response array leaves groups at size 0, so the list is
                    // hidden and the image is shown. Any group at all, even one with no details,
                    // shows the list instead.
                    if (groups.size()==0){
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }else {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
        });
        ((SignTaskListener)context).startTaskWithProgress(request);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shescx_yingshenbxxcx_activity);
        context = this;
        launchIntent = getIntent();
        titleView = (TextView)findViewById(R.id.layout_title_txt_title);
        titleView.setText("应申报信息查询");
        emptyView = (ImageView)findViewById(R.id.list_yingsbxxcx_img);
        listView = (ExpandableListView) findViewById(R.id.list_yingsbxxcx);
        adapter = new YingsbxxAdapter(groups,context,listView);
        listView.setAdapter(adapter);
        application = (IApplication) getApplication();
        // Sent as the djxh parameter, and null if the extra was not supplied.
        registrationId = launchIntent.getStringExtra("djxh");
        Map<String, String> params = new HashMap<>();
        params.put("djxh",registrationId);
        requestRecords("https://service-portal.example/wbfw/dzswj/externalService/JSON/ysbcx", params);
    }
}
