package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ReviewActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinByAuthVo;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinDialogActivityResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;

/*
 * Certificate application flows: query the business, collect the user's PIN
 * and subject details, and request or save the certificate.
 */
public class CertServiceImpl implements CertService {

	/**
	 * Static, so a value stored through CertServiceImpl.pin is shared by every instance. The pin
	 * parameters of the query methods below hide this field.
	 */
	private static String pin;
	private ExternalITFService externalITFService = null;
	private String businessCode;
	private String businessUserID;
	/** View层Service接口 ,根据需要调用这里面的方法,显示界面上的UI */
	private ViewService viewService = null;
	private User user;
	private String FLAG;
	/**
	 * Builds the CSR subject as "attribute,value;" pairs. It is reset to "" only after createCSR
	 * is called, so text left over from an earlier call stays at the front of the next subject.
	 */
	private String subject = "";
	/**
	 * Static, and read by the callbacks long after the query call has returned. The PIN dialogs
	 * are started from this context, not from the context each callback receives.
	 */
	private static Context context;

	// 查询一般业务
	private void queryBusiness(
			final ResultForShieldInterface certServiceImplInterface,
			final String pin) {
		// The general flow runs business query, then identity audit, then PIN (only when pin is
		// ""), then certificate application and save. Only the empty string opens the PIN dialog;
		// any other pin, including null, goes straight to applyCertForActivity.
		externalITFService.busQuery(businessCode,
				new ExternalITFServiceNormalImpl.NetResult() {
					@Override
					public void getSuccessResult(final NetResultVo result) {
						LogHelper.e("---queryBusiness-->",
								businessCode + "666");
						// 数据处理,去掉等待框
						CertServiceImpl.dismissRoundProcessDialog(context);
						// 显示身份认证界面
						viewService
								.showIdentityAuditActivity(
										context,
										new IdentityAuditActivityResultVo() {
											@Override
											public void indentutyAuditActivityCallBack(
													final Context contextFroIdenAudit) {
												// ----------------------------------设置PIN码-------------------------------------
												if ("".equals(pin)) {
													// 显示界面输入PIN码
													viewService
															.showSetPinDialogActivity(
																	context,
																	new SetPinDialogActivityResultVo() {
																		@Override
																		public void SetPinDialogActivityCallBack(
																				final Context contextFromSetPin,
																				String pinResult) {
																			// A null pinResult ends the flow here. No request is
																			// sent and the caller gets no callback.
																			if (null != pinResult) {
																				// ----------------------------------申请证书-------------------------------------
																				LogHelper
																						.e("-----businessCode-->>",
																								"-->"
																										+ businessCode);
																				LogHelper
																						.e("-----businessUserID-->>",
																								"-->"
																										+ businessUserID);
																				// Only a mask is logged for the PIN, never pinResult
																				// itself.
																				LogHelper
																						.e("-----pinResult-->>",
																								"-->"
																										+ "******");
																				LogHelper
																						.e("-----getUserName-->>",
																								"-->"
																										+ user.getUserName());
																				LogHelper
																						.e("-----getCardType-->>",
																								"-->"
																										+ user.getCardType());
																				LogHelper
																						.e("-----getCardNum-->>",
																								"-->"
																										+ user.getCardNum());
																				LogHelper
																						.e("-----getCity-->>",
																								"-->"
																										+ user.getCity());
																				LogHelper
																						.e("-----getProvince-->>",
																								"-->"
																										+ user.getProvince());
																				LogHelper
																						.e("-----getEmail-->>",
																								"-->"
																										+ user.getEmail());
																				LogHelper
																						.e("-----getMobilePhone-->>",
																								"-->"
																										+ user.getMobilePhone());
																				LogHelper
																						.e("-----getUnitName-->>",
																								"-->"
																										+ user.getUnitName());
																				LogHelper
																						.e("-----getUserOrg-->>",
																								"-->"
																										+ user.getUserOrg());
																				LogHelper
																						.e("-----getGender-->>",
																								"-->"
																										+ user.getGender());
																				LogHelper
																						.e("-----getPostalCode-->>",
																								"-->"
																										+ user.getPostalCode());
																				LogHelper
																						.e("-----getAddress-->>",
																								"-->"
																										+ user.getAddress());
																				LogHelper
																						.e("-----getCountryName-->>",
																								"-->"
																										+ user.getCountryName());
																				LogHelper
																						.e("-----getAlgFlag-->>",
																								"-->"
																										+ result.getAlgFlag());
																				LogHelper
																						.e("-----getCAFlag-->>",
																								"-->"
																										+ result.getCAFlag());
																				LogHelper
																						.e("-----getPubKeyType-->>",
																								"-->"
																										+ result.getPubKeyType());
																				LogHelper
																						.e("-----FLAG-->>",
																								"-->"
																										+ FLAG);
																				// The wait dialog is opened on the PIN screen's
																				// context. Every processFinish in this request uses
																				// that same context.
																				showNonTextRoundProcessDialog(contextFromSetPin);
																				externalITFService
																						.applyCertForActivity(
																								user,
																								businessCode,
																								businessUserID,
																								pinResult,
																								user.getUserName(),
																								user.getCardType(),
																								user.getCardNum(),
																								user.getCity(),
																								user.getProvince(),
																								user.getEmail(),
																								user.getMobilePhone(),
																								user.getUnitName(),
																								user.getUserOrg(),
																								user.getGender(),
																								user.getPostalCode(),
																								user.getAddress(),
																								user.getCountryName(),
																								result.getAlgFlag(),
																								result.getCAFlag(),
																								result.getPubKeyType(),
																								FLAG,
																								new ExternalITFServiceNormalImpl.NetResult() {
																									@Override
																									public void getSuccessResult(
																											final NetResultVo vo) {
																										// For code "0" the caller is notified first, and
																										// then the certificate is saved.
																										if ("0".equals(vo
																												.getResultCode())) {
																											LogHelper
																													.e("-----主流程开始1-->>",
																															"savePfxCert");
																											LogHelper
																													.e("-----主流程开始2-->>",
																															vo.getResultDesc());
																											LogHelper
																													.e("-----主流程开始3-->>",
																															vo.getCertID());
																											LogHelper
																													.e("-----主流程开始4-->>",
																															vo.getSignCert());
																											LogHelper
																													.e("-----主流程开始5-->>",
																															vo.getEncCert());
																											LogHelper
																													.e("-----主流程开始6-->>",
																															"******");
																											LogHelper
																													.e("-----主流程开始7-->>",
																															businessUserID);
																											processFinish(contextFromSetPin);
																											// This callback fires before savePfxCert, so the
																											// caller sees success even if the save fails. Both
																											// save handlers below are empty, and the save
																											// outcome is never reported.
																											certServiceImplInterface
																													.callback(vo);
																											// ----------------------------------保存证书-------------------------------------
																											externalITFService
																													.savePfxCert(
																															vo.getCertID(),
																															vo.getSignCert(),
																															vo.getEncCert(),
																															vo.getPfxCertPin(),
																															businessUserID,
																															new ExternalITFServiceNormalImpl.NetResult() {

																																@Override
																																public void getSuccessResult(
																																		NetResultVo vo) {

																																}

																																@Override
																																public void getFailResult(
																																		NetResultVo vo) {

																																}
																															});

																										} else if ("1"
																												.equals(vo
																														.getResultCode())) {
																											// For code "1" the caller's callback waits until the
																											// review screen returns. processFinish runs here and
																											// runs again in the review callback.
																											processFinish(contextFromSetPin);
																											viewService
																													.showReviewActivity(
																															contextFromSetPin,
																															new ReviewActivityInterface() {

																																@Override
																																public void reviewActivityCallBack() {
																																	certServiceImplInterface
																																			.callback(vo);
																																	processFinish(contextFromSetPin);
																																}
																															});

																										}
																										// 回调处理结果
																										else {
																											// Any other result code is passed to the caller
																											// unchanged.
																											certServiceImplInterface
																													.callback(vo);
																											processFinish(contextFromSetPin);
																										}
																									}

																									@Override
																									public void getFailResult(
																											NetResultVo vo) {
																										// A request failure is forwarded as is, and the wait
																										// dialog is closed.
																										certServiceImplInterface
																												.callback(vo);
																										// 去掉等待框
																										processFinish(contextFromSetPin);
																									}
																								});
																			}
																		}
																	});
												} else {
													// ----------------------------------申请证书-------------------------------------
													showNonTextRoundProcessDialog(contextFroIdenAudit);
													LogHelper
															.e("---传pin模式-->",
																	""
																			+ context);
													// This takes the same argument order as the
													// PIN-dialog branch, but passes the pin given to the
													// method.
													externalITFService
															.applyCertForActivity(
																	user,
																	businessCode,
																	businessUserID,
																	pin,
																	user.getUserName(),
																	user.getCardType(),
																	user.getCardNum(),
																	user.getCity(),
																	user.getProvince(),
																	user.getEmail(),
																	user.getMobilePhone(),
																	user.getUnitName(),
																	user.getUserOrg(),
																	user.getGender(),
																	user.getPostalCode(),
																	user.getAddress(),
																	user.getCountryName(),
																	result.getAlgFlag(),
																	result.getCAFlag(),
																	result.getPubKeyType(),
																	FLAG,
																	new ExternalITFServiceNormalImpl.NetResult() {

																		@Override
																		public void getFailResult(
																				NetResultVo vo) {
																			certServiceImplInterface
																					.callback(vo);
																			// 去掉等待框
																			processFinish(contextFroIdenAudit);
																		}

																		@Override
																		public void getSuccessResult(
																				final NetResultVo vo) {
																			if ("0".equals(vo
																					.getResultCode())) {
																				LogHelper
																						.e("-----主流程开始1-->>",
																								"savePfxCert");
																				LogHelper
																						.e("-----主流程开始2-->>",
																								vo.getResultDesc());
																				LogHelper
																						.e("-----主流程开始3-->>",
																								vo.getCertID());
																				LogHelper
																						.e("-----主流程开始4-->>",
																								vo.getSignCert());
																				LogHelper
																						.e("-----主流程开始5-->>",
																								vo.getEncCert());
																				LogHelper
																						.e("-----主流程开始6-->>",
																								"******");
																				LogHelper
																						.e("-----主流程开始7-->>",
																								businessUserID);
																				certServiceImplInterface
																						.callback(vo);
																				// 去掉等待框
																				processFinish(contextFroIdenAudit);
																				// ----------------------------------保存证书-------------------------------------
																				externalITFService
																						.savePfxCert(
																								vo.getCertID(),
																								vo.getSignCert(),
																								vo.getEncCert(),
																								vo.getPfxCertPin(),
																								businessUserID,
																								new ExternalITFServiceNormalImpl.NetResult() {

																									@Override
																									public void getSuccessResult(
																											NetResultVo vo) {

																									}

																									@Override
																									public void getFailResult(
																											NetResultVo vo) {

																									}
																								});

																			} else if ("1".equals(vo
																					.getResultCode())) {
																				// Unlike the PIN-dialog branch, processFinish runs
																				// only after the review screen calls back.
																				viewService
																						.showReviewActivity(
																								contextFroIdenAudit,
																								new ReviewActivityInterface() {

																									@Override
																									public void reviewActivityCallBack() {
																										certServiceImplInterface
																												.callback(vo);
																										// 去掉等待框
																										processFinish(contextFroIdenAudit);
																									}
																								});
																			}
																			// 回调处理结果
																			else {
																				certServiceImplInterface
																						.callback(vo);
																				// 去掉等待框
																				processFinish(contextFroIdenAudit);
																			}
																		}
																	});
												}
											}
										});
					}

					@Override
					public void getFailResult(NetResultVo result) {
						certServiceImplInterface.callback(result);
						// 去掉等待框
						processFinish(context);
					}

				});
	}

