/*
 * Reuses the two-field PIN-setting screen, remembers the accepted PIN in a static field and passes
 * it to its own callback. Back press only closes the screen and reports nothing.
 */
package com.renlelio.www.mobileshieldsdk.activity;

import com.renlelio.www.mobileshieldsdk.interfaces.SetPinDialogActivityResultVo;

/**
 * 设置PIN码弹框 (布局 "setpin"): 交出用户设置的PIN码; 取消时不回调
 */
public class SetPinDialogActivity extends SetPinActivity {
	private static SetPinDialogActivityResultVo onClickListener;//接口类
	/** 最近一次设置的PIN码 */
	private static String pin;

	/**
	 * 设置接口回调
	 */
	public static void setOnClickListenerCallBack(SetPinDialogActivityResultVo onClickListenerCallBack) {
		onClickListener = onClickListenerCallBack;
	}

	/**
	 * Reads the static value, so any instance sees the PIN from the latest accepted entry, or null
	 * if none has been accepted yet.
	 */
	public String getPin() {
		return pin;
	}

	@Override
	protected void onPin(String pin) {
		// Class-qualified because the parameter shadows the static field.
		SetPinDialogActivity.pin = pin;
		onClickListener.SetPinDialogActivityCallBack(this, pin);
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
