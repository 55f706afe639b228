/*
 * Single-method callback that receives a certificate download's outcome as a ResultVo.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;

/**
 * 下载证书结果回调.
 */
public interface DownLoadCerResultVo {
	void downLoadCerCallBack(ResultVo resultVo);
}
