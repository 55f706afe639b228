package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;

import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl.NetResult;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ReviewActivityInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;
import com.renlelio.www.mobileshieldsdk.util.SystemInfoUtil;

/**
 * 处理证书的实现类
 *
 */
public class CertServiceImpl implements CertService {
	/**
	 * Static, so it is shared by every instance. Each callback in the chains closes the dialog
	 * through this context.
	 */
	private static Context context;
	private static String pin;
	private String businessCode;
	private String businessUserID;
	private User user;
	private int algorithm;
	private String SignCertCn;
	public static SecurePreOperate securePreOperate;
	private NetResultVo netResultVo;
	private ExternalITFService externalITFService;  //对外接口调用方法的实现类
	private SecuritySDKService securitySDKService;   //对内部方法的实现类
	private ViewService viewService;
	private String startDate;
	private String endDate;
	
	

	@Override
	public void extendCertDate(final String businessUserID, final String businessCode, final String startDate, final String endDate,
			final String pin, final ResultForShieldInterface rInterface) {
		
		// Null or empty IDs fail at once with -3. startDate and endDate are passed on without
		// checks.
		if(null== businessUserID || businessUserID.equals("")){
			rInterface.callback(returnResult("参数错误：业务用户标识字段不正确", "-3"));
			return ;
		}
		if(null== businessCode || businessCode.equals("")){
			rInterface.callback(returnResult("参数错误：业务编号字段不正确", "-3"));
			return ;
		}
		// The progress dialog is shown only after the parameter checks, so the early -3 returns
		// leave no dialog open. Every later path closes it with processFinish or
		// dismissRoundProcessDialog.
		showNonTextRoundProcessDialog(context);
		this.businessUserID = businessUserID;
		this.businessCode = businessCode;
		this.startDate = startDate;
		this.endDate = endDate;
		// The steps run strictly in this order: SDK version, SDK init, platform code, user login,
		// business query. Any failure forwards that step's result to the caller and stops the
		// chain.
		externalITFService.checkSdkVersion(new NetResult() {
			
			@Override
			public void getFailResult(NetResultVo netResultVo) {
				LogHelper.e("---checkSdkVersion---->>","1");
				rInterface.callback(netResultVo);
				processFinish(context);
			}
			
			@Override
			public void getSuccessResult(NetResultVo netResultVo) {
				LogHelper.e("---checkSdkVersion---->>","2");
				externalITFService.checkInitSDK(new NetResult() {
					
					@Override
					public void getFailResult(NetResultVo netResultVo) {
						LogHelper.e("---checkInitSDK---->>","1");
						rInterface.callback(netResultVo);
						processFinish(context);
					}
					
					@Override
					public void getSuccessResult(NetResultVo netResultVo) {
						LogHelper.e("---checkInitSDK---->>","2");
						externalITFService.checkPlatCode(businessUserID,new NetResult() {
							
							@Override
							public void getFailResult(NetResultVo netResultVo) {
								LogHelper.e("-----checkPlatCodeForApplyCert-->>","1");
								rInterface.callback(netResultVo);
								processFinish(context);
							}
							
							@Override
							public void getSuccessResult(NetResultVo netResultVo) {
								LogHelper.e("----checkPlatCodeForApplyCert--->>","2");
								externalITFService.userLogin(businessUserID,businessCode, new NetResult() {
									
									@Override
									public void getFailResult(NetResultVo netResultVo) {
										rInterface.callback(netResultVo);
										processFinish(context);
									}
									
									@Override
									public void getSuccessResult(NetResultVo netResultVo) {
										externalITFService.bussQueryForAuth(businessCode, new NetResult() {
											
											@Override
											public void getFailResult(NetResultVo netResultVo) {
												rInterface.callback(netResultVo);
												processFinish(context);
											}
											
											@Override
											public void getSuccessResult(NetResultVo netResultVo) {
												
												LogHelper.e("---取出的证书-入参1->>", Variables.appId+"....");
												LogHelper.e("---取出的证书-入参2->>", businessUserID+"....");
												String cert = securitySDKService.getCert(Variables.appId, 0, businessUserID);
												LogHelper.e("---取出的证书-->>",cert+"....");
												String applyNum = securePreOperate.getApplyNum(Variables.businessUserID+"ApplyNum");
												String applyNumUpdate = securePreOperate.getApplyNum(Variables.businessUserID+"ApplyNumUpdate");
												
												//实时制证标识实现
												final String realTimeFlag = securePreOperate.getCertFlag(businessUserID+"CertFlag");
												
												// A null or empty stored certificate is reported as
												// -6 before the real-time flag is looked at.
												if(null == cert || "".equals(cert)){
													NetResultVo netResultVo2 = returnResult("证书不存在","-6");
													rInterface.callback(netResultVo2);
													processFinish(context);
												}else{
													// When the real-time flag is "1002" and either
													// pending apply number (ApplyNum or ApplyNumUpdate)
													// is non-empty, the stored certificate is reported
													// as missing (-6), the same as when no certificate
													// is found.
													if("1002".equals(realTimeFlag) && ((null != applyNum && !"".equals(applyNum)) || (null != applyNumUpdate && !"".equals(applyNumUpdate)))){
														NetResultVo netResultVo2 = returnResult("证书不存在","-6");
														rInterface.callback(netResultVo2);
														processFinish(context);
													}else{
														CertInfo certInfo = securitySDKService.analysisCert(cert.getBytes());
														// If the certificate cannot be parsed, the caller
														// gets -4.
														if(null == certInfo){
															NetResultVo netResultVo2 = returnResult("系统异常","-4");
															rInterface.callback(netResultVo2);
															processFinish(context);
														}else{
															// SignCertCn holds the certificate serial number
															// from getCertSN, not a common name.
															SignCertCn = certInfo.getCertSN();
															
															// An empty pin skips the local pin check and sends
															// "" to extendCertMethod. Only a non-empty pin goes
															// through checkPin first.
															if("".equals(pin)){
																securePreOperate.setInfoOfCustomer("businessUserIDIntent", businessUserID);
																// Algorithm code comes from the business query's
																// AlgFlag: "01" gives 101, "02" gives 103, and
																// anything else, including null, gives 0.
																int alg = 101;
																if(!"01".equals(netResultVo.getAlgFlag())){
																	if("02".equals(netResultVo.getAlgFlag())){
																		alg = 103;
																	}else{
																		alg = 0;
																	}
																}
																externalITFService.extendCertMethod(businessCode, businessUserID,"", startDate, endDate, realTimeFlag, alg,netResultVo.getCAFlag(), new NetResult() {
																	
																	@Override
																	public void getSuccessResult(final NetResultVo netResultVo) {
																		// Flag "1001" means the certificate comes back at
																		// once. It is stored locally, and its ID and
																		// certificates are cleared before the result goes to
																		// the caller. The caller is answered without waiting
																		// for the save outcome.
																		if("1001".equals(realTimeFlag)){
																			dismissRoundProcessDialog(context);
																			//1.保存本地
																			externalITFService.savePfxCert(netResultVo.getCertID(), netResultVo.getSignCert(), netResultVo.getEncCert(), netResultVo.getPfxCertPin(), businessUserID, new NetResult() {
																				
																				@Override
																				public void getSuccessResult(NetResultVo netResultVo) {
																					
																				}
																				
																				@Override
																				public void getFailResult(NetResultVo netResultVo) {
																					
																				}
																			});
																			//2.回调数据
																			netResultVo.setCertID(null);
																			// The certificate fields were already read as
																			// arguments to savePfxCert above. Moving these
																			// setters before that call would hand nulls to the
																			// save.
																			netResultVo.setSignCert(null);
																			netResultVo.setEncCert(null);
																			rInterface.callback(netResultVo);
																		}else{
																			// For any other flag, the review screen is shown.
																			// The caller gets the result only when that screen
																			// calls back.
																			viewService.showReviewActivity(context, new ReviewActivityInterface() {
																				
																				@Override
																				public void reviewActivityCallBack() {
																					
																					rInterface.callback(netResultVo);
																					dismissRoundProcessDialog(context);
																				}
																			});
																		}
																	}
																	
																	@Override
																	public void getFailResult(NetResultVo netResultVo) {
																		rInterface.callback(netResultVo);
																		dismissRoundProcessDialog(context);
																	}
																});
																
															}else{
																/**验证口令 ************************************************/
																NetResultVo netResultVo1 = checkPin(pin);
																if("0".equals(netResultVo1.getResultCode())){
																	// Same AlgFlag mapping as the empty-pin branch: "01"
																	// gives 101, "02" gives 103, and any other value
																	// gives 0.
																	int alg = 101;
																	if(!"01".equals(netResultVo.getAlgFlag())){
																		if("02".equals(netResultVo.getAlgFlag())){
																			alg = 103;
																		}else{
																			alg = 0;
																		}
																	}
																	externalITFService.extendCertMethod(businessCode, businessUserID, pin, startDate, endDate, realTimeFlag, alg,netResultVo.getCAFlag(), new NetResult() {
																		
																		@Override
																		public void getSuccessResult(final NetResultVo netResultVo) {
																			if("1001".equals(realTimeFlag)){
																				//1.保存本地
																				externalITFService.savePfxCert(netResultVo.getCertID(), netResultVo.getSignCert(), netResultVo.getEncCert(), netResultVo.getPfxCertPin(), businessUserID, new NetResult() {
																					
																					@Override
																					public void getSuccessResult(NetResultVo netResultVo) {
																						
																					}
																					
																					@Override
																					public void getFailResult(NetResultVo netResultVo) {
																						
																					}
																				});
																				//2.回调数据
																				netResultVo.setCertID(null);
																				netResultVo.setSignCert(null);
																				netResultVo.setEncCert(null);
																				rInterface.callback(netResultVo);
																			}else{
																				viewService.showReviewActivity(context, new ReviewActivityInterface() {
																					
																					@Override
																					public void reviewActivityCallBack() {
																						
																						rInterface.callback(netResultVo);
																						processFinish(context);
																					}
																				});
																			}
																		}
																		
																		@Override
																		public void getFailResult(NetResultVo netResultVo) {
																			rInterface.callback(netResultVo);
																			processFinish(context);
																		}
																	});
																}else{
																	rInterface.callback(netResultVo1);
																	processFinish(context);
																}
															}
														}
													}
												}
											}
										});
									}
								});
							}
						});
					}
				});
			}
		});
	}




