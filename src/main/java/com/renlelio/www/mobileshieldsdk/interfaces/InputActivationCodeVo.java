/*
 * Callback passing the entered activation code on as a plain string.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

/**
 * 输入激活码界面的回调: 用户输入的激活码.
 */
public interface InputActivationCodeVo {
	void inputActivationCodeCallBack(String key);
}
