/*
 * Two callbacks split the handwritten signature screen's result by outcome, and both receive the
 * Context and an ElectronicSignResult describing it.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import android.content.Context;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ElectronicSignResult;

/**
 * 手写签章界面的回调: 用户的签章图片, 或取消.
 */
public interface HandwriteSignActivityInterface {
	void callBackSucess(Context context, ElectronicSignResult electronicSignResult);

	void callBackFail(Context context, ElectronicSignResult electronicSignResult);
}