	/**
	 * Forwards only the description, code and both certificates of an extension result.
	 */
	public void extendResult(NetResultVo netResultVo){
		returnResultForExtend(netResultVo.getResultDesc(), netResultVo.getResultCode(), netResultVo.getSignCert(), netResultVo.getEncCert());
	}
	
	/**
	 * @param user 用户信息
	 * @param businessCode 业务代码
	 * @param pin 业务口令
	 * @param pinype 口令类型
	 * @param algorithm 算法类型
	 * @param businessUserID 业务用户标识
	 */
	@Override
	public void generateCSR(final User user,final String businessCode,final String pin,
			final String pinype,int algorithm,final String businessUserID,final ResultForShieldInterface rInterface) {
		//身份证号码验证
		String CardNum = "";
		if (null != user && null != user.getCardNum()) {
			CardNum = user.getCardNum();
		}
		boolean b = false;
		// && binds tighter than ||, so b is true when the number is empty or its length is neither
		// 15 nor 18 (a 16-character number gives true). It matters only for card type "01".
		if ("".equals(CardNum) || CardNum.length() != 15 &&  CardNum.length() != 18) {
			  b = true;
		}
		//业务ID验证
		if(businessUserID.length() > 32 || businessUserID.length() == 0){
			netResultVo = returnResult("业务用户标识字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if(businessCode.length() > 10 || businessCode.length() == 0){
			netResultVo = returnResult("业务编号字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if(null == user || user.equals("")){
			netResultVo = returnResult("用户信息字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if(user.getUserName().length() > 32 || user.getUserName().length() == 0){
			netResultVo = returnResult("用户名字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if(user.getCardType().length() > 2 || user.getCardType().length() == 0){
			netResultVo = returnResult("证件类型字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if(CardNum.length() > 20 || CardNum.length() == 0){
			netResultVo = returnResult("证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if("01".equals(user.getCardType()) && b){
			netResultVo = returnResult("证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if("02".equals(user.getCardType()) && CardNum.length() > 12){
			netResultVo = returnResult("证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if("03".equals(user.getCardType()) && CardNum.length() > 9){
			netResultVo = returnResult("证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if("04".equals(user.getCardType()) && CardNum.length() > 11){
			netResultVo = returnResult("证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if("05".equals(user.getCardType()) && CardNum.length() > 20){
			netResultVo = returnResult("证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if("06".equals(user.getCardType()) && CardNum.length() > 12){
			netResultVo = returnResult("证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if("99".equals(user.getCardType()) && CardNum.length() > 20){
			netResultVo = returnResult("证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else{
			// State is stored only after every check passes, so a rejected call leaves the earlier
			// values in place. pin is static and therefore shared by all instances.
			this.businessCode = businessCode;
			this.businessUserID = businessUserID;
			this.user = user;
			CertServiceImpl.pin = pin;
			this.algorithm = algorithm;
			// User details go into the global Variables before the network chain starts, so they
			// are set even if a later step fails.
			Variables.UserName = user.getUserName();
			Variables.unitname  = user.getUnitName();
			Variables.userorg  = user.getUserOrg();
			Variables.city = user.getCity();
			Variables.Province = user.getProvince();
			Variables.Adress = user.getAddress();
			Variables.Zip = user.getPostalCode();
			Variables.Sex = user.getGender();
			Variables.CountryName = user.getCountryName();
			Variables.UserEmail = user.getEmail();
			Variables.UserMobile = user.getMobilePhone();
			externalITFService.checkSdkVersion(new NetResult() {
				
				@Override
				public void getFailResult(NetResultVo netResultVo) {
					rInterface.callback(netResultVo);
					processFinish(context);
				}
				
				@Override
				public void getSuccessResult(NetResultVo netResultVo) {
					externalITFService.checkInitSDK(new NetResult() {
						
						@Override
						public void getFailResult(NetResultVo netResultVo) {
							rInterface.callback(netResultVo);
							processFinish(context);
						}
						
						@Override
						public void getSuccessResult(NetResultVo netResultVo) {
							// A failed platform-code check leads to device registration instead of
							// an error. After a successful registration, queryBusinessForCreateCSR
							// runs directly, without userLogin.
							externalITFService.checkPlatCodeForApplyCert(businessUserID,new NetResult() {
								
								@Override
								public void getSuccessResult(final NetResultVo netResultVo) {
									LogHelper.e("----->>", "checkPlatCodeForApplyCert");
									externalITFService.userLogin(businessUserID, businessCode, new NetResult() {
										
										@Override
										public void getFailResult(NetResultVo netResultVo) {
											LogHelper.e("------->", "鉴权失败");
											rInterface.callback(netResultVo);
											processFinish(context);
										}
										
										@Override
										public void getSuccessResult(NetResultVo netResultVo) {
											LogHelper.e("----->>", "userLogin");
											queryBusinessForCreateCSR(rInterface,pin,pinype);
										}
									});
								}
								
								@Override
								public void getFailResult(NetResultVo netResultVo) {
									SystemInfoUtil systemInfoUtil = new SystemInfoUtil(context);
									String imei = systemInfoUtil.getIMEI();
									LogHelper.e("---注册入参-->>", "."+Variables.CipherEquipmentID);
									externalITFService.register(businessUserID, imei, Variables.CipherEquipmentID, ConstantPartOfURL.sysflag_code, new NetResult() {


										@Override
										public void getFailResult(NetResultVo netResultVo) {
											rInterface.callback(netResultVo);
											processFinish(context);
											LogHelper.e("----->>", "userLogin");
										}

										@Override
										public void getSuccessResult(NetResultVo netResultVo) {
											LogHelper.e("----->>", "userLogin");
											queryBusinessForCreateCSR(rInterface,pin,pinype);
										}
									});
								}
							});
						}
					});
				}
			});

			
		}
	}
}