	/** 设备认证 */
	private void queryBusinessByPhone(
			final ResultForShieldInterface certServiceImplInterface,
			final String pin) {
		// The device-authentication flow runs bussQueryForAuth, then the activation-code screen,
		// then PIN, then applyCertByPhoneForActivity. Every result code reaches the caller at
		// once, and only "0" leads on to savePfxCert.
		externalITFService.bussQueryForAuth(businessCode,
				new ExternalITFServiceNormalImpl.NetResult() {
					@Override
					public void getSuccessResult(final NetResultVo result) {
						// 数据处理,去掉等待框
						CertServiceImpl.dismissRoundProcessDialog(context);
						// 显示输入认证码界面
						viewService
								.showInputActivationCodeByPhoneActivity(
										context,
										businessUserID,
										businessCode,
										new IdentityAuditActivityResultVo() {
											@Override
											public void indentutyAuditActivityCallBack(
													final Context contextInputActivationCode) {
												// ----------------------------------设置PIN码-------------------------------------
												if ("".equals(pin)) {
													// 显示界面输入PIN码
													viewService
															.showSetPinDialogByAuthActivity(
																	context,
																	new SetPinByAuthVo() {

																		@Override
																		public void setPinByAuthCallBack(
																				final Context contextFromSetPinByAuth,
																				String pinResult) {
																			// 等待框
																			showNonTextRoundProcessDialog(contextFromSetPinByAuth);
																			// Variables.activationCode is read only at this
																			// point, so it holds whatever value the
																			// activation-code screen left in it. pinResult is
																			// passed on without the null check used in
																			// SetPinDialogActivityCallBack.
																			externalITFService
																					.applyCertByPhoneForActivity(
																							businessCode,
																							businessUserID,
																							Variables.activationCode,
																							pinResult,
																							result.getAlgFlag(),
																							result.getPubKeyType(),
																							"1001",
																							new ExternalITFServiceNormalImpl.NetResult() {
																								@Override
																								public void getFailResult(
																										NetResultVo vo) {
																									certServiceImplInterface
																											.callback(vo);
																									// 去掉等待框
																									processFinish(contextFromSetPinByAuth);
																								}

																								@Override
																								public void getSuccessResult(
																										final NetResultVo vo) {
																									// The caller is notified and the wait dialog closed
																									// before the save starts.
																									certServiceImplInterface
																											.callback(vo);
																									// 去掉等待框
																									processFinish(contextFromSetPinByAuth);
																									if ("0".equals(vo
																											.getResultCode())) {
																										// ----------------------------------保存证书-------------------------------------
																										externalITFService
																												.savePfxCert(
																														vo.getCertID(),
																														vo.getSignCert(),
																														vo.getEncCert(),
																														vo.getPfxCertPin(),
																														businessUserID,
																														new ExternalITFServiceNormalImpl.NetResult() {
																															@Override
																															public void getSuccessResult(
																																	NetResultVo vo) {

																															}

																															@Override
																															public void getFailResult(
																																	NetResultVo vo) {
																																// A failed save makes a second callback to the same
																																// listener, after the one already sent for the
																																// application result.
																																certServiceImplInterface
																																		.callback(vo);
																																processFinish(contextFromSetPinByAuth);
																															}
																														});
																									}

																								}
																							});
																		}
																	});
												} else {
													showNonTextRoundProcessDialog(contextInputActivationCode);
													externalITFService
															.applyCertByPhoneForActivity(
																	businessCode,
																	businessUserID,
																	Variables.activationCode,
																	pin,
																	result.getAlgFlag(),
																	result.getPubKeyType(),
																	"1001",
																	new ExternalITFServiceNormalImpl.NetResult() {
																		@Override
																		public void getFailResult(
																				NetResultVo vo) {
																			certServiceImplInterface
																					.callback(vo);
																			// 去掉等待框
																			processFinish(contextInputActivationCode);
																		}

																		@Override
																		public void getSuccessResult(
																				final NetResultVo vo) {
																			certServiceImplInterface
																					.callback(vo);
																			// 去掉等待框
																			processFinish(contextInputActivationCode);
																			if ("0".equals(vo
																					.getResultCode())) {
																				// ----------------------------------保存证书-------------------------------------
																				externalITFService
																						.savePfxCert(
																								vo.getCertID(),
																								vo.getSignCert(),
																								vo.getEncCert(),
																								vo.getPfxCertPin(),
																								businessUserID,
																								new ExternalITFServiceNormalImpl.NetResult() {
																									// In this branch the save outcome is ignored, unlike
																									// the PIN-dialog branch above.
																									@Override
																									public void getSuccessResult(
																											NetResultVo vo) {

																									}

																									@Override
																									public void getFailResult(
																											NetResultVo vo) {

																									}
																								});
																			}

																		}
																	});
												}
											}
										});
					}

					@Override
					public void getFailResult(NetResultVo result) {
						certServiceImplInterface.callback(result);
						// 去掉等待框
						processFinish(context);
					}

				});

	}

