/*
 * Shows the result of a taxpayer receipt query. onCreate reads the taxpayer number, payment number
 * and amount extras and adds pzlx "01", then requestData sends them as a signed request. The
 * listener's onData parses the reply into MxItem rows shown through an MxAdapter. It then fills
 * the header fields and closes the screen when the total is "0".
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

public class SpzwcxMxActivity extends BaseActivity {

	private Context context;
	private IApplication app;
	private TextView layoutTitle;
	private TextView spxxcx_mx_nsrmc;
	private TextView spxxcx_mx_dzjksh;
	private TextView spxxcx_mx_pzlx;
	private TextView spxxcx_mx_kprq;
	private TextView spxxcx_mx_sehj;
	ListView listView;
	List<MxItem> items;
	MxAdapter adapter;
	String title = "税票真伪查询";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cyc_spzw_mx);
		this.context = this;
		// The extras read below use the keys MainShuipzwcxActivity puts for the first form:
		// "nsrsbh", "dzsphm" and "sjje".
		intent = getIntent();

		layoutTitle = (TextView) this
				.findViewById(R.id.layout_title_txt_title);
		layoutTitle.setText(title);

		listView = (ListView) this.findViewById(R.id.spzwyz_listview);
		spxxcx_mx_nsrmc = (TextView) this.findViewById(R.id.spxxcx_mx_nsrmc);
		spxxcx_mx_dzjksh = (TextView) this.findViewById(R.id.spxxcx_mx_dzjksh);// 电子缴款书号
		spxxcx_mx_pzlx = (TextView) this.findViewById(R.id.spxxcx_mx_pzlx);
		spxxcx_mx_kprq = (TextView) this.findViewById(R.id.spxxcx_mx_kprq);
		spxxcx_mx_sehj = (TextView) this.findViewById(R.id.spxxcx_mx_sehj);
		app = (IApplication) getApplication();

		String nsrsbh = intent.getStringExtra("nsrsbh");// 纳税人识别号
		String dzsphm = intent.getStringExtra("dzsphm");// 电子缴款书号
		String jine = intent.getStringExtra("sjje");// 金额

		items = new ArrayList<MxItem>();
		Map<String, String> params = new HashMap<String, String>();
		String url = "https://tax-query.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_spzwcx";

		params.put("nsrsbh", nsrsbh);
		params.put("dzsphm", dzsphm);
		params.put("sjje", jine);
		// "01" marks this as the taxpayer query; the vehicle screen posts "02" to the same URL.
		params.put("pzlx", "01");
		
		requestData(url, params);
		
		

	}

	/**
	 * Shows progress and logs the request, then wraps url and params in a CaSignedRequest and
	 * starts it through the SignTaskListener interface. The anonymous JsonResponseListener
	 * receives the reply in onData, and both arguments are final because it logs them again there.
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
						SafeJsonArray tableData = jsonObject
								.getSafeJsonArray("mxList");

						// One row per mxList entry: name from "zspmmc", the quantity column from
						// "sl", tax basis from "jsyj" and amount from "sjje"; "zspm_dm" is read
						// but not displayed.
						for (int i = 0; i < tableData.length(); i++) {
							SafeJsonObject tableDataItem = tableData
									.getSafeJsonObject(i);
							String shuilian = tableDataItem.getString("sl");// 税率
							String zspm_dm = tableDataItem
									.getString("zspm_dm");
							String sjje = tableDataItem.getString("sjje");
							String jsyj = tableDataItem.getString("jsyj");
							String zspmmc = tableDataItem.getString("zspmmc");
							items.add(new MxItem(zspmmc, shuilian, jsyj, sjje));

						}
						// The adapter is created once, after every entry has been added, so the
						// list shows the complete set.
						adapter = new MxAdapter(items, context);
						listView.setAdapter(adapter);
						DialogUtils.setListViewHeight(listView);

						// The reply's "pzzl_dm" and "nsrsbh" are read but only the name, payment
						// number, receipt type, issue date and total reach the screen.
						String pzzlmc = jsonObject.getString("pzzlmc");
						String pzzl_dm = jsonObject.getString("pzzl_dm");
						String nsrmc = jsonObject.getString("nsrmc");
						String nsrsbh = jsonObject.getString("nsrsbh");

						String sehj = jsonObject.getString("sehj");
						String kjrq = jsonObject.getString("kjrq");

						spxxcx_mx_nsrmc.setText(nsrmc);
						spxxcx_mx_dzjksh.setText(dzsphm);
						spxxcx_mx_pzlx.setText(pzzlmc);
						spxxcx_mx_kprq.setText(kjrq);
						spxxcx_mx_sehj.setText(sehj);
						// Only the exact string "0" counts as no such receipt: the total is
						// cleared, a toast shown and the activity finished. The rows and header
						// fields already set stay in place, and "0.00" would not match.
						if("0".equals(sehj)){
							spxxcx_mx_sehj.setText("");
							ToastUtils.showToast(context, "查无此票", 1).show();
							finish();
						}
					}

				});
		((SignTaskListener) context).startTaskWithProgress(request);
	}

}
