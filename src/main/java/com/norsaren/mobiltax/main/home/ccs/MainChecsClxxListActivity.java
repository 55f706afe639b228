/*
 * Shows the current user's vehicle list on the 车船税 screen. onCreate reads the user's name and ID
 * number from the application and calls requestVehicles. requestVehicles empties the shared
 * vehicles list, sends a windowed request, and on success refills the list from the "clxx" array
 * and refreshes the adapter. Tapping the add-vehicle row starts MainTjclCldjActivity with request
 * code 1. When that activity, or a code-15 request, returns RESULT_OK, the same query is sent
 * again so the list shows the change. The 代缴 text opens CcsDjsfyzActivity without waiting for a
 * result.
 */
package com.norsaren.mobiltax.main.home.ccs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.ccs.cldj.MainTjclCldjActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
import platform.util.LogUtil;
import platform.util.UserUtil;
import platform.window.BaseActivity;
import platform.window.RequestHost;

/** * 主界面，查询车船税信息列表 */
public class MainChecsClxxListActivity extends BaseActivity {

	String businessType = "ywlx";
	IListView listView;
	TextView titleText;
	Context context;
	LinearLayout tjclLayout;
	/**
	 * Created in the constructor and handed to the adapter in onCreate. requestVehicles clears and
	 * refills this same instance, so reassigning it would leave the adapter showing a stale list.
	 */
	List<VehicleItem> vehicles;
	TextView agentPayText;
	/**
	 * name and idNumber are set in onCreate from the application's user info. They are sent as
	 * "xm" and "sfzjhm" on every query, including the repeat queries from onActivityResult.
	 */
	String name, idNumber, userId;

	VehicleListAdapter adapter;
	private IApplication application;

	public MainChecsClxxListActivity() {
		this.vehicles = new ArrayList<VehicleItem>();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as the user backing out, leaves the current list
		// untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1: {
					//添加新车，切换为查车信息列表业务
					Map<String, String> params = new HashMap<String, String>();
					params.put("zjzlDm", "aa");
					params.put("xm", name);
					params.put("sfzjhm", idNumber);
					params.put("ywlx", "clcx");
					requestVehicles("https://service-gateway.example/wbfw/dzswj/externalService/JSON/ccs_sb", params);

				}
				break;
				// Request code 15 sends exactly the same query as code 1.
				case 15: {
					//切换为查车信息列表业务
					Map<String, String> params = new HashMap<String, String>();
					params.put("zjzlDm", "aa");
					params.put("xm", name);
					params.put("sfzjhm", idNumber);
					params.put("ywlx", "clcx");
					requestVehicles("https://service-gateway.example/wbfw/dzswj/externalService/JSON/ccs_sb", params);
				}
				break;
				default:break;
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.checx_list);
		context = this;

		titleText = (TextView) findViewById(R.id.layout_title_txt_title);
		titleText.setText("车船税");

		agentPayText = (TextView) findViewById(R.id.qiansfhj_del);
		// 0 is the value of View.VISIBLE, so the 代缴 text is shown.
		agentPayText.setVisibility(0);
		agentPayText.setText("代缴");
		tjclLayout = (LinearLayout) findViewById(R.id.ccs_sb_layou_tjcl);
		listView = (IListView) findViewById(R.id.cxcl_list);

		adapter = new VehicleListAdapter(this.vehicles, context);
		listView.setAdapter(adapter);

		// The cast only succeeds if the application class implements IApplication; otherwise a
		// ClassCastException is thrown here.
		application = (IApplication) this.getApplication();
		name = application.getUserInfo().getName();
		idNumber = application.getUserInfo().getIdNumber();
		// The same userId is stored in every VehicleItem built in onSuccess.
		userId = UserUtil.getUserId();

		//查询车船税列表
		Map<String, String> params = new HashMap<String, String>();
		params.put("zjzlDm", "aa");
		params.put("xm", name);
		params.put("sfzjhm", idNumber);
		params.put("ywlx", "clcx");
		requestVehicles("https://service-gateway.example/wbfw/dzswj/externalService/JSON/ccs_sb", params);

		tjclLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				//添加车辆信息
				Intent intent = new Intent(context, MainTjclCldjActivity.class);
				// Request code 1 is the one matched by case 1 in onActivityResult, which triggers
				// the list reload.
				startActivityForResult(intent, 1);
			}
		});

		agentPayText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, CcsDjsfyzActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * 查询车辆信息，并填入表格中， 成功后刷新页面数据
	 */
	private void requestVehicles(final String url, final Map<String, String> params) {

		// The list is emptied before the request is sent, and the adapter is notified at once so
		// it never holds stale rows.
		vehicles.clear();
		adapter.notifyDataSetChanged();
		showLoading();
		Log.i("车船税", url);
		Log.i("车船税", params.keySet().toString());
		// The request and its handler both use RequestMode.WINDOW. The request is sent by casting
		// context, which is this activity, to RequestHost.
		HttpRequest request = new HttpRequest(RequestMode.WINDOW, url, params, this.application, this.context, new ResponseHandler(RequestMode.WINDOW, this.application, this.context) {

			@Override
			public void onSuccess(String message) throws JSONException {
				JsonObject root;
				JsonObject item;
				String clzh;
				String clzlDm;
				String jbr;

				root = JsonObject.parse(message); //组装数据
				Log.i("车船税", url);
				LogUtil.log("车船税", params.keySet().toString());

				JsonArray clxxArray = root.getArray("clxx");
				// Each "clxx" element adds one VehicleItem built from its "clpzh" and "clsbdm".
				// jbr comes from the top-level "zrrxx", so every row gets the same jbr. Example: a
				// three-element array gives three rows sharing one jbr and userId.
				for (int i = 0; i < clxxArray.length(); i++) {

					item = clxxArray.getObject(i);

					clzh = item.getString("clpzh");
					clzlDm = item.getString("clsbdm");
					root.getString("cacheInfo");
					jbr = root.getString("zrrxx");

					vehicles.add(new VehicleItem(userId, clzh, clzlDm, jbr));
				}
				root.getInt("bqybtse");
				adapter.notifyDataSetChanged();
				// This runs after notifyDataSetChanged so the list's height is fitted to the new
				// row count.
				ListViewUtil.fitHeight(listView);
			}
		});
		((RequestHost) context).sendRequest(request);
	}


}
