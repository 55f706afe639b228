/*
 * Shows the tax details for one vehicle and submits its declaration. onCreate reads the plate,
 * code, cacheInfo, year and person info from the launching Intent and sends a signed "skcx" query.
 * The reply fills the text views and returns a fresh cacheInfo. The click handler sends a signed
 * "sksb" request to the same URL with that returned cacheInfo. Its reply opens PayActivity with
 * the voucher number, registration number and amount, and then this screen finishes.
 */
package com.norsaren.mobiltax.main.home.ccs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.ccs.dj.CcsSubmitParams;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.net.callback.JsonResponseListener;
import platform.http.HttpRequest.DisplayMode;
import platform.util.DialogUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;
import platform.window.activity.PayActivity;

public class ChecsbInfoActivity extends BaseActivity {

	Context context;

	private TextView titleView;

	private TextView nameText;
	private TextView payableTaxText;
	private TextView ccsCodeText;
	private TextView plateText;
	private TextView registerDateText;
	private TextView taxItemText;
	private TextView taxPeriodText;
	private TextView yearPayableTaxText;
	private TextView declareYearText;
	private Button submitButton;
	private EditText smsInput;
	private LinearLayout smsLayout;
	private IApplication app;

	/**
	 * cacheInfo comes from the Intent and is used only by the query, while responseCacheInfo is
	 * set from the query reply and sent with the submission; it stays null until that reply
	 * arrives.
	 */
	String plateNo, ccsCode, cacheInfo, responseCacheInfo, naturalPersonInfo, year;
	String taxpayerName, declareNo;
	String businessTypeKey = "ywlx";
	String titleString = "车船税申报";
	/**
	 * Holds the ynse of the last vehicle entry processed by queryDetail.
	 */
	int taxAmount;

	/**
	 * Starts the declaration request through this activity acting as a SignTaskListener, so the
	 * cast fails unless the activity implements that interface. url and params are final because
	 * the callback logs them.
	 */
	private void submitRequest(final String url, final Map<String, String> params) {
		showProgress();

		Log.i("app.nsr.sxbl.ccsjs", url);
		Log.i("app.nsr.sxbl.ccsjs", params.keySet().toString());

		CaSignedRequest request = new CaSignedRequest(DisplayMode.WINDOW, url, params, app, context,
				new JsonResponseListener(DisplayMode.WINDOW, app, context) {

					@Override
					public void onData(String data) throws JSONException {
						SafeJsonObject json = SafeJsonObject.parse(data);

						Log.i("app.nsr.sxbl.ccsjs", url);
						Log.i("app.nsr.sxbl.ccsjs", params.keySet().toString());
						// The reply carries pzxh and the amount bqybtse but not djxh; that value
						// comes from declareNo, which the click handler sets before this request
						// is sent.
						String pzxh = json.getString("pzxh");
						String bqybtse = json.getString("bqybtse");

						Intent intent = new Intent(context, PayActivity.class);
						intent.putExtra("pzxh", pzxh);
						intent.putExtra("djxh", declareNo);
						intent.putExtra("name", app.getAppState().getRealName());
						intent.putExtra("je", bqybtse);
						// Finishing after PayActivity starts removes this screen from the back
						// stack, so Back from payment does not return to the already submitted
						// form.
						context.startActivity(intent);
						((Activity) context).finish();
					}

					@Override
					public boolean handleResponseStatus(SafeJsonObject json) {
						// When the base status check returns true, the button that the click
						// handler disabled is enabled again.
						boolean flag = super.handleResponseStatus(json);
						if (flag) {
							submitButton.setEnabled(true);
							submitButton.setBackgroundResource(R.drawable.btn_submit_selector);
						}
						return flag;
					}
				});
		((SignTaskListener) context).startTask(request);

	}

