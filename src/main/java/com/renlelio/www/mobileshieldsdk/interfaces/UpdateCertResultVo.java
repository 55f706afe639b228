/*
 * Single-method callback delivering a certificate update's outcome as a ResultVo.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;

/**
 * 证书更新结果回调.
 */
public interface UpdateCertResultVo {
	void updateCertCallBack(ResultVo resultVo);
}
