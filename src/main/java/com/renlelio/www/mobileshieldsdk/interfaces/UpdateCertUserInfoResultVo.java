/*
 * Single-method callback delivering a user information change's outcome as a ResultVo.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;

/**
 * 用户信息变更结果回调.
 */
public interface UpdateCertUserInfoResultVo {
	void UpdateCertUserInfoCallBack(ResultVo resultVo);
}
