package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;

import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

/**
 * Process-wide singleton around the security SDK. The context, SecurePreOperate and activity
 * manager are static, so every caller shares them.
 */
public class SecurityServiceImpl implements SecurityService {
	
	private NetResultVo netResult;
	private static Context context;
	private ResultVo checkresult;
	private String businessUserID;
	private static SecurePreOperate securePreOperate;
	private SecuritySDKService securitySDKService;
	private static SecurityService securityServiceImpl;
	private static ActivtyManager activtyManager;
	private String TAG = "SecurityServiceImpl";
	
	private String cert;
	private String signCertDownload = "";
	private String businessNo;
	private byte[] asyKey;
	private byte[] input;
	private byte[] sign;
	private int algorithm;
	private int encryptFlag;
	private boolean localOperateFlag = false;
	private String signStructType;
	private byte[] signContentByte;
	private String operateFlag;
	
	public static String AlgFlag = "";
	public static String CAFlag = "";
	
	/**
	 * Every call replaces the stored context. The instance and SecurePreOperate are built only on
	 * the first call, so a later context does not rebuild SecurePreOperate.
	 */
	public static SecurityService getInstance(Context context) {
		SecurityServiceImpl.context = context;
		if (securityServiceImpl == null) {
			securityServiceImpl = new SecurityServiceImpl();
			securePreOperate = new SecurePreOperate(context);
		}
		if (activtyManager == null) {
			activtyManager = ActivtyManager.getInstance();
		}
		return securityServiceImpl;
	}
	
	/**
	 * This overload never creates SecurePreOperate, so the PIN and signing paths rely on
	 * getInstance(Context) having run at least once.
	 */
	public static SecurityService getInstance() {
		return securityServiceImpl == null ? securityServiceImpl = new SecurityServiceImpl() : securityServiceImpl;
	}
	
	/**
	 * Returns "0" on success, a message on a known failure, and "" for any other result code. The
	 * attempt counter is stored under businessUserID + "pin".
	 */
	private String checkPin(String pinNumber) {
		int times = securePreOperate.getInputPinNum(businessUserID + "pin");
		String msg = "";
		try {
			checkresult = securitySDKService.checkPin(pinNumber, businessUserID);
		} catch (Exception e) {
			e.printStackTrace();
			msg = "验pin失败";
			if (checkresult != null) {
				LogHelper.e("-----sdk验pin结果---->", checkresult.getResultCode()
						+ "-----" + checkresult.getResidueTime());
			}
			return msg;
		}
		// A locked PIN (-50) and a wrong PIN (-13) both add one to the counter. Success resets it
		// to 0, and other codes leave it unchanged.
		if (checkresult.getResultCode() == -50) {
			msg = "pin已锁";
			times = times + 1;
			securePreOperate.setInputPinNum(businessUserID + "pin", times);
		} else if (checkresult.getResultCode() == 0) {
			msg = "0";
			securePreOperate.setInputPinNum(businessUserID + "pin", 0);
		} else if (checkresult.getResultCode() == -13) {
			msg = "pin码错误";
			int inputTime = securePreOperate.getInputPinNum(businessUserID
					+ "pin");
			inputTime = inputTime + 1;
			securePreOperate.setInputPinNum(businessUserID + "pin", inputTime);
		}
		return msg;
	}
	
	/**
	 * Same counter rules as the overload above, but keyed by the businessUserID argument, which
	 * shadows the field.
	 */
	private String checkPin(String pinNumber, String businessUserID) {
		int times = securePreOperate.getInputPinNum(businessUserID + "pin");
		String msg = "";
		try {
			checkresult = securitySDKService.checkPin(pinNumber, businessUserID);
		} catch (Exception e) {
			e.printStackTrace();
			msg = "验pin失败";
			if (checkresult != null) {
				LogHelper.e("-----sdk验pin结果---->", checkresult.getResultCode()
						+ "-----" + checkresult.getResidueTime());
			}
			return msg;
		}
		if (checkresult.getResultCode() == -50) {
			msg = "pin已锁";
			times = times + 1;
			securePreOperate.setInputPinNum(businessUserID + "pin", times);
		} else if (checkresult.getResultCode() == 0) {
			msg = "0";
			securePreOperate.setInputPinNum(businessUserID + "pin", 0);
		} else if (checkresult.getResultCode() == -13) {
			msg = "pin码错误";
			int inputTime = securePreOperate
					.getInputPinNum(businessUserID + "pin");
			inputTime = inputTime + 1;
			securePreOperate.setInputPinNum(businessUserID + "pin", inputTime);
		}
		return msg;
	}


