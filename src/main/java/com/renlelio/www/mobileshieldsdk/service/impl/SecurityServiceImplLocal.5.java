package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import android.util.Base64;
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
 * Each call to a public entry point stores its arguments in instance fields that later steps read,
 * so one instance carries one operation at a time; a second call before the first finishes
 * overwrites the first call's state.
 */
public class SecurityServiceImplLocal implements SecurityService {

	// 业务服务接口
	private ExternalITFService externalITFService;
	private SecuritySDKService securitySDKService;
	/**
	 * Static, so every instance shares this context and the PIN helper below.
	 */
	private static Context context;
	private Context resetPinContext;
	private ViewService viewService;
	private static SecurePreOperate securePreOperate;

	private String TAG = "SecurityServiceImpl";

	private String businessUserID;// 业务用户标识
	private String businessCode;// 业务编号
	private String applyNum;// 申请号
	private int algorithm;
	
	private int encryptFlag;
	private byte[] input; // 加解密输入数据
	private byte[] asyKey;
	private byte[] pkcs7Envelope;

	private String operateFlag;// 操作标记

	// 自定义算法跟证书数据 默认为空
	public  static String AlgFlag = "";
	public  static String CAFlag = "";
	public  static String PubKeyType = "";
	private NetResultVo netResult;
	
	/**
	 * Every public entry point in this class sets this to true, which suppresses the user-log
	 * writes in decrypt.
	 */
	private boolean localOperateFlag = false;// 操作是否为直接在作为本地加解密使用
	
