/*
 * Lists payment records fetched from a remote service. onCreate reads a name and an ID number from
 * the launching intent, binds the list to RecordAdapter over the shared records list, registers a
 * refresh callback and makes the first loadRecords call. loadRecords sends a signed request. Its
 * listener replaces the contents of records and notifies the adapter, and it calls w() on the
 * refresh layout after an error and after each dispatched response.
 */
package com.norsaren.mobiltax.main.home.shebao;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.ShebaoRecord;
import com.scwang.smartrefresh.layout.a.h;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;
import platform.json.JsonMapper;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class ShebaoActivity5 extends BaseActivity {
    String tag = "ShebaoActivity5";
    private String userName;
    private String idNumber;
    private IListView listView;
    private RecordAdapter recordAdapter;
    /**
     * Shared by reference with RecordAdapter; loadRecords refills this same list in place, and
     * getItemView reads it directly by position.
     */
    private List<ShebaoRecord> records = new ArrayList<ShebaoRecord>();
    private h refreshLayout;

    class RecordAdapter extends RefreshAdapter {
        public RecordAdapter(List listData, Context context,
                             IListView listView) {
            super(listData, context, listView);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ShebaoRecord record;
            RecordViewHolder viewHolder;
            // Only a fresh row is inflated and given a holder; a recycled convertView already
            // carries its holder as its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.shebao_activity5_list_item_layout, null);
                viewHolder = new RecordViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RecordViewHolder) convertView.getTag();
            }

            record = records.get(position);
            // The amount is rounded half up to two decimals, e.g. 7.125 becomes "7.13" and 100
            // becomes "100.00". The same string is shown with the 元 suffix in one view and bare in
            // another.
            BigDecimal JfjeBD = new BigDecimal(record.getJfje());
            String Jfje = JfjeBD.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            viewHolder.paymentAmountText.setText(Jfje + "元");
            viewHolder.paymentYearText.setText(record.getJfnd());
            viewHolder.paymentMethodText.setText(record.getJnfs());
            viewHolder.declareDateText.setText(record.getSbrq());
            viewHolder.policyNameText.setText(record.getZspmmc());
            viewHolder.paymentAmountTvText.setText(Jfje);
            viewHolder.policyNameTvText.setText(record.getZspmmc());
            viewHolder.declareUnitText.setText(record.getSbjbjgmc());
            return convertView;
        }

        /**
         * Two of the eight views, the ones found under the _tv IDs, repeat the amount and the name
         * shown elsewhere in the row.
         */
        class RecordViewHolder {
            TextView paymentAmountText, paymentYearText, paymentMethodText;
            TextView declareDateText, policyNameText;
            TextView paymentAmountTvText, policyNameTvText, declareUnitText;

            public RecordViewHolder(View v) {
                policyNameText = (TextView) v.findViewById(R.id.shebao_record_item_zspmmc);
                paymentAmountText = (TextView) v.findViewById(R.id.shebao_record_item_jfje);
                paymentYearText = (TextView) v.findViewById(R.id.shebao_record_item_jfnd);
                declareDateText = (TextView) v.findViewById(R.id.shebao_record_item_sbrq);
                paymentMethodText = (TextView) v.findViewById(R.id.shebao_record_item_jnfs);
                policyNameTvText = (TextView) v.findViewById(R.id.shebao_record_item_zspmmc_tv);
                paymentAmountTvText = (TextView) v.findViewById(R.id.shebao_record_item_jfje_tv);
                declareUnitText = (TextView) v.findViewById(R.id.shebao_record_item_jfd);
            }
        }
    }

    public void loadRecords() {
        Map<String, String> params = new HashMap<String, String>();
        // The service takes the name as xm and the ID number as sfzjhm, although onCreate reads
        // the latter from extra "sfzhm"; cxlx is always "00".
        params.put("xm", userName);
        params.put("sfzjhm", idNumber);
        params.put("cxlx", "00");
        String url = "https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/" + "sbf_sbfjfxxcx";
        Log.i(tag, url);
        // Only the parameter names are logged, not their values.
        Log.i(tag, params.keySet().toString());
        CaSignedRequest caSignedRequest = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url,
                params, application, activityContext, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, activityContext) {
            @Override
            public void onError(VolleyError error) {
                // After the base listener's error handling, w() is called on the refresh layout,
                // as it also is after a dispatched response, so both outcomes reach it.
                super.onError(error);
                refreshLayout.w();
            }

            @Override
            public void onData(String data) {
                Log.i(tag, data);
                // Clearing first means a reload replaces rather than appends; if parsing yields
                // null, the list stays empty and the emptied list is still redrawn.
                records.clear();
                List<ShebaoRecord> list = JsonMapper.readList(data, ShebaoRecord.class);
                if(null != list) records.addAll(list);
                recordAdapter.notifyDataSetChanged();
            }

            @Override
            public void dispatchResponse(SafeJsonObject response) {
                super.dispatchResponse(response);
                refreshLayout.w();
            }
        });
        ((SignTaskListener) activityContext).startTaskWithProgress(caSignedRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shebao_activity_layout5);
        setTitleText("社保缴费记录");
        // getStringExtra gives null for a missing extra, and such nulls go into the request
        // parameters as they are.
        userName = this.intent.getStringExtra("xm");
        idNumber = this.intent.getStringExtra("sfzhm");
        listView = (IListView) findViewById(R.id.shebao_record_list_view);
        refreshLayout = (h) findViewById(R.id.id_refresh_view);
        // The adapter and the refresh layout must exist before loadRecords runs, because its
        // callbacks use both.
        recordAdapter = new RecordAdapter(records, this, listView);
        listView.setAdapter(recordAdapter);
        refreshLayout.b(new com.scwang.smartrefresh.layout.e.c() {
            @Override
            public void a(h refreshlayout) {
                loadRecords();
            }
        });
        loadRecords();
    }
}
