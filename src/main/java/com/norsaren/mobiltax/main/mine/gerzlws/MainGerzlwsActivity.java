/*
 * Shows the user's personal profile and edits it field by field. onCreate builds the age, weight
 * and height choice lists, binds every row to the onClick dispatcher and fills the texts via
 * refreshInfo. Gender, age, height, weight and address are edited in dialogs here: each stores the
 * chosen value in a matching field, then sendRequest posts it under its key, and onData copies
 * each sent field into shared personal info and redraws. Name and signature open child activities
 * that save on their own; onActivityResult then redraws from the shared state.
 */
package com.norsaren.mobiltax.main.mine.gerzlws;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.R;

import java.util.HashMap;
import java.util.Map;

import platform.app.IApplication;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.DialogUtils;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

/**
 * The activity is its own click listener for every row, so onClick tells rows apart only by view
 * id.
 */
public class MainGerzlwsActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleText;
	private TextView nameText;
	private TextView genderText;
	private TextView addressText;
	private TextView signatureText;
	private TextView ageText;
	private TextView heightText;
	private TextView weightText;
	private LinearLayout nameLayout;
	private LinearLayout genderLayout;
	private LinearLayout addressLayout;
	private LinearLayout signatureLayout;
	private LinearLayout ageLayout;
	private LinearLayout heightLayout;
	private LinearLayout weightLayout;
	private LinearLayout avatarLayout;
	/**
	 * Pending values: a dialog sets one just before sendRequest, and onData reads it when the
	 * response arrives, so each must still hold the sent value at that point.
	 */
	String name;
	String gender;
	String signature;
	String age;
	String height;
	String weight;
	Dialog dialog;
	String province;
	String city;
	String district;
	String detailAddress;
	Context context;
	/**
	 * Choice lists built in onCreate; the pickers compare the stored text against them to
	 * preselect a row.
	 */
	String[] ageOptions;
	String[] weightOptions;
	String[] heightOptions;
	/**
	 * These texts are also the values sent and stored, so a saved gender must equal one of them to
	 * be preselected.
	 */
	String[] genderOptions = { "男", "女" };
	private IApplication app;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mine_gerzlws_activity);
		context = this;
		app = (IApplication) getApplication();
		// Sizes and offsets fix the ranges: index i becomes i+16 years (16 to 59), i+30 kg (30 to
		// 150) and i+138 cm (138 to 230). For example, age index 0 is 16岁 and index 43 is 59岁.
		ageOptions = new String[44];
		weightOptions = new String[121];
		heightOptions = new String[93];
		for (int i = 0; i < 44; i++) {
			ageOptions[i] = Integer.valueOf(i + 16).toString()
					+ "岁";
		}
		for (int i = 0; i < 121; i++) {
			weightOptions[i] = Integer.valueOf(i + 30).toString() + "kg";
		}
		for (int i = 0; i < 93; i++) {
			heightOptions[i] = Integer.valueOf(i + 138).toString() + "cm";
		}

		titleText = (TextView) findViewById(R.id.layout_title_txt_title);
		titleText.setText("个人资料");
		initViews();
		// initViews must run first, because refreshInfo writes into the TextViews it looks up.
		refreshInfo();

	}

	/**
	 * Unlike the child screens, this method makes no showProgress call of its own and relies on
	 * startTaskWithProgress. The cast requires this activity to implement SignTaskListener.
	 */
	private void sendRequest(String url, Map<String, String> params) {
		Log.i("个人资料", url);
		Log.i("个人资料", params.toString());
		CaSignedRequest loginRequest = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url,
				params, app, context,
				new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, app, context) {
					@Override
					public void onData(String data) {
						Log.i("个人资料", url);
						Log.i("个人资料", params.toString());
						// Each key maps to one field, so only fields that were sent are written.
						// An address save sends all four address keys together, so all four are
						// copied.
						if (params.get("nc") != null) {
							app.getAppState().getPersonalInfo().setName(name);
						}
						if (params.get("xb") != null) {
							app.getAppState().getPersonalInfo().setGender(gender);
						}
						if (params.get("sheng") != null) {
							app.getAppState().getPersonalInfo().setProvince(province);
						}
						if (params.get("shi") != null) {
							app.getAppState().getPersonalInfo().setCity(city);
						}
						if (params.get("qu") != null) {
							app.getAppState().getPersonalInfo().setDistrict(district);
						}
						if (params.get("cjd") != null) {
							app.getAppState().getPersonalInfo()
									.setDetailAddress(detailAddress);
						}
						if (params.get("gxqm") != null) {
							app.getAppState().getPersonalInfo().setSignature(signature);
						}
						if (params.get("nl") != null) {
							app.getAppState().getPersonalInfo().setAge(age);
						}
						if (params.get("sg") != null) {
							app.getAppState().getPersonalInfo().setHeight(height);
						}
						if (params.get("tz") != null) {
							app.getAppState().getPersonalInfo().setWeight(weight);
						}
						// Redraws from shared state after the copy, so the rows show the saved
						// values.
						refreshInfo();
					}
				});
		((SignTaskListener) context).startTaskWithProgress(loginRequest);
	}

	private void initViews() {
		nameText = (TextView) findViewById(R.id.mine_gerzlws_tx_xm);
		genderText = (TextView) findViewById(R.id.mine_gerzlws_tx_xb);
		addressText = (TextView) findViewById(R.id.mine_gerzlws_tx_diz);
		signatureText = (TextView) findViewById(R.id.mine_gerzlws_tx_qianm);
		ageText = (TextView) findViewById(R.id.mine_gerzlws_tx_age);
		heightText = (TextView) findViewById(R.id.mine_gerzlws_tx_sheng);
		weightText = (TextView) findViewById(R.id.mine_gerzlws_tx_tiz);
		// 得到menu布局
		nameLayout = (LinearLayout) findViewById(R.id.mine_gerzlws_layou_xm);
		genderLayout = (LinearLayout) findViewById(R.id.mine_gerzlws_layou_sex);
		addressLayout = (LinearLayout) findViewById(R.id.mine_gerzlws_layou_address);
		signatureLayout = (LinearLayout) findViewById(R.id.mine_gerzlws_layou_qianming);
		ageLayout = (LinearLayout) findViewById(R.id.mine_gerzlws_layou_age);
		avatarLayout = (LinearLayout) findViewById(R.id.mine_gerzlws_layou_toux);
		heightLayout = (LinearLayout) findViewById(R.id.mine_gerzlws_layou_stature);
		weightLayout = (LinearLayout) findViewById(R.id.mine_gerzlws_layou_weight);
		// 给布局增加点击事件
		nameLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		signatureLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		heightLayout.setOnClickListener(this);
		weightLayout.setOnClickListener(this);
		avatarLayout.setOnClickListener(this);

	}

	/**
	 * Every text is read straight from shared personal info; the screen shows whatever that state
	 * holds, not the pending fields.
	 */
	private void refreshInfo() {
		nameText.setText(app.getAppState().getPersonalInfo().getName());
		genderText.setText(app.getAppState().getPersonalInfo().getGender());
		// The parts are joined with no separator. For example, province A, city B, district C and
		// detail D show as ABCD, and a null part appears as the text null.
		addressText.setText(app.getAppState().getPersonalInfo().getProvince()
				+ app.getAppState().getPersonalInfo().getCity()
				+ app.getAppState().getPersonalInfo().getDistrict()
				+ app.getAppState().getPersonalInfo().getDetailAddress());
		signatureText.setText(app.getAppState().getPersonalInfo().getSignature());
		ageText.setText(app.getAppState().getPersonalInfo().getAge());
		heightText.setText(app.getAppState().getPersonalInfo().getHeight());
		weightText.setText(app.getAppState().getPersonalInfo().getWeight());
	}

	private void showGenderDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AppTheme));
		builder.setTitle("请选择性别").setIcon(android.R.drawable.ic_menu_info_details);

		// Defaults to the first option when the stored gender matches none. The options are
		// distinct, so at most one index can match.
		int checked = 0;
		for (int i = 0; i < genderOptions.length; i++) {
			if (app.getAppState().getPersonalInfo().getGender().equals(genderOptions[i]))
				checked = i;
		}

		builder.setSingleChoiceItems(genderOptions, checked,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stored before sendRequest because onData reads this field to update
						// shared state.
						gender = genderOptions[which];
						dialog.dismiss();
						Map<String, String> params = new HashMap<String, String>();
						params.put("xb", gender);
						sendRequest(
								"https://profile-service.example/wbfw/dzswj/externalService/JSON/grzl",
								params);
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	public void showAddressDialog() {
		AlertDialog.Builder builder = null;
		LayoutInflater flater = getLayoutInflater();
		View view = flater.inflate(R.layout.gerzl_address_dialog,
				(ViewGroup) findViewById(R.id.main_gerzlws_address_dialog));
		final EditText editText1 = (EditText) view
				.findViewById(R.id.address_shengfen_et);
		final EditText editText2 = (EditText) view
				.findViewById(R.id.address_shiji_et);
		final EditText editText3 = (EditText) view
				.findViewById(R.id.address_xianqu_et);
		final EditText editText4 = (EditText) view
				.findViewById(R.id.address_xiangxi_et);
		// Prefills all four boxes from shared state, so the user edits the current address rather
		// than retyping it.
		editText1.setText(app.getAppState().getPersonalInfo().getProvince());
		editText2.setText(app.getAppState().getPersonalInfo().getCity());
		editText3.setText(app.getAppState().getPersonalInfo().getDistrict());
		editText4.setText(app.getAppState().getPersonalInfo().getDetailAddress());

		builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
				R.style.AppTheme));
		builder.setTitle("请输入地址")
				.setView(view).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// All four parts are captured before validation, so these fields
								// hold the typed text even when a check fails and nothing is sent.
								province = editText1.getText().toString();
								city = editText2.getText().toString();
								district = editText3.getText().toString();
								detailAddress = editText4.getText().toString();

								// Parts are checked in the order province, city, district, detail.
								// The first empty one shows a toast and stops, and the first three
								// share the same message. The request is built only when all four
								// are non-empty.
								if (province.equals("")) {
									ToastUtils.showToast(
											MainGerzlwsActivity.this,
											"请输入您的常驻地所属市区",
											Toast.LENGTH_LONG).release();
									DialogUtils.setDialogShowing(dialog, false);
								} else if (city.equals("")) {
									ToastUtils.showToast(
											MainGerzlwsActivity.this,
											"请输入您的常驻地所属市区",
											Toast.LENGTH_LONG).release();
									DialogUtils.setDialogShowing(dialog, false);
								} else if (district.equals("")) {
									ToastUtils.showToast(
											MainGerzlwsActivity.this,
											"请输入您的常驻地所属市区",
											Toast.LENGTH_LONG).release();
									DialogUtils.setDialogShowing(dialog, false);
								} else if (detailAddress.equals("")) {
									ToastUtils.showToast(
											MainGerzlwsActivity.this,
											"请输入您的常驻地详细地址",
											Toast.LENGTH_LONG).release();
									DialogUtils.setDialogShowing(dialog, false);
								} else {
									Map<String, String> params = new HashMap<String, String>();
									params.put("sheng", province);
									params.put("shi", city);
									params.put("qu", district);
									params.put("cjd", detailAddress);
									sendRequest(
											"https://profile-service.example/wbfw/dzswj/externalService/JSON/grzl",
											params);
									DialogUtils.setDialogShowing(dialog, true);
								}

							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogUtils.setDialogShowing(dialog, true);
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	public void showAgeDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AppTheme));
		builder.setTitle("请选择年龄").setIcon(android.R.drawable.ic_menu_info_details);

		// Preselection works only when the stored age is exactly one generated text, such as 25岁;
		// otherwise row 0 (16岁) stays checked.
		int checked = 0;
		for (int i = 0; i < ageOptions.length; i++) {
			if (app.getAppState().getPersonalInfo().getAge().equals(ageOptions[i]))
				checked = i;
		}

		builder.setSingleChoiceItems(ageOptions, checked,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						age = ageOptions[which];
						// 调用设置

						Map<String, String> params = new HashMap<String, String>();
						params.put("nl", age);
						sendRequest(
								"https://profile-service.example/wbfw/dzswj/externalService/JSON/grzl",
								params);
						// Here the dialog is dismissed after the request is started, the reverse
						// of the gender picker's order.
						dialog.dismiss();
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	public void showHeightDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AppTheme));
		builder.setTitle("请选择身高").setIcon(android.R.drawable.ic_menu_info_details);

		int checked = 0;
		// For example, a stored 170cm matches index 32, since 170 - 138 = 32.
		for (int i = 0; i < heightOptions.length; i++) {
			if (app.getAppState().getPersonalInfo().getHeight().equals(heightOptions[i]))
				checked = i;
		}

		builder.setSingleChoiceItems(heightOptions, checked,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						height = heightOptions[which];

						Map<String, String> params = new HashMap<String, String>();
						params.put("sg", height);
						sendRequest(
								"https://profile-service.example/wbfw/dzswj/externalService/JSON/grzl",
								params);
						dialog.dismiss();
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	public void showWeightDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AppTheme));
		builder.setTitle("请选择体重").setIcon(android.R.drawable.ic_menu_info_details);

		int checked = 0;
		for (int i = 0; i < weightOptions.length; i++) {
			// For example, a stored 65kg preselects index 35, since 65 - 30 = 35.
			if (app.getAppState().getPersonalInfo().getWeight().equals(weightOptions[i]))
				checked = i;
		}

		builder.setSingleChoiceItems(weightOptions, checked,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						weight = weightOptions[which];

						Map<String, String> params = new HashMap<String, String>();
						params.put("tz", weight);
						sendRequest(
								"https://profile-service.example/wbfw/dzswj/externalService/JSON/grzl",
								params);
						dialog.dismiss();
					}

				});
		// Shown through the builder directly, so this picker is not kept in the dialog field.
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Redraws for any request or result code, including a cancelled return, because the child
		// screens write to shared state themselves.
		refreshInfo();
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// This empty intent is replaced in the two branches that launch a screen; the other
		// branches ignore it.
		Intent intent = new Intent();
		switch (vId) {
		case R.id.mine_gerzlws_layou_xm:
			intent = new Intent(this, GrzlNameActivity.class);
			// The request code is not examined when the result comes back; onActivityResult always
			// refreshes.
			startActivityForResult(intent, AppConfig.code11);
			break;
		case R.id.mine_gerzlws_layou_sex:
			showGenderDialog();
			break;
		case R.id.mine_gerzlws_layou_address:
			showAddressDialog();
			break;
		case R.id.mine_gerzlws_layou_qianming:
			intent = new Intent(this, GrzlQianMingActivity.class);
			startActivityForResult(intent, AppConfig.code12);
			break;
		case R.id.mine_gerzlws_layou_age:
			showAgeDialog();
			break;
		case R.id.mine_gerzlws_layou_stature:
			showHeightDialog();
			break;
		case R.id.mine_gerzlws_layou_weight:
			showWeightDialog();
			break;
		case R.id.mine_gerzlws_layou_toux:
			// The avatar row only shows a not-yet-available toast and sends nothing.
			ToastUtils.showToast(context, "功能正在建设中，暂不可用",
					Toast.LENGTH_LONG).release();
			break;
		default:
			break;
		}
	}
}
