/*
 * Drives the 查一查 home screen of nine tiles: three open their pages at once, and six first check
 * login, then look up the companies linked to the user and route to one of six query screens.
 * queryCompanyInfo sends a signed request with the user's id number and name, parses the JSON
 * array reply into the companies list, and branches on its size. No company shows a toast, one
 * company opens the target directly, and several open a dialog listing them through CycItemAdapter
 * over the same list, with its action set to the requested type. The TYPE_ codes thus flow from
 * the tile click through the request to the final screen.
 */
package com.norsaren.mobiltax.main.home.cyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.cyc.csb.MainChasbActivity;
import com.norsaren.mobiltax.main.home.cyc.shenbao.MainSBXXCXActivityNew;
import com.norsaren.mobiltax.main.home.cyc.spzw.MainShuipzwcxActivity;
import com.norsaren.mobiltax.main.home.cyc.sxbljd.MainShixbljdCxActivity;
import com.norsaren.mobiltax.main.home.cyc.yingsbxx.MainYingsbxxcxActivity;
import com.norsaren.mobiltax.main.home.geshui.MainGrsdsActivity;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.net.callback.JsonResponseListener;
import platform.http.HttpRequest.DisplayMode;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;
import platform.window.activity.WebViewInfoActivity;

public class MainCYCActivity extends BaseActivity implements View.OnClickListener {
	TextView titleView;
	Context context; // 上下文

	CycItemAdapter adapter;

