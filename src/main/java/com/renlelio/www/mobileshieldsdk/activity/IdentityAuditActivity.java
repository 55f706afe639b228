/*
 * Displays the name and card number saved earlier through SecurePreOperate; on submit, it passes
 * itself to the static callback if one is set. FLAG_SECURE keeps these details out of screenshots
 * and the recent-apps preview.
 */
package com.renlelio.www.mobileshieldsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renlelio.SecureCredential.util.ResourceUtil;
import com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

/**
 * 个人用户身份审核 (布局 "sdk_identity_audit"): 显示申请证书的姓名和证件号码, 用户确认后回调
 */
public class IdentityAuditActivity extends Activity {
	/**
	 * Static and optional: when none is set, submit does nothing.
	 */
	private static IdentityAuditActivityResultVo onClickListener;//接口类

	/**
	 * 设置接口回调
	 */
	public static void setOnClickListenerCallBack(IdentityAuditActivityResultVo onClickListenerCallBack) {
		onClickListener = onClickListenerCallBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Set before the content is shown, so the personal details are never captured.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(ResourceUtil.getLayoutId(this, "sdk_identity_audit"));
		ActivtyManager.getInstance().finishAllActivity();
		ActivtyManager.getInstance().pushOneActivity(this);
		// 申请证书时保存的用户信息
		SecurePreOperate securePreOperate = new SecurePreOperate(this);
		((TextView) findViewById(ResourceUtil.getId(this, "username"))).setText(securePreOperate.getInfoOfCustomer("userNameForIntent"));
		((TextView) findViewById(ResourceUtil.getId(this, "cardnum"))).setText(securePreOperate.getInfoOfCustomer("cardNumForIntent"));
		findViewById(ResourceUtil.getId(this, "submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					// The activity stays open; the callback receives it and is left to finish it.
					onClickListener.indentutyAuditActivityCallBack(IdentityAuditActivity.this);
				}
			}
		});
	}
}
