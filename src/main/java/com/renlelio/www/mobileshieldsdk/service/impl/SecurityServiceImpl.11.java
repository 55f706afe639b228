package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import android.util.Base64;
import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;

/**
 * Verification runs as a chain of nested asynchronous callbacks. Each terminal branch of the first
 * overload reports to resultForShield once and then closes the progress dialog.
 */
public class SecurityServiceImpl implements SecurityService {
	// ////////////////////////////////////
	// 成员变量
	private static ServiceFactory serviceFactory;
	/**
	 * The context is static and shared by all instances. The progress dialog is shown and closed
	 * against it.
	 */
	private static Context context;
	public static String appId = "";
	private ExternalITFService externalITFService;// 对外接口服务
	// 以下参数为验签流程需要用到的参数
	private String businessCode; // 业务编号
	private String businessUserID; // 业务用户标识
	/**
	 * 算法标识
	 */
	private int algorithm;
	/**
	 * 签名原文
	 */
	private byte[] input;
	/**
	 * 证书
	 */
	private String cert;
	/**
	 * 签名值
	 */
	private byte[] sign;
	/**
	 * 签名值结构类型
	 */
	private String signStructType;
	// 以下为从网络返回的变量
	public static String AlgFlag = ""; // 算法标识
	/**
	 * AlgFlag, CAFlag and PubKeyType are static. Every successful busQuery or initinalCheck
	 * overwrites them, so they hold the values from the latest verification of any instance.
	 */
	public static String CAFlag = ""; // CA信息
	public static String PubKeyType = ""; // 公钥使用类型

