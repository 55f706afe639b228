package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import android.util.Base64;
import com.renlelio.SecureCredential.util.EncryptionUtil;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.CertTimeCheck;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

public class SecurityServiceImplLocal implements SecurityService {
	private String TAG = "SecurityServiceImpl";
	/**
	 * context and securePreOperate are static, so every instance uses whichever values were set
	 * last.
	 */
	private static Context context;
	private ExternalITFService externalITFService;
	private SecuritySDKService securitySDKService;
	private ViewService viewService;
	private NetResultVo netResult;
	private static SecurePreOperate securePreOperate;
	private String sig;
	private String mServiceTime; //服务器时间
	private int encryKeyAlgorithm;// 非对称算法
	private int contentEncryAlgorithm;// 对称算法
	private byte[] pkcs7Envelope;
	private String businessUserID;
	private String cert;
	private byte[] input;
	private byte[] symkey;
	private String businessCode;
	private String applyNum;
	private String operateFlag;
	public static String appId = "";
	/**
	 * AlgFlag, CAFlag and PubKeyType are static, so every instance sends the same values to
	 * downLoadCert.
	 */
	public static String AlgFlag = "";
	public static String CAFlag = "";
	public static String PubKeyType = "";
	
	/**
	 * Runs one operation for businessUserID. Per the branch comments, type 1 encrypts, 3 builds
	 * and 4 parses a PKCS#7 envelope, and any other value decrypts. An empty pin opens the PIN
	 * page; any other pin is decrypted and checked first. When no certificate is stored, a pending
	 * apply or update number leads to a certificate download. Most results call listener.callback
	 * and then processFinish.
	 */
	private void asypart(final int type,
			final ResultForShieldInterface listener,String pin)
	{
		// This local cert shadows the field of the same name. In this method it is only tested for
		// null or empty.
		String cert = securitySDKService.getCert(Variables.appId,0,businessUserID);
		applyNum = securePreOperate.getApplyNum(businessUserID+"ApplyNum");
		String ApplyNumUpdate = securePreOperate.getApplyNum(businessUserID+"ApplyNumUpdate");
		if(cert != null && !"".equals(cert))
		{
			//有证书走下面
			if(type == 1)
			{
				// checkCertTimeByCert returns a positive value while the certificate is valid, 0
				// once it has expired, and a negative value when the check itself failed.
				long status = CertTimeCheck.checkCertTimeByCert(context,mServiceTime, Variables.appId,businessUserID);
				if (status > 0) {
	    			//没过期,直接加密
					LogHelper.e("---------->>", "证书正常");
					encrypt(context,1,listener);
	    		} else if (status == 0){
	    			// Marks the certificate as expired under businessUserID+"OUTTIMECERT" before
	    			// reporting -9.
	    			securePreOperate.setInfoOfCustomer(businessUserID+"OUTTIMECERT", "outtime");//存储证书状态为过期
					LogHelper.e("---------->>", "证书已过期");
					NetResultVo netResultVo = returnResultasy(type,"证书已过期","-9", null);
					listener.callback(netResultVo);
					processFinish(context);
	    		} else {
	    			LogHelper.e("---------->>", "系统异常");
	    			NetResultVo netResultVo = returnResultasy(type,"验证证书有效出错--系统异常","-4", null);
					listener.callback(netResultVo);
					processFinish(context);
	    		}				
			}
			else if(type == 3)
			{
			    long status = CertTimeCheck.checkCertTimeByCert(context,mServiceTime, Variables.appId,businessUserID);
				if (status > 0) {
	    			//没过期,非对称封装
					LogHelper.e("---------->>", "证书正常");
					LogHelper.e("---------->>", "开始封装数字信封");
					LogHelper.e("-----证书----->>", "开始封装数字信封" + this.cert);// 证书
					// The envelope is built from the field this.cert, not the local cert read
					// above. The local one only decides whether this branch is taken.
					byte[] certByte = Base64.decode(this.cert.getBytes(), Base64.NO_WRAP);
					// 生成随机密钥
					sig = EncryptionUtil.getAutoCreateAESKey();
					// The generated key string's bytes become the symmetric key passed to
					// MakeP7EnvelopedData. The string is also kept in sig.
					symkey = sig.getBytes();
					LogHelper.e("-----秘钥byte----->>", "开始封装数字信封" + symkey);// 秘钥
					LogHelper.e("-----对称全部入参1----->>", "开始封装数字信封" + contentEncryAlgorithm);
					LogHelper.e("-----对称全部入参3----->>", "开始封装数字信封" + Base64.encodeToString(input, Base64.NO_WRAP));
					LogHelper.e("-----非对称全部入参8----->>", "开始封装数字信封" + encryKeyAlgorithm);
					byte[] PKCS7EnvolopedData = securitySDKService.MakeP7EnvelopedData(
											encryKeyAlgorithm,
											certByte,
											contentEncryAlgorithm,
											symkey,
											input
										);
					// A null envelope means MakeP7EnvelopedData failed. It is reported as -18 and
					// then logged through recordUserLog.
					if(PKCS7EnvolopedData == null)
					{
						// netResult is a shared field, so the listener gets the same object each
						// call. Its envelope data from an earlier success is not cleared here.
						netResult.setResultCode("-18");//数字信封错误码
						netResult.setResultDesc("封装数字信封失败");
						listener.callback(netResult);
						processFinish(context);
						ExternalITFServiceNormalImpl.recordUserLog(  Variables.BusinessCode,
										Variables.businessUserID,
										Variables.processName,
										"0",
										"",
										"CertX509",
										"null",
										"封装p7数字信封失败"
									);
					}
					else
					{
						netResult.setResultCode("0");
						netResult.setResultDesc("成功");
						netResult.setEnvelopedData(PKCS7EnvolopedData);
						listener.callback(netResult);
						processFinish(context);
						ExternalITFServiceNormalImpl.recordUserLog(  Variables.BusinessCode,
								Variables.businessUserID,
								Variables.processName,
								"0",
								"",
								Base64.encodeToString(PKCS7EnvolopedData,Base64.NO_WRAP),
								Base64.encodeToString(PKCS7EnvolopedData, Base64.NO_WRAP),
								"封装p7数字信封成功"
							);
					}
				} else if (status == 0){
					//存储证书状态为过期
					securePreOperate.setInfoOfCustomer(businessUserID+"OUTTIMECERT", "outtime");
					LogHelper.e("---------->>", "证书已过期");
					NetResultVo netResultVo = returnResultasy(type,"证书已过期","-9", null);
					listener.callback(netResultVo);
					processFinish(context);
					// The expired and check-error outcomes of the envelope path are also written
					// to the user log, with the raw status value.
					ExternalITFServiceNormalImpl.recordUserLog(  Variables.BusinessCode,
							Variables.businessUserID,
							Variables.processName,
							"1",
							"",
							"checkCertTimeByCert",
							""+status,
							"封装p7数字信封失败（检测证书有有效期）"
						);
				} else {
					LogHelper.e("---------->>", "系统异常");
					NetResultVo netResultVo = returnResultasy(type,"验证证书有效出错--系统异常","-4", null);
					listener.callback(netResultVo);
					processFinish(context);
					ExternalITFServiceNormalImpl.recordUserLog(  Variables.BusinessCode,
							Variables.businessUserID,
							Variables.processName,
							"1",
							"",
							"checkCertTimeByCert",
							""+status,
							"封装p7数字信封失败（检测证书有有效期）"
						);
				}		
			}
			else if(type == 4)
			{
				LogHelper.e("---------->>>", "拆数字信封");
				LogHelper.e("------更新证书流水号---->>>", applyNum+"");
				
				// A pending update number skips the expiry check entirely. An expired certificate
				// with an update pending still reaches download and parse.
				if (ApplyNumUpdate != null
						&& !"".equals(ApplyNumUpdate)) {// 流水号存在,存在证书更新
					if ("".equals(pin)) {
						operateFlag = "update";
						// applyNum is switched to the update number before the PIN page opens,
						// because the callback reads the field when the PIN arrives.
						this.applyNum = ApplyNumUpdate;
						// The PIN page reads the user id from this stored key, and the progress
						// dialog is closed so the page is visible.
						securePreOperate.setInfoOfCustomer("businessUserIDIntent",businessUserID);
						dismissRoundProcessDialog(context);// 关闭进度条
						viewService.showInputPinActivity(context,new InputPinActivityInterface() {

							@Override
							public void callBackSucess(
									Context context,
									final InputPinActivityCallBackResultVo vo) {
								if("0".equals(vo.getResultCode()))
								{
									externalITFService.downLoadCert(businessCode,
											businessUserID, applyNum, AlgFlag,
											CAFlag,
											PubKeyType, vo.getPin(),
											new ExternalITFServiceNormalImpl.NetResult(){
												@Override
												public void getSuccessResult(NetResultVo vo) {
													LogHelper.e("-------异步下载证书结果码-->>", vo.getResultCode());
													LogHelper.e("-------异步下载证书结果描述-->>", vo.getResultDesc());
													if("0".equals(vo.getResultCode()))
													{
														// operateFlag is a field and is read when this
														// callback runs, not when the download started. A
														// later asypart call that changes it before the
														// reply arrives changes which stored number is
														// cleared.
														if("update".equals(operateFlag))
															securePreOperate.setApplyNum(businessUserID+"ApplyNumUpdate", "");
														else
															securePreOperate.setApplyNum(businessUserID+"ApplyNum", "");
														externalITFService.savePfxCert(vo.getCertID(), 
																					   vo.getSignCert(), 
										                                               vo.getEncCert(),
										                       						   vo.getPfxCertPin(),
										                       						   businessUserID,
										                       						   new ExternalITFServiceNormalImpl.NetResult(){

																					@Override
																					public void getSuccessResult(
																							NetResultVo vo) {
																						LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																					}

																					@Override
																					public void getFailResult(
																							NetResultVo vo) {
																						LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																					}
										                       					});
													}
												}

												@Override
												public void getFailResult(NetResultVo vo) {
												
												}
										
									});
									// The progress dialog is shown again once the PIN is accepted,
									// while the download continues.
									showNonTextRoundProcessDialog(context);
								}
								else
								{
									NetResultVo netResultVo = returnResultasy(type,vo.getResultDesc(),vo.getResultCode(), null);
									listener.callback(netResultVo);
									// The callback's context parameter shadows the static field,
									// so the class name is needed to finish with the service's own
									// context.
									processFinish(SecurityServiceImplLocal.context);
								}
							}

							@Override
							public void callBackFail(Context context,
									final InputPinActivityCallBackResultVo vo) {
								
							}
						});
					}	else {
						// A supplied pin is stored encrypted. Its decrypted form is what checkPin,
						// downLoadCert and the crypto calls receive.
						String base64Pin = securePreOperate.decrypt(pin);
						String back = checkPin(base64Pin);
						if("0".equals(back))
						{
							operateFlag = "update";
							this.applyNum = ApplyNumUpdate;
							externalITFService.downLoadCert(businessCode,
									businessUserID, applyNum, AlgFlag, CAFlag,
									PubKeyType, base64Pin,
									new ExternalITFServiceNormalImpl.NetResult(){

								@Override
								public void getSuccessResult(NetResultVo vo) {
									LogHelper.e("-------异步下载证书结果码-->>", vo.getResultCode());
									LogHelper.e("-------异步下载证书结果描述-->>", vo.getResultDesc());
									if("0".equals(vo.getResultCode()))
									{
										if("update".equals(operateFlag))
											securePreOperate.setApplyNum(businessUserID+"ApplyNumUpdate", "");
										else
											securePreOperate.setApplyNum(businessUserID+"ApplyNum", "");
										externalITFService.savePfxCert(vo.getCertID(), 
																		   vo.getSignCert(), 
										                                   vo.getEncCert(),
										                       			   vo.getPfxCertPin(),
										                       			   businessUserID,
										                       			   new ExternalITFServiceNormalImpl.NetResult(){

																				@Override
																				public void getSuccessResult(
																						NetResultVo vo) {
																					LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																				}

																				@Override
																				public void getFailResult(
																						NetResultVo vo) {
																					LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																				}
										    		               });
									}
								}

								@Override
								public void getFailResult(NetResultVo vo) {
								
								}
						
							});
							// Parsing starts as soon as downLoadCert returns, not from its success
							// callback, so it does not wait for the new certificate to be saved.
							ParseP7EnvelopedData(pkcs7Envelope,base64Pin,listener);
							
						}
						else
						{
							// On the envelope path, every non-"0" checkPin result is reported as
							// -20, including a locked PIN.
							NetResultVo netResultVo = returnResultasy(type, "pin码错误","-20", null);
							listener.callback(netResultVo);
							processFinish(context);
						}
					}
				} else {// 流水号不存
					// No update is pending, so operateFlag is cleared and the expiry check decides
					// whether to continue.
					operateFlag = "";
					long status = CertTimeCheck.checkCertTimeByCert(context, mServiceTime, Variables.appId,businessUserID);
					if (status > 0) {// 证书没过期,进行拆数字信封
						if ("".equals(pin)) {// pin为空,跳转到输入页面
							LogHelper.e(TAG, "非对称解密，跳转输Pin页面>>");
							securePreOperate.setInfoOfCustomer("businessUserIDIntent",businessUserID);
							dismissRoundProcessDialog(context);// 关闭进度条
							viewService.showInputPinActivity(context,new InputPinActivityInterface() {

								@Override
								public void callBackSucess(Context context,
										final InputPinActivityCallBackResultVo vo) {
								
									if("0".equals(vo.getResultCode()))
									{
										showNonTextRoundProcessDialog(context);
										ParseP7EnvelopedData(pkcs7Envelope,vo.getPin(),listener);
									}
									else
									{
										NetResultVo netResultVo = returnResultasy(type,vo.getResultDesc(),vo.getResultCode(), null);
										listener.callback(netResultVo);
										processFinish(SecurityServiceImplLocal.context);
									}

								}

								@Override
								public void callBackFail(Context context,
										final InputPinActivityCallBackResultVo vo) {
									
								}
							});
						} else {
							String base64Pin = securePreOperate.decrypt(pin);
							String back = checkPin(base64Pin);
							if("0".equals(back))
							{
								ParseP7EnvelopedData(pkcs7Envelope,base64Pin,listener);
							}
							else
							{
								NetResultVo netResultVo = returnResultasy(type, "pin码错误","-20", null);
								listener.callback(netResultVo);
								processFinish(context);
							}
						}
					}
					else if (status == 0){
						securePreOperate.setInfoOfCustomer(businessUserID+"OUTTIMECERT", "outtime");//存储证书状态为过期
    					LogHelper.e("---------->>", "证书已过期");
    					NetResultVo netResultVo = returnResultasy(type,"证书已过期","-9", null);
						listener.callback(netResultVo);
						processFinish(context);
    				} else {
						LogHelper.e("---------->>", "系统异常");
						NetResultVo netResultVo = returnResultasy(type,"系统异常","-4", null);
						listener.callback(netResultVo);
						processFinish(context);
    				}					
				}
			}
			else
			{
				// This branch handles every type except 1, 3 and 4, with the same update-first
				// order as type 4.
				LogHelper.e("------更新证书流水号---->>>", applyNum+"");
				
				if (ApplyNumUpdate != null
						&& !"".equals(ApplyNumUpdate)) {// 流水号存在,存在证书更新
					if ("".equals(pin)) {
						operateFlag = "update";
						this.applyNum = ApplyNumUpdate;
						securePreOperate.setInfoOfCustomer("businessUserIDIntent",businessUserID);
						dismissRoundProcessDialog(context);// 关闭进度条
						viewService.showInputPinActivity(context,new InputPinActivityInterface() {

							@Override
							public void callBackSucess(
									Context context,
									final InputPinActivityCallBackResultVo vo) {
								if("0".equals(vo.getResultCode()))
								{
									externalITFService.downLoadCert(businessCode,
											businessUserID, applyNum, AlgFlag,
											CAFlag,
											PubKeyType, vo.getPin(),
											new ExternalITFServiceNormalImpl.NetResult(){
												@Override
												public void getSuccessResult(NetResultVo vo) {
													LogHelper.e("-------异步下载证书结果码-->>", vo.getResultCode());
													LogHelper.e("-------异步下载证书结果描述-->>", vo.getResultDesc());
													if("0".equals(vo.getResultCode()))
													{
														if("update".equals(operateFlag))
															securePreOperate.setApplyNum(businessUserID+"ApplyNumUpdate", "");
														else
															securePreOperate.setApplyNum(businessUserID+"ApplyNum", "");
														externalITFService.savePfxCert(vo.getCertID(), 
																					   vo.getSignCert(), 
										                                               vo.getEncCert(),
										                       						   vo.getPfxCertPin(),
										                       						   businessUserID,
										                       						   new ExternalITFServiceNormalImpl.NetResult(){

																					@Override
																					public void getSuccessResult(
																							NetResultVo vo) {
																						LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																					}

																					@Override
																					public void getFailResult(
																							NetResultVo vo) {
																						LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																					}
										                       					});
													}
												}

												@Override
												public void getFailResult(NetResultVo vo) {
												
												}
										
									});
									showNonTextRoundProcessDialog(context);
									// encrypt or decrypt runs right after downLoadCert returns,
									// not inside its callback, so its result does not depend on
									// the download outcome.
									if(type == 1)
									{
										//加密
										encrypt(context,1,listener);
									}
									else if(type == 2)
									{
										//解密
										decrypt(context,vo.getPin(),2,listener);
									}
								}
								else
								{
									NetResultVo netResultVo = returnResultasy(type,vo.getResultDesc(),vo.getResultCode(), null);
									listener.callback(netResultVo);
									processFinish(SecurityServiceImplLocal.context);
								}
							}

							@Override
							public void callBackFail(Context context,
									final InputPinActivityCallBackResultVo vo) {
								
							}
						});
					}	else {
						String base64Pin = securePreOperate.decrypt(pin);
						String back = checkPin(base64Pin);
						if("0".equals(back))
						{
							operateFlag = "update";
							this.applyNum = ApplyNumUpdate;
							externalITFService.downLoadCert(businessCode,
									businessUserID, applyNum, AlgFlag, CAFlag,
									PubKeyType, base64Pin,
									new ExternalITFServiceNormalImpl.NetResult(){

								@Override
								public void getSuccessResult(NetResultVo vo) {
									LogHelper.e("-------异步下载证书结果码-->>", vo.getResultCode());
									LogHelper.e("-------异步下载证书结果描述-->>", vo.getResultDesc());
									if("0".equals(vo.getResultCode()))
									{
										if("update".equals(operateFlag))
											securePreOperate.setApplyNum(businessUserID+"ApplyNumUpdate", "");
										else
											securePreOperate.setApplyNum(businessUserID+"ApplyNum", "");
										externalITFService.savePfxCert(vo.getCertID(), 
																		   vo.getSignCert(), 
										                                   vo.getEncCert(),
										                       			   vo.getPfxCertPin(),
										                       			   businessUserID,
										                       			   new ExternalITFServiceNormalImpl.NetResult(){

																				@Override
																				public void getSuccessResult(
																						NetResultVo vo) {
																					LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																				}

																				@Override
																				public void getFailResult(
																						NetResultVo vo) {
																					LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																				}
										    		               });
									}
								}

								@Override
								public void getFailResult(NetResultVo vo) {
								
								}
						
							});
							if(type == 1)
							{
								//加密
								encrypt(context,1,listener);
							}
							else if(type == 2)
							{
								//解密
								decrypt(context,base64Pin,2,listener);
							}
						}
						else if("pin已锁".equals(back))
						{
							// Unlike the envelope path, a locked PIN gets its own code, -23,
							// separate from a wrong PIN (-20).
							NetResultVo netResultVo = returnResultasy(type, "pin码已锁","-23", null);
							listener.callback(netResultVo);
							processFinish(context);
						}
						else
						{
							NetResultVo netResultVo = returnResultasy(type, "pin码错误","-20", null);
							listener.callback(netResultVo);
							processFinish(context);
						}
					}
				} else {// 流水号不存
					operateFlag = "";
					long status = CertTimeCheck.checkCertTimeByCert(context, mServiceTime, Variables.appId,businessUserID);
					// Whatever the type, this non-update path always calls decrypt with type 2.
					if (status > 0) {// 证书没过期,进行解密
						if ("".equals(pin)) {// pin为空,跳转到输入页面
							LogHelper.e(TAG, "非对称解密，跳转输Pin页面>>");
							securePreOperate.setInfoOfCustomer("businessUserIDIntent",businessUserID);
							dismissRoundProcessDialog(context);// 关闭进度条
							viewService.showInputPinActivity(context,new InputPinActivityInterface() {

								@Override
								public void callBackSucess(Context context,
										final InputPinActivityCallBackResultVo vo) {
								
									if("0".equals(vo.getResultCode()))
									{
										showNonTextRoundProcessDialog(context);
										//解密
										decrypt(context,vo.getPin(),2,listener);
									}
									else
									{
										NetResultVo netResultVo = returnResultasy(type,vo.getResultDesc(),vo.getResultCode(), null);
										listener.callback(netResultVo);
										processFinish(SecurityServiceImplLocal.context);
									}

								}

								@Override
								public void callBackFail(Context context,
										final InputPinActivityCallBackResultVo vo) {
									
								}
							});
						} else {
							String base64Pin = securePreOperate.decrypt(pin);
							String back = checkPin(base64Pin);
							if("0".equals(back))
							{
								//解密
								decrypt(context,base64Pin,2,listener);
							}
							else if("pin已锁".equals(back))
							{
								NetResultVo netResultVo = returnResultasy(type, "pin码已锁","-23", null);
								listener.callback(netResultVo);
								processFinish(context);
							}
							else
							{
								NetResultVo netResultVo = returnResultasy(type, "pin码错误","-20", null);
								listener.callback(netResultVo);
								processFinish(context);
							}
						}
					}
					else if (status == 0){
						securePreOperate.setInfoOfCustomer(businessUserID+"OUTTIMECERT", "outtime");//存储证书状态为过期
    					LogHelper.e("---------->>", "证书已过期");
    					NetResultVo netResultVo = returnResultasy(type,"证书已过期","-9", null);
						listener.callback(netResultVo);
						processFinish(context);
    				} else {
						LogHelper.e("---------->>", "系统异常");
						NetResultVo netResultVo = returnResultasy(type,"系统异常","-4", null);
						listener.callback(netResultVo);
						processFinish(context);
    				}					
				}
			}
						
		}
		else
		{
			//没有证书走下面  1.先判断流水号是否存在   如果存在  ---》正常申请证书     不存在   ---》更新证书
			//再下载证书
			LogHelper.e("------申请证书流水号---->>>", applyNum+"");//申请流水号
			// A stored apply number takes priority. The update number is used only when the apply
			// number is null or blank after trimming.
			if(applyNum == null || applyNum.trim().equals(""))
			{
				if(ApplyNumUpdate != null && !ApplyNumUpdate.trim().equals(""))//如果更新证书流水号存在，则更行证书操作
				{
					this.applyNum = ApplyNumUpdate;
					operateFlag = "update";
				}
				else//更新证书流水号也不存在，说明证书也就不存在
				{
					operateFlag = "";
				}
			}
			else//如果存在正常申请的证书操作
			{
				operateFlag = "apply";
			}
			// The PIN is required only when there is a certificate to download. With neither
			// number stored, the result is -6.
			if("apply".equals(operateFlag) || "update".equals(operateFlag))//如果证书流水号存在，即对应证书操作flag存在
			{
				if("".equals(pin))
				{
					securePreOperate.setInfoOfCustomer("businessUserIDIntent",businessUserID);
					dismissRoundProcessDialog(context);//关闭进度条
					viewService.showInputPinActivity(context,new InputPinActivityInterface() {
						
						@Override
						public void callBackSucess(Context context,
								final InputPinActivityCallBackResultVo vo) {
							if("0".equals(vo.getResultCode()))
							{
								securePreOperate.getCertFlag(businessUserID+"CertFlag");
								externalITFService.downLoadCert(businessCode,
										businessUserID, applyNum, AlgFlag, CAFlag,
										PubKeyType, vo.getPin(),new ExternalITFServiceNormalImpl.NetResult(){

											@Override
											public void getSuccessResult(NetResultVo vo) {
												LogHelper.e("-------异步下载证书结果码-->>", vo.getResultCode());
												LogHelper.e("-------异步下载证书结果描述-->>", vo.getResultDesc());
												if("0".equals(vo.getResultCode()))
												{
													// Clearing ApplyNum or ApplyNumUpdate depends on
													// operateFlag at callback time. With both numbers
													// stored, "apply" wins, so only ApplyNum is cleared
													// and the update number stays for a later call.
													if("update".equals(operateFlag))
														securePreOperate.setApplyNum(businessUserID+"ApplyNumUpdate", "");
													else
														securePreOperate.setApplyNum(businessUserID+"ApplyNum", "");
													externalITFService.savePfxCert(vo.getCertID(), 
																				   vo.getSignCert(), 
												                           	   vo.getEncCert(),
												                           	   vo.getPfxCertPin(),
												                           	   businessUserID,
												                           	   new ExternalITFServiceNormalImpl.NetResult(){

																					@Override
																					public void getSuccessResult(
																							NetResultVo vo) {
																						LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																					}

																					@Override
																					public void getFailResult(
																							NetResultVo vo) {
																						LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																					}
												    		      						   });
												}
											}

											@Override
											public void getFailResult(NetResultVo vo) {
												
											}
								});
								showNonTextRoundProcessDialog(context);
								if(type == 1)
								{
									//加密
									encrypt(context,1,listener);
								}
								else if(type == 2)
								{
									//解密
									decrypt(context,vo.getPin(),2,listener);
								}
							}
						}

						@Override
						public void callBackFail(Context context,
								final InputPinActivityCallBackResultVo vo) {
							
						}
					});
				}
				else
				{
					String base64Pin = securePreOperate.decrypt(pin);
					String back = checkPin(base64Pin);
					if("0".equals(back))
					{
						externalITFService.downLoadCert(businessCode, businessUserID, applyNum, AlgFlag, CAFlag, PubKeyType, base64Pin, new ExternalITFServiceNormalImpl.NetResult(){
							@Override
							public void getSuccessResult(NetResultVo vo) {
								LogHelper.e("-------异步下载证书结果码-->>", vo.getResultCode());
								LogHelper.e("-------异步下载证书结果描述-->>", vo.getResultDesc());
								if("0".equals(vo.getResultCode()))
								{
									if("update".equals(operateFlag))
										securePreOperate.setApplyNum(businessUserID+"ApplyNumUpdate", "");
									else
										securePreOperate.setApplyNum(businessUserID+"ApplyNum", "");
									
									externalITFService.savePfxCert(vo.getCertID(), 
																   vo.getSignCert(), 
																   vo.getEncCert(),
																   vo.getPfxCertPin(),
																   businessUserID,
																   new ExternalITFServiceNormalImpl.NetResult(){
	
																		@Override
																		public void getSuccessResult(
																				NetResultVo vo) {
																			LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																		}
	
																		@Override
																		public void getFailResult(
																				NetResultVo vo) {
																			LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																		}
														   		   });
								}
							}
							@Override
							public void getFailResult(NetResultVo vo) {
							
							}
						
						});
						// encrypt or decrypt starts without waiting for the download callback. A
						// type other than 1 or 2 downloads and then produces no result here.
						if(type == 1)
						{
							//加密
							encrypt(context,1,listener);
						}
						else if(type == 2)
						{
							//解密
							decrypt(context,base64Pin,2,listener);
						}
					}
					else if("pin已锁".equals(back))
					{
						// This path sets codes on the shared netResult field instead of building a
						// new result with returnResultasy.
						netResult.setResultCode("-23");//pin已锁
						netResult.setResultDesc("pin码已锁");
						listener.callback(netResult);
						processFinish(context);
					}
					else {
						netResult.setResultCode("-20");//pin错误
						netResult.setResultDesc("pin码错误");
						listener.callback(netResult);
						processFinish(context);
					}
				}
			}
			else
			{
				operateFlag = "";
				// No stored certificate and no pending apply or update number leaves nothing to
				// download, so the result is -6.
				NetResultVo netResultVo = returnResultasy(type,"证书不存在","-6", null);
				listener.callback(netResultVo);
				processFinish(context);
			}
		}
	}
}
