/*
 * Lists tax service stations for a city and lets the user open each station in a map app or call
 * it. onCreate takes the city name from the intent extra, falling back to app.getCity(). It builds
 * request parameters from the device id, the app's last location, and either the city code or the
 * name, then calls requestStations. requestStations appends parsed TaxStation objects to stations
 * and refreshes StationAdapter. The selector label opens ChooseCityActivity, which starts this
 * activity again with the chosen city; each activity finishes itself when handing over. A date
 * spinner is filled from a fixed string array.
 */
package com.norsaren.mobiltax.main.nsfw.bansfwtdh;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.DeviceInfo;
import platform.app.IApplication;
import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class MainBSFWTDHActivity extends BaseActivity {

    Context context;

    /**
     * Shared by reference with StationAdapter; requestStations appends to it and then notifies the
     * adapter.
     */
    List<TaxStation> stations;

    private IListView listView;

    private StationAdapter stationAdapter;

    private TextView titleView;

    private TextView chooserButton;

    /**
     * Last known location from the application. When it is null, no coordinates are sent.
     */
    BDLocation location;

    private Calendar calendar = null;

    String title = "办税服务厅导航";

    Spinner dateSpinner;

    int dateIndex = 0;

    String cityName;

    String cityCode;

    public IApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nasfw_bsfwtdh_main_act);

        app = (IApplication) getApplication();
        context = this;

        stations = new ArrayList<TaxStation>();

        titleView = (TextView) findViewById(R.id.layout_title_txt_title);

        titleView.setText(title);

        // The default city comes from the application, and an incoming "cityname" extra overrides
        // it. cityCode comes only from the intent and stays null when it is not passed.
        cityName = app.getCity();
        //判断是否从区域选择页面过来
        if (getIntent().getStringExtra("cityname") != null) {
            cityName = getIntent().getStringExtra("cityname");
        }

        cityCode = getIntent().getStringExtra("citycode");

        // Has to run before the request is sent, because the response callback notifies
        // stationAdapter, which is created here.
        initViews();

        location = app.getLocation();

        Map<String, String> params = new HashMap<String, String>();
        params.put("devseq", new DeviceInfo(context).getDeviceId());

        // Coordinates are added only when a location exists, sent as the string forms of the
        // doubles.
        if (app.getLocation() != null) {
            params.put("currLng", location.getLongitude() + "");
            params.put("currLat", location.getLatitude() + "");
        }

        // The code takes priority: with a code, only "currCode" is sent; without one,
        // "currCityName" carries the name, which may itself be null.
        if (cityCode == null) {
            params.put("currCityName", cityName);
        } else {
            params.put("currCode", cityCode);
        }

        // With neither a code nor a name, no request is made and the list stays empty.
        if (cityCode != null || cityName != null) {
            requestStations("https://service.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_bsdh", params);
        }
    }


    /**
     * Binds the station list to its adapter, wires the city selector, and fills the date spinner.
     */
    private void initViews() {
        listView = (IListView) findViewById(R.id.yyfw_main_listview);

        stationAdapter = new StationAdapter(stations, this, listView);

        listView.setAdapter(stationAdapter);

        chooserButton = (TextView) findViewById(R.id.sscl_mx_xfz);
        chooserButton.setVisibility(View.VISIBLE);
        chooserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChooseCityActivity.class);
                // Only the name is passed, so ChooseCityActivity reads a null "citycode" and sends
                // back null unless the user picks a grid entry.
                intent.putExtra("cityname",cityName);
                context.startActivity(intent);
                // This instance finishes because ChooseCityActivity starts a new one with the
                // chosen city.
                finish();
            }
        });

        //预约时间 spinner
        //暂时使用假数据
        final String[] dates = {"2016年8月4日", "2016年8月5日", "2016年8月8日", "2016年8月9日", "2016年8月10日"};
        dateSpinner = (Spinner) findViewById(R.id.yyfw_date);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, dates);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateSpinner.setAdapter(adapter);
    }

    /**
     * Shows progress, then sends a signed request. Its callback expects a top-level JSON array of
     * objects with "name", "addr", "phone", "time" and "coord". Each object becomes a TaxStation
     * tagged with the current cityName and is appended to stations, then the list is refreshed
     * once.
     */
    private void requestStations(String url, Map<String, String> params) {
        showProgress();
        Log.i("app.nsr.nsfw.bsfwtdh", url);
        Log.i("app.nsr.nsfw.bsfwtdh", params.toString());
        CaSignedRequest caSignedRequest = new CaSignedRequest(
                HttpRequest.DisplayMode.WINDOW, url,
                params, app, context, new JsonResponseListener(
                HttpRequest.DisplayMode.WINDOW, app, context) {

            @Override
            public void onData(String response) throws JSONException {
                SafeJsonArray array = SafeJsonArray.parse(response);

                Log.i("app.nsr.nsfw.bsfwtdh", url);
                Log.i("app.nsr.nsfw.bsfwtdh", params.toString());

                for (int i = 0; i < array.length(); i++) {
                    SafeJsonObject obj = array.getSafeJsonObject(i);
                    String name = obj.getString("name");
                    String addr = obj.getString("addr");
                    String phone = obj.getString("phone");
                    String time = obj.getString("time");
                    String coord = obj.getString("coord");

                    // "coord" is split on commas, with the first field taken as longitude and the
                    // second as latitude; for example "116.4,39.9" gives longitude 116.4 and
                    // latitude 39.9, matching TaxStation's argument order.
                    String longitudeStr = coord.split(",")[0];
                    String latitudeStr = coord.split(",")[1];
                    TaxStation station = new TaxStation(cityName, name, addr, phone, time, Double.valueOf(longitudeStr), Double.valueOf(latitudeStr));
                    stations.add(station);
                }

                stationAdapter.notifyDataSetChanged();
            }
        });
        (((SignTaskListener) context)).startTaskWithProgress(caSignedRequest);
    }


    /**
     * RefreshAdapter over the stations list. Rows are built in getItemView, and getItem returns
     * TaxStation objects.
     */
    class StationAdapter extends RefreshAdapter {
        public StationAdapter(List listViewData, Context context, IListView listView) {
            super(listViewData, context, listView);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            StationAdapter.StationViewHolder holder = new StationAdapter.StationViewHolder();

            final TaxStation station = (TaxStation) getItem(position);

            // A new row is inflated on every call and convertView is ignored, so no holder or
            // listener state carries over between positions.
            convertView = LayoutInflater.from(context).inflate(R.layout.nasfw_bsfwtdh_main_listview_item, null);

            holder.nameView = (TextView) convertView
                    .findViewById(R.id.yyfw_main_listview_item_name);
            holder.addrView = (TextView) convertView
                    .findViewById(R.id.yyfw_main_listview_item_addr);
            holder.durationView = (TextView) convertView
                    .findViewById(R.id.yyfw_main_listview_item_duration);
            holder.distanceView = (TextView) convertView
                    .findViewById(R.id.yyfw_main_listview_item_distance);
            holder.mapButton = (Button) convertView.findViewById(R.id.yyfw_main_listview_item_showinmap);
            holder.phoneView = (TextView) convertView.findViewById(R.id.yyfw_main_listview_item_phone);

            holder.timeView = (TextView) convertView.findViewById(R.id.yyfw_main_listview_item_time);

            holder.phoneIcon = (ImageView) convertView.findViewById(R.id.phone);

            holder.nameView.setText(station.getName());
            holder.addrView.setText(station.getAddr());
            // Hours and phone number are shown with fixed label prefixes; name and address are
            // shown as received.
            holder.timeView.setText("办理时间：" + station.getTime());
            holder.phoneView.setText("联系电话：" + station.getPhone());

            holder.mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent();
                        // The marker URI puts longitude before latitude and uses the station name
                        // for both title and content. startActivity throws when no app handles the
                        // scheme, and the catch turns that into a toast.
                        intent.setData(Uri.parse("baidumap://map/marker?location=" + station.getLongitude() + "," + station.getLatitude() + "&title="+station.getName()+"&content="+station.getName()+"&traffic=on"));
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        ToastUtils.showToast(context, "请先安装百度地图软件", 1).show();
                    }
                }
            });

            holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_CALL places the call directly with the station's phone number,
                    // instead of only opening the dialer.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + station.getPhone()));
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Row view references, filled fresh for each inflated row rather than reused through a
         * tag.
         */
        class StationViewHolder {
            TextView nameView;

            TextView addrView;

            TextView durationView;

            TextView distanceView;

            Button mapButton;

            TextView phoneView;

            TextView timeView;

            ImageView phoneIcon;
        }
    }
}