	/**
	 * Builds a CSR with the current algorithm field. Code 0 returns "0" with the CSR in the pubkey
	 * slot; any other code returns "-13" and is written to the user log.
	 */
	private void createCSRNEW(String content,String businessId,String userName,  ExternalITFServiceNormalImpl.NetResult result) {
		NetResultVo netResultVo=new NetResultVo();
		try {
			LogHelper.e("------csrinput--1-------》",Variables.appId);
			LogHelper.e("------csrinput--2-------》",algorithm+"...");
			LogHelper.e("------csrinput--3-------》",userName);
			LogHelper.e("------csrinput--4-------》",businessId);
			LogHelper.e("------csrinput--5-------》",content);
			ResultVo resultVo = securitySDKService.generateCSR(
					Variables.appId, algorithm, userName,
					businessId, content,
					1);
			LogHelper.e("resultVo",resultVo.getResultCode()+"");
			LogHelper.e("resultVo",resultVo.getPublicKey()+"");
			if (resultVo.getResultCode() == 0) {
				String publicKey = resultVo.getCsr();
				LogHelper.e(
						"------------ publicKey---》",
						publicKey);
				netResultVo.setResultCode("0");
				netResultVo.setResultDesc("密码重置成功");
				netResultVo.setPubkey(publicKey);
				result.getSuccessResult(netResultVo);
			} else {
				netResultVo.setResultCode("-13");
				netResultVo.setResultDesc("密码重置失败!");
				result.getFailResult(netResultVo);
				ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", content,resultVo.getResultCode() + "","密码重置失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			netResultVo.setResultCode("-13");
			netResultVo.setResultDesc("密码重置失败");
			result.getFailResult(netResultVo);
			ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,Variables.processName, "1", "", content, "密码重置失败(catch异常)","密码重置失败");
		}
	}
	
