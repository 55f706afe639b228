/*
 * Callback passing the Context and the PIN chosen in the set-PIN dialog.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import android.content.Context;

/**
 * 设置PIN码弹框的回调: 用户设置的PIN码.
 */
public interface SetPinDialogActivityResultVo {
	void SetPinDialogActivityCallBack(Context context, String pin);
}
