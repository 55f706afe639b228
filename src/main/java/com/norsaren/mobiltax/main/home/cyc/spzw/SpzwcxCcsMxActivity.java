/*
 * Shows the result of a vehicle tax receipt query. onCreate reads the plate number, payment number
 * and amount extras set by MainShuipzwcxActivity, adds pzlx "02" and sends them through
 * requestData as a signed request. The listener's onData fills items, attaches a CcsAdapter, sets
 * the header text views, and closes the screen when the total is "0".
 */
package com.norsaren.mobiltax.main.home.cyc.spzw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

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
import platform.util.DialogUtils;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class SpzwcxCcsMxActivity extends BaseActivity {
	private Context context;
	private IApplication app;
	private TextView layoutTitle;
	private TextView spxxcx_mx_ccs_nsrmc;
	private TextView spxxcx_mx_ccs_dzjksh;
	private TextView spxxcx_mx_ccs_pzlx;
	private TextView spxxcx_mx_ccs_kprq;
	private TextView spxxcx_mx_ccs_sehj;
	private TextView spxxcx_mx_ccs_cjh;
	ListView listView;
	List<CcsItem> items;
	CcsAdapter adapter;
	String title = "税票真伪查询";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cyc_spzw_mx_ccs);
		this.context = this;
		// The intent read here supplies the three extras below; their keys must match the ones
		// MainShuipzwcxActivity puts for the vehicle form.
		intent = getIntent();

		layoutTitle = (TextView) this.findViewById(R.id.layout_title_txt_title);
		layoutTitle.setText(title);
		
		listView = (ListView) this.findViewById(R.id.spzwyz_ccs_listview);
		spxxcx_mx_ccs_nsrmc = (TextView) this.findViewById(R.id.spxxcx_mx_ccs_nsrmc);
		spxxcx_mx_ccs_cjh = (TextView) this.findViewById(R.id.spxxcx_mx_ccs_cjh);//车架号
		spxxcx_mx_ccs_dzjksh = (TextView) this.findViewById(R.id.spxxcx_mx_ccs_dzjksh);
		spxxcx_mx_ccs_pzlx = (TextView) this.findViewById(R.id.spxxcx_mx_ccs_pzlx);
		spxxcx_mx_ccs_kprq = (TextView) this.findViewById(R.id.spxxcx_mx_ccs_kprq);//开票日期
		spxxcx_mx_ccs_sehj = (TextView) this.findViewById(R.id.spxxcx_mx_ccs_sehj);
		app = (IApplication) getApplication();
		String cph=intent.getStringExtra("cph");
		String dzsphm=intent.getStringExtra("dzsphm_css");
		String sjje=intent.getStringExtra("sjje_css");
		items = new ArrayList<CcsItem>();
		Map<String, String> params = new HashMap<String, String>();
		String url = "https://tax-query.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_spzwcx";
		params.put("cph", cph);//车牌号
		params.put("dzsphm", dzsphm);
		params.put("sjje", sjje);
		// The other detail screen sends "01" with the same URL, so this value is what separates
		// the two query kinds in the request.
		params.put("pzlx", "02");
		requestData(url, params);
		// At this point no adapter is attached yet; onData calls it again after the rows are set.
		DialogUtils.setListViewHeight(listView);
	}

	/**
	 * Shows progress and logs the request, then wraps url and params in a CaSignedRequest whose
	 * JsonResponseListener handles the reply. The request is started through the SignTaskListener
	 * interface. params must be final because the anonymous listener logs it again when data
	 * arrives.
	 */
	private void requestData(final String url, final Map<String, String> params) {
		showProgress();
		Log.i("app.nsr.sscx.spzwcx", url);
		Log.i("app.nsr.sscx.spzwcx", params.toString());

		// 将网络请求结果封装成一个网络操作对象
		CaSignedRequest request = new CaSignedRequest(
				HttpRequest.DisplayMode.WINDOW, url, params, app,
				context, new JsonResponseListener(
						HttpRequest.DisplayMode.WINDOW, app, context) {
					@Override
					public void onData(String jsonString) throws JSONException {
						SafeJsonObject jsonObject = SafeJsonObject
								.parse(jsonString);
						Log.i("app.nsr.sscx.spzwcx", url);
						Log.i("app.nsr.sscx.spzwcx", params.toString());
						String dzsphm = jsonObject.getString("dzsphm");
						SafeJsonArray tableData = jsonObject.getSafeJsonArray("mxList");
						// Each mxList entry becomes one row: name from "zspmmc", tax basis from
						// "jsyj", amount from "sjje"; "sl" and "zspm_dm" are read but not shown.
						for(int i = 0; i < tableData.length(); i++) {
							SafeJsonObject tableDataItem = tableData.getSafeJsonObject(i);
							String shuilian = tableDataItem.getString("sl");// 税率
							tableDataItem.getString("zspm_dm");
							String zspm_dm = tableDataItem.getString("sjje");//金额
							String sjje = tableDataItem.getString("jsyj");//计税依据
							String zspmmc = tableDataItem.getString("zspmmc");
							items.add(new CcsItem(zspmmc, sjje, zspm_dm));
						
						}
						// The adapter is built only after the loop, so the list gets every parsed
						// row at once.
						adapter = new CcsAdapter(context, items);
						listView.setAdapter(adapter);
						DialogUtils.setListViewHeight(listView);

						String pzzlmc = jsonObject.getString("pzzlmc");//凭证种类名称
						String pzzl_dm = jsonObject.getString("pzzl_dm");//凭证种类代码
						String cph = jsonObject.getString("cph");//车牌号
						String cjh = jsonObject.getString("cjh");//车架号
						String sehj = jsonObject.getString("sehj");//实纳总额
						String kjrq = jsonObject.getString("kjrq");//开票日期
						
					
						// The plate number from the reply goes into the view with id
						// spxxcx_mx_ccs_nsrmc, and the frame number into the one below it.
						spxxcx_mx_ccs_nsrmc.setText(cph);
						spxxcx_mx_ccs_cjh.setText(cjh);
						spxxcx_mx_ccs_dzjksh.setText(dzsphm);
						spxxcx_mx_ccs_pzlx.setText(pzzlmc);
						spxxcx_mx_ccs_kprq.setText(kjrq);
						spxxcx_mx_ccs_sehj.setText(sehj);
						// A total of exactly "0" means no matching receipt: the total is blanked,
						// a toast shown and the screen closed. Rows and the other header fields
						// set above are not cleared first, and a value like "0.00" does not match.
						if("0".equals(sehj)){
							spxxcx_mx_ccs_sehj.setText("");
							ToastUtils.showToast(context, "查无此票", 1).show();
							finish();
						}
					}


				});
		((SignTaskListener) context).startTaskWithProgress(request);
	}
}
