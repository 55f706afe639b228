package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl.NetResult;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

/**
 * Certificate import for the shield SDK. Each request is validated, then passed through a chain of
 * asynchronous checks, and the result goes to the caller's callback as a NetResultVo whose code
 * "0" means success.
 */
public class CertServiceImpl implements CertService {
	private NetResultVo netResultVo;
	private SecuritySDKService securitySDKService;
	private ExternalITFService externalITFService;
	private ViewService viewService;
	private String businessUserID, businessCode;
	private static String  pin;
	private String equipmentID;
	private String signatureCert;
	private String encryptCert;
	private String encryptedPrivateKey;
	private int synAlgorithm;
	private String encryptKeyType;
	private String encCertPin;
	private int algorithm;
	private static Context context;
	public static SecurePreOperate securePreOperate;

	/**
	 * 导入证书信息
	 * 
	 * @param businessCode
	 *            :业务编号
	 * @param algorithm
	 *            :证书算法
	 * @param businessUserID
	 *            :业务用户标识
	 * @param pin
	 *            : 用户的密钥保护口令
	 * @param signatureCert
	 *            :签名证书
	 * @param encryptCert
	 *            :加密证书
	 * @param encryptedPrivateKey
	 *            :加密私钥
	 * @param synAlgorithm
	 *            :对称算法标识
	 * @param encryptKeyType
	 *            :私钥解密类型
	 * @param encCertPin
	 *            :加密证书口令
	 * @param resultForShieldInterface
	 *            :返回结果的接口 返回为 0 的时候，导入成功，返回不为 0 为导入失败
	 */
	@Override
	public void importCertInfo(String businessCode, int algorithm,
			String businessUserID, String pin, String signatureCert,
			String encryptCert, String encryptedPrivateKey, int synAlgorithm,
			String encryptKeyType, String encCertPin,
			ResultForShieldInterface resultForShieldInterface) {
		// businessUserID, businessCode and pin must not be null: length() on null throws a
		// NullPointerException instead of returning "-3". Only the first failed check is reported.
		if (businessUserID.length() > 32 || businessUserID.length() == 0) {
			netResultVo = returnResult("业务用户标识字段不正确", "-3");
			resultForShieldInterface.callback(netResultVo);
		}
		else if (businessCode.length() > 10 || businessCode.length() == 0) {
			netResultVo = returnResult("业务编号字段不正确", "-3");
			resultForShieldInterface.callback(netResultVo);
		}
		else if (pin.length() != 6 || pin.length() == 0) {
			// The PIN must be exactly 6 characters. The length-zero test is already covered by the
			// first test.
			netResultVo = returnResult("密码位数不正确", "-3");
			resultForShieldInterface.callback(netResultVo);
		}
		else if (algorithm != 101 && algorithm != 103) {
			netResultVo = returnResult("证书算法不正确", "-3");
			resultForShieldInterface.callback(netResultVo);
		}
		else if (signatureCert == null || signatureCert.equals("")) {
			netResultVo = returnResult("签名证书错误", "-3");
			resultForShieldInterface.callback(netResultVo);
		}
		else {
			this.businessCode = businessCode;
			this.businessUserID = businessUserID;
			// The PIN is held in a static field, so it is shared by every instance. The other
			// overload reads it to decide whether to show the PIN screen.
			CertServiceImpl.pin = pin;
			this.algorithm = algorithm;
			this.signatureCert = signatureCert;
			this.encryptCert = encryptCert;
			this.encryptedPrivateKey = encryptedPrivateKey;
			this.synAlgorithm = synAlgorithm;
			this.encryptKeyType = encryptKeyType;
			this.encCertPin = encCertPin;
			// recordUserLog reads these shared globals, so they must be set before any callback in
			// the chain runs.
			Variables.businessUserID = businessUserID;
			Variables.BusinessCode = businessCode;

			// The order is SDK version check, then init check, then business query, then the local
			// import. A failure at any step forwards the server's result unchanged and calls
			// processFinish.
			externalITFService.checkSdkVersion(new NetResult() {
				@Override
				public void getFailResult(NetResultVo resultVo) {
					resultForShieldInterface.callback(resultVo);
					processFinish(context);
				}

				@Override
				public void getSuccessResult(NetResultVo resultVo) {
					externalITFService.checkInitSDK(new NetResult() {
						@Override
						public void getFailResult(NetResultVo resultVo) {
							resultForShieldInterface.callback(resultVo);
							processFinish(context);
						}

						@Override
						public void getSuccessResult(NetResultVo resultVo) {
							externalITFService.busQuery(businessCode, new NetResult() {
								@Override
								public void getFailResult(NetResultVo resultVo) {
									resultForShieldInterface.callback(resultVo);
									processFinish(context);
								}

								@Override
								public void getSuccessResult(NetResultVo resultVo) {
									// This reads Variables.businessUserID when the callback runs,
									// not the argument captured here. A later call that overwrites
									// the global changes what gets imported.
									int result = securitySDKService
											.importCertInfo(
													Variables.appId,
													algorithm,
													Variables.CipherEquipmentID,
													Variables.businessUserID,
													pin,
													signatureCert,
													encryptCert,
													encryptedPrivateKey,
													synAlgorithm,
													encryptKeyType,
													encCertPin);
									LogHelper.e("b", result + "");
									// Only a native result of 0 counts as success. Every other
									// value is reported to the caller as "-1", and the raw code
									// appears only in the user log.
									if (result == 0) {
										netResultVo = returnResult("操作成功", "0");
										resultForShieldInterface.callback(netResultVo);
										ExternalITFServiceNormalImpl
												.recordUserLog(
														Variables.BusinessCode,
														Variables.businessUserID,
														Variables.processName,
														"0",
														"",
														signatureCert,
														"0",
														"导入证书成功");
									} else {
										netResultVo = returnResult("失败", "-1");
										resultForShieldInterface.callback(netResultVo);
										ExternalITFServiceNormalImpl
												.recordUserLog(
														Variables.BusinessCode,
														Variables.businessUserID,
														Variables.processName,
														"1",
														"",
														"signatureCert",
														result + "",
														"导入证书失败");
									}
								}
							});
						}
					});
				}
			});
		}
	}

