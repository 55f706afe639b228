/*
 * Shows the number from the launching Intent's ActiveCode extra. On submit, it hands the text
 * typed into the activation-code field to the static callback without checking it. FLAG_SECURE
 * blocks screenshots of both fields.
 */
package com.renlelio.www.mobileshieldsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.renlelio.SecureCredential.util.ResourceUtil;
import com.renlelio.www.mobileshieldsdk.interfaces.InputActivationCodeVo;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;

/**
 * 输入激活码 (布局 "sdk_activation_code"): 显示调用方给出的号码 (extra "ActiveCode"), 交出用户输入的激活码
 */
public class InputActivationCodeActivity extends Activity {
	/**
	 * Static, so it has to be set through setCallBack before submit runs, because submit calls it
	 * directly.
	 */
	private static InputActivationCodeVo callBack;//接口类
	protected EditText phoneEdit;
	protected EditText activationCodeEdit;

	/**
	 * 设置接口回调
	 */
	public static void setCallBack(InputActivationCodeVo inputActivationCodeVo) {
		callBack = inputActivationCodeVo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(ResourceUtil.getLayoutId(this, "sdk_activation_code"));
		ActivtyManager.getInstance().finishAllActivity();
		ActivtyManager.getInstance().pushOneActivity(this);
		phoneEdit = (EditText) findViewById(ResourceUtil.getId(this, "phone"));
		// A missing extra gives null, which leaves the field empty.
		phoneEdit.setText(getIntent().getStringExtra("ActiveCode"));
		activationCodeEdit = (EditText) findViewById(ResourceUtil.getId(this, "activationcode"));
		findViewById(ResourceUtil.getId(this, "submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * Protected, so a subclass may override it; an empty field is passed on as the empty string.
	 */
	protected void submit() {
		callBack.inputActivationCodeCallBack(activationCodeEdit.getText().toString());
	}
}