	/**
	 * 验签 signStructType 为 "" 时调用不带结构类型的SDK验签接口，
	 * 否则调用带结构类型的SDK验签接口
	 */
	@Override
	public void verifySignature(String businessUserID, String businessCode,
			int algorithm, byte[] input, String cert, byte[] sign,
			final String signStructType,
			final ResultForShieldInterface resultForShield) {
		// The result starts as "-3", so every parameter error reports "-3" without setting the
		// code again. Later branches overwrite it with "0", "1" or "-6".
		final NetResultVo netResultVo = new NetResultVo();
		netResultVo.setResultCode("-3");
		// 参数检查
		if (businessUserID == null || businessUserID.equals("")) {
			netResultVo.setResultDesc("参数错误：业务用户标识字段不正确");
			resultForShield.callback(netResultVo);
		} else if (businessCode == null || businessCode.equals("")) {
			netResultVo.setResultDesc("参数错误：业务编号字段不正确");
			resultForShield.callback(netResultVo);
		} else if ((103 != algorithm) && (101 != algorithm)) {
			netResultVo.setResultDesc("参数错误：摘要算法标识字段不正确");
			resultForShield.callback(netResultVo);
		} else if (input == null || input.length <= 0) {
			netResultVo.setResultDesc("参数错误：签名原文字段不正确");
			resultForShield.callback(netResultVo);
		} else if (cert == null || cert.equals("")) {
			netResultVo.setResultDesc("参数错误：X509证书字段不正确");
			resultForShield.callback(netResultVo);
		} else if (sign == null || sign.length <= 0) {
			netResultVo.setResultDesc("参数错误：签名值字段不正确");
			resultForShield.callback(netResultVo);
		} else {
			// 显示进度圈
			showNonTextRoundProcessDialog(context);

			// 保存入参参数到全局变量
			this.businessCode = businessCode;
			// These fields are overwritten on every accepted call, so calls on the same instance
			// share them. The callbacks read the method parameters directly rather than these
			// fields.
			this.businessUserID = businessUserID;
			this.algorithm = algorithm;
			this.input = input;
			this.cert = cert;
			this.sign = sign;
			this.signStructType = signStructType;
			// 1.进行SDK版本检测
			LogHelper.e("开始检测版本", "--->>");
			// Each step starts only from the previous step's success callback. The chain is
			// version check, SDK init, platform code, login, certificate lookup, busQuery, then
			// verification. Every failure forwards that step's own NetResultVo unchanged and
			// closes the dialog.
			externalITFService
					.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {

						@Override
						public void getSuccessResult(NetResultVo vo) {

							// 2.初始化SDK
							externalITFService
									.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {

										// 初始化成功
										@Override
										public void getSuccessResult(
												NetResultVo vo1) {
											// 3.检测平台编号
											externalITFService
													.checkPlatCode(
															businessUserID,
															new ExternalITFServiceNormalImpl.NetResult() {

																// 平台编号检测成功
																@Override
																public void getSuccessResult(
																		NetResultVo vo2) {
																	// 4.登录
																	externalITFService
																			.userLogin(
																					businessUserID,
																					businessCode,
																					new ExternalITFServiceNormalImpl.NetResult() {

																						// 登录成功
																						@Override
																						public void getSuccessResult(
																								NetResultVo vo3) {

																							// 判断证书是否存在
																							String result = serviceFactory
																									.getSecuritySDKService(
																											ConstantPartOfURL.sdk_switch)
																									.getCert(
																											Variables.appId,
																											0,
																											businessUserID);
																							// A null or empty certificate for this user ends the
																							// flow with code "-6" before busQuery is started.
																							// The return keeps the rest of the method from
																							// running.
																							if (result == null
																									|| "".equals(result)) {
																								netResultVo
																										.setResultDesc("证书不存在");
																								netResultVo
																										.setResultCode("-6");
																								resultForShield
																										.callback(netResultVo);
																								processFinish(context);
																								return;
																							}

																							// 5.获取算法标识
																							externalITFService
																									.busQuery(
																											businessCode,
																											new ExternalITFServiceNormalImpl.NetResult() {

																												@Override
																												public void getSuccessResult(
																														NetResultVo vo4) {
																													// These shared static flags are written before the
																													// SDK verification runs. They change even when
																													// verification later fails.
																													AlgFlag = vo4
																															.getAlgFlag();
																													CAFlag = vo4
																															.getCAFlag();
																													PubKeyType = vo4
																															.getPubKeyType();

																													LogHelper
																															.e("-----验签入参--算法标识--->>",
																																	algorithm
																																			+ "");
																													LogHelper
																															.e("-----验签入参--证书--->>",
																																	cert);
																													LogHelper
																															.e("-----验签入参--签名原文--->>",
																																	Base64.encodeToString(
																																			input,
																																			Base64.DEFAULT));
																													LogHelper
																															.e("-----验签入参--签名值--->>",
																																	Base64.encodeToString(
																																			sign,
																																			Base64.DEFAULT));
																													// 验签返回结果
																													int res = 0;
																													// SDK验签接口
																													if ("".equals(signStructType)) {
																														// An empty signStructType selects the four-argument
																														// SDK call. A null value is not equal to "", so null
																														// falls to the else branch and goes to the
																														// six-argument call with the fixed extension
																														// argument.
																														res = serviceFactory
																																.getSecuritySDKService(
																																		ConstantPartOfURL.sdk_switch)
																																.verifySignature(
																																		algorithm,
																																		cert,
																																		input,
																																		sign);
																													} else {
																														LogHelper
																																.e("---------->",
																																		"广西so验签");
																														res = serviceFactory
																																.getSecuritySDKService(
																																		ConstantPartOfURL.sdk_switch)
																																.verifySignature(
																																		algorithm,
																																		cert,
																																		input,
																																		sign,
																																		signStructType,
																																		"扩展字段");
																													}
																													LogHelper
																															.e("-----验签结果码--->>",
																																	""
																																			+ vo4);

																													// 构造业务用户日志
																													String auxiliary = ""
																															+ algorithm
																															+ cert
																															+ Base64
																																	.encodeToString(
																																			sign,
																																			Base64.DEFAULT)
																															+ Base64
																																	.encodeToString(
																																			sign,
																																			Base64.DEFAULT);
																													// 按返回码处理用户提示
																													if (res == 0) {
																														// 验签成功
																														netResultVo
																																.setResultDesc("验签成功");
																														netResultVo
																																.setResultCode("0");
																														// The caller is notified before the user log is
																														// written and before the dialog is closed.
																														resultForShield
																																.callback(netResultVo);
																														// 插入一条业务用户日志
																														ExternalITFServiceNormalImpl
																																.recordUserLog(
																																		Variables.BusinessCode,
																																		Variables.businessUserID,
																																		Variables.processName,
																																		"0",
																																		"",
																																		auxiliary,
																																		"",
																																		"验签成功");
																														// 关闭进度框
																														processFinish(context);
																													} else {
																														// 验签失败
																														netResultVo
																																.setResultDesc("验签失败");
																														// Any non-zero SDK result, including a negative one,
																														// is reported as code "1". The SDK's own return
																														// value is not passed to the caller.
																														netResultVo
																																.setResultCode("1");
																														resultForShield
																																.callback(netResultVo);
																														// 插入一条业务用户日志
																														ExternalITFServiceNormalImpl
																																.recordUserLog(
																																		Variables.BusinessCode,
																																		Variables.businessUserID,
																																		Variables.processName,
																																		"1",
																																		"",
																																		auxiliary,
																																		"",
																																		"验签失败");
																														// 关闭进度框
																														processFinish(context);
																													}
																												}

																												// 获取算法标识失败
																												@Override
																												public void getFailResult(
																														NetResultVo vo4) {
																													resultForShield
																															.callback(vo4);
																													processFinish(context);
																												}
																											});
																						}

																						// 登录失败
																						@Override
																						public void getFailResult(
																								NetResultVo vo3) {
																							resultForShield
																									.callback(vo3);
																							processFinish(context);
																						}
																					});

																}

																// 平台编号检测失败
																@Override
																public void getFailResult(
																		NetResultVo vo2) {
																	resultForShield
																			.callback(vo2);
																	processFinish(context);
																}
															});
										}

										// SDK初始化失败
										@Override
										public void getFailResult(
												NetResultVo vo1) {
											resultForShield
													.callback(vo1);
											processFinish(context);

										}
									});

						}

						// SDK版本检测失败
						@Override
						public void getFailResult(NetResultVo vo) {
							resultForShield.callback(vo);
							processFinish(context);
						}
					});

		}
	}

	/**
	 * This overload validates signStructType against a fixed list. It chains initSDKLocal,
	 * getEquipmentID and initinalCheck instead of the version, init, platform, login and busQuery
	 * steps. It has no local certificate check, passes extend1 through unchanged, and does not
	 * store signStructType in the field.
	 */
	@Override
	public void verifySignature(String businessUserID, String businessCode,
			int algorithm, byte[] input, String cert, byte[] sign,
			final String signStructType, String extend1,
			final ResultForShieldInterface resultForShield) {
		final NetResultVo netResultVo = new NetResultVo();
		netResultVo.setResultCode("-3");
		// 参数校验
		if (businessUserID == null || businessUserID.equals("")) {
			netResultVo.setResultDesc("参数错误：业务用户标识字段不正确");
			resultForShield.callback(netResultVo);
		} else if (businessCode == null || businessCode.equals("")) {
			netResultVo.setResultDesc("参数错误：业务编号字段不正确");
			resultForShield.callback(netResultVo);
		} else if ((103 != algorithm) && (101 != algorithm)) {
			netResultVo.setResultDesc("参数错误：摘要算法标识字段不正确");
			resultForShield.callback(netResultVo);
		} else if (input == null || input.length <= 0) {
			netResultVo.setResultDesc("参数错误：签名原文字段不正确");
			resultForShield.callback(netResultVo);
		} else if (cert == null || cert.equals("")) {
			netResultVo.setResultDesc("参数错误：X509证书字段不正确");
			resultForShield.callback(netResultVo);
		} else if (sign == null || sign.length <= 0) {
			netResultVo.setResultDesc("参数错误：签名值字段不正确");
			resultForShield.callback(netResultVo);
		} else if (!"bare_signbare_sign".equals(signStructType)
				&& !"P7_attached".equals(signStructType)
				&& !"P7_detach".equals(signStructType)
				&& !"custom_made".equals(signStructType)&& !"P1".equals(signStructType)) {
			// A null value, an empty string or any value other than the five literals above stops
			// here with code "-3". The other overload accepts "" and null instead.
			netResultVo.setResultDesc("签名值结构类型字段不正确");
			resultForShield.callback(netResultVo);
		} else {
			// 显示进度圈
			showNonTextRoundProcessDialog(context);
			// 保存入参参数到全局变量
			this.businessCode = businessCode;
			this.businessUserID = businessUserID;
			this.algorithm = algorithm;
			this.input = input;
			this.cert = cert;
			this.sign = sign;
			externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
				@Override
				public void getSuccessResult(NetResultVo vo) {
					externalITFService.getEquipmentID(businessUserID,
							algorithm, new ExternalITFServiceNormalImpl.NetResult() {
								@Override
								public void getSuccessResult(
										NetResultVo vo1) {
									// The equipment ID from this step is passed on to
									// initinalCheck together with the fixed code "1001".
									String equipmentID = vo1
											.getEquipmentID();
									externalITFService.initinalCheck(
											businessUserID, businessCode,
											equipmentID, "1001",
											new ExternalITFServiceNormalImpl.NetResult() {
												@Override
												public void getSuccessResult(
														NetResultVo vo2) {
													// As in the other overload, the shared static flags
													// are replaced from this response before
													// verification.
													AlgFlag = vo2
															.getAlgFlag();
													CAFlag = vo2
															.getCAFlag();
													PubKeyType = vo2
															.getPubKeyType();

													LogHelper
															.e("-----验签入参--算法标识--->>",
																	algorithm + "");
													LogHelper.e("-----验签入参--证书--->>",
															cert);
													LogHelper
															.e("-----验签入参--签名原文--->>",
																	Base64.encodeToString(
																			input,
																			Base64.DEFAULT));
													LogHelper
															.e("-----验签入参--签名值--->>",
																	Base64.encodeToString(
																			sign,
																			Base64.DEFAULT));
													LogHelper
															.e("-----验签入参--结构--->>",
																	signStructType);
													// 验签返回结果
													int res = 0;
													// SDK验签接口
													res = serviceFactory
															.getSecuritySDKService(
																	ConstantPartOfURL.sdk_switch)
															.verifySignature(
																	algorithm,
																	cert,
																	input,
																	sign,
																	signStructType,
																	extend1);
													LogHelper
															.e("-----验签结果码--->>",
																	res + "");

													// 构造业务用户日志
													String auxiliary = ""
															+ algorithm
															+ cert
															+ Base64.encodeToString(
																	sign,
																	Base64.DEFAULT)
															+ Base64.encodeToString(
																	sign,
																	Base64.DEFAULT);
													// 按返回码处理用户提示
													switch (res) {
													// Only 0 counts as success. The default branch
													// covers every other result.
													case 0:
														// 验签成功
														netResultVo
																.setResultDesc("验签成功");
														netResultVo
																.setResultCode("0");
														resultForShield
																.callback(netResultVo);
														// 插入一条业务用户日志
														ExternalITFServiceNormalImpl
																.recordUserLog(
																		Variables.BusinessCode,
																		Variables.businessUserID,
																		Variables.processName,
																		"0", "",
																		auxiliary,
																		"",
																		"验签成功");
														// 关闭进度框
														processFinish(context);
														break;
													default:
														// 验签失败
														netResultVo
																.setResultDesc("验签失败");
														netResultVo
																.setResultCode("1");
														resultForShield
																.callback(netResultVo);
														// 插入一条业务用户日志
														ExternalITFServiceNormalImpl
																.recordUserLog(
																		Variables.BusinessCode,
																		Variables.businessUserID,
																		Variables.processName,
																		"1", "",
																		auxiliary,
																		"",
																		"验签失败");
														// 关闭进度框
														processFinish(context);
														break;
													}
												}

												@Override
												public void getFailResult(
														NetResultVo vo2) {
													resultForShield
															.callback(vo2);
												}
											});
								}

								@Override
								public void getFailResult(
										NetResultVo vo1) {
									processFinish(context);
									resultForShield.callback(vo1);
								}
							});
				}

				@Override
				public void getFailResult(NetResultVo vo) {
					resultForShield.callback(vo);
					processFinish(context);
				}
			});

		}

	}

}
