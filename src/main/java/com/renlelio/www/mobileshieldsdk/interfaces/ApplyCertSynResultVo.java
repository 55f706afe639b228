/*
 * Single-method callback handing a certificate application's outcome back as a ResultVo.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;

/**
 * 申请证书结果回调, 由发起申请的 Activity 实现.
 */
public interface ApplyCertSynResultVo {
	void applyCertSynCallBack(ResultVo resultVo);
}
