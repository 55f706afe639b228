/*
 * Argument-free callback fired once the review notice screen is confirmed.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

/**
 * 审核提示界面的回调: 用户确认后调用.
 */
public interface ReviewActivityInterface {
	void reviewActivityCallBack();
}
