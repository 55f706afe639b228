/*
 * Shows a company's business and query grids and loads the two flags that decide which business
 * items are disabled. onCreate reads the taxpayer identifiers from the launching intent, builds
 * one CompanyGridAdapter per grid over empty lists, and then calls loadCompanyFlags. That request
 * runs with a progress indicator. Its response callback calls populateGrids, which fills both
 * lists from parallel label and icon arrays and hands the flags to the business adapter. The
 * adapters read the identifiers from this activity's public fields, so those fields must be set
 * before the adapters are built.
 */
package com.norsaren.mobiltax.main.home.comcenter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.model.TextCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.component.IGridView;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class MyCompanyActivity extends BaseActivity {
    IGridView businessGrid, taxGrid;
    CompanyGridAdapter businessAdapter, taxAdapter;
    Context context;
    TextView titleView;
    /**
     * Paired by index with businessIcons, so both arrays must keep the same order and length (10
     * each). The last pair is never shown.
     */
    String[] businessLabels = {"定额申报", "附加税", "缴税(待缴)", "票证打印", "个税代缴", "印花税", "工会经费", "房产税", "城镇土地使用税", "残保金"};
    String[] taxLabels = { "登记", "认定", "稽查", "违法违章", " 申报 ", "应申报", "办理进度", "信用等级","查社保" };
    List<TextCount> businessItems;
    List<TextCount> taxItems;

    int[] businessIcons = new int[]{R.drawable.home_qysy_ywlb_dqdesb, R.drawable.home_qysy_ywlb_fjssb,
            R.drawable.home_qysy_ywlb_qs, R.drawable.home_qysy_ywlb_print,
            R.drawable.home_qysy_ywlb_gsdkdj, R.drawable.home_qysy_ywlb_yhs,
            R.drawable.home_qysy_ywlb_ghjf, R.drawable.home_qysy_ywlb_sbfjn,
            R.drawable.home_qysy_ywlb_cztdsys,R.drawable.home_qysy_ywlb_cbj};
    /**
     * Paired by index with taxLabels (9 entries each). None of these ids appears in the adapter's
     * swap cases, so query items are never disabled.
     */
    int[] taxIcons = new int[]{R.drawable.home_qysy_cx_dj, R.drawable.home_qysy_cx_rd,
            R.drawable.home_qysy_cx_jc, R.drawable.home_qysy_cx_wfwz,
            R.drawable.home_qysy_cx_sb, R.drawable.home_qysy_cx_ysb,
            R.drawable.home_qysy_cx_sxbljd, R.drawable.home_qysy_cx_xydj,R.drawable.home_jsf_shebf};
    /**
     * Read by the CompanyGridAdapter constructor, which means onCreate must assign them before it
     * creates the adapters.
     */
    public String registrationId, taxpayerId;
    public String taxpayerName;
    public int personTypeCode;

    /**
     * 加载双定户标识和征期标识
     */
    public void loadCompanyFlags() {
        // The only parameter sent is the registration number under the key "djxh".
        final Map<String,String> params = new HashMap<String,String>();
        params.put("djxh", registrationId);
        Log.i("完税证", "https://mobiletax.example/wbfw/dzswj/externalService/JSON/mobile_qyzx");
        Log.i("完税证", params.toString());
        // The signed request reports errors as toasts through the listener's display mode. onData
        // runs only on a successful response.
        CaSignedRequest request = new CaSignedRequest(null,
                "https://mobiletax.example/wbfw/dzswj/externalService/JSON/mobile_qyzx", params, application, context,
                new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application, context) {
                    @Override
                    public void onData(String data) throws JSONException {
                        Log.i("完税证", "https://mobiletax.example/wbfw/dzswj/externalService/JSON/mobile_qyzx");
                        Log.i("完税证", params.toString());
                        SafeJsonObject jsonObject = SafeJsonObject.parse(data);
                        boolean sdhFlag = jsonObject.getBoolean("sdhFlag");
                        boolean zqFlag = jsonObject.getBoolean("zqFlag");
                        // The zqFlag value becomes featureExpired and sdhFlag becomes
                        // isDoubleCustomer, in that argument order.
                        populateGrids(zqFlag, sdhFlag);
                    }
                });
        ((SignTaskListener)context).startTaskWithProgress(request);
    }

    /**
     * @param featureExpired   false 关闭
     * @param isDoubleCustomer true 关闭附加税, false 关闭定额申报
     */
    private void populateGrids(boolean featureExpired, boolean isDoubleCustomer) {
        //业务办理，最后一项不显示
        int length = businessLabels.length;

        // The loop stops at length - 1, so the tenth label "残保金" and its icon are not added.
        for (int i = 0; i < length - 1; i++) {
            String label = businessLabels[i];
            int icon = businessIcons[i];
            businessItems.add(new TextCount(label, icon));
        }

        //信息查询
        length = taxLabels.length;
        // Items are appended without clearing the list first, so each further call to
        // populateGrids adds another full set.
        for (int i = 0; i < length; i++) {
            String label = taxLabels[i];
            int icon = taxIcons[i];
            taxItems.add(new TextCount(label, icon));
        }
        // Only the business adapter receives the flags. The query adapter keeps its defaults of
        // false and false.
        businessAdapter.notifyDataSetChanged();
        businessAdapter.featureExpired = featureExpired;
        businessAdapter.isDoubleCustomer = isDoubleCustomer;
        taxAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_qysy_mycompany_activity);
        context = this;
        // The identifiers are read before the adapters are constructed because the adapter
        // constructor copies them. A missing rylxDm extra becomes 0.
        registrationId = intent.getStringExtra("djxh");
        taxpayerId = intent.getStringExtra("nsrsbh");
        personTypeCode = intent.getIntExtra("rylxDm", 0);
        taxpayerName = intent.getStringExtra("nsrmc");
        businessItems = new ArrayList<TextCount>();
        taxItems = new ArrayList<TextCount>();
        businessAdapter = new CompanyGridAdapter(businessItems, context);
        taxAdapter = new CompanyGridAdapter(taxItems, context);
        titleView = (TextView) findViewById(R.id.layout_title_txt_title);
        titleView.setText(taxpayerName);
        businessGrid = (IGridView) findViewById(R.id.home_qysy_ywbl_gv);
        taxGrid = (IGridView) findViewById(R.id.home_qysy_cx_gv);
        businessGrid.setAdapter(businessAdapter);
        taxGrid.setAdapter(taxAdapter);

       // The grids stay empty until the flag request succeeds, because only its callback fills the
       // lists.
       loadCompanyFlags();
    }
}
