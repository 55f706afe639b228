/*
 * Opens the SDK's interactive screens. Each show method registers the caller's callback through a
 * static method on the target activity class, then builds an Intent for that activity and starts
 * it from the given Context. The callback is registered before startActivity, so it is in place
 * when the activity comes up. The result reaches the caller later through that callback, not as a
 * return value. getInstance hands out one shared instance, and every show call overwrites the same
 * intent field; getPinForCheck is the one method that returns a value directly.
 */
package com.renlelio.www.mobileshieldsdk.common.service.impl;

import android.content.Context;
import android.content.Intent;

import com.renlelio.www.mobileshieldsdk.activity.HandwriteSignActivity;
import com.renlelio.www.mobileshieldsdk.activity.IdentityAuditActivity;
import com.renlelio.www.mobileshieldsdk.activity.IdentityEnterpriseActivity;
import com.renlelio.www.mobileshieldsdk.activity.InputActivationCodeActivity;
import com.renlelio.www.mobileshieldsdk.activity.InputPinActivity;
import com.renlelio.www.mobileshieldsdk.activity.PhoneInputActivationCodeActivity;
import com.renlelio.www.mobileshieldsdk.activity.ReviewDialogActivity;
import com.renlelio.www.mobileshieldsdk.activity.SetPinActivity;
import com.renlelio.www.mobileshieldsdk.activity.SetPinDialogActivity;
import com.renlelio.www.mobileshieldsdk.activity.SetPinDialogByAuthActivity;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.interfaces.HandwriteSignActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.InputActivationCodeVo;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ReviewActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinByAuthVo;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinDialogActivityResultVo;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;

public class ViewServiceNormalImpl implements ViewService {
	private Context context;
	/**
	 * Lazily created single instance returned by getInstance; it stays null until the first call.
	 */
	private static ViewServiceNormalImpl viewServiceNormalImpl;
    /**
     * Holds the Intent built by the most recent show call; each call replaces it, so it only
     * refers to the last screen launched.
     */
    private Intent intent;
	
	 /**
	  * Creates the instance on the first call and returns that same object on every later call.
	  */
	 public static ViewServiceNormalImpl getInstance(){
			if(viewServiceNormalImpl == null){
				viewServiceNormalImpl = new ViewServiceNormalImpl();
			}
			return viewServiceNormalImpl;
		}

	@Override
	public void showInputPinActivity(Context cntext, InputPinActivityInterface inputPinActivityInterface) {
		// No callback travels inside the Intent, so this class-level registration, done before the
		// launch, is the only link back to the caller shown here.
		InputPinActivity.setOnClickListenerCallBack(inputPinActivityInterface);
		intent = new Intent(cntext, InputPinActivity.class);
		cntext.startActivity(intent);
	}

	@Override
	public void showSetPinActivity(Context context,SetPinActivityInterface setPinActivityInterface) {
		//通过SetPinActivity来设置PIN码
		SetPinActivity.setOnClickListenerCallBack(setPinActivityInterface);
		intent = new Intent(context, SetPinActivity.class);
		context.startActivity(intent);					
		
	}

	@Override
	public void showIdentityAuditActivity(Context context,IdentityAuditActivityResultVo identityAuditActivityResultVo) {
		//个人身份认证
		IdentityAuditActivity.setOnClickListenerCallBack(identityAuditActivityResultVo);
		// Logs the launching context at error level before the activity starts.
		LogHelper.e("--假面跳转--->>",context+"--");
		intent = new Intent(context, IdentityAuditActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void showIdentityEnterpriseActivity(Context context,IdentityAuditActivityResultVo identityAuditActivityResultVo) {
		IdentityEnterpriseActivity.setOnClickListenerCallBack(identityAuditActivityResultVo);
		LogHelper.e("--假面跳转--->>",context+"--");
		intent = new Intent(context, IdentityEnterpriseActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void showSetPinDialogActivity(Context context,SetPinDialogActivityResultVo setPinDialogActivityResultVo) {
		//通过弹框来设置or修改PIN码
		SetPinDialogActivity.setOnClickListenerCallBack(setPinDialogActivityResultVo);
		intent = new Intent(context, SetPinDialogActivity.class);
		context.startActivity(intent);		
		
	}
	@Override
	public void showSetPinDialogByAuthActivity(Context context,SetPinByAuthVo setPinByAuthVo) {
		//通过弹框来设置or修改PIN码
		SetPinDialogByAuthActivity.setCallBack(setPinByAuthVo);
		intent = new Intent(context, SetPinDialogByAuthActivity.class);
		context.startActivity(intent);		
		
	}

	/**
	 * Stores a context on the shared instance; the show methods use their own Context argument
	 * instead.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
    
	@Override
	public void showHandwriteSignActivity(Context context, HandwriteSignActivityInterface handwriteSignActivityInterface) {
		//签章接口
		HandwriteSignActivity.setOnClickListenerCallBack(handwriteSignActivityInterface);
		intent = new Intent(context, HandwriteSignActivity.class);
		context.startActivity(intent);
	}

	@Override
	public String getPinForCheck() {
		// Calls getPin on a newly constructed SetPinDialogActivity object rather than on a
		// launched screen, so the result is whatever that class gives a fresh instance.
		SetPinDialogActivity setPinDialogActivity = new SetPinDialogActivity();
		return setPinDialogActivity.getPin();
	}

	@Override
	public void showReviewActivity(Context context, ReviewActivityInterface reviewActivityInterface) {
		ReviewDialogActivity.setCallBack(reviewActivityInterface);
		intent = new Intent(context,ReviewDialogActivity.class);
		context.startActivity(intent);

	}

	@Override
	public void showInputActivationCodeActivity(Context context, String phone, String activationFlag, InputActivationCodeVo inputActivationCodeVo) {
		// Follows the same register-then-launch pattern but also passes data: the phone argument
		// travels under the key ActiveCode and activationFlag under businessCode, so the activity
		// must read those exact keys.
		InputActivationCodeActivity.setCallBack(inputActivationCodeVo);
		intent = new Intent(context,InputActivationCodeActivity.class);
		intent.putExtra("ActiveCode",phone);
		intent.putExtra("businessCode",activationFlag);
		context.startActivity(intent);

	}

	@Override
	public void showInputActivationCodeByPhoneActivity(Context context, String phone, String activationFlag, IdentityAuditActivityResultVo identityAuditActivityResultVo) {
		// Registers the same IdentityAuditActivityResultVo callback type used by the identity
		// screens, and sends phone and activationFlag under the same two keys as
		// showInputActivationCodeActivity.
		PhoneInputActivationCodeActivity.setCallBack(identityAuditActivityResultVo);
		intent = new Intent(context,PhoneInputActivationCodeActivity.class);
		intent.putExtra("ActiveCode",phone);
		intent.putExtra("businessCode",activationFlag);
		context.startActivity(intent);
	}
}
