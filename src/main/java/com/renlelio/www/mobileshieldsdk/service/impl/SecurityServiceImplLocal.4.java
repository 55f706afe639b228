package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import android.util.Base64;
import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

/**
 * Local signing flow: business query, then pin entry or check, then SDK signing chosen by
 * ConstantPartOfURL.sdk_switch. Results are reported through ResultForShieldInterface.
 */
public class SecurityServiceImplLocal implements SecurityService {

	private ExternalITFService externalITFService;// 联网模块接口
	private byte[] sign = null;// 签名值
	private NetResultVo netResult;
	private String cert;// 签名证书
	private static SecurePreOperate securePreOperate;
	private byte[] signContentByte;
	private String signStructType;
	private String EquipmentID;
	private static Context context;
	private String businessNo;
	private String applyNum;
	private String businessUserID;
	private String businessCode;
	private String operateFlag;
	/**
	 * These are public static fields shared by every instance and copied into Variables after each
	 * query.
	 */
	public static String PubKeyType="";
	public static String CAFlag="";//ca标识
	public static String AlgFlag="";//算法标识
	
	private String signCertDownload = "";// 签名证书下载
	
	private ViewService viewService;
	private boolean localOperateFlag=false;
	
	/** 签名流程 */
	private void signatureDatas(String pin, byte[] signContent, String flag,
			ResultForShieldInterface resultForShield, Context context) {
		LogHelper.e("-------------->", "---进入四合一签名---");
		// The lookup key uses businessUserID before it is reassigned below, so moving this after
		// that line changes the key. If the stored value is null or not numeric, parseInt throws,
		// and encryptFlag stays 0.
		String algorithm = securePreOperate.getPlatCode(EquipmentID
				+ businessUserID + "CSRalgorithm"); // 先获取是哪种算法
		int encryptFlag = 0;
		try {
			encryptFlag = Integer.parseInt(algorithm);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance();
		// From here on, signing, certificate lookup and the platform id all use the id stored
		// under "businessUserIDIntent", which signaturepart writes before showing the pin screen.
		businessUserID = securePreOperate
				.getInfoOfCustomer("businessUserIDIntent");
		if ("1".equals(flag)) // 标准签名
		{
			if (CAFlag.equals("SDCA00")) // 为山东的签名
			{
				LogHelper.e("进去", "山东");
				sign = serviceFactory.getSecuritySDKService(
						ConstantPartOfURL.sdk_switch).signatureShanD(
						encryptFlag, 1, signContent, pin, businessUserID, 0);
			} else
			{
				LogHelper.e("----sdk签名入参----->>", "-1--"+encryptFlag);
				LogHelper.e("----sdk签名入参----->>", "-2--"+signContent);
				LogHelper.e("----sdk签名入参----->>", "-3--******");
				LogHelper.e("----sdk签名入参----->>", "-4--"+businessUserID);
				LogHelper.e("----sdk签名入参----->>", "-5--"+signStructType);
				sign = serviceFactory.getSecuritySDKService(
						ConstantPartOfURL.sdk_switch).signature(encryptFlag,
						1, signContent, pin, businessUserID, signStructType, "扩展字段");  // 直接签名流程接口
			}
		} else if ("2".equals(flag)) // 非标准签名
		{
			LogHelper.e("--------->>", "非标准签名的核心流程");
			LogHelper.e("----1----->>", "---"+encryptFlag);
			LogHelper.e("----2----->>", "---"+signContentByte);
			LogHelper.e("----3----->>", "---******");
			LogHelper.e("----4----->>", "---"+businessUserID);
			LogHelper.e("----5----->>", "---"+0);
			// Mode 2 signs the field signContentByte, not the signContent parameter. Mode 1 signs
			// the parameter.
			sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signature(encryptFlag, 2, signContentByte, pin, businessUserID, signStructType, "扩展字段");
		}
		LogHelper.e("sign", sign+"");
		
		// Failure order is: callback with -7, then processFinish, then the user log. The log is
		// written only when localOperateFlag is false.
		if (sign == null) { // 签名为null,表示签名失败
			netResult.setResultCode("-7");
			netResult.setResultDesc("签名失败");
			resultForShield.callback(netResult);//返回错误码
			processFinish(context);
			if(!localOperateFlag){
				
			if("1".equals(flag)){//标准签名
				ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", encryptFlag+flag+signContentByte+businessUserID+0, sign+"", "标准签名失败");
			}else if("2".equals(flag)){//非标准签名
				ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", encryptFlag+flag+signContentByte+businessUserID+0, sign+"", "非标准签名失败");
			}
			}
			return;//返回
		}
		
		String certSign = serviceFactory.getSecuritySDKService(
				ConstantPartOfURL.sdk_switch)
				.getCert(Variables.appId, 0, businessUserID); // 获取签名证书
		
		// The downloaded signing certificate replaces the stored one only for apply or update, and
		// only when it is non-empty.
		if( ("apply".equals(operateFlag)||"update".equals(operateFlag))
				&& signCertDownload != null && !"".equals(signCertDownload)){
			certSign = signCertDownload;//证书申请或更新时，返回下载的签名证书
		}
		
		String platFormId = securePreOperate.getPlatCode((businessUserID
				+ "platFormId"));
		// The signature serial is the platform code followed directly by the millisecond clock.
		// For example, "P01" and 1700000000000 give "P011700000000000". A null code gives a string
		// starting with "null".
		platFormId = platFormId + System.currentTimeMillis(); // 平台标识+时间戳

		netResult.setResultCode("0");
		// On success resultDesc carries the pin encrypted by securePreOperate, not a description
		// text.
		pin = securePreOperate.encrypt(pin);// 对pin进行加密
		netResult.setResultDesc(pin);
		// Flag 2 is Base64.NO_WRAP, so the signature string has no line breaks.
		netResult.setSignData(Base64.encodeToString(this.sign, 2));// 签名值做Base64编码
		netResult.setSignCert(certSign); // 签名证书
		netResult.setSerialNumberForRequest(businessNo);
		netResult.setSerialNumberForSignature(platFormId);
		// The caller is notified before processFinish and before the success log is written.
		resultForShield.callback(netResult);

		processFinish(context);
		
		if(!localOperateFlag){
			
		if("1".equals(flag)){//标准签名
			ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", encryptFlag+flag+signContentByte+businessUserID+0, sign+"", "标准签名成功");
		}else if("2".equals(flag)){//非标准签名
			ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", encryptFlag+flag+signContentByte+businessUserID+0, sign+"", "非标准签名成功");
		}
		}
	}

	/** 签名流程start */
	private void signaturepart(final byte[] signContent, final String flag,
			final String pin, final ResultForShieldInterface resultForShield) {
		//先查询业务资料
		externalITFService.busQuery(businessCode,
				new ExternalITFServiceNormalImpl.NetResult() {
					
					@Override
					public void getSuccessResult(NetResultVo result) {
						LogHelper.e("----业务资料查询接口---->>", "成功");
						// These static values are overwritten on every successful business query.
						// signatureDatas reads CAFlag to choose the Shandong signing call, so the
						// query must finish before signing.
						AlgFlag = result.getAlgFlag();// 算法标识
						CAFlag = result.getCAFlag();// ca标识
						PubKeyType = result.getPubKeyType();
						Variables.AlgFlag = AlgFlag;
						Variables.CAFlag = CAFlag;
						Variables.PubKeyType = PubKeyType;
						securePreOperate.getCertFlag(businessUserID + "CertFlag");
						
						 if("apply".equals(operateFlag)||"update".equals(operateFlag))
						{   //证书申请、证书更新
							            
							if ("".equals(pin)) {
								// Store the id before the pin screen opens, because signatureDatas
								// reads it back from this key.
								securePreOperate.setInfoOfCustomer("businessUserIDIntent",businessUserID);
								
								// The progress dialog is hidden while the pin screen is up and
								// shown again just before signing.
								dismissRoundProcessDialog(context);
								//证书申请、证书更新时，如果pin为空，证书密码必须输入
								viewService.showInputPinActivity(context, new InputPinActivityInterface() {
							
									@Override
									public void callBackFail(Context context,
											InputPinActivityCallBackResultVo inputResult) {
									}

									@Override
									public void callBackSucess(
											final Context context,
											final InputPinActivityCallBackResultVo inputResult) {		
									
									// A "-4" result from the pin screen is passed straight to the
									// caller. callBackFail does nothing, so no callback reaches
									// the caller on that path.
									if("-4".equals(inputResult.getResultCode())){
										netResult.setResultCode("-4");
										netResult.setResultDesc(inputResult.getResultDesc());
										resultForShield.callback(netResult);
										processFinish(context);		
									}else if("0".equals(inputResult.getResultCode())){
											//交易流水号不为空的话，要下载证书
											applyNum = securePreOperate.getApplyNum(businessUserID+"ApplyNum");							
											
											String applyNumUpdate = securePreOperate.getApplyNum(businessUserID+"ApplyNumUpdate");
											// If the apply number is empty, the number saved under
											// the update key is used instead.
											if(applyNum.isEmpty() && !applyNumUpdate.isEmpty()) 
											{ applyNum=applyNumUpdate; } 
										    if(!applyNum.isEmpty())
									        { 
											
											// The download and the later savePfxCert run
											// asynchronously. Signing below starts without waiting
											// for either, and their results are only logged or
											// ignored.
											externalITFService.downLoadCert(businessCode, businessUserID, applyNum,
													AlgFlag, CAFlag, PubKeyType,
													inputResult.getPin(), new ExternalITFServiceNormalImpl.NetResult() {
												
												@Override
												public void getSuccessResult(
														NetResultVo certResult) {
													LogHelper.e("-------签名---异步下载证书结果码-->>", certResult.getResultCode());
													LogHelper.e("-------签名---异步下载证书结果描述-->>", certResult.getResultDesc());
													if("0".equals(certResult.getResultCode())){
														externalITFService.savePfxCert(certResult.getCertID(),
																certResult.getSignCert(), certResult.getEncCert(),
																certResult.getPfxCertPin(), businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
																			
																			@Override
																			public void getSuccessResult(NetResultVo result) {
																								
																			}
																			
																			@Override
																			public void getFailResult(NetResultVo result) {																				
																			}
																		}); 
													}
												}
												
												@Override
												public void getFailResult(
														NetResultVo result) {
													LogHelper.e("-------签名---异步下载证书结果码-->>", result.getResultCode());
													LogHelper.e("-------签名---异步下载证书结果描述-->>", result.getResultDesc());
												}
											});
									       }										
																	
											//传入的pin即为解密后的pin									
											showNonTextRoundProcessDialog(context);  //展示等待动画
											
											signatureData(inputResult.getPin(), signContent, flag,
													resultForShield, context);//进入签名核心流程
									}
								}
									
							});
														
							}else {								
								// A non-empty pin is treated as encrypted and decrypted before
								// checking. checkPin returns "0" for a correct pin with an
								// existing certificate, "pin已锁" for a locked pin, and anything
								// else maps to -20.
								String decryptedPin = securePreOperate.decrypt(pin);
								String returnPin = checkPin(decryptedPin);
								if ("0".equals(returnPin)) {	//返回0，表示pin码正确且证书存在
								 //先下载证书，再调用签名方法
								
								externalITFService.downLoadCert(businessCode,
										 businessUserID, applyNum, AlgFlag, CAFlag, PubKeyType,
											decryptedPin, new ExternalITFServiceNormalImpl.NetResult() {
											
											@Override
											public void getSuccessResult(NetResultVo result) {
												LogHelper.e("-------签名---异步下载证书结果码-->>", result.getResultCode());
												LogHelper.e("-------签名---异步下载证书结果描述-->>", result.getResultDesc());	
											}
											
											@Override
											public void getFailResult(NetResultVo result) {
												LogHelper.e("-------签名---异步下载证书结果码-->>", result.getResultCode());
												LogHelper.e("-------签名---异步下载证书结果描述-->>", result.getResultDesc());		
												}
									   });
																	
									signatureData(decryptedPin, signContent, flag,resultForShield, context);
								} else if ("pin已锁".equals(returnPin)) {
									netResult.setResultCode("-23");
									netResult.setResultDesc("证书密码已锁");
									resultForShield.callback(netResult);
									processFinish(context);
								} else {
									netResult.setResultCode("-20");
									netResult.setResultDesc("证书密码错误");
									resultForShield.callback(netResult);
									processFinish(context);
								}
							}  
						}else{
							// 弹出签名对话框，输入密码
						
							if ("".equals(pin)) {   																	 
								securePreOperate.setInfoOfCustomer("businessUserIDIntent",businessUserID);
								
								dismissRoundProcessDialog(context);
								viewService.showInputPinActivity(context, new InputPinActivityInterface() {
									
									@Override
									public void callBackFail(Context context,
											InputPinActivityCallBackResultVo inputResult) {
									}

									@Override
									public void callBackSucess(
											final Context context,
											final InputPinActivityCallBackResultVo inputResult) {
									
									if("-4".equals(inputResult.getResultCode())){
										netResult.setResultCode("-4");
										netResult.setResultDesc(inputResult.getResultDesc());
										resultForShield.callback(netResult);
										processFinish(context);		
										
										ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", "businessUserIDIntent"+businessUserID, "", "签名失败");
									}else if("0".equals(inputResult.getResultCode())){
										
										// A time of exactly 60000 ms also counts as a timeout
										// (-22). This check applies only outside apply and update.
										if (inputResult.getTime() >= 60000) { // 当大于一分钟时
											netResult.setResultCode("-22");
											netResult.setResultDesc("签名超时");
											resultForShield.callback(netResult);
											processFinish(context);
											ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", "businessUserIDIntent"+businessUserID, "", "签名超时");
										} else {
											LogHelper.e("---签名方法------->>", "走签名流程");
											showNonTextRoundProcessDialog(context);  //展示等待动画
											
											signatureData(inputResult.getPin(), signContent, flag,
													resultForShield, context);
										}
									}
								}
									
							});
								
							} else{
								processFinish(context);
								String decryptedPin = securePreOperate.decrypt(pin);
								String returnPin = checkPin(decryptedPin);
								if ("0".equals(returnPin)) {	//返回0，表示pin码正确且证书存在
									signatureData(decryptedPin, signContent, flag,resultForShield, context);
								} else if ("pin已锁".equals(returnPin)) {
									netResult.setResultCode("-23");
									netResult.setResultDesc("pin码已锁");
									resultForShield.callback(netResult);
									processFinish(context);
								} else {
									netResult.setResultCode("-20");
									netResult.setResultDesc("pin码错误");
									resultForShield.callback(netResult);
									processFinish(context);
								}
								
							}  
						}											
					}
					
					@Override
					public void getFailResult(NetResultVo result) {
						LogHelper.e("---------->>", "业务资料查询失败");
						// The query's own failure result is handed to the caller unchanged.
						resultForShield.callback(result);
						processFinish(context);
					}
				});
	}
	
}
