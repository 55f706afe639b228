/*
 * Splits the PIN setup screen's result into success and failure callbacks, and both carry the
 * Context and a result object that also holds the PIN and the entry time.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import android.content.Context;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;

/**
 * 设置PIN码界面的回调: 用户设置的PIN码或失败原因.
 */
public interface SetPinActivityInterface {
	void callBackSucess(Context context, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo);

	void callBackFail(Context context, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo);
}
