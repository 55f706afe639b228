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

public class SecurityServiceImpl implements SecurityService {

	private ExternalITFService externalITFService;
	private ViewService viewService;

	private NetResultVo netResult;

	private String EquipmentID;

	private String businessUserID;

	private String applyNum;

	private byte[] sign;

	private static SecurePreOperate securePreOperate;
	private static Context context;

	public static String AlgFlag = "";
	public static String CAFlag = "";
	public static String PubKeyType = "";

	private String signCertDownload = "";

	private String operateFlag;
	private byte[] signContentByte;
	private String signStructType;
	private String cert;
	private String businessNo;
	private String businessCode;

	// Signs either standard ("1") or non-standard ("2") content and reports the result
	private void signatureDatas(final String pin, final byte[] signContent,
								final String signatureMothod,
								final ResultForShieldInterface resultForShield,
								final Context context) {
		LogHelper.e("-------------->", "---\u8fdb\u5165\u56db\u5408\u4e00\u7b7e\u540d---");
		// The platform code is looked up with businessUserID as it stands on entry. The field is
		// replaced from stored data only afterwards, so this order decides which key is read.
		String ajCode = securePreOperate
				.getPlatCode(EquipmentID + businessUserID + "CSRalgorithm");
		int billCode = 0;
		try {
			// A stored code that is not a number leaves billCode at 0, and signing still goes
			// ahead with 0.
			billCode = Integer.parseInt(ajCode);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance();
		businessUserID = securePreOperate
				.getInfoOfCustomer("businessUserIDIntent");

		
			// Method "1" signs the signContent argument, while method "2" signs the
			// signContentByte field. For any other value, sign is not reassigned and keeps what a
			// previous call left in it.
			if ("1".equals(signatureMothod)) {
				
					// CAFlag holds the static value set by the last successful busQuery. "SDCA00"
					// selects signatureShanD, which takes no structure type.
					if (CAFlag.equals("SDCA00")) {
						LogHelper.e("\u8fdb\u53bb", "\u5c71\u4e1c");
						sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signatureShanD(
								billCode, 1, signContent, pin, businessUserID,
								0);
					}else {
						LogHelper.e("----sdk\u7b7e\u540d\u5165\u53c2----->>", "-1--"+billCode);
						LogHelper.e("----sdk\u7b7e\u540d\u5165\u53c2----->>", "-2--"+signContent);
						LogHelper.e("----sdk\u7b7e\u540d\u5165\u53c2----->>", "-3--******");
						LogHelper.e("----sdk\u7b7e\u540d\u5165\u53c2----->>", "-4--"+businessUserID);
						LogHelper.e("----sdk\u7b7e\u540d\u5165\u53c2----->>", "-5--"+signStructType);
						sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signature(
								billCode, 1, signContent, pin, businessUserID,
								signStructType, "\u6269\u5c55\u5b57\u6bb5");
					}
					
					
			} else if ("2".equals(signatureMothod)) {
				LogHelper.e("--------->>", "\u975e\u6807\u51c6\u7b7e\u540d\u7684\u6838\u5fc3\u6d41\u7a0b");
				LogHelper.e("----1----->>", "---"+billCode);
				LogHelper.e("----2----->>", "---"+signContentByte);
				LogHelper.e("----3----->>", "---******");
				LogHelper.e("----4----->>", "---"+businessUserID);
				LogHelper.e("----5----->>", "---"+0);
				sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signature(
						billCode, 2, signContentByte, pin, businessUserID,
						signStructType, "\u6269\u5c55\u5b57\u6bb5");
			}
			LogHelper.e("sign", ""+sign);
			// On failure the caller gets -7 first, then the process is finished, and only then is
			// the attempt logged.
			if (sign == null) {
				netResult.setResultCode("-7");
				netResult.setResultDesc("\u7b7e\u540d\u5931\u8d25");
				resultForShield.callback(netResult);
				processFinish(context);
				if ("1".equals(signatureMothod)) {
					// The logged parameter string uses signContentByte in both branches, including
					// method "1".
					ExternalITFServiceNormalImpl.recordUserLog(
							Variables.BusinessCode,
							Variables.businessUserID,
							Variables.processName,
							"1",
							"",
							billCode + "1" + signContentByte
									+ businessUserID+"0",
							"" + sign, "\u6807\u51c6\u7b7e\u540d\u5931\u8d25");
				} else if ("2".equals(signatureMothod)) {
					ExternalITFServiceNormalImpl.recordUserLog(
							Variables.BusinessCode,
							Variables.businessUserID,
							Variables.processName,
							"1",
							"",
							billCode + "2" + signContentByte
									+ businessUserID+"0", ""
									+ sign, "\u975e\u6807\u51c6\u7b7e\u540d\u5931\u8d25");
				}
			} else {
				String signCert = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).getCert(
						Variables.appId, 0, businessUserID);
				// A certificate downloaded during apply/update takes precedence
				if (("apply".equals(operateFlag) || "update"
						.equals(operateFlag))
						&& (signCertDownload != null && !""
								.equals(signCertDownload))) {
					signCert = signCertDownload;
				}

				String platformCode = securePreOperate
						.getPlatCode(businessUserID + "platFormId");
				// The signature serial number is the platform code followed by the current epoch
				// milliseconds, so "AB" and 1234 give "AB1234".
				String time = System.currentTimeMillis() + "";
				String serialNumberForSignature = platformCode + time;
				netResult.setResultCode("0");
				// The result description carries the encrypted PIN rather than a message text.
				String newsignContent = securePreOperate

				.encrypt(pin);

				netResult.setResultDesc(newsignContent);
				// NO_WRAP returns the Base64 signature as one line without line breaks.
				netResult.setSignData(Base64.encodeToString(sign,
						Base64.NO_WRAP));
				netResult.setSignCert(signCert);
				netResult.setSerialNumberForRequest(businessNo);
				netResult.setSerialNumberForSignature(serialNumberForSignature);
				resultForShield.callback(netResult);
				processFinish(context);
				if ("1".equals(signatureMothod)) {
					ExternalITFServiceNormalImpl.recordUserLog(
							Variables.BusinessCode,
							Variables.businessUserID,
							Variables.processName,
							"0",
							"",
							billCode + "1" + signContentByte + newsignContent
									+ businessUserID+"0",
							"" + sign,
							"\u6807\u51c6\u7b7e\u540d\u6210\u529f");
				} else if ("2".equals(signatureMothod)) {
					ExternalITFServiceNormalImpl.recordUserLog(
							Variables.BusinessCode,
							Variables.businessUserID,
							Variables.processName,
							"0",
							"",
							billCode + "2" + signContentByte + newsignContent
									+ businessUserID+"0",
							"" + sign,
							"\u975e\u6807\u51c6\u7b7e\u540d\u6210\u529f");
				}
			}
	}