	/**
	 * 导入证书信息
	 * 
	 * @param businessCode
	 *            :业务编号
	 * @param businessUserID
	 *            :业务用户标识
	 * @param signatureCert
	 *            :签名证书
	 * @param encryptCert
	 *            :加密证书
	 * @param encryptedPrivateKey
	 *            :加密私钥
	 * @param synAlgorithm
	 *            :对称算法标识
	 * @param encryptKeyType
	 *            :私钥解密类型
	 * @param encCertPin
	 *            :加密证书口令
	 * @param CertMode
	 *            :证书类型
	 * @param function
	 *            :运算模式
	 * @param equipmentId
	 *            :手机盾设备ID
	 * @param resultForShieldInterface
	 *            :返回结果的接口 返回为 0 的时候，导入成功，返回不为 0 为导入失败
	 */
	@Override
	public void importCertInfo(String businessCode,
			String businessUserID, String pin, String signatureCert,
			String encryptCert, String encryptedPrivateKey, int synAlgorithm,
			String encryptKeyType, String encCertPin, String CertMode,
			String function, String equipmentId, String Info,
			ResultForShieldInterface resultForShieldInterface) {
		// Same first two checks as the other overload. A null argument throws here as well.
		if (businessUserID.length() > 32 || businessUserID.length() == 0) {
			netResultVo = returnResult("业务用户标识字段不正确",
					"-3");
			resultForShieldInterface.callback(netResultVo);
		}
		else	if (businessCode.length() > 10 || businessCode.length() == 0) {
			netResultVo = returnResult("业务编号字段不正确",
					"-3");
			resultForShieldInterface.callback(netResultVo);
		}

		else if (equipmentId.length() != 32) {
			netResultVo = returnResult("手机盾设备ID字段不正确",
					"-3");
			resultForShieldInterface.callback(netResultVo);
		}
		else if (signatureCert == null || signatureCert.equals("")) {
		netResultVo = returnResult("签名证书字段不正确 ",
				"-3");
		resultForShieldInterface.callback(netResultVo);
	}
		
		else if (("1").endsWith(CertMode)
				&& ("2").endsWith(CertMode)) {
			netResultVo = returnResult("证书类型字段不正确",
					"-3");
			resultForShieldInterface.callback(netResultVo);
		}
		
		else if (("1").endsWith(function)
				&& ("2").endsWith(function)
				&& ("3").endsWith(function)
				&& ("4").endsWith(function)
				&& ("5").endsWith(function)
				&& ("6").endsWith(function)
				&& ("7").endsWith(function)
				&& ("8").endsWith(function)) {
			netResultVo = returnResult("运算模式字段不正确",
					"-3");
			resultForShieldInterface.callback(netResultVo);
		}

		 else {
			this.businessCode = businessCode;
			this.businessUserID = businessUserID;
			this.signatureCert = signatureCert;
			this.encryptCert = encryptCert;
			this.encryptedPrivateKey = encryptedPrivateKey;
			this.synAlgorithm = synAlgorithm;
			this.encryptKeyType = encryptKeyType;
			this.encCertPin = encCertPin;
			Variables.businessUserID = this.businessUserID;
			Variables.BusinessCode = this.businessCode;
			// the key is built from the stored equipment ID field, not the parameter
			Variables.algorithm = securePreOperate.getPlatCode(this.equipmentID
					+ businessUserID + "CSRalgorithm");
			
			// The container ID is looked up from the equipmentId parameter and the business user
			// ID. It is later passed to the import in the user-ID position, in place of
			// Variables.businessUserID.
			externalITFService.getContainerIDByEquipmentID(equipmentId,businessUserID , new NetResult() {
				@Override
				public void getSuccessResult(NetResultVo resultVo) {
					String containerID = resultVo.getContainerId();
							// Local SDK initialization runs only after the container ID is known.
							// containerID is captured here for every callback below.
							externalITFService.initSDKLocal(new NetResult() {
							@Override
							public void getSuccessResult(NetResultVo resultVo) {	
								externalITFService.initinalCheck(businessUserID,
										businessCode,equipmentId,"1001", new NetResult() {
											@Override
											public void getSuccessResult(NetResultVo resultVo) {
												// The decision depends only on the static pin set by
												// the other overload. When it is empty or null, the
												// user is asked for a PIN on screen. Otherwise the
												// stored PIN is used directly.
												if ("".equals(CertServiceImpl.pin) || CertServiceImpl.pin == null) {
													// The container ID is written under
													// "businessUserIDIntent" before the PIN screen
													// opens.
													securePreOperate
															.setInfoOfCustomer(
																	"businessUserIDIntent",
																	containerID);
													viewService.showInputPinActivity(
															context,
															new InputPinActivityInterface() {
																@Override
																public void callBackSucess(
																		Context context,
																		InputPinActivityCallBackResultVo resultVo) {
																	// Uses the PIN typed on the screen, not the stored
																	// one.
																	int result1 = securitySDKService
																			.importCertInfo(
																					Variables.appId,
																					algorithm,
																					Variables.CipherEquipmentID,
																					containerID,
																					resultVo
																							.getPin(),
																					signatureCert,
																					encryptCert,
																					encryptedPrivateKey,
																					synAlgorithm,
																					encryptKeyType,
																					encCertPin);
																	LogHelper
																			.e("b",
																					result1
																							+ "");
																	if (result1 == 0) {
																		netResultVo = returnResult(
																				"操作成功",
																				"0");
																		resultForShieldInterface.callback(netResultVo);
																		ExternalITFServiceNormalImpl
																			.recordUserLog(
																					Variables.BusinessCode,
																					Variables.businessUserID,
																					Variables.processName,
																					"0",
																					"",
																					signatureCert,
																					"0",
																					"导入证书成功");
				
																	} else {
																		netResultVo = returnResult(
																				"失败",
																				"-1");
																		resultForShieldInterface.callback(netResultVo);
																		ExternalITFServiceNormalImpl
																				.recordUserLog(
																						Variables.BusinessCode,
																						Variables.businessUserID,
																						Variables.processName,
																						"1",
																						"",
																						"signatureCert",
																						result1
																								+ "",
																						"导入证书失败");
																	
																	}
																	// On this branch processFinish runs after the result
																	// is logged. On the stored-PIN branch it runs before
																	// the log call.
																	processFinish(context);
																}
																@Override
																public void callBackFail(
																		Context context,
																		InputPinActivityCallBackResultVo resultVo) {
																	// The PIN screen's own result code and description
																	// are passed through to the caller unchanged.
																	NetResultVo resultVo1 = new NetResultVo();
																	resultVo1.setResultCode(resultVo
																			.getResultCode());
																	resultVo1.setResultDesc(resultVo
																			.getResultDesc());
																	resultForShieldInterface
																			.callback(resultVo1);
																	processFinish(context);
																	ExternalITFServiceNormalImpl.recordUserLog(
																			Variables.BusinessCode,
																			Variables.businessUserID,
																			Variables.processName,
																			"1",
																			"",
																			"signatureCert",
																			resultVo1
																					.getResultCode(),
																			resultVo.getResultDesc());
																}
															});
				
												}else {
													// The import is the same as the screen branch, with
													// the stored static PIN.
													int result2 = securitySDKService
															.importCertInfo(
																	Variables.appId,
																	algorithm,
																	Variables.CipherEquipmentID,
																	containerID,
																	CertServiceImpl.pin,
																	signatureCert,
																	encryptCert,
																	encryptedPrivateKey,
																	synAlgorithm,
																	encryptKeyType,
																	encCertPin);
													LogHelper.e(
															"b",
															result2
																	+ "");
													if (result2 == 0) {
														netResultVo = returnResult(
																"操作成功",
																"0");
														resultForShieldInterface
																.callback(netResultVo);
														processFinish(context);
														ExternalITFServiceNormalImpl
																.recordUserLog(
																		Variables.BusinessCode,
																		Variables.businessUserID,
																		Variables.processName,
																		"0",
																		"",
																		signatureCert,
																		"0",
																		"导入证书成功");
		
													} else {
														netResultVo = returnResult(
																"失败",
																"-1");
														resultForShieldInterface
																.callback(netResultVo);
														processFinish(context);
														ExternalITFServiceNormalImpl
																.recordUserLog(
																		Variables.BusinessCode,
																		Variables.businessUserID,
																		Variables.processName,
																		"1",
																		"",
																		"signatureCert",
																		result2
																				+ "",
																		"导入证书失败");
													
													}
												}
													
											}
					
											// A failed initial check forwards the server result.
											// The log entry uses the SDK initialization failure
											// text.
											@Override
											public void getFailResult(
													NetResultVo netResultVo) {
												resultForShieldInterface.callback(netResultVo);
												processFinish(context);
												ExternalITFServiceNormalImpl.recordUserLog(
														Variables.BusinessCode,
														Variables.businessUserID,
														Variables.processName,
														"1",
														"",
														"signatureCert",
														netResultVo
																.getResultCode(),
														"手机盾SDK初始化失败");
											}
										});
				}
					
					// A failed local initialization forwards its result unchanged and logs it as
					// an SO initialization failure.
					@Override
					public void getFailResult(NetResultVo resultVo) {
						resultForShieldInterface.callback(resultVo);
						processFinish(context);
						ExternalITFServiceNormalImpl.recordUserLog(
								Variables.BusinessCode,
								Variables.businessUserID,
								Variables.processName, "1", "",
								"signatureCert",
								resultVo.getResultCode(), "手机盾SO初始化失败");
					}
				});

				}
				// Any failure of the container lookup is reported as "-25", regardless of the
				// server's code. That code is kept only in the user log. processFinish is not
				// called on this path.
				@Override
				public void getFailResult(NetResultVo resultVo) {
					netResultVo = returnResult("手机盾设备ID不存在", "-25");
					resultForShieldInterface.callback(netResultVo);
					ExternalITFServiceNormalImpl.recordUserLog(
							Variables.BusinessCode, Variables.businessUserID,
							Variables.processName, "1", "", "signatureCert", resultVo
									.getResultCode(), "手机盾设备ID不存在");

				}
			});


		}
	}

}
