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
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

/**
 * Each instance holds the state of one request in fields, and the asynchronous callbacks read
 * those fields when they fire. The static fields are shared by every instance.
 */
public class SecurityServiceImpl implements SecurityService {

	private String TAG = "SecurityServiceImpl";

	private ViewService viewService;
	private static Context context;

	/**
	 * Holds the pending certificate serials, stored under businessUserID + "ApplyNum" and
	 * businessUserID + "ApplyNumUpdate". Also decrypts the PIN passed in as pwdNon.
	 */
	private static SecurePreOperate securePreOperate;

	/**
	 * Some branches of asypart write their result code into this object instead of building a new
	 * one, so it must be non-null before those branches run.
	 */
	private NetResultVo netResult;

	// 请求开通服务的唯一标识
	public static String appId = "";

	// 密钥算法标识
	public static String AlgFlag = "";

	// 数字证书颁发机构标识
	public static String CAFlag = "";

	private ExternalITFService externalITFService;
	private SecuritySDKService securitySDKService;

	private String businessUserID;
	/**
	 * Holds the apply serial, or the update serial once an update flow is chosen. The download
	 * callbacks read it later, not at the moment they are created.
	 */
	private String applyNum;
	/**
	 * Either "apply", "update" or "". The download callback reads it when the download finishes,
	 * to decide which stored serial to clear, so it must still hold this flow's value at that
	 * time.
	 */
	private String operateFlag;

	/**
	 * Passed to downLoadCert together with AlgFlag and CAFlag whenever a certificate is
	 * downloaded.
	 */
	public static String PubKeyType = "";

	/**
	 * Payload for businessFlag 3. It must be non-null, because it is Base64-encoded for logging
	 * before the envelope is built.
	 */
	private byte[] input;// 传入的可加密或签名的消息

	/**
	 * Envelope that ParseP7EnvelopedData opens when businessFlag is 4.
	 */
	private byte[] pkcs7Envelope;

	// 非对称加解密算法
	private int encryKeyAlgorithm;

	// 对称加解密算法
	private int contentEncryAlgorithm;

	// 对称加解密密钥
	private byte[] symkey;

	private String businessCode;
	/**
	 * Base64 text (NO_WRAP) of the recipient certificate. It must be non-null when businessFlag is
	 * 3, because cert.getBytes() is called on it.
	 */
	private String cert;// 非对称加解密所必须传入的证书
	/**
	 * Text of the AES key generated for the most recent envelope.
	 */
	private String sig;
	
