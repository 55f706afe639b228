/*
 * Extends the PIN screen to a two-field layout so the user types the PIN twice.
 * InputPinActivity.onKey accepts it only when both fields match. The result goes to this class's
 * own static listener, not the base class's.
 */
package com.renlelio.www.mobileshieldsdk.activity;

import com.renlelio.www.mobileshieldsdk.constant.ErrorCodeConstants;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinActivityInterface;

/**
 * 设置PIN码界面 (布局 "setpin"): PIN码输入两次, 相同时交出
 */
public class SetPinActivity extends InputPinActivity {
	private static SetPinActivityInterface onClickListener;//接口类

	/**
	 * 设置接口回调
	 */
	public static void setOnClickListenerCallBack(SetPinActivityInterface onClickListenerCallBack) {
		onClickListener = onClickListenerCallBack;
	}

	@Override
	protected void createPinViews() {
		// Field order matters: onKey fills pininputdata_one first, then pininputdata_two.
		setPinViews("setpin", "pininputdata_one", "pininputdata_two");
	}

	@Override
	protected void onPin(String pin) {
		onClickListener.callBackSucess(this, result(ErrorCodeConstants.SUCCESS, ErrorCodeConstants.SUCCESS_DEC, pin));
	}

	@Override
	public void onBackPressed() {
		// Cancel reports a null PIN with its own message, then closes the screen.
		onClickListener.callBackFail(this, result(ErrorCodeConstants.SYSTEM_EXCEPTION, "用户取消设置pin", null));
		finish();
	}
}
