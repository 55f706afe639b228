package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.DownLoadCerResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ExtendCertDateResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.QueryCertResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ReviewActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.UpdateCertResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.UpdateCertStatusResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.UpdateCertUserInfoResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.CertResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.CommonResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.RoundProcessDialog;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

/**
 * 业务处理的接口实现类
 * 
 */
public class CertServiceImpl implements CertService {
	private SecuritySDKService securitySDKService;
	private ExternalITFService externalITFService;
	private ViewService viewService;

	private DownLoadCerResultVo downLoadCerResultVo;
	private static Context context;
	public static SecurePreOperate securePreOperate;
	private ExtendCertDateResultVo extendCertDateResultVo;
	private String businessUserID;
	private String businessCode;
	private int month;
	private String startDate;
	private UpdateCertStatusResultVo updateCertStatusResultVo;
	private UpdateCertResultVo updateCertResultVo;
	/**
	 * One dialog is shared by all instances. Showing or dismissing it from any instance acts on
	 * the same dialog.
	 */
	private static RoundProcessDialog roundProcessDialogloding = new RoundProcessDialog();
	private ResultVo resultVo;
	private QueryCertResultVo queryCertResultVo;
	private UpdateCertUserInfoResultVo updateCertUserInfoResultVo;
	/**
	 * This object is shared by all instances. Every query callback gets this same object, with its
	 * code and description overwritten.
	 */
	private static CertResultVo certResultVo = new CertResultVo();// 查询证书的信息集合

	/**
	 * The shared resultVo is reused, so a later call replaces the code and description an earlier
	 * callback received.
	 */
	@Override
	public void returnResultForDownLoadCer(String resultDesc, String resultCode) {
		// 根据返回结果调用回调函数
		resultVo.setResultDesc(resultDesc);
		resultVo.setResultCode(resultCode);
		downLoadCerResultVo.downLoadCerCallBack(resultVo);
	}

	/**
	 * The certificates are set on commonResultVo. The callback receives resultVo.
	 */
	public void returnResultForExtend(String resultDesc, String resultCode, String signCert, String encCert) {
		// 根据返回结果调用回调函数
		CommonResultVo commonResultVo = new CommonResultVo();
		commonResultVo.setResultDesc(resultDesc);
		commonResultVo.setResultCode(resultCode);
		commonResultVo.setEnCert(encCert);
		commonResultVo.setSignCert(signCert);
		extendCertDateResultVo.extendCertDateCallback(resultVo);
	}

	public void returnResultForQuery(String resultDesc, String resultCode) {
		certResultVo.setResultDesc(resultDesc);
		certResultVo.setResultCode(resultCode);
		queryCertResultVo.queryCertCallBack(certResultVo);
	}

	@Override
	public void returnResultForUpdate(String resultDesc, String resultCode) {
		// 根据返回结果调用回调函数
		resultVo.setResultCode(resultCode);
		resultVo.setResultDesc(resultDesc);
		updateCertResultVo.updateCertCallBack(resultVo);
	}

	public void returnResultForUpdateCertStatus(String resultDesc, String resultCode) {
		// 根据返回结果调用回调函数
		resultVo.setResultCode(resultCode);
		resultVo.setResultDesc(resultDesc);
		updateCertStatusResultVo.updateCertStatusCallBack(resultVo);
	}

	public void returnResultForUpdateCertUserInfo(String resultDesc, String resultCode) {
		// 根据返回结果调用回调函数
		resultVo.setResultCode(resultCode);
		resultVo.setResultDesc(resultDesc);
		updateCertUserInfoResultVo.UpdateCertUserInfoCallBack(resultVo);
	}

	/**
	 * This shows the loading dialog without text, and showRoundProcessDialog shows the one with
	 * text. Both use the shared static dialog.
	 */
	public void showNonTextRoundProcessDialog(Context fromContext) {
		roundProcessDialogloding.showRoundProcessDialogloading(fromContext);

	}

	public void showRoundProcessDialog(Context fromContext) {
		roundProcessDialogloding.showRoundProcessDialog(fromContext);
	}

