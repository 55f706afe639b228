/*
 * Single-method callback delivering a signing outcome as a SignResultVo.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.SignResultVo;

/**
 * 签名结果回调, 由发起签名的 Activity 实现.
 */
public interface SignatureResultVo {
	void signatureCallBack(SignResultVo signResultVo);
}
