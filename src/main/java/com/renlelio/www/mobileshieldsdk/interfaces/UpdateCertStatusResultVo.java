/*
 * Single-method callback delivering a certificate status change's outcome as a ResultVo.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;

/**
 * 证书状态变更结果回调.
 */
public interface UpdateCertStatusResultVo {
	void updateCertStatusCallBack(ResultVo resultVo);
}
