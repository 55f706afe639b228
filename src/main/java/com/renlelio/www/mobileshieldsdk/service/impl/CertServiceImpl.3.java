package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import android.widget.Toast;

import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl.NetResult;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ReviewActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinDialogActivityResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

public class CertServiceImpl implements CertService {

	/**
	 * Static, so the value is shared by every instance.
	 */
	private static String pin;

	private String businessUserID;

	private String businessCode;

	private SecuritySDKService securitySDKService;
	
	private ExternalITFService externalITFService;
	
	private ViewService viewService;

	public static SecurePreOperate securePreOperate;

	private static Context context;

	private String subject = "";

	/**
	 * 查询业务，获取用户信息创建CSR
	 */
	private void queryBusinessForCreateCSR(final ResultForShieldInterface rInterface,final String pin,final String pinype) {
		externalITFService.busQuery(businessCode,new NetResult() {
			
			@Override
			public void getSuccessResult(NetResultVo netResultVo) {
				// The subject is built as "attribute,value;" pairs, skipping null or empty fields,
				// with countryName always last and defaulting to CN. For example, UserName "A" and
				// city "B" give "commonName,A;localityName,B;countryName,CN".
				subject += "commonName,"+Variables.UserName+";";
				if (!("".equals(Variables.unitname) || Variables.unitname == null)) {
					subject += "organizationalUnitName,"+Variables.unitname+";";
				}
				if (!("".equals(Variables.userorg) || Variables.userorg == null)) {
					subject += "organizationName,"+Variables.userorg+";";
				}
				if (!("".equals(Variables.city) || Variables.city == null)) {
					subject += "localityName,"+Variables.city+";";
				}
				if (!("".equals(Variables.Province) || Variables.Province == null)) {
					subject += "stateOrProvinceName,"+Variables.Province+";";
				}
				if (!("".equals(Variables.CountryName) ||  Variables.CountryName == null)) {
					subject += "countryName,"+Variables.CountryName;
				}else{
					subject += "countryName,"+"CN";
				}

				LogHelper.e("subject", subject);
				// "tanpin" asks the user to set a pin and stores it in the static pin field.
				// "chuanPin" uses the pin argument as given. Any other value builds the subject
				// and stops there.
				if(pinype.equals("tanpin")){
					viewService.showSetPinDialogActivity(context, new SetPinDialogActivityResultVo() {
						@Override
						public void SetPinDialogActivityCallBack(Context context, String pinf) {
							processFinish(context);
							CertServiceImpl.pin = pinf;
							createCSR(CertServiceImpl.this.subject,rInterface);
							// subject is an instance field that is appended to, so it is cleared
							// after use so that the next request starts from an empty string.
							CertServiceImpl.this.subject = "";
						}
					});
				}else if(pinype.equals("chuanPin")){
					// Inside the callback, pin refers to the method parameter, which shadows the
					// static field.
					if ("".equals(pin) || pin == null){
						Toast.makeText(context,"请输入pin码",Toast.LENGTH_SHORT).show();
					}else {
						createCSR(CertServiceImpl.this.subject,rInterface);
						CertServiceImpl.this.subject = "";
					}
				}
			}
			
			@Override
			public void getFailResult(NetResultVo netResultVo) {
				rInterface.callback(netResultVo);
				processFinish(context);
			}
		});
	}

	/**
	 * 封装通用返回结果
	 */
	private NetResultVo returnResult(String resultDesc, String resultCode, String businessUserID) {
		NetResultVo netResultVo = new NetResultVo();
		netResultVo.setResultDesc(resultDesc);
		netResultVo.setResultCode(resultCode);
		netResultVo.setBusinessUserID(businessUserID);
		return netResultVo;
	}
	
