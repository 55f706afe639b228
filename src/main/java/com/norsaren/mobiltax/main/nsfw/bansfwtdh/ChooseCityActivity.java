/*
 * Lets the user pick a city or region and hands that choice back to MainBSFWTDHActivity. onCreate
 * reads the current city name and code from the launching intent. It then starts two signed
 * requests: loadRegions fills regionList for the upper grid through RegionAdapter, and
 * loadCityList fills cityList for the lower grid through the inner CityAdapter. Each callback
 * appends parsed entries to its shared list and then notifies the adapter, so each grid redraws
 * from the same list object it was built on. Every selection path starts MainBSFWTDHActivity with
 * "cityname" and "citycode" extras and then finishes this activity.
 */
package com.norsaren.mobiltax.main.nsfw.bansfwtdh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.DeviceInfo;
import platform.app.IApplication;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class ChooseCityActivity extends BaseActivity {

    String TAG = "ChooseCityActivity";

    TextView locationText;

    Button backButton;

    Context context;

    private GridView hotCityGrid;

    private CityAdapter cityListAdapter;

    /**
     * Rows of the lower grid, each a map with the keys "cityname" and "citycode". CityAdapter
     * reads this list directly, so new rows appear only after notifyDataSetChanged.
     */
    private List<Map<String, String>> cityList = new ArrayList<Map<String, String>>();

    private TextView titleView;

    /**
     * City name and code passed in by the caller. The code may be null and is forwarded unchanged
     * when the location label is tapped.
     */
    String cityName;

    String cityCode;

    public IApplication app;

    private GridView recentCityGrid;


    /**
     * Shared by reference with RegionAdapter: loadRegions appends here, and the upper grid sees
     * the new items once cityAdapter is notified.
     */
    ArrayList<CityInfo> regionList = new ArrayList<CityInfo>();

    /**
     * Header of the upper grid; it is hidden when the region request returns no entries.
     */
    TextView cityCountText;

    RegionAdapter cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nasfw_bsfwtdh_choose_city_activity);

        context = this;

        // The cast requires the application object to implement IApplication; app is later handed
        // to every signed request.
        app = (IApplication) getApplication();


        backButton = (Button) findViewById(R.id.layout_title_btn_left);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        cityName = getIntent().getStringExtra("cityname");
        cityCode = getIntent().getStringExtra("citycode");

        locationText = (TextView) findViewById(R.id.dingwei_cs);
        // Without an incoming name, the label keeps its layout text, and that text is what gets
        // sent back if the label is tapped.
        if (cityName != null) {
            locationText.setText(cityName);
        }

        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MainBSFWTDHActivity.class);
                // Sends the label text rather than cityName, paired with the incoming code, which
                // may be null.
                intent.putExtra("cityname", locationText.getText().toString());
                intent.putExtra("citycode", cityCode);
                context.startActivity(intent);
                finish();
            }
        });


        titleView = (TextView) findViewById(R.id.layout_title_txt_title);

        titleView.setText("区域选择");


        cityCountText = (TextView) findViewById(R.id.zjrs);

        //服务地区选择部分控件和数据加载


        recentCityGrid = (GridView) findViewById(R.id.zuijin_sousuo);
        cityAdapter = new RegionAdapter(context, regionList);
        recentCityGrid.setAdapter(cityAdapter);
        // Region request parameters are the fixed "type" value plus the device id under "devseq".
        Map<String, String> params = new HashMap<>();
        params.put("type", "bsdh");
        params.put("devseq", new DeviceInfo(context).getDeviceId());
        loadRegions("https://service.example/wbfw/dzswj/externalService/JSONNOLOGIN/ssls_rs", params);

        // Position i indexes regionList directly, which lines up with the grid because
        // RegionAdapter wraps this same list.
        recentCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, MainBSFWTDHActivity.class);
                intent.putExtra("cityname", regionList.get(i).getCityName());
                intent.putExtra("citycode", regionList.get(i).getCityCode());
                context.startActivity(intent);
                finish();
            }
        });

        //城市选择
        hotCityGrid = (GridView) findViewById(R.id.nasfw_yyfw_choose_gridview);
        // The lower grid stays empty until loadCityList's callback fills cityList and notifies
        // this adapter.
        cityListAdapter = new CityAdapter();
        hotCityGrid.setAdapter(cityListAdapter);
        // The city list is requested with no parameters.
        loadCityList("https://service.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_city_data", null);


    }


    /**
     * Shows progress, then sends a signed request. Its callback expects a top-level JSON array of
     * objects holding "cityName" and "cityCode", copies each into a map keyed
     * "cityname"/"citycode", and appends it to cityList without clearing earlier rows.
     */
    private void loadCityList(String url, Map<String, String> params) {
        showProgress();
        Log.i("app.nsr.nsfw.bsfwtdh", url);
        CaSignedRequest caSignedRequest = new CaSignedRequest(
                HttpRequest.DisplayMode.WINDOW, url,
                params, app, context, new JsonResponseListener(
                HttpRequest.DisplayMode.WINDOW, app, context) {

            @Override
            public void onData(String response) throws JSONException {
                SafeJsonArray array = SafeJsonArray.parse(response);

                Log.i("app.nsr.nsfw.bsfwtdh", url);

                for (int i = 0; i < array.length(); i++) {
                    SafeJsonObject obj = array.getSafeJsonObject(i);
                    String cityName = obj.getString("cityName");
                    String cityCode = obj.getString("cityCode");

                    Map<String, String> city = new HashMap<String, String>();
                    city.put("cityname", cityName);
                    city.put("citycode", cityCode);
                    cityList.add(city);
                }

                // Must come after the loop so the grid redraws once with all appended rows.
                cityListAdapter.notifyDataSetChanged();
            }
        });
        (((SignTaskListener) context)).startTaskWithProgress(caSignedRequest);
    }

    /**
     * Same flow as loadCityList but without calling showProgress first. The response is a JSON
     * object whose "zjfwcsList" array holds entries with the name under "sstj1" and the code under
     * "sstj2", each appended to regionList as a CityInfo.
     */
    private void loadRegions(String url, Map<String, String> params) {
        Log.i("app.nsr.nsfw.bsfwtdh", url);
        CaSignedRequest caSignedRequest = new CaSignedRequest(
                HttpRequest.DisplayMode.WINDOW, url,
                params, app, context, new JsonResponseListener(
                HttpRequest.DisplayMode.WINDOW, app, context) {

            @Override
            public void onData(String response) throws JSONException {
                SafeJsonObject result = SafeJsonObject.parse(response);
                Log.i("app.nsr.nsfw.bsfwtdh", url);
                Log.e("app.nsr.nsfw.bsfwtdh", result.toString());
                SafeJsonArray array = result.getSafeJsonArray("zjfwcsList");

                for (int i = 0; i < array.length(); i++) {
                    SafeJsonObject obj = array.getSafeJsonObject(i);
                    String cityName = obj.getString("sstj1");
                    String cityCode = obj.getString("sstj2");

                    CityInfo city = new CityInfo(cityName, cityCode);
                    regionList.add(city);
                }

                // An empty result only hides the header; the grid itself just shows no items.
                if (regionList.size() == 0) {
                    cityCountText.setVisibility(View.GONE);
                }
                cityAdapter.notifyDataSetChanged();
            }
        });
        (((SignTaskListener) context)).startTaskWithProgress(caSignedRequest);
    }


    /**
     * Adapter over the outer cityList. Each item is a row map, and its id is simply its position.
     */
    class CityAdapter extends BaseAdapter {
        public Map<String, String> getCityAt(int position) {
            return cityList.get(position);
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return getCityAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, String> city = getCityAt(position);

            final String name = city.get("cityname");
            final String code = city.get("citycode");

            CityViewHolder holder;

            // A row is inflated only when no recycled view is offered; its text view is cached in
            // a holder stored as the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.nasfw_bsfwtdh_choose_city_item, null);
                holder = new CityViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.nasfw_yyfw_choose_city_item_textView);
                convertView.setTag(holder);
            } else {
                holder = (CityViewHolder) convertView.getTag();
            }

            holder.nameView.setText(name);
            holder.cityCode = code;

            // The click listener is set again on every bind, so a recycled row navigates with the
            // name and code of its current position, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(context,
                            MainBSFWTDHActivity.class);
                    intent1.putExtra("cityname", name);
                    intent1.putExtra("citycode", code);
                    context.startActivity(intent1);
                    finish();
                }
            });

            return convertView;
        }

        /**
         * Per-row cache stored in the row's tag; it holds the name view and the code last bound to
         * that row.
         */
        class CityViewHolder {
            TextView nameView;

            String cityCode;
        }


    }
}
