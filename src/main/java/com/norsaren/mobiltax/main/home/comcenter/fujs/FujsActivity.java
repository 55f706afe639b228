/*
 * Lists the additional-tax declaration records for one registration. onCreate reads the djxh,
 * nsrsbh, rylxDm and nsrmc extras, builds an AdditionalTaxAdapter over the items list, and then
 * calls queryAdditionalTax. That method posts djxh and parses the reply as a top-level JSON array.
 * Each element becomes an AdditionalTaxRecord, and its nested "zspmList" becomes a list of
 * AdditionalTaxItem. The adapter is reset before each request and notified once all records have
 * been appended.
 */
package com.norsaren.mobiltax.main.home.comcenter.fujs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.component.listview.IListView;
import platform.http.JsonArray;
import platform.http.JsonObject;
import platform.http.request.HttpRequest;
import platform.http.request.handler.ResponseHandler;
import platform.http.request.mode.RequestMode;
import platform.util.ListViewUtil;
import platform.window.BaseActivity;
import platform.window.RequestHost;

/**
 * 附加税
 */

public class FujsActivity extends BaseActivity {
    private Context context;
    private TextView titleText;
    private Button backButton;
    private IListView listView;
    String receiptNo;
    public String taxpayerNo;
    public String taxpayerName;
    public int personType;
    /**
     * Created in onCreate before the adapter is built. The adapter holds this same list, and
     * onSuccess appends to it.
     */
    private ArrayList<AdditionalTaxRecord> items;

    AdditionalTaxAdapter adapter;

    Intent intent;

    IApplication application;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fujiashui);

        //保存当前Activity 对象， 用于传入子 adapter 中
        context = this;


        //获取业务信息
        intent = getIntent();
        this.receiptNo = intent.getStringExtra("djxh");
        this.taxpayerNo = intent.getStringExtra("nsrsbh");
        // personType falls back to 0 when the rylxDm extra is absent.
        this.personType = intent.getIntExtra("rylxDm", 0);
        this.taxpayerName = intent.getStringExtra("nsrmc");
        //保存项目集合
        this.items = new ArrayList<AdditionalTaxRecord>();

        application = (IApplication) this.getApplication();
        this.initWindow();

        titleText = (TextView) findViewById(R.id.layout_title_txt_title);
        titleText.setText("附加税申报");

        listView = (IListView) findViewById(R.id.fujiashui_listview);
        backButton = (Button) findViewById(R.id.layout_title_btn_left);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Besides the items list, the adapter receives the list view and the taxpayer name.
        adapter = new AdditionalTaxAdapter(this.activity, context, this.items, listView, this.taxpayerName);
        listView.setAdapter(adapter);
        //查询
        queryAdditionalTax();
    }

    /**
     * 查询附加税信息
     */
    private void queryAdditionalTax() {


        // Declared final because the anonymous handler reads it again in onSuccess for logging.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("djxh", receiptNo);
        // Called once per query, before the loading indicator and the request. The items list
        // itself is only appended to, in onSuccess.
        adapter.reset();
        this.showLoading();
        Log.i("附加税", params.toString());
        Log.i("附加税", "https://service-gateway.example/wbfw/dzswj/externalService/JSON/fjssb_cx");
        HttpRequest request = new HttpRequest(RequestMode.WINDOW, "https://service-gateway.example/wbfw/dzswj/externalService/JSON/fjssb_cx", params, this.application, context,
                new ResponseHandler(RequestMode.WINDOW, this.application, context) {
                    @Override
                    public void onSuccess(String message) throws JSONException {
                        JsonObject item;
                        JsonArray array;
                        JsonArray tmpJSONArray;
                        ArrayList<AdditionalTaxItem> taxPaymentItems;

                        // The reply is parsed as a bare JSON array of records, not as an object.
                        array = JsonArray.parse(message);
                        Log.i("附加税", "https://service-gateway.example/wbfw/dzswj/externalService/JSON/fjssb_cx");
                        Log.i("附加税", params.toString());
                        String streetCode;
                        String streetName;
                        String id;

                        String name;
                        for (int i = 0; i < array.length(); i++) {
                            item = array.getObject(i);

                            String skssq = item.getString("skssq");
                            String yzny = item.getString("yzny");
                            String total = item.getString("jeTotal");
                            String xssr = item.getString("xssr");
                            // The record's cacheInfo comes from the "priviousJson" key, spelled as
                            // shown.
                            String cacheInfo = item.getString("priviousJson");


                            tmpJSONArray = item.getArray("zspmList");
                            taxPaymentItems = new ArrayList<AdditionalTaxItem>();
                            for (int j = 0; j < tmpJSONArray.length(); j++) {
                                // item is reused for the inner element. All outer fields have
                                // already been read above, so any outer field read after this line
                                // would come from the zspmList entry instead.
                                item = tmpJSONArray.getObject(j);

                                id = item.getString("zspmDm");
                                name = item.getString("zspmMc");
                                // Despite their names, streetCode holds "je" and streetName holds
                                // "szDm".
                                streetCode = item.getString("je");
                                streetName = item.getString("szDm");
                                String szMc = item.getString("szMc");
                                // The constructor order is szDm, szMc, zspmDm, zspmMc, je.
                                taxPaymentItems.add(new AdditionalTaxItem(
                                        streetName, szMc, id, name, streetCode
                                ));
                            }

                            // The constructor order is jeTotal, yzny, skssq, the item list,
                            // priviousJson, xssr.
                            AdditionalTaxRecord newRecord = new AdditionalTaxRecord(total, yzny, skssq, taxPaymentItems, cacheInfo, xssr);
                            items.add(newRecord);
                        }
                        adapter.notifyDataSetChanged();
                        // Fitting the height after notifyDataSetChanged sizes the list to the rows
                        // just added.
                        ListViewUtil.fitHeight(listView);
                    }

                }
        );

        ((RequestHost) context).sendRequest(request);
    }

}