	/**
	 * Shared by reference with the adapter, so whatever the latest query put here is what the
	 * picker dialog lists.
	 */
	List<CompanyInfo> companies;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_cyc_act);

		// application is the inherited field used for login state and page starts, so it must be
		// set before any click is handled.
		application = (IApplication) this.getApplication();
		context = this;

		companies = new ArrayList<>();
		titleView = (TextView) findViewById(R.id.layout_title_txt_title);
		titleView.setText("查一查");

		// Created once over the shared list and reused by every query; only its action and the
		// list contents change.
		adapter = new CycItemAdapter(context, companies);

		bindClickListeners();
	}

	private void bindClickListeners() {
		findViewById(R.id.cyc_gs_layout).setOnClickListener(this);
		findViewById(R.id.cyc_dj_layout).setOnClickListener(this);
		findViewById(R.id.cyc_shenbao_layout).setOnClickListener(this);
		findViewById(R.id.cyc_qs_layout).setOnClickListener(this);
		findViewById(R.id.cyc_spzw_layout).setOnClickListener(this);
		findViewById(R.id.cyc_sxbljd_layout).setOnClickListener(this);
		findViewById(R.id.cyc_rd_layout).setOnClickListener(this);
		findViewById(R.id.cyc_shebao_layout).setOnClickListener(this);
		findViewById(R.id.cyc_yingsbxxcx_layout).setOnClickListener(this);
	}

	/**
	 * Runs with progress shown and fills companies from scratch; type is one of the TYPE_ codes
	 * and chooses the screen opened once the reply arrives.
	 */
	private void queryCompanyInfo(final String url, final Map<String, String> params, final int type) {
		showProgress();
		// Cleared before sending so rows from an earlier query do not remain; onData appends to an
		// empty list.
		companies.clear();
		Log.i("查登记企业",url);
		Log.i("查登记企业",params.keySet().toString());

		CaSignedRequest jsonRequest = new CaSignedRequest(DisplayMode.TOAST, url, params, application, context, new JsonResponseListener(DisplayMode.TOAST,
				application, context) {
			@Override
			public void onData(String data) throws JSONException {
				// The reply is parsed as a JSON array; each object is read for the ten keys below
				// and turned into one CompanyInfo.
				SafeJsonArray jsonArray = SafeJsonArray.parse(data);
				Log.i("查登记企业",url );
				Log.i("查登记企业",params.keySet().toString() );
				for (int i = 0; i < jsonArray.length(); i++) {
					SafeJsonObject obj = jsonArray.getSafeJsonObject(i);
					String rylxDm = obj.getString("rylxDm");
					String djxh = obj.getString("djxh");
					int zjlxDm = obj.getInt("zjlxDm");
					String yjkFlag = obj.getString("yjkFlag");
					String nsrmc = obj.getString("nsrmc");
					String nsrsbh = obj.getString("nsrsbh");
					boolean sdh = obj.getBoolean("sdh");
					String zjhm = obj.getString("zjhm");
					String ysbFlag = obj.getString("ysbFlag");
					String ryxm = obj.getString("ryxm");

					CompanyInfo info = new CompanyInfo(rylxDm, djxh, zjlxDm, yjkFlag, nsrmc, nsrsbh, sdh, zjhm,
							ysbFlag, ryxm);
					companies.add(info);
				}

				// Example: a reply with one object skips the picker and opens that company's page,
				// while a reply with three objects makes the dialog list three names.
				if (companies.size() == 0) {
					ToastUtils.showToast(context, "您没有关联任何企业信息！", 1).release();
				} else if (companies.size() == 1) {
					CompanyInfo company = companies.get(0);
					String nsrsbh = company.getNsrsbh();
					String djxh = company.getDjxh();
					String nsrmc = company.getNsrmc();
					// Mirrors CycItemAdapter's click switch case by case, so a change to one
					// target or its extras must be made in both places.
					switch (type) {
					case TYPE_DJXX:
						Intent intent = new Intent(context, WebViewInfoActivity.class);
						intent.putExtra("title", "登记信息");
						intent.putExtra("url", "https://service.example/wbfw/wechat/sscx/wdqyxq/dj?djxh=" + djxh + "&nsrsbh=" + nsrsbh);
						context.startActivity(intent);
						break;
					case TYPE_YSB:
						Intent intent1 = new Intent(context, MainSBXXCXActivityNew.class);
						intent1.putExtra("nsrsbh", nsrsbh);
						intent1.putExtra("djxh", djxh);
						context.startActivity(intent1);
						break;
					case TYPE_QWYWDSF:
						Intent intent2 = new Intent(context, MainQianjsfhjActivity.class);
						intent2.putExtra("nsrsbh", nsrsbh);
						intent2.putExtra("djxh", djxh);
						intent2.putExtra("ztlx", "1");
						intent2.putExtra("nsrmc", nsrmc);
						// Throws NumberFormatException if rylxDm is null or not numeric.
						intent2.putExtra("rylxDm", Integer.valueOf(company.getRylxDm()));
						intent2.putExtra("cxlx", "S");
						context.startActivity(intent2);
						break;
					case TYPE_SXBLJD:
						Intent intent3 = new Intent(context, MainShixbljdCxActivity.class);
						intent3.putExtra("nsrsbh", nsrsbh);
						intent3.putExtra("djxh", djxh);
						context.startActivity(intent3);
						break;
					case TYPE_HDXX:
						Intent intent4 = new Intent(context, WebViewInfoActivity.class);
						intent4.putExtra("title", "核定信息");
						intent4.putExtra("url", "https://service.example/wbfw/wechat/sscx/wdqyxq/hd?djxh=" + djxh + "&nsrsbh=" + nsrsbh);
						context.startActivity(intent4);
						break;
					case TYPE_YINGSBXXCX:
						Intent intent5 = new Intent(context, MainYingsbxxcxActivity.class);
						intent5.putExtra("nsrsbh", nsrsbh);
						intent5.putExtra("djxh", djxh);
						context.startActivity(intent5);
						break;
					default:
						break;
					}
				} else if (companies.size() > 1) {
					// The action is set before the dialog is shown so each row tap routes to this
					// same type.
					adapter.setAction(type);
					LayoutInflater inflater = LayoutInflater.from(context);
					LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.cyc_cdj__item_dialog, null);
					TextView dialogTip = (TextView) layout.findViewById(R.id.cdj_xz_dialog);
					dialogTip.setText("请选择公司");
					ListView list = (ListView) layout.findViewById(R.id.cdj_xz_lv);
					list.setAdapter(adapter);
					final AlertDialog dialog = new AlertDialog.Builder(context).create();
					dialog.setView(layout, 0, 0, 0, 0);
					// This listener only closes the dialog; starting the target screen is done by
					// the click listener CycItemAdapter puts on each row.
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							dialog.dismiss();
						}
					});
					dialog.show();
					// Tells the list that the shared companies list was refilled by this reply.
					adapter.notifyDataSetChanged();
				}
			}
		});
		((SignTaskListener) context).startTaskWithProgress(jsonRequest);
	}

	/**
	 * Logged in means the app state exists and reports isLoggedIn; the query then sends zjhm (id
	 * number), xm (real name) and fw "03". Otherwise application.startPage is called with a null
	 * target class.
	 */
	private void checkLoginAndQuery(List<CompanyInfo> list, int type) {
		if (application.getAppState() != null && application.getAppState().isLoggedIn()) {
			Map<String, String> params = new HashMap<>();
			params.put("zjhm", application.getAppState().getIdNumber());
			params.put("xm", application.getAppState().getRealName());
			params.put("fw", "03");
			queryCompanyInfo("https://service.example/wbfw/dzswj/externalService/JSON/sy_wdqy", params, type);
		} else {
			application.startPage(context, null);
		}
	}

	@Override
	public void onBackPressed() {
		// Reports RESULT_OK with no data to the caller before finishing.
		setResult(Activity.RESULT_OK, null);
		MainCYCActivity.this.finish();
	}

	@Override
	public void onClick(View v) {
		// Tiles for spzw, shebao and gs open their pages directly; the other six go through
		// checkLoginAndQuery with their TYPE_ code.
		switch (v.getId()) {
		case R.id.cyc_dj_layout:
			checkLoginAndQuery(companies, TYPE_DJXX);
			break;
		case R.id.cyc_shenbao_layout:
			checkLoginAndQuery(companies, TYPE_YSB);
			break;
		case R.id.cyc_qs_layout:
			checkLoginAndQuery(companies, TYPE_QWYWDSF);
			break;
		case R.id.cyc_spzw_layout:
			startActivity(new Intent(context, MainShuipzwcxActivity.class));
			break;
		case R.id.cyc_sxbljd_layout:
			checkLoginAndQuery(companies, TYPE_SXBLJD);
			break;
		case R.id.cyc_rd_layout:
			checkLoginAndQuery(companies, TYPE_HDXX);
			break;
		case R.id.cyc_shebao_layout:
			application.startPage(context, MainChasbActivity.class);
			break;
		case R.id.cyc_gs_layout:
			application.startPage(context, MainGrsdsActivity.class);
			break;
		case R.id.cyc_yingsbxxcx_layout:
			checkLoginAndQuery(companies, TYPE_YINGSBXXCX);
			break;
		}
	}

	/**
	 * Values 1 to 6 must match CycItemAdapter's constants, since they are handed to its setAction
	 * unchanged.
	 */
	public static final int TYPE_DJXX = 1;
	public static final int TYPE_YSB = 2;
	public static final int TYPE_QWYWDSF = 3;
	public static final int TYPE_SXBLJD = 4;
	public static final int TYPE_HDXX = 5;
	public static final int TYPE_YINGSBXXCX = 6;
}