	/**
	 * businessFlag: 1 = encrypt, 2 = decrypt, 3 = build a P7 envelope, 4 = open one; any other
	 * value follows the decrypt path. An empty pwdNon opens the PIN screen. A non-empty pwdNon is
	 * decrypted and checked without asking the user. Every path that ends in an error calls rfsi
	 * and then processFinish.
	 */
	private void asypart(int businessFlag, final ResultForShieldInterface rfsi, String pwdNon) {

		// 先判断是否有证书
		String status = securitySDKService.getCert(Variables.appId,
				0, businessUserID);

		// 非对称加解密申请随机数
		applyNum = SecurityServiceImpl.securePreOperate
				.getApplyNum(businessUserID + "ApplyNum");

		// 非对称加解密证书更新申请随机数
		String applynumupdate = SecurityServiceImpl.securePreOperate
				.getApplyNum(businessUserID + "ApplyNumUpdate");

		// No local certificate. A pending apply serial is preferred over an update serial. If
		// neither is stored, the request ends with -6.
		if (status == null || "".equals(status)) {
			LogHelper.e("------申请证书流水号---->>>", applyNum + "");
			// Blank here means null or whitespace only, because the value is trimmed. The later
			// update checks compare against "" without trimming.
			if (applyNum != null && !applyNum.trim().equals("")) {
				// 走申请流程
				operateFlag = "apply";
			} else if (applynumupdate != null
					&& !applynumupdate.trim().equals("")) {
				// 更新流程
				applyNum = applynumupdate;
				operateFlag = "update";
			} else {
				operateFlag = "";
			}

			if ("apply".equals(operateFlag) || "update".equals(operateFlag)) {

				// Only the empty string opens the PIN screen. Any other value, even a single
				// space, goes to securePreOperate.decrypt.
				if ("".equals(pwdNon)) {
					// Stored before the PIN screen opens, so the value is already in place when
					// that screen shows.
					SecurityServiceImpl.securePreOperate.setInfoOfCustomer(
							"businessUserIDIntent", businessUserID);

					// 先去除输密码进度条
					dismissRoundProcessDialog(SecurityServiceImpl.context);

					// 输入密码
					viewService.showInputPinActivity(SecurityServiceImpl.context,
							new InputPinActivityInterface() {
								@Override
								public void callBackFail(Context context, InputPinActivityCallBackResultVo result) {

								}

								@Override
								public void callBackSucess(Context context,
										InputPinActivityCallBackResultVo result) {
									if ("0".equals(result.getResultCode())) {
										SecurityServiceImpl.securePreOperate
												.getCertFlag(businessUserID + "CertFlag");

										// 异步申请证书
										externalITFService.downLoadCert(
												businessCode, businessUserID,
												applyNum, AlgFlag, CAFlag,
												PubKeyType, result.getPin(),
												new ExternalITFServiceNormalImpl.NetResult() {

													@Override
													public void getSuccessResult(
															final NetResultVo result) {
														LogHelper.e(
																"-------异步下载证书结果码-->>",
																result.getResultCode());
														LogHelper.e(
																"-------异步下载证书结果描述-->>",
																result.getResultDesc());

														// A serial is cleared only when the result code is
														// "0". After a failed download the serial stays
														// stored, and the next call takes the same apply or
														// update path again.
														if ("0".equals(result
																.getResultCode())) {

															// 清空保存的流水号
															if ("update"
																	.equals(operateFlag)) {
																// operateFlag is read here at callback time, not at
																// the moment the download was started.
																securePreOperate
																		.setApplyNum(
																				businessUserID
																						+ "ApplyNumUpdate",
																				"");
															} else {
																securePreOperate
																		.setApplyNum(
																				businessUserID
																						+ "ApplyNum",
																				"");
															}

															// 保存证书
															externalITFService.savePfxCert(
																	result.getCertID(),
																	result.getSignCert(),
																	result.getEncCert(),
																	result.getPfxCertPin(),
																	businessUserID,
																	new ExternalITFServiceNormalImpl.NetResult() {

																		@Override
																		public void getSuccessResult(
																				NetResultVo result) {
																			LogHelper.e(
																					"-------非对称加解密异步下载证书--证书同步--结果-->>",
																					result.getResultCode()
																							+ "--"
																							+ result.getResultDesc());
																		}

																		@Override
																		public void getFailResult(
																				NetResultVo result) {
																			LogHelper.e(
																					"-------非对称加解密异步下载证书--证书同步--结果-->>",
																					result.getResultCode()
																							+ "--"
																							+ result.getResultDesc());
																		}
																	});
														}
													}

													@Override
													public void getFailResult(
															NetResultVo result) {
													}
												});

										// 先显示圆形进度条
										showNonTextRoundProcessDialog(context);

										// The encrypt or decrypt call starts right after
										// downLoadCert returns, not from inside its success
										// callback. This call uses the Context given to the PIN
										// callback, not the static field.
										if (businessFlag == 1) {
											// 加密
											encrypt(context, 1, rfsi);
										} else if (businessFlag == 2) {
											// 解密
											decrypt(context, result.getPin(), 2, rfsi);
										} else if (businessFlag != 3) {
										}
									}
								}
							});
				} else {

					// 解密传入的pin
					String newpwd = SecurityServiceImpl.securePreOperate
							.decrypt(pwdNon);

					// 判断是否几种pin状态
					String pinState = checkPin(newpwd);

					// checkPin returns "0" for a valid PIN and "pin已锁" for a locked one. Any other
					// value is reported as a wrong PIN.
					if ("0".equals(pinState)) {
						// 异步申请证书
						externalITFService.downLoadCert(businessCode,
								businessUserID, applyNum, AlgFlag, CAFlag,
								PubKeyType, newpwd, new ExternalITFServiceNormalImpl.NetResult() {

									@Override
									public void getSuccessResult(
											final NetResultVo result) {
										LogHelper.e("-------异步下载证书结果码-->>",
												result.getResultCode());
										LogHelper.e("-------异步下载证书结果描述-->>",
												result.getResultDesc());

										if ("0".equals(result.getResultCode())) {

											// 清空保存的流水号
											if ("update".equals(operateFlag)) {
												securePreOperate
														.setApplyNum(
																businessUserID
																		+ "ApplyNumUpdate",
																"");
											} else {
												securePreOperate.setApplyNum(
														businessUserID
																+ "ApplyNum", "");
											}

											// 保存证书
											externalITFService.savePfxCert(
													result.getCertID(),
													result.getSignCert(),
													result.getEncCert(),
													result.getPfxCertPin(),
													businessUserID,
													new ExternalITFServiceNormalImpl.NetResult() {

														@Override
														public void getSuccessResult(
																NetResultVo result) {
															LogHelper
																	.e("-------非对称加解密异步下载证书--证书同步--结果-->>",
																			result.getResultCode()
																					+ "--"
																					+ result.getResultDesc());
														}

														@Override
														public void getFailResult(
																NetResultVo result) {
															LogHelper
																	.e("-------非对称加解密异步下载证书--证书同步--结果-->>",
																			result.getResultCode()
																					+ "--"
																					+ result.getResultDesc());
														}
													});
										}
									}

									@Override
									public void getFailResult(NetResultVo result) {

									}
								});

						// As in the PIN-screen path, this operation starts from here, not from the
						// download callback.
						if (businessFlag == 1) {
							// 加密
							encrypt(SecurityServiceImpl.context, 1, rfsi);
						} else if (businessFlag == 2) {
							// 解密
							decrypt(SecurityServiceImpl.context, newpwd, 2, rfsi);
						}
					} else if ("pin已锁".equals(pinState)) {
						// This writes into the shared netResult field: -23 means locked, -20 means
						// any other failed check.
						netResult.setResultCode("-23");
						netResult.setResultDesc("pin码已锁");
						rfsi.callback(netResult);
						processFinish(SecurityServiceImpl.context);
					} else {
						netResult.setResultCode("-20");
						netResult.setResultDesc("pin码错误");
						rfsi.callback(netResult);
						processFinish(SecurityServiceImpl.context);
					}
				}
			} else {
				operateFlag = "";
				// No certificate and no stored serial of either kind, so there is nothing to
				// download.
				NetResultVo parsResult = returnResultasy(businessFlag, "证书不存在",
						"-6", null);
				rfsi.callback(parsResult);
				processFinish(SecurityServiceImpl.context);
			}
		} else if (businessFlag == 1) {

			// Certificate already present, so encryption needs no PIN and no download.
			LogHelper.e("---------->>", "证书正常");
			encrypt(SecurityServiceImpl.context, 1, rfsi);
		} else if (businessFlag == 3) {

			LogHelper.e("---------->>", "证书正常");
			LogHelper.e("---------->>", "开始封装数字信封");
			LogHelper.e("-----证书----->>", "开始封装数字信封" + cert);
			// Must be standard Base64 with no line breaks. The decoded bytes are the certificate
			// that MakeP7EnvelopedData receives.
			byte[] cert1 = Base64.decode(cert.getBytes(), Base64.NO_WRAP);

			// 注入密钥key
			sig = EncryptionUtil.getAutoCreateAESKey();
			// A new key is made for each envelope. symkey holds the bytes of the key text in the
			// platform default charset and is not decoded, so its length equals the length of that
			// text.
			symkey = sig.getBytes();

			LogHelper.e("-----秘钥byte----->>", "开始封装数字信封" + symkey);

			LogHelper.e("-----对称全部入参1----->>", "开始封装数字信封"
					+ contentEncryAlgorithm);
			LogHelper.e("-----对称全部入参3----->>", "开始封装数字信封"
					+ Base64.encodeToString(input, Base64.NO_WRAP));
			LogHelper.e("-----非对称全部入参8----->>", "开始封装数字信封"
					+ encryKeyAlgorithm);
			// Argument order: asymmetric algorithm, certificate, symmetric algorithm, symmetric
			// key, payload.
			byte[] envelopedData = securitySDKService.MakeP7EnvelopedData(
					encryKeyAlgorithm, cert1, contentEncryAlgorithm, symkey,
					input);
			// A null return means building the envelope failed. The caller is told first, and the
			// user log is written afterwards.
			if (envelopedData == null) {
				netResult.setResultCode("-18");
				netResult.setResultDesc("封装数字信封失败");
				rfsi.callback(netResult);
				processFinish(SecurityServiceImpl.context);

				ExternalITFServiceNormalImpl.recordUserLog(
						Variables.BusinessCode, Variables.businessUserID,
						Variables.processName, "0", "", "CertX509", "null",
						"封装p7数字信封失败");

			} else {
				netResult.setResultCode("0");
				netResult.setResultDesc("成功");
				netResult.setEnvelopedData(envelopedData);
				rfsi.callback(netResult);
				processFinish(SecurityServiceImpl.context);

				// The same Base64 envelope is passed in both of these log slots.
				ExternalITFServiceNormalImpl.recordUserLog(
						Variables.BusinessCode,
						Variables.businessUserID,
						Variables.processName,
						"0",
						"",
						Base64.encodeToString(envelopedData, Base64.NO_WRAP),
						Base64.encodeToString(envelopedData, Base64.NO_WRAP),
						"封装p7数字信封成功");
			}
		} else if (businessFlag == 4) {
			// Certificate present. Only a pending update serial can start a download here; a
			// stored apply serial is not checked on this path.
			LogHelper.e("---------->>>", "拆数字信封");

			LogHelper.e("------更新证书流水号---->>>", applyNum + "");
			// Any non-empty string counts as a pending update, including whitespace.
			if (applynumupdate != null && !"".equals(applynumupdate)) {
				if ("".equals(pwdNon)) {
					// 走更新流程
					operateFlag = "update";
					applyNum = applynumupdate;

					SecurityServiceImpl.securePreOperate.setInfoOfCustomer(
							"businessUserIDIntent", businessUserID);

					// 先去除输密码进度条
					dismissRoundProcessDialog(SecurityServiceImpl.context);

					// 输入密码
					viewService.showInputPinActivity(SecurityServiceImpl.context,
							new InputPinActivityInterface() {
								@Override
								public void callBackFail(Context context, InputPinActivityCallBackResultVo result) {

								}

								@Override
								public void callBackSucess(Context context,
										InputPinActivityCallBackResultVo result) {
									// Any PIN-screen result other than "0" is passed to rfsi with
									// that screen's own description and code.
									if ("0".equals(result.getResultCode())) {
										// 异步申请证书
										externalITFService.downLoadCert(
												businessCode, businessUserID,
												applyNum, AlgFlag, CAFlag,
												PubKeyType, result.getPin(),
												new ExternalITFServiceNormalImpl.NetResult() {

													@Override
													public void getSuccessResult(
															final NetResultVo result) {
														LogHelper.e(
																"-------异步下载证书结果码-->>",
																result.getResultCode());
														LogHelper.e(
																"-------异步下载证书结果描述-->>",
																result.getResultDesc());

														if ("0".equals(result
																.getResultCode())) {

															// 清空保存的流水号
															if ("update"
																	.equals(operateFlag)) {
																securePreOperate
																		.setApplyNum(
																				businessUserID
																						+ "ApplyNumUpdate",
																				"");
															} else {
																securePreOperate
																		.setApplyNum(
																				businessUserID
																						+ "ApplyNum",
																				"");
															}

															// 保存证书
															externalITFService.savePfxCert(
																	result.getCertID(),
																	result.getSignCert(),
																	result.getEncCert(),
																	result.getPfxCertPin(),
																	businessUserID,
																	new ExternalITFServiceNormalImpl.NetResult() {

																		@Override
																		public void getSuccessResult(
																				NetResultVo result) {
																			LogHelper.e(
																					"-------非对称加解密异步下载证书--证书同步--结果-->>",
																					result.getResultCode()
																							+ "--"
																							+ result.getResultDesc());
																		}

																		@Override
																		public void getFailResult(
																				NetResultVo result) {
																			LogHelper.e(
																					"-------非对称加解密异步下载证书--证书同步--结果-->>",
																					result.getResultCode()
																							+ "--"
																							+ result.getResultDesc());
																		}
																	});

														}
													}

													@Override
													public void getFailResult(
															NetResultVo result) {
													}
												});

										// 先显示圆形进度条
										showNonTextRoundProcessDialog(context);
										// 调用SDK
										ParseP7EnvelopedData(pkcs7Envelope, result.getPin(), rfsi);
									} else {
										NetResultVo parsResult = returnResultasy(
												businessFlag, result
														.getResultDesc(),
												result.getResultCode(), null);
										rfsi.callback(parsResult);
										processFinish(SecurityServiceImpl.context);
									}
								}
							});
				} else {
					// 解密传入的pin
					String newpwd = SecurityServiceImpl.securePreOperate
							.decrypt(pwdNon);

					// 判断是否几种pin状态
					String pinState = checkPin(newpwd);

					// This path has no separate locked-PIN result. Every state except "0" is
					// reported as -20.
					if ("0".equals(pinState)) {

						// 走更新流程
						operateFlag = "update";
						applyNum = applynumupdate;

						// 异步申请证书
						externalITFService.downLoadCert(businessCode,
								businessUserID, applyNum, AlgFlag, CAFlag,
								PubKeyType, newpwd, new ExternalITFServiceNormalImpl.NetResult() {

									@Override
									public void getSuccessResult(
											final NetResultVo result) {
										LogHelper.e("-------异步下载证书结果码-->>",
												result.getResultCode());
										LogHelper.e("-------异步下载证书结果描述-->>",
												result.getResultDesc());

										if ("0".equals(result.getResultCode())) {
											// 清空保存的流水号
											if ("update".equals(operateFlag)) {
												securePreOperate
														.setApplyNum(
																businessUserID
																		+ "ApplyNumUpdate",
																"");
											} else {
												securePreOperate.setApplyNum(
														businessUserID
																+ "ApplyNum", "");
											}

											// 保存证书
											externalITFService.savePfxCert(
													result.getCertID(),
													result.getSignCert(),
													result.getEncCert(),
													result.getPfxCertPin(),
													businessUserID,
													new ExternalITFServiceNormalImpl.NetResult() {

														@Override
														public void getSuccessResult(
																NetResultVo result) {
															LogHelper
																	.e("-------非对称加解密异步下载证书--证书同步--结果-->>",
																			result.getResultCode()
																					+ "--"
																					+ result.getResultDesc());
														}

														@Override
														public void getFailResult(
																NetResultVo result) {
															LogHelper
																	.e("-------非对称加解密异步下载证书--证书同步--结果-->>",
																			result.getResultCode()
																					+ "--"
																					+ result.getResultDesc());
														}
													});

										}
									}

									@Override
									public void getFailResult(NetResultVo result) {
									}
								});
						
						// 调用SDK
						ParseP7EnvelopedData(pkcs7Envelope, newpwd, rfsi);

					} else {
						NetResultVo parsResult = returnResultasy(businessFlag,
								"pin码错误", "-20", null);
						rfsi.callback(parsResult);
						processFinish(SecurityServiceImpl.context);
					}
				}
			} else {
				// No update pending, so opening the envelope only needs the PIN.
				operateFlag = "";
				if ("".equals(pwdNon)) {
					LogHelper.e(TAG, "非对称解密，跳转输Pin页面>>");
					SecurityServiceImpl.securePreOperate.setInfoOfCustomer(
							"businessUserIDIntent", businessUserID);

					// 先去除输密码进度条
					dismissRoundProcessDialog(SecurityServiceImpl.context);

					// 输入密码
					viewService.showInputPinActivity(SecurityServiceImpl.context,
							new InputPinActivityInterface() {
								@Override
								public void callBackFail(Context context, InputPinActivityCallBackResultVo result) {

								}

								@Override
								public void callBackSucess(Context context,
										InputPinActivityCallBackResultVo result) {
									if ("0".equals(result.getResultCode())) {
										// 显示圆形进度条
										showNonTextRoundProcessDialog(context);
										// 调用SDK
										ParseP7EnvelopedData(pkcs7Envelope, result.getPin(), rfsi);
									} else {
										NetResultVo parsResult = returnResultasy(
												businessFlag, result
														.getResultDesc(),
												result.getResultCode(), null);
										rfsi.callback(parsResult);
										processFinish(SecurityServiceImpl.context);
									}
								}
							});
				} else {
					// 解密传入的pin
					String newpwd = SecurityServiceImpl.securePreOperate
							.decrypt(pwdNon);

					// 判断是否几种pin状态
					String pinState = checkPin(newpwd);

					// As on the update path, every state except "0" is reported as -20.
					if ("0".equals(pinState)) {
						// 调用SDK
						ParseP7EnvelopedData(pkcs7Envelope, newpwd, rfsi);
					} else {
						NetResultVo parsResult = returnResultasy(businessFlag,
								"pin码错误", "-20", null);
						rfsi.callback(parsResult);
						processFinish(SecurityServiceImpl.context);
					}
				}
			}
		} else {

			// Reached with a certificate present and businessFlag 2, or any value other than 1, 3
			// and 4.
			LogHelper.e("------更新证书流水号---->>>", applyNum + "");
			// Any non-empty string counts as a pending update, including whitespace.
			if (applynumupdate != null && !"".equals(applynumupdate)) {

				if ("".equals(pwdNon)) {
					// 走更新流程
					operateFlag = "update";
					applyNum = applynumupdate;

					SecurityServiceImpl.securePreOperate.setInfoOfCustomer(
							"businessUserIDIntent", businessUserID);

					// 先去除输密码进度条
					dismissRoundProcessDialog(SecurityServiceImpl.context);

					// 输入密码
					viewService.showInputPinActivity(SecurityServiceImpl.context,
							new InputPinActivityInterface() {
								@Override
								public void callBackFail(Context context, InputPinActivityCallBackResultVo result) {

								}

								@Override
								public void callBackSucess(Context context,
										InputPinActivityCallBackResultVo result) {
									if ("0".equals(result.getResultCode())) {
										// 异步申请证书
										externalITFService.downLoadCert(
												businessCode, businessUserID,
												applyNum, AlgFlag, CAFlag,
												PubKeyType, result.getPin(),
												new ExternalITFServiceNormalImpl.NetResult() {

													@Override
													public void getSuccessResult(
															final NetResultVo result) {
														LogHelper.e(
																"-------异步下载证书结果码-->>",
																result.getResultCode());
														LogHelper.e(
																"-------异步下载证书结果描述-->>",
																result.getResultDesc());

														if ("0".equals(result
																.getResultCode())) {

															// 清空保存的流水号
															if ("update"
																	.equals(operateFlag)) {
																securePreOperate
																		.setApplyNum(
																				businessUserID
																						+ "ApplyNumUpdate",
																				"");
															} else {
																securePreOperate
																		.setApplyNum(
																				businessUserID
																						+ "ApplyNum",
																				"");
															}

															// 保存证书
															externalITFService.savePfxCert(
																	result.getCertID(),
																	result.getSignCert(),
																	result.getEncCert(),
																	result.getPfxCertPin(),
																	businessUserID,
																	new ExternalITFServiceNormalImpl.NetResult() {

																		@Override
																		public void getSuccessResult(
																				NetResultVo result) {
																			LogHelper.e(
																					"-------非对称加解密异步下载证书--证书同步--结果-->>",
																					result.getResultCode()
																							+ "--"
																							+ result.getResultDesc());
																		}

																		@Override
																		public void getFailResult(
																				NetResultVo result) {
																			LogHelper.e(
																					"-------非对称加解密异步下载证书--证书同步--结果-->>",
																					result.getResultCode()
																							+ "--"
																							+ result.getResultDesc());
																		}
																	});
														}
													}

													@Override
													public void getFailResult(
															NetResultVo result) {
													}
												});

										// 先显示圆形进度条
										showNonTextRoundProcessDialog(context);

										// The operation starts right after downLoadCert returns,
										// using the Context given to the PIN callback.
										if (businessFlag == 1) {
											// 加密
											encrypt(context, 1, rfsi);
										} else if (businessFlag == 2) {
											// 解密
											decrypt(context, result.getPin(), 2, rfsi);
										}
									} else {
										NetResultVo parsResult = returnResultasy(
												businessFlag, result
														.getResultDesc(),
												result.getResultCode(), null);
										rfsi.callback(parsResult);
										processFinish(SecurityServiceImpl.context);
									}
								}
							});
				} else {
					// 解密传入的pin
					String newpwd = SecurityServiceImpl.securePreOperate
							.decrypt(pwdNon);

					// 判断是否几种pin状态
					String pinState = checkPin(newpwd);

					if ("0".equals(pinState)) {

						// 走更新流程
						operateFlag = "update";
						applyNum = applynumupdate;

						// 异步申请证书
						externalITFService.downLoadCert(businessCode,
								businessUserID, applyNum, AlgFlag, CAFlag,
								PubKeyType, newpwd, new ExternalITFServiceNormalImpl.NetResult() {

									@Override
									public void getSuccessResult(
											final NetResultVo result) {
										LogHelper.e("-------异步下载证书结果码-->>",
												result.getResultCode());
										LogHelper.e("-------异步下载证书结果描述-->>",
												result.getResultDesc());

										if ("0".equals(result.getResultCode())) {
											// 清空保存的流水号
											if ("update".equals(operateFlag)) {
												securePreOperate
														.setApplyNum(
																businessUserID
																		+ "ApplyNumUpdate",
																"");
											} else {
												securePreOperate.setApplyNum(
														businessUserID
																+ "ApplyNum", "");
											}

											// 保存证书
											externalITFService.savePfxCert(
													result.getCertID(),
													result.getSignCert(),
													result.getEncCert(),
													result.getPfxCertPin(),
													businessUserID,
													new ExternalITFServiceNormalImpl.NetResult() {

														@Override
														public void getSuccessResult(
																NetResultVo result) {
															LogHelper
																	.e("-------非对称加解密异步下载证书--证书同步--结果-->>",
																			result.getResultCode()
																					+ "--"
																					+ result.getResultDesc());
														}

														@Override
														public void getFailResult(
																NetResultVo result) {
															LogHelper
																	.e("-------非对称加解密异步下载证书--证书同步--结果-->>",
																			result.getResultCode()
																					+ "--"
																					+ result.getResultDesc());
														}
													});

										}
									}

									@Override
									public void getFailResult(NetResultVo result) {
									}
								});

						// The operation starts right after downLoadCert returns, not from its
						// callback.
						if (businessFlag == 1) {
							// 加密
							encrypt(SecurityServiceImpl.context, 1, rfsi);
						} else if (businessFlag == 2) {
							// 解密
							decrypt(SecurityServiceImpl.context, newpwd, 2, rfsi);
						}
					} else if ("pin已锁".equals(pinState)) {
						NetResultVo parsResult = returnResultasy(businessFlag,
								"pin码已锁", "-23", null);
						rfsi.callback(parsResult);
						processFinish(SecurityServiceImpl.context);
					} else {
						NetResultVo parsResult = returnResultasy(businessFlag,
								"pin码错误", "-20", null);
						rfsi.callback(parsResult);
						processFinish(SecurityServiceImpl.context);
					}
				}
			} else {
				operateFlag = "";
				// Always decrypts with mode 2, whatever businessFlag was.
				if ("".equals(pwdNon)) {
					LogHelper.e(TAG, "非对称解密，跳转输Pin页面>>");
					SecurityServiceImpl.securePreOperate.setInfoOfCustomer(
							"businessUserIDIntent", businessUserID);

					// 先去除输密码进度条
					dismissRoundProcessDialog(SecurityServiceImpl.context);

					// 输入密码
					viewService.showInputPinActivity(SecurityServiceImpl.context,
							new InputPinActivityInterface() {
								@Override
								public void callBackFail(Context context, InputPinActivityCallBackResultVo result) {

								}
								
								@Override
								public void callBackSucess(Context context,
										InputPinActivityCallBackResultVo result) {
									// Decrypts with the Context given to the PIN callback.
									if ("0".equals(result.getResultCode())) {
										// 显示圆形进度条
										showNonTextRoundProcessDialog(context);

										// 解密
										decrypt(context, result.getPin(), 2, rfsi);
									} else {
										NetResultVo parsResult = returnResultasy(
												businessFlag, result
														.getResultDesc(),
												result.getResultCode(), null);
										rfsi.callback(parsResult);
										processFinish(SecurityServiceImpl.context);
									}
								}
							});
				} else {
					// 解密传入的pin
					String newpwd = SecurityServiceImpl.securePreOperate
							.decrypt(pwdNon);

					// 判断是否几种pin状态
					String pinState = checkPin(newpwd);

					// Unlike businessFlag 4, this path reports a locked PIN separately as -23.
					if ("0".equals(pinState)) {
						// 解密
						decrypt(SecurityServiceImpl.context, newpwd, 2, rfsi);
					} else if ("pin已锁".equals(pinState)) {
						NetResultVo parsResult = returnResultasy(businessFlag,
								"pin码已锁", "-23", null);
						rfsi.callback(parsResult);
						processFinish(SecurityServiceImpl.context);
					} else {
						NetResultVo parsResult = returnResultasy(businessFlag,
								"pin码错误", "-20", null);
						rfsi.callback(parsResult);
						processFinish(SecurityServiceImpl.context);
					}
				}
			}
		}
	}
}
