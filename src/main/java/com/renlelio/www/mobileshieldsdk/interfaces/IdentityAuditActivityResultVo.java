/*
 * Callback carrying only the Context once the identity audit screen is confirmed.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import android.content.Context;

/**
 * 身份审核界面的回调: 用户确认身份信息后调用.
 */
public interface IdentityAuditActivityResultVo {
	void indentutyAuditActivityCallBack(Context context);
}