	@Override
	public void DownLoadCert(final String businessUserID, final String businessCode,
							 final String pin, final ResultForShieldInterface rInterface) {
		// businessUserID must be 1 to 32 characters and businessCode 1 to 10 characters; a null
		// for either throws at length() before any callback is made.
		if (businessUserID.length() > 32 || businessUserID.length() == 0){
			rInterface.callback(returnResult("业务用户标识不正确","-3"));
			return;
		}
		if (businessCode.length() > 10 || businessCode.length() == 0){
			rInterface.callback(returnResult("业务编号不正确","-3"));
			return;
		}

		showRoundProcessDialog(context);
		this.businessUserID = businessUserID;
		this.businessCode = businessCode;
		// The checks run strictly in sequence: SDK version, SDK init, platform code, user login,
		// then business query. Each step starts only from the previous success callback, and any
		// failure hands its own result to rInterface and ends the progress dialog.
		externalITFService.checkSdkVersion(new NetResult() {
			@Override
			public void getSuccessResult(NetResultVo netResultVo) {
				externalITFService.checkInitSDK(new NetResult() {
					
					@Override
					public void getSuccessResult(NetResultVo netResultVo) {
						externalITFService.checkPlatCode(businessUserID, new NetResult() {
							@Override
							public void getSuccessResult(NetResultVo netResultVo) {
								externalITFService.userLogin(businessUserID,businessCode, new NetResult() {

									@Override
									public void getSuccessResult(NetResultVo netResultVo) {
										externalITFService.bussQueryForAuth(businessCode, new NetResult() {
											@Override
											public void getSuccessResult(final NetResultVo result) {
												// The stored cert is looked up by
												// Variables.businessUserID, while the apply numbers
												// below are keyed by the businessUserID argument.
												String oldcert = securitySDKService.getCert(Variables.appId, 0,Variables.businessUserID);
												LogHelper.e("---取出的证书-->>",oldcert+"....");
												// true when no apply number is stored for this user
												boolean flage = false;
												// The apply number is read under businessUserID +
												// "ApplyNum" and falls back to businessUserID +
												// "ApplyNumUpdate". flage is set only when both are
												// empty.
												String applyNum = securePreOperate.getApplyNum(businessUserID+"ApplyNum");
												String applyUpdate = securePreOperate.getApplyNum(businessUserID+"ApplyNumUpdate");
												LogHelper.e("---非实时更新applyNum",applyUpdate+"----用户id--->>"+businessUserID);
												if(applyNum.isEmpty()){
													if(!applyUpdate.isEmpty()){
														applyNum = applyUpdate;
													}else{
														flage = true;
														applyNum = "";
													}
												}
												// "Certificate exists" (code 2) is reported only
												// when a stored cert is found, it is not marked
												// "outtime", and no apply number is stored. With an
												// apply number present, the download goes ahead even
												// over an existing cert.
												if(oldcert != null && !oldcert.equals("") && !"outtime".equals(securePreOperate.getInfoOfCustomer(businessUserID + "OUTTIMECERT"))&& flage==true){
													LogHelper.e("---取出的证书1-->>","1");
													rInterface.callback(returnResult("证书已存在","2"));
													processFinish(context);
												}else {
													LogHelper.e("---取出的证书1-->>","2");
													LogHelper.e("---取出的证书1-->>","4");
													// Reaching here with flage set means there is no
													// apply number and either no stored cert or one
													// marked "outtime", so there is nothing to download.
													if(flage == true){
														LogHelper.e("---取出的证书1-->>","5");
														rInterface.callback(returnResult("系统异常(未申请证书)","-4"));
														processFinish(context);
													}else{
														LogHelper.e("---取出的证书1-->>","6");
														// Recorded before either download path starts.
														securePreOperate.setInfoOfCustomer("businessUserIDIntent", businessUserID);
														// An empty pin means the user is asked for one. The
														// progress dialog is dismissed so the pin screen is
														// visible, then shown again once a pin is entered.
														if ("".equals(pin)){
															dismissRoundProcessDialog(context);
															// applyNum is reassigned above, so an effectively
															// final copy is needed for the anonymous class to
															// capture it.
															final String finalApplyNum = applyNum;
															viewService.showInputPinActivity(context, new InputPinActivityInterface() {
																@Override
																public void callBackSucess(final Context context, InputPinActivityCallBackResultVo resultVo) {
																	CertServiceImpl.this.showRoundProcessDialog(context);
																	externalITFService.downLoadCert(businessCode, businessUserID,
																			finalApplyNum, result.getAlgFlag(), result.getCAFlag(),
																			result.getPubKeyType(), resultVo.getPin(), new NetResult() {
																				@Override
																				public void getSuccessResult(final NetResultVo netResultVo) {
																					CertServiceImpl.this.processFinish(context);
																					// Code "0" calls back first, then saves the PFX
																					// cert. The save outcome is only logged, so the
																					// caller is notified before the save finishes. Code
																					// "1" holds the callback until the review screen
																					// returns. processFinish has already run above in
																					// every case.
																					if ("0".equals(netResultVo.getResultCode())){
																						rInterface.callback(netResultVo);
																						externalITFService.savePfxCert(netResultVo.getCertID(),
																								netResultVo.getSignCert(), netResultVo.getEncCert(),
																								netResultVo.getPfxCertPin(),businessUserID, new NetResult() {
																									@Override
																									public void getSuccessResult(NetResultVo netResultVo) {
																										LogHelper.e("-------证书下载-->>",netResultVo.getResultCode());
																										LogHelper.e("-------证书下载-->>",netResultVo.getResultDesc());
																									}

																									@Override
																									public void getFailResult(NetResultVo netResultVo) {
																										LogHelper.e("-------证书下载-->>",netResultVo.getResultCode());
																										LogHelper.e("-------证书下载-->>",netResultVo.getResultDesc());
																									}
																								});
																					}else if ("1".equals(netResultVo.getResultCode())){
																						viewService.showReviewActivity(CertServiceImpl.context, new ReviewActivityInterface() {
																							@Override
																							public void reviewActivityCallBack() {
																								rInterface.callback(netResultVo);
																								CertServiceImpl.this.processFinish(context);
																							}
																						});
																					}else {
																						rInterface.callback(netResultVo);
																					}
																				}

																				@Override
																				public void getFailResult(NetResultVo netResultVo) {
																					rInterface.callback(netResultVo);
																					CertServiceImpl.this.processFinish(context);
																				}
																			});
																}

																@Override
																public void callBackFail(Context context, InputPinActivityCallBackResultVo resultVo) {
																	// A cancelled or failed pin entry reports the
																	// business-query result, not the pin screen's
																	// result.
																	rInterface.callback(result);
																	CertServiceImpl.this.processFinish(context);
																}
															});
														}else{
															//校验pin码后下载证书
															final NetResultVo netResultVo = checkPin(pin);
															if("0".equals(netResultVo.getResultCode())){
																externalITFService.downLoadCert(businessCode, businessUserID,
																		applyNum, result.getAlgFlag(), result.getCAFlag(),
																		result.getPubKeyType(), pin, new NetResult() {
																			@Override
																			public void getSuccessResult(NetResultVo netResultVo) {
																				CertServiceImpl.this.processFinish(context);
																				if ("0".equals(netResultVo.getResultCode())){
																					rInterface.callback(netResultVo);
																					externalITFService.savePfxCert(netResultVo.getCertID(),
																							netResultVo.getSignCert(), netResultVo.getEncCert(),
																							netResultVo.getPfxCertPin(),businessUserID, new NetResult() {
																								@Override
																								public void getSuccessResult(NetResultVo netResultVo) {
																									LogHelper.e("-------证书下载-->>",netResultVo.getResultCode());
																									LogHelper.e("-------证书下载-->>",netResultVo.getResultDesc());
																								}

																								@Override
																								public void getFailResult(NetResultVo netResultVo) {
																									LogHelper.e("-------证书下载-->>",netResultVo.getResultCode());
																									LogHelper.e("-------证书下载-->>",netResultVo.getResultDesc());
																								}
																							});
																				}else if ("1".equals(netResultVo.getResultCode())){
																					viewService.showReviewActivity(context, new ReviewActivityInterface() {
																						@Override
																						public void reviewActivityCallBack() {
																							rInterface.callback(netResultVo);
																							CertServiceImpl.this.processFinish(context);
																						}
																					});
																				}else {
																					rInterface.callback(netResultVo);
																				}
																			}

																			@Override
																			public void getFailResult(NetResultVo netResultVo) {
																				rInterface.callback(netResultVo);
																				CertServiceImpl.this.processFinish(context);
																			}
																		});
															}else {
																rInterface.callback(netResultVo);
																CertServiceImpl.this.processFinish(context);
															}
														}
													}
												}
											}

											@Override
											public void getFailResult(NetResultVo netResultVo) {
												rInterface.callback(netResultVo);
												CertServiceImpl.this.processFinish(context);
											}
										});

									}

									@Override
									public void getFailResult(NetResultVo netResultVo) {
										rInterface.callback(netResultVo);
										CertServiceImpl.this.processFinish(context);
									}
								});
							}

							@Override
							public void getFailResult(NetResultVo netResultVo) {
								rInterface.callback(netResultVo);
								processFinish(context);
							}
						});
					}
					
					@Override
					public void getFailResult(NetResultVo netResultVo) {
						rInterface.callback(netResultVo);
						processFinish(context);
					}
				});
			}
			
			@Override
			public void getFailResult(NetResultVo netResultVo) {
				rInterface.callback(netResultVo);
				processFinish(context);
			}
		});
	}
	
	/**
	 * 将下载结果交给 returnResultForDownLoadCer
	 */
	public void ResultForDownLoad(NetResultVo result){
		returnResultForDownLoadCer(result.getResultDesc(),result.getResultCode());
	}
	
	@Override
	public int SOF_DestoryData() {
		return 0;
	}

	@Override
	public void SOF_Finalize() {
	}

	@Override
	public String SOF_GetCertBase64(String certId) {
		return null;
	}

	@Override
	public String SOF_GetCertSerialNo(int index) {
		return null;
	}

	@Override
	public int SOF_Initialize(String firstParam, String secondParam, User user, String thirdParam, String fourthParam) {
		return 0;
	}

	@Override
	public String analysisCert(String cert) {
		// The cert string is converted with the platform default charset. "" is returned when
		// parsing gives null.
		CertInfo auth = securitySDKService.analysisCert(cert.getBytes());
		return auth == null ? "": auth.getPubkey();
	}
}
