/*
 * Collects feedback (email, content, contact phone), checks each field in turn and posts it to the
 * no-login feedback endpoint as a signed request. The first failing check shows a short toast and
 * stops. On success the screen shows a confirmation toast and finishes.
 */
package com.norsaren.mobiltax.main.mine.fkjy;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import platform.app.IApplication;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class MainFanKJYActivity extends BaseActivity {
	Button sendButton;
	private TextView titleText;
	private EditText emailInput;
	private EditText contentInput;
	private EditText phoneInput;
	/**
	 * Text placed in the layout's title view in onCreate.
	 */
	String titleLabel = "反馈建议";
	private Context context;
	private IApplication application;

	/**
	 * Runs the request through the activity cast to SignTaskListener in WINDOW display mode. Only
	 * success is handled here, since no error listener is passed.
	 */
	private void submitFeedback(final String url, final Map<String, String> params) {
		Log.i("意见征集", url);
		Log.i("意见征集", params.keySet().toString());
		CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url,
				params, application, context, new JsonResponseListener(
				HttpRequest.DisplayMode.WINDOW, application, context) {
			@Override
			public void onData(String data) {
				Log.i("意见征集", url);
				Log.i("意见征集", params.keySet().toString());

				ToastUtils.makeText(context,"保存成功，请等待运维人员与您联系！",1).show();
				finish();
			}
		});

		((SignTaskListener) context).startTaskWithProgress(request);

	}

	/**
	 * Returns false for null or empty input. Otherwise the whole string must match the pattern.
	 */
	public boolean isValidEmail(String email) {
		if (email == null || "".equals(email)) {
			return false;
		}
		String emailFormat = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		return Pattern.compile(emailFormat).matcher(email).matches();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mina_fankjy_act);
		context=this;
		application=(IApplication) getApplication();
		titleText = (TextView) this.findViewById(R.id.layout_title_txt_title);
		titleText.setText(titleLabel);
		sendButton = (Button) this.findViewById(R.id.send_text);
		emailInput = (EditText) this.findViewById(R.id.yijzj_youx_et);
		contentInput = (EditText) this.findViewById(R.id.yijzj_neir_et);
		phoneInput = (EditText) this.findViewById(R.id.yijzj_lxdh_et);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String yijian_str = contentInput.getText().toString();
				String lxdh_str = phoneInput.getText().toString();
				String email_str = emailInput.getText().toString();
				// The checks run in this order: email empty, content empty, phone empty, phone
				// length, email format.
				if (email_str.equals("")) {
					ToastUtils.showShort(MainFanKJYActivity.this, "请输入您的邮箱");
					return;
				}
				if (yijian_str.equals("")) {
					ToastUtils.showShort(MainFanKJYActivity.this, "请输入您的意见");
					return;
				}

				if (lxdh_str.equals("")) {
					ToastUtils.showShort(MainFanKJYActivity.this, "请输入您的联系电话");
					return;
				}
				// A 9-character phone is rejected and 10 or more is accepted. The characters
				// themselves are not checked.
				if(lxdh_str.length()<10){
					ToastUtils.showShort(MainFanKJYActivity.this, "请输入您正确的联系电话");
					return;
				}
                boolean validEmail = isValidEmail(email_str);
                if(!isValidEmail(email_str)){
                    ToastUtils.showShort(MainFanKJYActivity.this, "请输入正确的邮箱地址");
                    return;
				}

				Map<String, String> params = new HashMap<>();

				// Every submission is sent with type "1".
				params.put("type", "1");
				params.put("content", yijian_str);
				params.put("email", email_str);
				params.put("phone",lxdh_str);

				String url = "https://mobile-tax.example/wbfw/dzswj/externalService/JSONNOLOGIN/yjzj_fwts";
				submitFeedback(url,params);
			}
		});
	}

}
