/*
 * Lets the user edit a personal signature. onCreate loads the current signature from shared
 * personal info into the edit box and wires the save label. An empty box only shows a toast;
 * otherwise the text is captured in the signature field and sent by sendRequest under key "gxqm".
 * On the JSON response that captured value is stored back into personal info, progress is hidden,
 * RESULT_OK is set and the screen finishes.
 */
package com.norsaren.mobiltax.main.mine.gerzlws;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norsaren.mobiltax.R;

import java.util.HashMap;
import java.util.Map;

import platform.app.IApplication;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class GrzlQianMingActivity extends BaseActivity {

	TextView saveText;
	EditText signatureEdit;
	Context context;
	private IApplication app;
	String signature;
	Intent resultIntent;

	TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gerzl_qianming_acitivity);
		context = this;
		app = (IApplication) getApplication();
		titleText = (TextView) findViewById(R.id.layout_title_txt_title);
		titleText.setText("个性签名");
		saveText = (TextView) findViewById(R.id.qiansfhj_del);
		saveText.setVisibility(View.VISIBLE);
		saveText.setText("保存");
		saveText.setEnabled(true);
		saveText.setTextColor(context.getResources().getColor(R.color.blue2));
		signatureEdit = (EditText) findViewById(R.id.qianming_mingxi_et);

		signatureEdit.setText(app.getAppState().getPersonalInfo().getSignature());
		saveText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (signatureEdit.getText().toString().length() == 0)
					ToastUtils.showToast(context, "请输入您的个人资料", Toast.LENGTH_LONG)
							.release();
				else {
					// Captured before sending because onData stores this field rather than
					// rereading the edit box, so typing after the tap does not change what is
					// saved.
					signature = signatureEdit.getText().toString();
					Map<String, String> params = new HashMap<String, String>();
					params.put("gxqm", signature);
					sendRequest(
							"https://profile-service.example/wbfw/dzswj/externalService/JSON/grzl",
							params);
				}
			}
		});

	}

	private void sendRequest(String url, Map<String, String> params) {
		// Progress shown here is hidden in onData just before finish. The cast below requires this
		// activity to implement SignTaskListener.
		this.showProgress();
		Log.i("个人资料", url);
		Log.i("个人资料", params.toString());
		CaSignedRequest loginRequest = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url,
				params, app, context,
				new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, app, context) {
					@Override
					public void onData(String data) {
						Log.i("个人资料", url);
						Log.i("个人资料", params.toString());
						// True for every request built by the click handler, which only sends
						// after putting gxqm with non-empty text.
						if (params.get("gxqm") != null) {
							app.getAppState().getPersonalInfo()
									.setSignature(signature);
							GrzlQianMingActivity.this.setResult(RESULT_OK,
									resultIntent);
                            GrzlQianMingActivity.this.hideProgress();
							GrzlQianMingActivity.this.finish();
						}
					}
				});
		((SignTaskListener) context).startTaskWithProgress(loginRequest);
	}
}
