/*
 * Single-method callback delivering a certificate query's result as a CertResultVo.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.CertResultVo;

/**
 * 查询证书结果回调.
 */
public interface QueryCertResultVo {
	void queryCertCallBack(CertResultVo certResultVo);
}
