/*
 * Fetches the current user's deed-tax filing records and shows them in a list. onCreate binds the
 * shared items list to a QsAdapter, then calls requestQsList with the user's ID number. That
 * method sends the request through the activity acting as RequestHost. On success, its handler
 * turns each JSON array element into a QsItem, appends it to items and then refreshes the adapter
 * once.
 */
package com.norsaren.mobiltax.main.home;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.list.QsAdapter;
import com.norsaren.mobiltax.main.home.list.QsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.component.listview.IListView;
import platform.net.DataArray;
import platform.net.DataObject;
import platform.net.request.HttpRequest;
import platform.net.request.RequestNotice;
import platform.net.request.ResponseHandler;
import platform.window.BaseActivity;
import platform.window.RequestHost;

/**
 * 契税申报查询
 */
public class QsActivity extends BaseActivity {
    TextView titleText;
    Context context;
    IListView listView;
    QsAdapter adapter;
    /**
     * Shared with QsAdapter in onCreate, so the list shows whatever this list holds after
     * onSuccess appends to it.
     */
    ArrayList<QsItem> items = new ArrayList<QsItem>();


    /*
     * 查询契税申报记录并填充列表
     * */
    private void requestQsList(final String url, final Map<String, String> params) {
        Log.i("http", url);
        showLoading();
        // The request and its handler both use the TOAST notice type and this activity's context;
        // nothing is sent until the sendRequest call at the end of the method.
        HttpRequest request = new HttpRequest(RequestNotice.Type.TOAST, url, params, application, context,
                new ResponseHandler(RequestNotice.Type.TOAST, application, context) {
            @Override
            public void onSuccess(String jsonResult) throws JSONException {
                Log.i("http", url);
                Log.i("http", params.keySet().toString());
                // The response body must be a JSON array of records; an empty array adds no rows,
                // but the adapter is still notified below. A JSONException from parsing or reading
                // fields is thrown out of onSuccess to the handler's caller.
                DataArray json = DataArray.parse(jsonResult);
                for (int i = 0; i < json.length(); i++) {
                    DataObject item = json.getObject(i);
                    //税源信息
                    String csfnsrsbh = item.getString("csfnsrsbh");  //纳税人识别号
                    String csfmc = item.getString("csfmc"); //纳税人名称
                    String csfSfzjhm = item.getString("csfSfzjhm"); //证件号码
                    String csfDjzclxDm = item.getString("csfDjzclxDm"); //登记注册类型代码
                    String zgswskfjDm = item.getString("zgswskfjDm");
                    String zspmDm = item.getString("zspmDm");
                    String zsxmdm = item.getString("zsxmdm");
                    String sl = item.getString("sl");
                    String sjje = item.getString("sjje");
                    String jsyj = item.getString("jsyj");
                    String sbfsDm = item.getString("sbfsDm");
                    String pzhm = item.getString("pzhm");
                    String dzsphm = item.getString("dzsphm");
                    String skssqq = item.getString("skssqq");
                    String skssqz = item.getString("skssqz");
                    String djzclxMc = item.getString("djzclxMc");
                    String zgswskfjMc = item.getString("zgswskfjMc");
                    String zspmMc = item.getString("zspmMc");
                    String zsxmMc = item.getString("zsxmMc");
                    String sbfsMc = item.getString("sbfsMc");

                    // Arguments must follow QsItem's parameter order; all twenty values are passed
                    // as strings in the same order they are read above.
                    QsItem yhItem = new QsItem(csfnsrsbh, csfmc, csfSfzjhm, csfDjzclxDm, zgswskfjDm, zspmDm, zsxmdm, sl, sjje, jsyj, sbfsDm, pzhm, dzsphm,
                            skssqq, skssqz, djzclxMc, zgswskfjMc, zspmMc, zsxmMc, sbfsMc);
                    // Rows are appended without clearing items first, so each call adds its
                    // records after any that are already there.
                    QsActivity.this.items.add(yhItem);

                }
                // Called once after the loop rather than per item, so the list redraws a single
                // time with all the new rows.
                QsActivity.this.adapter.notifyDataSetChanged();
            }
        });
        ((RequestHost) context).sendRequest(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qs_act);
        titleText = (TextView) findViewById(R.id.layout_title_txt_title);
        titleText.setText("契税");
        // Must be set before requestQsList runs, because the request, its handler and the
        // RequestHost cast all use context.
        context = this;
        listView = (IListView) findViewById(R.id.qs_lv);
        // The adapter holds the same items list that onSuccess fills.
        adapter = new QsAdapter(items, context, listView);
        listView.setAdapter(adapter);
        java.util.Map<String, String> params = new HashMap<String, String>();
        // The query carries only the logged-in user's ID number, under the zjhm key.
        params.put("zjhm", application.getUserInfo().getIdNumber());
        requestQsList("https://tax-service.example/wbfw/dzswj/externalService/JSON/mobile_qssbcx", params);
    }

}
