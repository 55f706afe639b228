/*
 * Shows a review-pending notice and reports the user's acknowledgment through a static callback.
 * onCreate closes every other tracked activity before registering this one. Both the submit button
 * and the back key route to onBackPressed, which only invokes the callback.
 */
package com.renlelio.www.mobileshieldsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.renlelio.SecureCredential.util.ResourceUtil;
import com.renlelio.www.mobileshieldsdk.interfaces.ReviewActivityInterface;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;

/**
 * 证书审核中的提示 (布局 "sdk_review"): 用户确认 (或返回) 后回调
 */
public class ReviewDialogActivity extends Activity {
	private static ReviewActivityInterface callBack;//接口类

	/**
	 * 设置接口回调
	 */
	public static void setCallBack(ReviewActivityInterface reviewActivityInterface) {
		callBack = reviewActivityInterface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "sdk_review"));
		ActivtyManager.getInstance().finishAllActivity();
		ActivtyManager.getInstance().pushOneActivity(this);
		findViewById(ResourceUtil.getId(this, "submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Neither finish nor super.onBackPressed is called here, so the back key does not close
		// this screen on its own; setCallBack must have run first.
		callBack.reviewActivityCallBack();
	}
}
