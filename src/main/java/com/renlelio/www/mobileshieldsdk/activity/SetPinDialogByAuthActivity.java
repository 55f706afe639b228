/*
 * Same two-field PIN screen, but an accepted PIN goes to a separate static callback, and back
 * press closes the screen without reporting anything.
 */
package com.renlelio.www.mobileshieldsdk.activity;

import com.renlelio.www.mobileshieldsdk.interfaces.SetPinByAuthVo;

/**
 * 激活码申请证书时设置PIN码的弹框 (布局 "setpin"): 交出用户设置的PIN码; 取消时不回调
 */
public class SetPinDialogByAuthActivity extends SetPinActivity {
	private static SetPinByAuthVo callBack;//接口类

	/**
	 * 设置接口回调
	 */
	public static void setCallBack(SetPinByAuthVo setPinByAuthVo) {
		callBack = setPinByAuthVo;
	}

	@Override
	protected void onPin(String pin) {
		callBack.setPinByAuthCallBack(this, pin);
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
