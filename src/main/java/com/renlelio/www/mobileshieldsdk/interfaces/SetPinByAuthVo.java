/*
 * Callback passing the Context and the PIN chosen in the activation-code flow.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import android.content.Context;

/**
 * 通过激活码设置PIN码弹框的回调: 用户设置的PIN码.
 */
public interface SetPinByAuthVo {
	void setPinByAuthCallBack(Context context, String pin);
}
