/*
 * Collects a phone number and activation code on the inherited activation-code screen. On submit
 * it stores both in the static Variables fields, then notifies the statically registered callback.
 * ExternalITFServiceNormalImpl later reads Variables.Phone when applying by phone.
 */
package com.renlelio.www.mobileshieldsdk.activity;

import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo;

/**
 * 以手机号码和激活码申请证书 (布局 "sdk_activation_code"): 输入的号码和激活码存入 Variables 后回调
 */
public class PhoneInputActivationCodeActivity extends InputActivationCodeActivity {
	private static IdentityAuditActivityResultVo callBack;//接口类

	/**
	 * 设置接口回调
	 */
	public static void setCallBack(IdentityAuditActivityResultVo identityAuditActivityResultVo) {
		callBack = identityAuditActivityResultVo;
	}

	@Override
	protected void submit() {
		Variables.Phone = phoneEdit.getText().toString();
		Variables.activationCode = activationCodeEdit.getText().toString();
		// callBack is static and must be set through setCallBack before the user submits.
		callBack.indentutyAuditActivityCallBack(this);
	}
}
