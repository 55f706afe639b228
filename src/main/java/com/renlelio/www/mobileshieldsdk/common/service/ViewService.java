package com.renlelio.www.mobileshieldsdk.common.service;

import android.content.Context;

import com.renlelio.www.mobileshieldsdk.interfaces.HandwriteSignActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.InputActivationCodeVo;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ReviewActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinByAuthVo;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinDialogActivityResultVo;

/**
 * Implementations come from ServiceFactoryImpl.getViewService, where "0" is normal and "1" is
 * test. Each show method takes the Context to launch the page from, returns void and reports back
 * through the given callback. getPinForCheck is the only method that returns a value directly.
 * showInputActivationCodeByPhoneActivity, showIdentityAuditActivity and
 * showIdentityEnterpriseActivity share IdentityAuditActivityResultVo, so a change to that callback
 * type affects all three pages.
 */
public interface ViewService {

	/**
	 * show the inputPIN page
	 * 
	 * @param resultCallBack
	 *            回调接口
	 */
	public void showInputPinActivity(Context context,
									 InputPinActivityInterface resultCallBack);

	/**
	 * get the PIN for checking
	 */
	public String getPinForCheck();

	/**
	 * show the setPIN page
	 * 
	 * @param resultCallBack
	 *            回调接口
	 */
	public void showSetPinActivity(Context context,
								   SetPinActivityInterface resultCallBack);

	/**
	 * show the setPIN page in a dialog
	 * 
	 * @param resultCallBack
	 *            回调接口
	 */
	public void showSetPinDialogActivity(Context context,
										 SetPinDialogActivityResultVo resultCallBack);

	/**
	 * show the setPIN page in a dialog by auth
	 * 
	 * @param resultCallBack
	 *            回调接口
	 */
	public void showSetPinDialogByAuthActivity(Context context,
											   SetPinByAuthVo resultCallBack);

	/**
	 * show the handwriteSignActivity
	 *
	 * @param callback
	 * 			回调接口
	 */
	void showHandwriteSignActivity(Context context,
									HandwriteSignActivityInterface callback);

	/**
	 * show the reviewActivity
	 *
	 * @param callback
	 *        回调接口
	 */
	void showReviewActivity(Context context,
							ReviewActivityInterface callback);

	/**
	 * show the inputactivationcode page
	 */
	void showInputActivationCodeActivity(Context context,
				String orderNo, String orderDate, InputActivationCodeVo resultCallBack);

	/**
	 * show the inputactivationcodebyphonenumber page
	 */
	void showInputActivationCodeByPhoneActivity(Context context,
							String orderNo, String orderDate, IdentityAuditActivityResultVo resultCallBack);

	/**
	 * show the identityactivity page
	 */
	void showIdentityAuditActivity(Context context, IdentityAuditActivityResultVo resultCallBack);

	/**
	 * 展示用户信息核对页面
	 * @param context
	 * @param resultCallBack
	 */
	void showIdentityEnterpriseActivity(Context context, IdentityAuditActivityResultVo resultCallBack);
}