    /**
     * 	签名
	 * @param signContent
	 * @param flag
	 * @param encryptedPin
	 * @param result
	 * @param resultForShield
	 */
    private void signaturepart(final byte[] signContent, final String flag, final String encryptedPin,
			NetResultVo result,
			final ResultForShieldInterface resultForShield) {

		final NetResultVo signResult = result;
		LogHelper.e("----业务资料查询接口---->>", "成功");
		String businessUserIDIntent = "";

		// The server result decides the certificate flags for this signature and for any
		// certificate download started below.
		CAFlag = signResult.getCAFlag();

		PubKeyType = signResult.getPubKeyType();

		Variables.AlgFlag = AlgFlag;
		Variables.CAFlag = CAFlag;
		Variables.PubKeyType = PubKeyType;

		securePreOperate.getCertFlag(businessUserID+"CertFlag");
		// Apply and update flows sign and also fetch the newly issued certificate in the
		// background. Every other flow only signs.
		if (!"apply".equals(operateFlag) && !"update".equals(operateFlag)) {
			// An empty encryptedPin means the PIN must be typed on the PIN screen. Otherwise the
			// stored encrypted PIN is decrypted and checked here.
			if("".equals(encryptedPin)){
				dismissRoundProcessDialog(context);
				viewService.showInputPinActivity(context,
						new InputPinActivityInterface() {
					@Override
					public void callBackSucess(Context context,
							InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {

						if ("-4".equals(inputPinActivityCallBackResultVo
								.getResultCode()) ) {
							netResult.setResultCode("-4");
							netResult.setResultDesc(inputPinActivityCallBackResultVo
									.getResultDesc());
							resultForShield.callback(netResult);
							// Inside these callbacks, context is the callback parameter, which
							// shadows the static field.
							processFinish(context);
							ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName,
									"1", "", "businessUserIDIntent"+businessUserID,
									"", "签名失败");
						} else if ("0".equals(inputPinActivityCallBackResultVo
								.getResultCode())) {
							long time = inputPinActivityCallBackResultVo
									.getTime();
							// The PIN screen reports elapsed time in milliseconds. 60000 ms is 60
							// s, and anything at or past that is reported as -22 instead of
							// signing.
							if (time >= 60000) {
								netResult.setResultCode("-22");
								netResult.setResultDesc("签名超时");
								resultForShield.callback(netResult);
								processFinish(context);
								ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName,
										"1", "", "businessUserIDIntent"+businessUserID,
										"", "签名超时");
							} else {
								LogHelper.e("---签名方法------>>", "走签名流程");

								showNonTextRoundProcessDialog(context);
								// This path calls signatureDatas, while the apply/update path
								// calls signatureData.
								signatureDatas(inputPinActivityCallBackResultVo
										.getPin(), signContent, flag,
										resultForShield, context);
							}
						}
					}

					@Override
					public void callBackFail(Context context,
							InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
						LogHelper.e("----------inputPinActivityCallBackResultVo.getResultCode()------------", inputPinActivityCallBackResultVo.getResultCode());
						if("9999".equals(inputPinActivityCallBackResultVo.getResultCode())){
							// The screen's context is kept only when the result code is 9999.
							resetPinContext = context;
							netResult.setResultCode("9999");
							netResult.setResultDesc(inputPinActivityCallBackResultVo.getResultDesc());
							resultForShield.callback(netResult);
						}
					}
				});

			}else{
				processFinish(context);
				String pin = securePreOperate.decrypt(encryptedPin);
				// 非对称签名
				// 判断PIN码
				String resultPin = checkPin(pin);
				// checkPin returns "0" for a correct PIN and "pin已锁" for a locked one. Any other
				// value is treated as a wrong PIN, giving -23 for locked and -20 for wrong.
				if ("0".equals(resultPin)) {
					signatureDatas(pin, signContent, flag, resultForShield,
							context);
				} else if ("pin已锁".equals(resultPin)) {
					netResult.setResultCode("-23");
					netResult.setResultDesc("pin码已锁");
					resultForShield.callback(netResult);
					processFinish(context);
					return;
				}else {
					netResult.setResultCode("-20");
					netResult.setResultDesc("pin码错误");
					resultForShield.callback(netResult);
					processFinish(context);
					return;
				}
			}
		} else {
			// 申请或更新后的签名，同时异步下载证书
			if ("".equals(encryptedPin)) {
				// The user ID is saved under the key "businessUserIDIntent" before the PIN screen
				// opens.
				businessUserIDIntent = businessUserID;
				securePreOperate.setInfoOfCustomer("businessUserIDIntent",
						businessUserIDIntent);
				dismissRoundProcessDialog(context);
				viewService.showInputPinActivity(context,
						new InputPinActivityInterface() {
					@Override
					public void callBackSucess(Context context,
							InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {

						if ("-4".equals(inputPinActivityCallBackResultVo
								.getResultCode()) ) {
							netResult.setResultCode("-4");
							netResult.setResultDesc(inputPinActivityCallBackResultVo
									.getResultDesc());
							resultForShield.callback(netResult);
							processFinish(context);
						} else if ("0".equals(inputPinActivityCallBackResultVo
								.getResultCode())) {
							String applyNumUpdate = "";
							// The apply number is re-read from storage. When the apply entry is
							// empty, the update entry is used instead. If both are empty, no
							// download starts, but signing still runs.
							applyNum = securePreOperate.getApplyNum(businessUserID+"ApplyNum");
							applyNumUpdate = securePreOperate.getApplyNum(businessUserID+"ApplyNumUpdate");
							if(applyNum.isEmpty()&&!applyNumUpdate.isEmpty()){
								applyNum = applyNumUpdate;
							}

							if(!applyNum.isEmpty()){
								// Signing at the end of this block starts right away and does not
								// wait for the download. A download failure is only logged and
								// never reaches resultForShield.
								externalITFService.downLoadCert(businessCode,
										businessUserID, applyNum, AlgFlag,
										CAFlag, PubKeyType,
										inputPinActivityCallBackResultVo
												.getPin(),
										new ExternalITFServiceNormalImpl.NetResult() {
											@Override
											public void getSuccessResult(NetResultVo result) {
												LogHelper
														.e("-------签名---异步下载证书结果码-->>",
																result.getResultCode());
												LogHelper
														.e("-------签名---异步下载证书结果描述-->>",
																result.getResultDesc());
												if ("0".equals(result
														.getResultCode())) {
													// The result of saving the downloaded certificate is
													// not acted on.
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
											public void getFailResult(NetResultVo result) {
												LogHelper
														.e("-------签名---异步下载证书结果码-->>",
																result.getResultCode());
												LogHelper
														.e("-------签名---异步下载证书结果描述-->>",
																result.getResultDesc());
											}
										});
							}
							showNonTextRoundProcessDialog(context);
							signatureData(inputPinActivityCallBackResultVo
									.getPin(), signContent, flag,
									resultForShield, context);
						}
					}

					@Override
					public void callBackFail(Context context,
							InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
						// Unlike the first branch, the context is kept for every failure code, not
						// only 9999.
						resetPinContext = context;
						if("9999".equals(inputPinActivityCallBackResultVo.getResultCode())){
							netResult.setResultCode(inputPinActivityCallBackResultVo.getResultCode());
							netResult.setResultDesc(inputPinActivityCallBackResultVo.getResultDesc());
							resultForShield.callback(netResult);
						}
					}
				});

			} else {
				String pin = securePreOperate.decrypt(encryptedPin);
				// 非对称签名
				// 判断PIN码
				String resultPin = checkPin(pin);
				if ("0".equals(resultPin)) {
					// 异步下载证书
					externalITFService.downLoadCert(businessCode,
							businessUserID, applyNum,
							AlgFlag, CAFlag, PubKeyType, pin,
							new ExternalITFServiceNormalImpl.NetResult() {
								@Override
								public void getSuccessResult(NetResultVo result) {
									LogHelper
											.e("-------签名---异步下载证书结果码-->>",
													result.getResultCode());
									LogHelper
											.e("-------签名---异步下载证书结果描述-->>",
													result.getResultDesc());
								}
								@Override
								public void getFailResult(NetResultVo result) {
									LogHelper
											.e("-------签名---异步下载证书结果码-->>",
													result.getResultCode());
									LogHelper
											.e("-------签名---异步下载证书结果描述-->>",
													result.getResultDesc());
								}
							});
					signatureData(pin, signContent, flag, resultForShield,
							context);
				} else if ("pin已锁".equals(resultPin)) {
					netResult.setResultCode("-23");
					netResult.setResultDesc("证书密码已锁");
					resultForShield.callback(netResult);
					processFinish(context);
					return;
				}else {
					netResult.setResultCode("-20");
					netResult.setResultDesc("证书密码错误");
					resultForShield.callback(netResult);
					processFinish(context);
					return;
				}
			}
		}

	}

	/**
	 *	解析pkcs7结构
	 */
	@Override
	public void ParseP7EnvelopedData(String businessUserID, String businessCode, String encryptData,
									 String pin, final ResultForShieldInterface rInterface) {
		// The fields are set before validation, so a call rejected with -3 still replaces the
		// previous user ID and business code.
		this.businessUserID = businessUserID;
		this.businessCode = businessCode;
		localOperateFlag = true;
		LogHelper.e("logs", "进入拆解数字证书流程>>");
		// 判断参数的有效性
		// 判断businessUserID
		if (businessUserID == null || businessUserID.equals("")) {
			netResult.setResultCode("-3");
			netResult.setResultDesc("参数错误：业务用户标识字段不正确");
			rInterface.callback(netResult);
			return;
		}
		// 判断businessCode
		if (businessCode == null || businessCode.equals("")) {
			netResult.setResultCode("-3");
			netResult.setResultDesc("参数错误：业务编号字段不正确");
			rInterface.callback(netResult);
			return;
		}
		// 判断envelope
		if (encryptData == null || "".equals(encryptData)) {
			netResult.setResultCode("-3");
			netResult.setResultDesc("参数错误：加密内容");
			rInterface.callback(netResult);
			return;
		}
		showNonTextRoundProcessDialog(context);
		this.businessUserID = businessUserID;
		this.businessCode = businessCode;
		// The envelope arrives as Base64 without line breaks and is decoded once here. The PIN
		// callbacks then pass these decoded bytes to the byte[] overload.
		pkcs7Envelope = Base64.decode(encryptData,Base64.NO_WRAP);
		localOperateFlag = true;
		LogHelper.e("--------->>", "流程提示1");
		externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
			@Override
			public void getSuccessResult(final NetResultVo result) {
				// When no cipher equipment ID is set, the business user ID is used as the default.
				if (Variables.CipherEquipmentID == null || Variables.CipherEquipmentID.equals("")) {
					// 没有密码设备ID时，默认使用业务用户ID
					Variables.CipherEquipmentID = businessUserID;
				}

				if ("".equals(pin)){
					dismissRoundProcessDialog(context);
					securePreOperate.setInfoOfCustomer("businessUserIDIntent", businessUserID);

					viewService.showInputPinActivity(context, new InputPinActivityInterface() {
								@Override
								public void callBackSucess(Context context,
														   InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
									if ("0".equals(inputPinActivityCallBackResultVo
											.getResultCode())) {
										showNonTextRoundProcessDialog(context);
										ParseP7EnvelopedData(pkcs7Envelope,
												inputPinActivityCallBackResultVo
														.getPin(), rInterface);
									}else {
										// Any code other than "0" from the PIN screen is passed
										// through unchanged with the screen's own description.
										NetResultVo pinResultVo = returnResultasy(4, inputPinActivityCallBackResultVo
												.getResultDesc(),inputPinActivityCallBackResultVo
												.getResultCode(), null);
										rInterface.callback(pinResultVo);
										// The static context is used here, not the callback's
										// context parameter.
										processFinish(SecurityServiceImplLocal.context);
									}
								}

								@Override
								public void callBackFail(Context context,
														 InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
								}
							});
				}else {
					// A non-empty pin argument is expected in the encrypted form produced by
					// securePreOperate.
					String pin2 = securePreOperate.decrypt(pin);
					//如果有pin 判断pin对不对
					String resultPin = checkPin(pin2);
					if ("0".equals(resultPin)) {
						ParseP7EnvelopedData(pkcs7Envelope, pin2, rInterface);
					} else if ("pin已锁".equals(resultPin)) {
						netResult.setResultCode("-23");
						netResult.setResultDesc("pin码已锁");
						rInterface.callback(netResult);
						processFinish(context);
					}else {
						netResult.setResultCode("-20");
						netResult.setResultDesc("pin码错误");
						rInterface.callback(netResult);
						processFinish(context);
					}
				}
			}
			@Override
			public void getFailResult(NetResultVo result) {
				rInterface.callback(result);
				processFinish(context);
			}
		});

	}

