/*
 * onCreate wires an adapter to vehicleList, then builds one clcx request from fixed values and the
 * intent's extras and sends it. The reply's clxx array refills vehicleList in place, and the
 * reply's cacheInfo and zrrxx go into taxResult. A row click reads both: the row's vehicle
 * supplies plate, code and year, and taxResult supplies the two stored strings passed on to
 * ChecsbInfoActivity.
 */
package com.norsaren.mobiltax.main.home.ccs.dj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.CarTaxResult;
import com.norsaren.mobiltax.main.home.ccs.ChecsbInfoActivity;
import com.norsaren.mobiltax.main.home.ccs.ClcxAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.component.listview.IListView;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.json.JsonMapper;
import platform.json.SafeJsonObject;
import platform.net.callback.JsonResponseListener;
import platform.util.DateUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

/**
 * 车船税代缴：lists the vehicles of the person named by the extras "xm" and "sfzjhm" (one clcx
 * query). A row opens ChecsbInfoActivity, which declares that vehicle's tax and goes on to pay.
 */
public class MainDjListActivity extends BaseActivity {

    private Context context;
    private IListView vehicleListView;
    /**
     * Never reassigned, only cleared and refilled, because this object is the one handed to the
     * adapter.
     */
    private List<CarTaxResult.ClxxBean> vehicleList = new ArrayList<>();
    private ClcxAdapter vehicleAdapter;
    /**
     * Holds cacheInfo and zrrxx from the latest reply; each reply overwrites both.
     */
    private CarTaxResult taxResult = new CarTaxResult();

    /**
     * The cast requires the context to implement SignTaskListener. The request is started with
     * progress shown, and its reply is delivered to onData.
     */
    private void requestVehicles(String url, Map<String, String> requestData) {
        Log.i("车船税代缴", requestData.keySet().toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, requestData, application, context,
                new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, context) {
                    @Override
                    public void onData(String json) throws JSONException {
                        SafeJsonObject item = SafeJsonObject.parse(json);
                        taxResult.setCacheInfo(item.getString("cacheInfo"));
                        taxResult.setZrrxx(item.getString("zrrxx"));
                        // Clearing before addAll replaces the rows instead of appending to them,
                        // so a repeated reply does not duplicate vehicles.
                        vehicleList.clear();
                        vehicleList.addAll(JsonMapper.readList(item.getString("clxx"), CarTaxResult.ClxxBean.class));
                        // Without this call, the list view keeps drawing the old rows.
                        vehicleAdapter.notifyDataSetChanged();
                    }
                });
        ((SignTaskListener) context).startTaskWithProgress(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checx_dj_list);
        context = this;
        setTitleText("车船税代缴");

        vehicleListView = (IListView) findViewById(R.id.cxcl_list);
        vehicleAdapter = new ClcxAdapter(vehicleList, context);
        vehicleListView.setAdapter(vehicleAdapter);
        vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarTaxResult.ClxxBean vehicle = vehicleList.get(position);
                Intent intent = new Intent(context, ChecsbInfoActivity.class);
                intent.putExtra("clpzh", vehicle.getClpzh());
                intent.putExtra("clsbdm", vehicle.getClsbdm());
                // A null or empty sbnd falls back to DateUtils.getYear(), so a vehicle with no
                // year gets the current one and a vehicle with a year keeps it.
                intent.putExtra("nd", TextUtils.isEmpty(vehicle.getSbnd()) ? DateUtils.getYear() : vehicle.getSbnd());
                intent.putExtra("cacheInfo", taxResult.getCacheInfo());
                intent.putExtra("zrrxx", taxResult.getZrrxx());
                startActivity(intent);
            }
        });

        Map<String, String> requestData = new HashMap<>();
        requestData.put("zjzlDm", "aa");
        // A missing extra puts null into the map, which HashMap accepts.
        requestData.put("xm", getIntent().getStringExtra("xm"));
        requestData.put("sfzjhm", getIntent().getStringExtra("sfzjhm"));
        requestData.put("ywlx", "clcx");
        // Called last, after the adapter exists, so onData can notify it.
        requestVehicles("https://tax-service.example/wbfw/dzswj/externalService/JSON/ccs_sb", requestData);
    }
}