	@Override
	public void updateCert(final String businessUserID, final String businessCode, final int month,
			final String startDate, final String pin, final ResultForShieldInterface rInterface) {
		// Parameter errors return "-3" before the progress dialog is shown, so these paths must
		// not call processFinish. Month and startDate are not checked here; month is sent as text
		// later, for example 12 becomes "12".
		if (null == businessUserID || businessUserID.equals("")) {
			rInterface.callback(returnResult("参数错误：业务用户标识字段不正确", "-3"));
			return;
		}
		if (null == businessCode || businessCode.equals("")) {
			rInterface.callback(returnResult("参数错误：业务编号字段不正确", "-3"));
			return;
		}
		
		showNonTextRoundProcessDialog(context);
		// These fields are overwritten on every call. The callbacks below use the final
		// parameters, not these fields.
		this.businessUserID = businessUserID;
		this.businessCode = businessCode;
		this.month = month;
		this.startDate = startDate;

		// Steps run strictly in order: SDK version, SDK init, platform code, login, then the
		// business query. Any failure passes its NetResultVo to the caller unchanged and closes
		// the dialog.
		externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {

			@Override
			public void getSuccessResult(NetResultVo netResultVo) {
				externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {

					@Override
					public void getSuccessResult(NetResultVo netResultVo) {
						externalITFService.checkPlatCode(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {

							@Override
							public void getSuccessResult(NetResultVo netResultVo) {
								// A successful platform-code call still counts as a failure unless
								// its result code is "0".
								if ("0".equals(netResultVo.getResultCode())) {
									externalITFService.userLogin(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {

										@Override
										public void getSuccessResult(NetResultVo netResultVo) {
											externalITFService.bussQueryForAuth(businessCode, new ExternalITFServiceNormalImpl.NetResult() {

												// This result supplies the subject fields (country,
												// province, city, org, unit, algorithm, CA flag, key
												// type, user name) for both update requests below.
												@Override
												public void getSuccessResult(final NetResultVo result) {

													// Any exception thrown while reading the
													// certificate, the stored flags or the PIN is
													// reported as "-4" and ends the dialog.
													try {
														String cert = securitySDKService.getCert(Variables.appId, 0,
																businessUserID);
														LogHelper.e("----取签名证书---_--->>", cert);
														NetResultVo returnNetVo;

														// The keys are the user id plus a fixed suffix, for
														// example user "u1" reads "u1CertFlag", "u1ApplyNum"
														// and "u1ApplyNumUpdate". The flag is final because
														// the later callbacks read it and it is sent with
														// the update request.
														final String realTimeFlag = securePreOperate.getCertFlag(
																businessUserID + "CertFlag");// 实时标志
														String applyNum = securePreOperate
																.getApplyNum(businessUserID + "ApplyNum");// 申请序号
														String applyNumUpdate = securePreOperate
																.getApplyNum(businessUserID + "ApplyNumUpdate");// 更新后的申请序号
														// A null or empty certificate for this user is
														// reported as "-6" before any flag is checked.
														if (null == cert || "".equals(cert)) { // 判断根据业务用户标识是否获取到证书；
															LogHelper.e("-------_--->>", "111111");
															returnNetVo = returnResult("证书不存在", "-6");
															processFinish(context);
															rInterface.callback(returnNetVo);
														} else {
															// A "1002" flag together with any non-empty apply
															// number, original or updated, is reported as "-6"
															// (certificate absent) and no update request is
															// sent. Flags other than "1002" skip this check.
															if ("1002".equals(realTimeFlag)
																	&& ((applyNum != null && !"".equals(applyNum))
																			|| (applyNumUpdate != null && !""
																					.equals(applyNumUpdate)))) { // 标志为1002且存在申请序号时按证书不存在处理
																returnNetVo = returnResult("证书不存在", "-6");
																processFinish(context);
																rInterface.callback(returnNetVo);
															} else {
																// Only an empty string opens the PIN screen. A null
																// pin is not equal to "" and goes to checkPin.
																if ("".equals(pin)) { // 如果传入的密码为空，下面界面是让用户输入密码
																	// The progress dialog is closed before the PIN
																	// screen opens. A new one is shown on the PIN
																	// screen's context once a PIN is entered.
																	dismissRoundProcessDialog(context);
																	securePreOperate.setInfoOfCustomer(
																			"businessUserIDIntent", businessUserID);
																	viewService.showInputPinActivity(context,
																			new InputPinActivityInterface() {
																				@Override
																				public void callBackFail(Context context,
																						InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
																					// On this path rInterface is never called. Only the
																					// dialog is closed.
																					processFinish(context);
																				}

																				@Override
																				public void callBackSucess(
																						final Context contextFromInputPin,
																						InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
																					showNonTextRoundProcessDialog(
																							contextFromInputPin);
																					externalITFService.updateCert(
																							businessCode,
																							businessUserID,
																							String.valueOf(month),
																							startDate,
																							inputPinActivityCallBackResultVo
																									.getPin(),
																							result.getCountryName(),
																							result.getProvince(),
																							result.getCity(),
																							result.getOrg(),
																							result.getUnit(),
																							result.getAlgFlag(),
																							result.getCAFlag(),
																							result.getPubKeyType(),
																							realTimeFlag,
																							result.getUserName(),
																							new ExternalITFServiceNormalImpl.NetResult() {

																								@Override
																								public void getSuccessResult(
																										final NetResultVo netResultVo) {
																									// The dialog was opened on the PIN screen's context,
																									// so it is finished with that context and not the
																									// static one.
																									processFinish(
																											contextFromInputPin);
																									// With flag "1001" the caller gets the result at
																									// once, and the returned certificates are saved
																									// after that. The outcome of the save is never
																									// passed to rInterface.
																									if ("1001"
																											.equals(realTimeFlag)) {
																										rInterface.callback(
																												netResultVo);
																										externalITFService
																												.savePfxCert(
																														netResultVo
																																.getCertID(),
																														netResultVo
																																.getSignCert(),
																														netResultVo
																																.getEncCert(),
																														netResultVo
																																.getPfxCertPin(),
																														businessUserID,
																														new ExternalITFServiceNormalImpl.NetResult() {

																															@Override
																															public void getSuccessResult(
																																	NetResultVo netResultVo) {

																															}

																															@Override
																															public void getFailResult(
																																	NetResultVo netResultVo) {

																															}
																														});
																									} else {
																										// With any other flag the caller is not called until
																										// the review screen calls back.
																										viewService
																												.showReviewActivity(
																														context,
																														new ReviewActivityInterface() {
																															@Override
																															public void reviewActivityCallBack() {
																																rInterface
																																		.callback(
																																				netResultVo);
																																processFinish(
																																		contextFromInputPin);
																															}
																														});
																									}
																								}
																								@Override
																								public void getFailResult(
																										NetResultVo netResultVo) {
																									rInterface.callback(
																											netResultVo);
																									processFinish(
																											contextFromInputPin);
																								}
																							});

																				}
																			});

																} else {
																	// A PIN that checkPin rejects is returned as it is,
																	// and no update request is made.
																	NetResultVo return_netVo = checkPin(pin);
																	if ("0".equals(return_netVo.getResultCode())) {
																		externalITFService.updateCert(businessCode,
																				businessUserID, String.valueOf(month),
																				startDate, pin, result.getCountryName(),
																				result.getProvince(), result.getCity(),
																				result.getOrg(), result.getUnit(),
																				result.getAlgFlag(), result.getCAFlag(),
																				result.getPubKeyType(), realTimeFlag,
																				result.getUserName(), new ExternalITFServiceNormalImpl.NetResult() {

																					@Override
																					public void getSuccessResult(
																							final NetResultVo netResultVo) {
																						processFinish(context);
																						if ("1001"
																								.equals(realTimeFlag)) {
																							rInterface.callback(
																									netResultVo);
																							externalITFService.savePfxCert(
																									netResultVo.getCertID(),
																									netResultVo
																											.getSignCert(),
																									netResultVo
																											.getEncCert(),
																									netResultVo
																											.getPfxCertPin(),
																									businessUserID,
																									new ExternalITFServiceNormalImpl.NetResult() {

																										@Override
																										public void getSuccessResult(
																												NetResultVo netResultVo) {

																										}

																										@Override
																										public void getFailResult(
																												NetResultVo netResultVo) {

																										}
																									});
																						} else {
																							viewService.showReviewActivity(
																									context,
																									new ReviewActivityInterface() {
																										@Override
																										public void reviewActivityCallBack() {
																											rInterface.callback(
																													netResultVo);
																											processFinish(
																													context);
																										}
																									});
																						}
																					}

																					@Override
																					public void getFailResult(
																							NetResultVo netResultVo) {
																						rInterface.callback(netResultVo);
																						processFinish(context);
																					}
																				});
																	} else {
																		rInterface.callback(return_netVo);
																		processFinish(context);
																	}
																}
															}
														}
													} catch (Exception e) {
														LogHelper.e("-----证书解析失败--->>", e.toString());
														NetResultVo netVo = returnResult("系统异常", "-4");
														rInterface.callback(netVo);
														processFinish(context);
													}
												}

												@Override
												public void getFailResult(NetResultVo netResultVo) {
													rInterface.callback(netResultVo);
													processFinish(context);
												};
											});
										}

										@Override
										public void getFailResult(NetResultVo netResultVo) {
											rInterface.callback(netResultVo);
											processFinish(context);
										};
									});
								} else {
									rInterface.callback(netResultVo);
									processFinish(context);
								}
							}

							@Override
							public void getFailResult(NetResultVo netResultVo) {
								rInterface.callback(netResultVo);
								processFinish(context);
							};
						});

					}

					@Override
					public void getFailResult(NetResultVo netResultVo) {
						rInterface.callback(netResultVo);
						processFinish(context);
					};
				});

			}

			@Override
			public void getFailResult(NetResultVo netResultVo) {
				// 返回错误结果
				rInterface.callback(netResultVo);
				processFinish(context);
			}
		});

	}

	/**
	 * This only forwards the network result's description and code to returnResultForUpdate.
	 */
	public void updateCertResult(NetResultVo netResultVo) {
		returnResultForUpdate(netResultVo.getResultDesc(), netResultVo.getResultCode());
	}

}