	@Override
	public byte[] SOF_Base64Decode(String data) {
		return null;
	}

	@Override
	public String SOF_Base64Encode(byte[] data) {
		return null;
	}

	@Override
	public byte[] SOF_CertDecryptData(int type, String data) {
		return null;
	}

	@Override
	public String SOF_CertEncryptData(String cert, byte[] data) {
		return null;
	}

	@Override
	public byte[] SOF_DecryptData(long keyId, byte[] data) {
		return null;
	}

	@Override
	public boolean SOF_DestroySymmKey(long keyId) {
		return false;
	}

	@Override
	public byte[] SOF_EncryptData(long keyId, byte[] data) {
		return null;
	}

	@Override
	public byte[] SOF_EnvelopeDecrypt(byte[] envelope) {
		return null;
	}

	@Override
	public boolean SOF_EnvelopeDecryptFromFile(String inFile, String outFile) {
		return false;
	}

	@Override
	public byte[] SOF_EnvelopeEncrypt(String cert, byte[] data) {
		return null;
	}

	@Override
	public boolean SOF_EnvelopeEncryptFromFile(String cert, String inFile,
											   String outFile) {
		return false;
	}

	@Override
	public String SOF_GenRandom(int length) {
		return null;
	}

	@Override
	public String SOF_GenSymmKey(String alg) {
		return null;
	}