	/**
	 * The pin argument is either an encrypted PIN or an empty string, which makes the PIN screen
	 * appear.
	 */
	private void signaturepart(final byte[] signContent,
							   final String signatureMethod, final String pin,
							   final ResultForShieldInterface resultForShield) {
		// Query the business data first, then run the PIN and signing steps
		externalITFService.busQuery(businessCode, new ExternalITFServiceNormalImpl.NetResult() {

			@Override
			public void getSuccessResult(NetResultVo result) {
				LogHelper.e("----\u4e1a\u52a1\u8d44\u6599\u67e5\u8be2\u63a5\u53e3---->>", "\u6210\u529f");
				// These flags are kept both in the static fields and in Variables. The
				// downLoadCert calls below read the static fields.
				AlgFlag = result.getAlgFlag();
				CAFlag = result.getCAFlag();
				PubKeyType = result.getPubKeyType();
				Variables.AlgFlag = AlgFlag;
				Variables.CAFlag = CAFlag;
				Variables.PubKeyType = PubKeyType;

				securePreOperate
						.getCertFlag(businessUserID + "CertFlag");

				// Outside apply and update only the PIN is needed. In apply and update a
				// certificate download is also started.
				if (!"apply".equals(operateFlag)
						&& !"update".equals(operateFlag)) {
					if ("".equals(pin)) {
						// No PIN given: ask the user for it
						securePreOperate
								.setInfoOfCustomer(
										"businessUserIDIntent", businessUserID);
						dismissRoundProcessDialog(context);
						viewService
								.showInputPinActivity(
										context,
										new InputPinActivityInterface() {
											@Override
											public void callBackSucess(
													Context context,
													InputPinActivityCallBackResultVo result) {
												// A "-4" from the PIN screen is passed straight back
												// to the caller and logged, and nothing is signed.
												if ("-4".equals(result
														.getResultCode())) {
													netResult
															.setResultCode("-4");
													netResult
															.setResultDesc(result
																	.getResultDesc());
													resultForShield
															.callback(netResult);
													processFinish(context);
													ExternalITFServiceNormalImpl.recordUserLog(
															Variables.BusinessCode,
															Variables.businessUserID,
															Variables.processName,
															"1",
															"",
															"businessUserIDIntent"
																	+ businessUserID,
															"", "\u7b7e\u540d\u5931\u8d25");
												} else if ("0"
														.equals(result
																.getResultCode())) {
													// A PIN entry whose reported time is 60000 or more
													// ends with -22 instead of signing.
													if (result.getTime() >= 60000) {
														netResult
																.setResultCode("-22");
														netResult
																.setResultDesc("\u7b7e\u540d\u8d85\u65f6");
														resultForShield
																.callback(netResult);
														processFinish(context);
														ExternalITFServiceNormalImpl
																.recordUserLog(
																		Variables.BusinessCode,
																		Variables.businessUserID,
																		Variables.processName,
																		"1",
																		"",
																		"businessUserIDIntent"
																				+ businessUserID,
																		"",
																		"\u7b7e\u540d\u8d85\u65f6");
													} else {
														LogHelper.e(
																"---\u7b7e\u540d\u65b9\u6cd5------->>",
																"\u8d70\u7b7e\u540d\u6d41\u7a0b");
														// The progress dialog was dismissed before the PIN
														// screen, so it is shown again for the signing step.
														showNonTextRoundProcessDialog(context);

														signatureData(
																result.getPin(),
																signContent,
																signatureMethod,
																resultForShield,
																context);

													}
												}
											}

											@Override
											public void callBackFail(
													Context context,
													InputPinActivityCallBackResultVo result) {

											}
										});
					} else {
						// A PIN passed in is encrypted and is decrypted before checking and
						// signing. processFinish runs here first and again on the failure
						// outcomes.
						processFinish(context);
						String decPin = securePreOperate.decrypt(pin);
						String checkPinFlag = checkPin(decPin);

						// Only a checkPin result of "0" leads to signing. The value compared next
						// maps to -23, and anything else maps to -20.
						if ("0".equals(checkPinFlag)) {
							signatureData(decPin, signContent,
									signatureMethod, resultForShield, context);
						} else if ("pin\u5df2\u9501".equals(checkPinFlag)) {
							netResult.setResultCode("-23");
							netResult.setResultDesc("pin\u7801\u5df2\u9501");
							resultForShield.callback(netResult);
							processFinish(context);
						} else {
							netResult.setResultCode("-20");
							netResult.setResultDesc("pin\u7801\u9519\u8bef");
							resultForShield.callback(netResult);
							processFinish(context);
						}
					}
				} else {
					if ("".equals(pin)) {
						securePreOperate
								.setInfoOfCustomer(
										"businessUserIDIntent", businessUserID);
						dismissRoundProcessDialog(context);
						viewService
								.showInputPinActivity(
										context,
										new InputPinActivityInterface() {

											@Override
											public void callBackSucess(
													Context context,
													InputPinActivityCallBackResultVo result) {
												if ("-4".equals(result
														.getResultCode())) {
													netResult
															.setResultCode("-4");
													netResult
															.setResultDesc(result
																	.getResultDesc());
													resultForShield
															.callback(netResult);
													processFinish(context);
												} else if ("0"
														.equals(result
																.getResultCode())) {

													// The apply number is reread from storage for this
													// user. The update key is used only when the first
													// one is empty.
													applyNum = securePreOperate
															.getApplyNum(businessUserID
																	+ "ApplyNum");
													String applyNumUpdate = securePreOperate
															.getApplyNum(businessUserID
																	+ "ApplyNumUpdate");

													// Fall back to the update apply number
													if (applyNum.isEmpty()
															&& !applyNumUpdate
																	.isEmpty()) {
														applyNum = applyNumUpdate;
													}

													// Without an apply number no download is started,
													// but signing below still runs.
													if (!applyNum.isEmpty()) {
														externalITFService
																.downLoadCert(
																		businessCode,
																		businessUserID,
																		applyNum,
																		AlgFlag,
																		CAFlag,
																		PubKeyType,
																		result.getPin(),
																		new ExternalITFServiceNormalImpl.NetResult() {

																			@Override
																			public void getSuccessResult(
																					NetResultVo result) {
																				LogHelper.e(
																						"-------\u7b7e\u540d---\u5f02\u6b65\u4e0b\u8f7d\u8bc1\u4e66\u7ed3\u679c\u7801-->>",
																						result.getResultCode());
																				LogHelper.e(
																						"-------\u7b7e\u540d---\u5f02\u6b65\u4e0b\u8f7d\u8bc1\u4e66\u7ed3\u679c\u63cf\u8ff0-->>",
																						result.getResultDesc());

																				// Only a successful download saves the returned pfx
																				// certificate, and the outcome of the save is not
																				// reported.
																				if ("0".equals(result
																						.getResultCode())) {
																					externalITFService
																							.savePfxCert(
																									result.getCertID(),
																									result.getSignCert(),
																									result.getEncCert(),
																									result.getPfxCertPin(),
																									businessUserID,
																									new ExternalITFServiceNormalImpl.NetResult() {

																										@Override
																										public void getSuccessResult(
																												NetResultVo result) {

																										}

																										@Override
																										public void getFailResult(
																												NetResultVo result) {

																										}
																									});
																				}
																			}

																			@Override
																			public void getFailResult(
																					NetResultVo result) {
																				LogHelper.e(
																						"-------\u7b7e\u540d---\u5f02\u6b65\u4e0b\u8f7d\u8bc1\u4e66\u7ed3\u679c\u7801-->>",
																						result.getResultCode());
																				LogHelper.e(
																						"-------\u7b7e\u540d---\u5f02\u6b65\u4e0b\u8f7d\u8bc1\u4e66\u7ed3\u679c\u63cf\u8ff0-->>",
																						result.getResultDesc());
																			}

																		});

													}

													// Signing starts right after the download request,
													// without waiting for its result.
													showNonTextRoundProcessDialog(context);

													signatureData(
															result.getPin(),
															signContent,
															signatureMethod,
															resultForShield,
															context);
												}
											}

											@Override
											public void callBackFail(
													Context context,
													InputPinActivityCallBackResultVo result) {

											}
										});
					} else {
						// Here downLoadCert uses the applyNum field as it stands. It is not reread
						// from storage as in the PIN-entry branch.
						String decPin = securePreOperate.decrypt(pin);
						String checkPinFlag = checkPin(decPin);

						if ("0".equals(checkPinFlag)) {
							externalITFService
									.downLoadCert(
											businessCode,
											businessUserID,
											applyNum,
											AlgFlag,
											CAFlag,
											PubKeyType,
											decPin,
											new ExternalITFServiceNormalImpl.NetResult() {

												@Override
												public void getSuccessResult(
														NetResultVo result) {
													LogHelper
															.e("-------\u7b7e\u540d---\u5f02\u6b65\u4e0b\u8f7d\u8bc1\u4e66\u7ed3\u679c\u7801-->>",
																	result.getResultCode());
													LogHelper
															.e("-------\u7b7e\u540d---\u5f02\u6b65\u4e0b\u8f7d\u8bc1\u4e66\u7ed3\u679c\u63cf\u8ff0-->>",
																	result.getResultDesc());
												}

												@Override
												public void getFailResult(
														NetResultVo result) {
													LogHelper
															.e("-------\u7b7e\u540d---\u5f02\u6b65\u4e0b\u8f7d\u8bc1\u4e66\u7ed3\u679c\u7801-->>",
																	result.getResultCode());
													LogHelper
															.e("-------\u7b7e\u540d---\u5f02\u6b65\u4e0b\u8f7d\u8bc1\u4e66\u7ed3\u679c\u63cf\u8ff0-->>",
																	result.getResultDesc());
												}

											});

							// As in the PIN-entry branch, signing does not wait for the download.
							signatureData(decPin, signContent,
									signatureMethod, resultForShield, context);

						} else if ("pin\u5df2\u9501".equals(checkPinFlag)) {
							netResult.setResultCode("-23");
							netResult.setResultDesc("\u8bc1\u4e66\u5bc6\u7801\u5df2\u9501");
							resultForShield.callback(netResult);
							processFinish(context);
						} else {
							netResult.setResultCode("-20");
							netResult.setResultDesc("\u8bc1\u4e66\u5bc6\u7801\u9519\u8bef");
							resultForShield.callback(netResult);
							processFinish(context);
						}
					}
				}

			}

			@Override
			public void getFailResult(NetResultVo result) {
				LogHelper.e("---------->>", "\u4e1a\u52a1\u8d44\u6599\u67e5\u8be2\u5931\u8d25");
				// On query failure the server result is passed to the caller unchanged, and
				// nothing is signed.
				resultForShield.callback(result);
				processFinish(context);
			}
		});
	}

}
