/*
 * Single-method callback receiving a certificate extension's outcome as a ResultVo.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;

/**
 * 证书延期结果回调.
 */
public interface ExtendCertDateResultVo {
	void extendCertDateCallback(ResultVo resultVo);
}