	private void queryDetail(final String url, final Map<String, String> params) {
		showProgress();

		Log.i("车船税申报", url);
		Log.i("车船税申报", params.toString());

		CaSignedRequest request = new CaSignedRequest(DisplayMode.WINDOW, url, params, app, context,
				new JsonResponseListener(DisplayMode.WINDOW, app, context) {

					@Override
					public void onData(String data) throws JSONException {
						SafeJsonObject json = SafeJsonObject.parse(data);

						Log.i("车船税申报", url);
						Log.i("车船税申报", params.toString());
						SafeJsonArray clxxArray = json.getSafeJsonArray("clxx");
						responseCacheInfo = json.getString("cacheInfo");
						// Each entry writes to the same views, so when several vehicles are
						// returned the last one is what stays on screen; an empty array leaves the
						// views unchanged.
						for (int i = 0; i < clxxArray.length(); i++) {
							SafeJsonObject clxx = clxxArray.getSafeJsonObject(i);
							String clpzh = clxx.getString("clpzh");
							String djrq;
							// djrq is optional in the reply; when it is missing, the registration
							// date view shows an empty string.
							if (clxx.has("djrq")) {
								djrq = clxx.getString("djrq");
							} else {
								djrq = "";
							}
							taxAmount = clxx.getInt("ynse");

							BigDecimal bigDecimal = new BigDecimal(taxAmount);
							// The amount is an integer, so setScale only adds decimals and UP
							// rounding never changes it: 120 shows as "120.00元".
							BigDecimal taxShow = bigDecimal.setScale(2, RoundingMode.UP);

							String zspmMc = clxx.getString("zspmMc");
							String clsbdm = clxx.getString("clsbdm");
							String jsyfs = clxx.getString("jsyfs");
							String skssq = clxx.getString("skssq");

							nameText.setText(taxpayerName);
							payableTaxText.setText(taxShow + "元");
							ccsCodeText.setText(clsbdm);
							plateText.setText(clpzh);
							registerDateText.setText(djrq);
							taxItemText.setText(zspmMc);
							taxPeriodText.setText(skssq);
							yearPayableTaxText.setText(taxShow + "元");
							declareYearText.setText(year + "年");

						}

						int bqybtse = json.getInt("bqybtse");
					}

				});
		((SignTaskListener) context).startTask(request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.home__ccs_daij_mx);

		context = this;
		titleView = (TextView) findViewById(R.id.layout_title_txt_title);
		titleView.setText(titleString);

		// A missing extra reads as null and goes into the HashMap as a null value.
		intent = getIntent();
		plateNo = intent.getStringExtra("clpzh");
		ccsCode = intent.getStringExtra("clsbdm");
		cacheInfo = intent.getStringExtra("cacheInfo");
		year = intent.getStringExtra("nd");
		naturalPersonInfo = intent.getStringExtra("zrrxx");

		app = (IApplication) getApplication();
		taxpayerName = app.getAppState().getRealName();
		Map<String, String> params = new HashMap<String, String>();
		params.put("clpzh", plateNo);
		params.put("clsbdm", ccsCode);
		params.put("cacheInfo", cacheInfo);
		// Both requests go to the same endpoint and are told apart by ywlx: "skcx" here for the
		// query, "sksb" for the submission.
		params.put(businessTypeKey, "skcx");
		queryDetail("https://service.example/wbfw/dzswj/externalService/JSON/ccs_sb", params);

		nameText = (TextView) findViewById(R.id.ccs_dj_mx_name);
		payableTaxText = (TextView) findViewById(R.id.ccs_dj_mx_yingjse);
		ccsCodeText = (TextView) findViewById(R.id.daijiao_ccsbm);
		plateText = (TextView) findViewById(R.id.daijiao_cph);
		registerDateText = (TextView) findViewById(R.id.daijiao_ccdjrq);
		taxItemText = (TextView) findViewById(R.id.daijiao_zspm);
		taxPeriodText = (TextView) findViewById(R.id.daijiao_sksq);
		yearPayableTaxText = (TextView) findViewById(R.id.daijiao_ndyjnse);
		declareYearText = (TextView) findViewById(R.id.daijiao_sbnd);
		submitButton = (Button) findViewById(R.id.public_css_zxzf);
		smsInput = (EditText) findViewById(R.id.daijiao_dxtz);
		smsLayout = (LinearLayout) findViewById(R.id.daijiao_dxtz_layout_duanxintz);

		smsLayout.setVisibility(View.GONE);

		submitButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The submission uses responseCacheInfo from the query reply, not the cacheInfo
				// received from the Intent.
				CcsSubmitParams ccsSubmitParams = new CcsSubmitParams(plateNo, ccsCode, responseCacheInfo,
						naturalPersonInfo, "sksb");
				Map<String, String> params = new HashMap<String, String>();
				params.put("clpzh", ccsSubmitParams.getPlateNo());
				params.put("clsbdm", ccsSubmitParams.getCcsCode());
				params.put(businessTypeKey, ccsSubmitParams.getBusinessType());
				params.put("cacheInfo", ccsSubmitParams.getCacheInfo());
				params.put("zrrxx", ccsSubmitParams.getNaturalPersonInfo());

				try {
					// zrrxx is parsed as JSON to get djxh; declareNo changes only if parsing
					// succeeds, and PayActivity later receives it as "djxh".
					SafeJsonObject json = SafeJsonObject.parse(ccsSubmitParams.getNaturalPersonInfo());
					declareNo = json.getString("djxh");

				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("app.nsr.sxbl.ccsjs", e.getMessage());
					DialogUtils.showErrorPage(context, "操作失败，系统错误！", "zrrxx自然人信息转换JSON报错！");

				}
				// The button is disabled before sending so repeated taps do not start another
				// request; handleResponseStatus in submitRequest enables it again.
				submitButton.setEnabled(false);
				submitButton.setBackgroundResource(R.drawable.corner_thin);
				submitRequest("https://service.example/wbfw/dzswj/externalService/JSON/ccs_sb", params);
			}
		});

	}

}
