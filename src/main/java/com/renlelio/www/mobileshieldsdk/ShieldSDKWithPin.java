/*
 * Entry point that forwards signing and certificate requests to services from ServiceFactoryImpl
 * and passes their results back to the calling screen. The single instance is reused, but
 * getInstance replaces its context on every call. That context must implement the matching result
 * interface, or the cast throws ClassCastException before any request is made.
 */
package com.renlelio.www.mobileshieldsdk;

import android.content.Context;

import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.interfaces.ApplyCertSynResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SignatureResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SignResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

/**
 * 应用调用SDK的入口: 以应用给出的PIN码 (空串时由用户在PIN码界面输入) 签名和申请证书,
 * 结果交给发起调用的界面 (它实现 SignatureResultVo / ApplyCertSynResultVo)
 */
public class ShieldSDKWithPin {
	private static ShieldSDKWithPin shieldSDKWithPin;
	private Context context;

	/**
	 * 每次调用都换成新的界面, SDK 的服务也用它
	 */
	public static ShieldSDKWithPin getInstance(Context context) {
		if (shieldSDKWithPin == null) {
			shieldSDKWithPin = new ShieldSDKWithPin();
		}
		shieldSDKWithPin.context = context;
		return shieldSDKWithPin;
	}

	/**
	 * 签名: 结果码、描述、签名值 (Base64)、签名证书和原样的业务流水号交给 signatureCallBack
	 */
	public void signature(byte[] content, String businessUserID, String businessCode, String businessType, final String businessNo, String pin) {
		// The cast result is captured at the start, so a later getInstance call with another
		// context does not redirect this result.
		final SignatureResultVo signatureResultVo = (SignatureResultVo) context;
		// 签名接口收的是加密的PIN码, 空串时弹出输入PIN码界面
		String encryptedPin = "".equals(pin) ? "" : new SecurePreOperate(context).encrypt(pin);
		ServiceFactoryImpl.getInstance(context).getSecurityService().signature(content, businessUserID, businessCode, businessType,
				businessNo, encryptedPin, "", new ResultForShieldInterface() {
					@Override
					public void callback(NetResultVo netResultVo) {
						SignResultVo signResultVo = new SignResultVo();
						signResultVo.setResultCode(netResultVo.getResultCode());
						signResultVo.setResultDesc(netResultVo.getResultDesc());
						signResultVo.setSignData(netResultVo.getSignData());
						signResultVo.setSignCert(netResultVo.getSignCert());
						// businessNo comes from this call, not from the service result, so each
						// response carries the number of its own request.
						signResultVo.setBusinessNo(businessNo);
						signatureResultVo.signatureCallBack(signResultVo);
					}
				});
	}

	/**
	 * 申请证书: 结果交给 applyCertSynCallBack
	 */
	public void applyCert(User user, String businessUserID, String businessCode, String pin) {
		// The pin goes to the service as given, without the SecurePreOperate encryption step that
		// signature applies.
		final ApplyCertSynResultVo applyCertSynResultVo = (ApplyCertSynResultVo) context;
		ServiceFactoryImpl.getInstance(context).getCertService().applyCert(user, businessUserID, businessCode, "",
				pin, new ResultForShieldInterface() {
					@Override
					public void callback(NetResultVo netResultVo) {
						// The service result is passed on unchanged.
						applyCertSynResultVo.applyCertSynCallBack(netResultVo);
					}
				});
	}
}