	@Override
	public long SOF_GetSymmKeyID(int type, String key) {
		return 0;
	}

	@Override
	public String SOF_SignData(String cert, byte[] data) {
		return null;
	}

	@Override
	public boolean SOF_VerifySignedDataByP7(String signedData) {
		return false;
	}

	/**
	 * 	非对称解密
	 */
	@Override
	public void asyDecrypt(String businessUserID, String businessCode, int algorithm,
						   byte[] decrypt, String pin, final ResultForShieldInterface rInterface) {
		this.businessUserID = businessUserID;
		this.businessCode = businessCode;
		this.algorithm = algorithm;
		this.input = decrypt;
		localOperateFlag = true;
		LogHelper.e("logs", "进入非对称解密流程>>");
		// Type 2 marks decryption. The caller's pin is passed on, and an empty pin leads to the
		// PIN screen.
		asyCheckParams(2, decrypt, rInterface, pin);

	}


	/**
	 * 非对称加密
	 */
	@Override
	public void asyEncrypt(String businessUserID, String businessCode, int algorithm,
						   int encryptFlag, byte[] asyKey, byte[] encrypt,
						   final ResultForShieldInterface rInterface) {
		this.businessUserID = businessUserID;
		this.businessCode = businessCode;
		this.algorithm = algorithm;
		this.encryptFlag = encryptFlag;
		this.asyKey = asyKey;
		this.input = encrypt;
		localOperateFlag = true;
		LogHelper.e("logs", "进入非对称加密流程>>");
		// Type 1 marks encryption. No PIN is needed, so an empty string is passed.
		asyCheckParams(1, encrypt, rInterface, "");
	}

