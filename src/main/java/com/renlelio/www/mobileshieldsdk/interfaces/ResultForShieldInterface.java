package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;

/**
 * 接口结果回调: 每个 SDK 接口的结果以 NetResultVo 交给调用方.
 */
public interface ResultForShieldInterface {
	void callback(NetResultVo netResultVo);
}