	/**
	 * encryptFlag 1 passes the key as raw bytes and 2 passes it as a String. Any other value
	 * leaves the result null and takes the "-1" branch.
	 */
	private void encrypt(Context context, int type, ResultForShieldInterface callback) {

                LogHelper.e(TAG,"加密方法------->>");
		LogHelper.e(TAG,"加密方法------->>"+algorithm+asyKey+input);
		byte[] encrypt = null;
		try {
			if (encryptFlag ==1 ) {
				encrypt = securitySDKService.asyEncrypt(algorithm, asyKey, input);
			}else if (encryptFlag ==2) {
				encrypt = securitySDKService.asyEncrypt(algorithm, new String(asyKey), input);
			}

			LogHelper.e(TAG,"加密结果------->>" + encrypt);
			// A byte array never equals "", so only the null check picks the failure branch.
			if (!"".equals(encrypt) && encrypt != null) {
				LogHelper.e(TAG,
						"非对称解密,加密密文---->>" + new String(encrypt) + "-----base64.encode---->>" + android.util.Base64
								.encodeToString(encrypt, 3));
				// The callback runs before processFinish closes the dialog and finishes the
				// activities, and the user log is written last.
				callback.callback(returnResultasy(type, "加密成功", "0",encrypt));
				processFinish(context);
				if (encryptFlag == 1) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", ""+algorithm+asyKey+input, encrypt+"", "非对称加密成功");
				}else if (encryptFlag ==2) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", algorithm+new String(asyKey)+input, encrypt+"", "非对称加密成功");
				}
			} else {
				callback.callback(returnResultasy(type, "加密失败", "-1",null));
				processFinish(context);
				if (encryptFlag == 1) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", ""+algorithm+asyKey+input, encrypt+"", "非对称加密失败");
				}else if (encryptFlag ==2) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", algorithm+new String(asyKey)+input, encrypt+"", "非对称加密失败");
				}
			}
		} catch (Exception e) {
			LogHelper.e(TAG,"error------->>"+e);
			callback.callback(returnResultasy(type, "系统异常", "-4",null));
			processFinish(context);
			ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", String.valueOf(encrypt), "", "非对称加密系统异常");
		}
		
	}

	/**
	 * Dismisses the progress dialog, then finishes every activity tracked by the shared activity
	 * manager.
	 */
	private void processFinish(Context context) {
		SecurityServiceImpl.this.dismissRoundProcessDialog(context);
		activtyManager.finishAllActivity();
	}
	
	private NetResultVo returnResult(String msg, String code,
			byte[] encData) {
		NetResultVo resultVo = new NetResultVo();
		resultVo.setResultDesc(msg);
		resultVo.setResultCode(code);
		resultVo.setEncData(encData);
		return resultVo;
	}
	
	/**
	 * AlgFlag "01" maps to 101 and "02" to 103; anything else leaves alg at 0. Type "1" signs the
	 * signContent argument, while type "2" signs the signContentByte field instead.
	 */
	private void signatureData(String msg, byte[] signContent, String type,
			ResultForShieldInterface callback, Context context) {
		int alg = 0;
		if ("01".equals(AlgFlag)) {
			alg = 101;
		}else if ("02".equals(AlgFlag)) {
			alg = 103;
		}

		ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance();

                if ("1".equals(type)) {
			// Under SDCA00, only 101 and 103 assign sign. sign is a field that is never cleared
			// here, so any path that assigns nothing keeps the previous value.
			if (CAFlag.equals("SDCA00")) {
				LogHelper.e("进去", "山东");
				if (alg == 101) {
					sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signature
							(alg, 1, signContent, msg, businessUserID, 0);
				} else if (alg == 103) {
					sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signatureShanD
							(alg, 1, signContent, msg, businessUserID, 0);
				}
			}else {
				// A null signStructType is not "", so it also takes the extended overload.
				if(!"".equals(signStructType)){
					sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signature
							(alg, 1, signContent, msg, businessUserID,
									signStructType,
									"扩展字段");
				}else{
					sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signature
							(alg, 1, signContent, msg, businessUserID,0);
				}
			}
		}
		else if ("2".equals(type)) {
			LogHelper.e("--------->>", "非标准签名的核心流程");
			LogHelper.e("----1----->>", "---" + alg);
			LogHelper.e("----2----->>", "---" + signContentByte);
			LogHelper.e("----3----->>", "---" + msg);
			LogHelper.e("----4----->>", "---" + businessUserID);
			LogHelper.e("----5----->>", "---" + 0);
			if(!"".equals(signStructType)){
				sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signature
						(alg, 2, signContentByte, msg, businessUserID,
								signStructType,
								"扩展字段");
			}else{
				sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signature
						(alg, 2, signContentByte, msg, businessUserID,0);
			}
		}
		LogHelper.e("sign", sign + "");
		// netResult is reused, not created here, so it must already be set when this runs.
		if (sign == null) {
			netResult.setResultCode("-7");
			netResult.setResultDesc("签名失败");
			callback.callback(netResult);
			processFinish(context);
			// When localOperateFlag is set, the callback still fires but no user log is written.
			if (!localOperateFlag) {
				if ("1".equals(type)) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", alg +
									"1"+signContentByte + msg + businessUserID + "0",
							sign + "", "标准签名失败");
				}
				else if ("2".equals(type)) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", alg +
									"2"+signContentByte + msg + businessUserID + "0",
							sign + "", "非标准签名失败");
				}
			}
		}else {

			LogHelper.e("---------------->>","签名后取证书"+businessUserID);

			String cert = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).getCert(Variables.appId, 0, businessUserID);


			String certForReturn = null;

			// apply/update flows return the freshly downloaded signing certificate when present
			if (null != operateFlag
					&& ("apply".equals(operateFlag) || "update".equals(operateFlag))) {
				if (signCertDownload != null && !"".equals(signCertDownload)){
					certForReturn = signCertDownload;
				} else {
					certForReturn = cert;
				}
			} else {
				certForReturn = cert;
			}

			// Platform code followed by the current milliseconds, e.g. "ABC" + 1234567890123 gives
			// "ABC1234567890123".
			String serialNumberForSignature = securePreOperate.getPlatCode(businessUserID + "platFormId") + System.currentTimeMillis() + "";
			netResult.setResultCode("0");
			// The description carries the output of securePreOperate.encrypt(msg) rather than the
			// plain message, and the success log uses the same value.
			String msgTemp = securePreOperate.encrypt(msg);
			netResult.setResultDesc(msgTemp);


			// NO_WRAP keeps the Base64 signature on a single line.
			String base64SignStr = android.util.Base64.encodeToString(sign, android.util.Base64.NO_WRAP);

			netResult.setSignData(base64SignStr);

			netResult.setSignCert(certForReturn);
			netResult.setSerialNumberForRequest(businessNo);
			netResult.setSerialNumberForSignature(serialNumberForSignature);
			callback.callback(netResult);
			processFinish(context);
			if (!localOperateFlag) {
				if ("1".equals(type)) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", alg+
									"1"+signContentByte + msgTemp + businessUserID + "0",
							sign + "", "标准签名成功");

				}else if ("2".equals(type)) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", alg+
									"2"+signContentByte + msgTemp + businessUserID + "0",
							sign + "", "非标准签名成功");
				}
			}
		}
	}
	
}
