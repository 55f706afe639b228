/*
 * Implements the same ViewService interface without opening any screen. Each show method calls the
 * supplied callback at once, on the caller's thread, with fixed values such as the PIN 111111 or
 * the code 123456. Code written against ViewService can therefore run its whole flow, including
 * the success branches, with no user input. Like the normal implementation, it is a lazily created
 * single instance.
 */
package com.renlelio.www.mobileshieldsdk.common.service.impl;

import android.content.Context;
import android.content.Intent;

import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.constant.ErrorCodeConstants;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.HandwriteSignActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.InputActivationCodeVo;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ReviewActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinByAuthVo;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinDialogActivityResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ElectronicSignResult;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;

public class ViewServiceTestImpl implements ViewService{
	private Context context;
	private static ViewServiceTestImpl viewServiceTestImpl;
    private Intent intent;
	 /**
	  * Returns one shared instance, creating it on the first call.
	  */
	 public static ViewServiceTestImpl getInstance(){
			if(viewServiceTestImpl == null){
				viewServiceTestImpl = new ViewServiceTestImpl();
			}
			return viewServiceTestImpl;
		}

	@Override
	public void showInputPinActivity(Context cntext, InputPinActivityInterface inputPinActivityInterface) {
		//直接已成功的PIN码
		InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo = new InputPinActivityCallBackResultVo();
		// Marks the result as a success with code "0" and the success description, then reports
		// PIN 111111 through callBackSucess.
		inputPinActivityCallBackResultVo.setResultCode(ErrorCodeConstants.SUCCESS);
		inputPinActivityCallBackResultVo.setResultDesc(ErrorCodeConstants.SUCCESS_DEC);
		inputPinActivityCallBackResultVo.setPin("111111");
		inputPinActivityInterface.callBackSucess(cntext, inputPinActivityCallBackResultVo);
	}

	@Override
	public void showSetPinActivity(Context context,SetPinActivityInterface setPinActivityInterface) {
		//直接已成功的PIN码
		InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo = new InputPinActivityCallBackResultVo();
		// Unlike showInputPinActivity, this sets only the PIN; the result code and description
		// keep whatever values InputPinActivityCallBackResultVo starts with.
		inputPinActivityCallBackResultVo.setPin("111111");
		setPinActivityInterface.callBackSucess(context, inputPinActivityCallBackResultVo);
		
	}

	@Override
	public void showIdentityAuditActivity(Context context,IdentityAuditActivityResultVo identityAuditActivityResultVo) {
		//个人身份认证
		identityAuditActivityResultVo.indentutyAuditActivityCallBack(context);
	}

	@Override
	public void showIdentityEnterpriseActivity(Context context,IdentityAuditActivityResultVo identityAuditActivityResultVo) {
		/**
		 * 企业身份认证
		 */
		identityAuditActivityResultVo.indentutyAuditActivityCallBack(context);
	}

	@Override
	public void showSetPinDialogActivity(Context context,SetPinDialogActivityResultVo setPinDialogActivityResultVo) {
		// The dialog variants pass the PIN straight to their callback as a plain string.
		setPinDialogActivityResultVo.SetPinDialogActivityCallBack(context, "111111");
	}
	@Override
	public void showSetPinDialogByAuthActivity(Context context,SetPinByAuthVo setPinByAuthVo) {
		setPinByAuthVo.setPinByAuthCallBack(context, "111111");
	}

	public void setContext(Context context) {
		this.context = context;
	}
	@Override
	public void showHandwriteSignActivity(Context context,
			HandwriteSignActivityInterface handwriteSignActivityInterface) {
		// Builds a success result whose seal image is the bytes of the literal string image,
		// encoded by getBytes with the platform default charset.
		ElectronicSignResult electronicSignResult = new ElectronicSignResult();
		electronicSignResult.setResultCode(ErrorCodeConstants.SUCCESS);
		electronicSignResult.setResultDesc("用户签名成功");
		electronicSignResult.setSealImg("image".getBytes());
		handwriteSignActivityInterface.callBackSucess(context,electronicSignResult);
		
	}

	@Override
	public String getPinForCheck() {
		// Returns null, so callers must handle a missing PIN when this implementation is active.
		return null;
	}

	@Override
	public void showInputActivationCodeActivity(Context context, String phone, String activationFlag, InputActivationCodeVo inputActivationCodeVo) {
		inputActivationCodeVo.inputActivationCodeCallBack("123456");
	}

	@Override
	public void showInputActivationCodeByPhoneActivity(Context context, String phone, String activationFlag, IdentityAuditActivityResultVo identityAuditActivityResultVo) {
		// These static fields are written before the callback runs, so code reacting to the
		// callback can read the phone number and activation code from Variables.
		Variables.Phone = "13800000000";
		Variables.activationCode = "123456";
		identityAuditActivityResultVo.indentutyAuditActivityCallBack(context);
	}

	@Override
	public void showReviewActivity(Context context, ReviewActivityInterface reviewActivityInterface) {
		reviewActivityInterface.reviewActivityCallBack();
	}
}