	/** 企业证书生成sCSR */
	private void queryBusinessForCompanyCreateCSR(
			final ResultForShieldInterface rInterface, final String pin) {

		// The company CSR flow builds the subject from the static Variables fields, not from user.
		// The subject is built only after busQuery succeeds.
		externalITFService.busQuery(businessCode,
				new ExternalITFServiceNormalImpl.NetResult() {
					@Override
					public void getSuccessResult(final NetResultVo vo) {
						// Example: with UserName "A", userorg "B" and every other field null or
						// empty, the subject is "commonName,A;organizationName,B;countryName,CN".
						subject += "commonName,"
								+ Variables.UserName + ";";
						// Each optional attribute is added only when its value is neither null nor
						// empty.
						if (!"".equals(Variables.unitname)
								&& null != Variables.unitname)
							subject += "organizationalUnitName,"
									+ Variables.unitname + ";";
						if (!"".equals(Variables.userorg)
								&& null != Variables.userorg)
							subject += "organizationName,"
									+ Variables.userorg + ";";
						if (!"".equals(Variables.city)
								&& null != Variables.city)
							subject += "localityName,"
									+ Variables.city + ";";
						if (!"".equals(Variables.Province)
								&& null != Variables.Province)
							subject += "stateOrProvinceName,"
									+ Variables.Province + ";";
						// countryName is always the last pair and has no trailing semicolon. If no
						// country is set, it falls back to "CN".
						if (!"".equals(Variables.CountryName)
								&& null != Variables.CountryName)
							subject += "countryName,"
									+ Variables.CountryName;
						else
							subject += "countryName,"+"CN";
						LogHelper.e("subject",subject);
						// Here both null and "" open the PIN dialog, unlike the other two flows,
						// which only check for "".
						if ("".equals(pin) || null == pin) {
							viewService
									.showSetPinDialogActivity(
											context,
											new SetPinDialogActivityResultVo() {
												@Override
												public void SetPinDialogActivityCallBack(
														Context context,
														String pinResult) {
													// This context is the callback parameter, which
													// hides the static field, so the dialog's own
													// context is closed.
													processFinish(context);
													// The class name is needed because the final pin
													// parameter hides the static field. The parameter
													// itself stays unchanged.
													CertServiceImpl.pin = pinResult;
													createCSR(subject, rInterface);
													// The reset happens only after createCSR is called,
													// so a PIN dialog that never calls back leaves the
													// built subject in place.
													subject="";
												}
											});
						} else {
							createCSR(subject, rInterface);
							subject="";
						}

					}

					@Override
					public void getFailResult(NetResultVo vo) {
						// On failure no subject is built, and the result is forwarded unchanged.
						rInterface.callback(vo);
						// 去掉等待框
						processFinish(context);
					}

				});

	}

}