	/**
	 * 用已校验的pin码解密input，并通过回调返回结果
	 *
	 * @param context         当前界面
	 * @param pin             pin码
	 * @param operateType     结果类型
	 * @param resultForShield 回调
	 */
	public void decrypt(Context context, String pin, int operateType, ResultForShieldInterface resultForShield) {
		LogHelper.e(TAG, "进入非对称解密");
		// input must already be set by asyDecrypt, because a null input fails here before any
		// decryption happens.
		LogHelper.e(TAG,
				"非对称解密,待解密数据长度---->>" + input.length);
		byte[] decryptResult = null;
		try {
			decryptResult = securitySDKService.asyDecrypt(algorithm, input, pin, businessUserID);
			LogHelper.e("解密", "" + decryptResult);
			// A null result is reported as -1 "解密失败".
			if (!"".equals(decryptResult) && decryptResult != null) {
				LogHelper.e(TAG,
						"非对称解密,解密后数据长度---->>" + decryptResult.length);
				// On success, the PIN is encrypted again and returned in the result's description
				// slot, alongside the plaintext bytes.
				String encryptedPin = securePreOperate.encrypt(pin);
				resultForShield.callback(returnResultasy(operateType, encryptedPin, "0", decryptResult));
				processFinish(context);
				// The log is written only when localOperateFlag is false.
				if (!localOperateFlag) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
							Variables.processName, "0", "", "" + algorithm + input + encryptedPin + businessUserID,
							"" + decryptResult, "非对称解密成功");
				}
			} else {
				resultForShield.callback(returnResultasy(operateType, "解密失败", "-1", null));
				processFinish(context);
				if (!localOperateFlag) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
							Variables.processName, "1", "", "" + algorithm + input + businessUserID,
							"" + decryptResult, "非对称解密失败");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from the SDK or the PIN helper becomes -4 "系统异常", and the process view
			// is still finished.
			resultForShield.callback(returnResultasy(operateType, "系统异常", "-4", null));
			processFinish(context);
			if (!localOperateFlag) {
				ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
						Variables.processName, "1", "", "" + decryptResult, "",
						"非对称解密系统异常");
			}
		}
	}

}
