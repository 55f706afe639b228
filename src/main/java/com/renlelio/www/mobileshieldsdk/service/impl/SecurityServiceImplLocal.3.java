package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import android.os.Message;
import android.util.Base64;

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
 * Process-wide singleton that runs SDK security operations and reports each outcome through a
 * callback. Per-call inputs sit in instance fields, so one operation must finish before the next
 * one reuses them.
 */
public class SecurityServiceImplLocal implements SecurityService {

    private String businessNo;//业务流水号
    private String businessUserID;
    private String operateFlag;

    /**
     * Static and overwritten by every getInstance(Context) call, so it always holds the most
     * recently passed context.
     */
    private static Context context;
    private static ServiceFactory serviceFactory;
    private static ActivtyManager activtyManager;
    private static SecurityService securityServiceImpl;
    private SecuritySDKService securitySDKService;
    private static SecurePreOperate securePreOperate;

    private int algorithm;// 算法
    private String signStructType;// 签名结构类型
    private String cert;

    private byte[] sign;// 签名结果
    private byte[] signContentByte;// 待签名原文字节

    // 算法标识
    public static String AlgFlag = "";
    // CA标识
    public static String CAFlag = "";

    private NetResultVo netResult;

    private String TAG = "SecurityServiceImpl";
    private String handlerResult = "0";
    private String handlerDesc = "";
    private String handlerInput = "input is null";
    private String handlerOutput = "output is null";
    /**
     * When true, the recordUserLog calls after encrypt and sign are skipped; callbacks still fire.
     */
    private boolean localOperateFlag = false;

    /**
     * 验pin
     *
     * @param pin 要验证的pin码
     * @return 返回验证pin的状态信息
     */
    private String checkPin(String pin) {
        // 读出已经错误的pin数次
        int inputPinNum = securePreOperate
                .getInputPinNum(businessUserID + "pin");
        try {
            checkresult = securitySDKService.checkPin(pin,
                    businessUserID);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e("-----sdk验pin结果---->",checkresult.getResultCode()+"-----"+checkresult.getResidueTime());
            return "验pin失败";
        }

        // Any result code other than -50, 0 or -13 returns this empty string and leaves the stored
        // counter unchanged.
        String returnValue = "";
        // The counter key is the user ID plus "pin". A lock (-50) adds one, success (0) resets it
        // to 0, and a wrong PIN (-13) adds one.
        if (checkresult.getResultCode() == -50) {
            inputPinNum += 1;
            // 将pin码锁定后，在缓存中记录，以便显示
            securePreOperate.setInputPinNum(businessUserID + "pin",
                    inputPinNum);
            returnValue = "pin已锁";
        } else if (checkresult.getResultCode() == 0) {
            // 证书验证pin成功后,去掉缓存中的pin,用于缓存pin的锁定状态

            securePreOperate.setInputPinNum(businessUserID + "pin", 0);
            returnValue = "0";
        } else if (checkresult.getResultCode() == -13) {
            // Re-reads the stored count before adding one, so a stored 2 becomes 3.
            inputPinNum = securePreOperate
                    .getInputPinNum(businessUserID + "pin") + 1;
            securePreOperate.setInputPinNum(businessUserID + "pin",
                    inputPinNum);
            returnValue = "pin码错误";
        }
        return returnValue;
    }
    /**
     * Shared by both checkPin overloads; it holds the result of the most recent PIN check.
     */
    private ResultVo checkresult;

    /**
     * 验pin
     *
     * @param pin    要验证的pin码
     * @param appcid 证书cid
     * @return 返回验证pin的状态信息
     */
    private String checkPin(String pin, String appcid) {
        // 读出已经错误的pin数次
        int inputPinNum = securePreOperate.getInputPinNum(appcid + "pin");
        try {
            checkresult = securitySDKService.checkPin(pin, appcid);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e("-----sdk验pin结果---->",checkresult.getResultCode()+"-----"+checkresult.getResidueTime());
            return "验pin失败";
        }

        String returnValue = "";
        if (checkresult.getResultCode() == -50) {
            inputPinNum += 1;
            // 将pin码锁定后，在缓存中记录，以便显示
            securePreOperate.setInputPinNum(appcid + "pin", inputPinNum);
            returnValue = "pin已锁";
        } else if (checkresult.getResultCode() == 0) {
            // 证书验证pin成功后,去掉缓存中的pin,用于缓存pin的锁定状态
            securePreOperate.setInputPinNum(appcid + "pin", 0);
            returnValue = "0";
        } else if (checkresult.getResultCode() == -13) {
            inputPinNum = securePreOperate.getInputPinNum(appcid + "pin") + 1;
            securePreOperate.setInputPinNum(appcid + "pin", inputPinNum);
            returnValue = "pin码错误";
        }
        return returnValue;
    }

    /**
     * 生成CSR
     */
    private void createCSRNEW(String pin, String subjectDn, String keyContainer,
                              ExternalITFServiceNormalImpl.NetResult result) {
        NetResultVo resultVo = new NetResultVo();
        try {
            LogHelper.e("------csrinput--1-------》", Variables.appId);
            LogHelper.e("------csrinput--2-------》", algorithm + "...");
            LogHelper.e("------csrinput--3-------》", keyContainer);
            LogHelper.e("------csrinput--4-------》", subjectDn);
            ResultVo csrResult = securitySDKService.generateCSR(Variables.appId,
                    algorithm, keyContainer, subjectDn, pin, 1);
            LogHelper.e("resultVo", "" + csrResult.getResultCode());
            LogHelper.e("resultVo", "" + csrResult.getPublicKey());
            // On success the CSR text travels in the pubkey field of the result. Every failure is
            // reported as "-13", and only failures are written to the user log.
            if (csrResult.getResultCode() == 0) {
                String csr = csrResult.getCsr();
                LogHelper.e("------------ publicKey---》", csr);
                resultVo.setResultCode("0");
                resultVo.setResultDesc("密码重置成功");
                resultVo.setPubkey(csr);
                result.getSuccessResult(resultVo);
            } else {
                resultVo.setResultCode("-13");
                resultVo.setResultDesc("密码重置失败!");
                result.getFailResult(resultVo);
                ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                        Variables.businessUserID, Variables.processName, "1", "", "",
                        "" + csrResult.getResultCode(), "密码重置失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultVo.setResultCode("-13");
            resultVo.setResultDesc("密码重置失败");
            result.getFailResult(resultVo);
            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                    Variables.businessUserID, Variables.processName, "1", "", "",
                    "密码重置失败(catch异常)", "密码重置失败");
        }
    }

    /**
     * 非对称加密
     */
    private void encrypt(Context context, final int requestCode,
                         final ResultForShieldInterface resultListener) {
        // 加密数据
        byte[] encryptData = null;
            LogHelper.e(TAG, "加密方法------->>");
            LogHelper.e(TAG, "加密方法------->>" + algorithm + asyKey + input);
            try {
                // Flag 1 passes the key bytes as they are. Flag 2 turns them into a String with
                // the platform default charset. Any other flag leaves encryptData null, which
                // takes the failure branch.
                if (encryptFlag == 1) {
                    encryptData = securitySDKService.asyEncrypt(algorithm,
                            asyKey, input);
                } else if (encryptFlag == 2) {
                    String keyString = new String(asyKey);
                    encryptData = securitySDKService.asyEncrypt(algorithm,
                            keyString, input);
                }
                LogHelper.e(TAG, "加密结果------->>" + encryptData);
                // A null result is reported as code "-1". An exception is reported as "-4" in the
                // catch below.
                if (!"".equals(encryptData) && encryptData != null) {
                    LogHelper.e(TAG, "非对称解密,加密密文---->>" + new String(encryptData) + "-----base64.encode---->>" + Base64.encodeToString(encryptData, Base64.NO_PADDING | Base64.NO_WRAP));
                    resultListener.callback(returnResultasy(requestCode, "加密成功",
                            "0", encryptData));
                    // Called after the callback in every branch, so the caller gets its result
                    // before the dialog and activities close.
                    processFinish(context);
                    if (!localOperateFlag) {
                        if (encryptFlag == 1) {
                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                                    Variables.businessUserID, Variables.processName, "0", "", algorithm+""+asyKey+""+input, ""+encryptData, "非对称加密成功");
                        } else if (encryptFlag == 2) {
                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                                    Variables.businessUserID, Variables.processName, "0", "", algorithm+""+new String(asyKey)+""+input, ""+encryptData, "非对称加密成功");
                        }
                    }
                }else {
                    resultListener.callback(returnResultasy(requestCode, "加密失败",
                            "-1", null));
                    processFinish(context);
                    if (!localOperateFlag) {
                        if (encryptFlag == 1) {
                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                                    Variables.businessUserID, Variables.processName, "1", "", algorithm+""+asyKey+""+input, ""+encryptData, "非对称加密失败");
                        } else if (encryptFlag == 2) {
                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                                    Variables.businessUserID, Variables.processName, "1", "", algorithm+""+new String(asyKey)+""+input, ""+encryptData, "非对称加密失败");
                        }
                    }
                }

            } catch (Exception e) {
                LogHelper.e(TAG,"error------->>"+ e);
                resultListener.callback(returnResultasy(requestCode, "系统异常", "-4",
                        null));
                processFinish(context);
                if (!localOperateFlag) {
                    ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                            Variables.businessUserID, Variables.processName, "1", "", String.valueOf(encryptData), "", "非对称加密系统异常");
                }
            }
    }

    private byte[] asyKey;// 非对称密钥
    private byte[] input;// 待加密数据
    private int encryptFlag;// 密钥形式标识: 1 字节密钥, 2 字符串密钥

    // 返回结果
    private NetResultVo returnResult(String desc, String code, byte[] data) {
        NetResultVo result = new NetResultVo();
        result.setResultDesc(desc);
        result.setResultCode(code);
        result.setEncData(data);
        return result;
    }

    private String signCertDownload = "";

    /**
     * 签名方法
     */
    private void signatureData(String content, byte[] encryptData,
                               String resultType, ResultForShieldInterface resultListener,
                               Context context) {
        // AlgFlag "01" maps to 101 and "02" maps to 103. Any other value passes 0 to the SDK.
        int signAlg = 0;
        if ("01".equals(AlgFlag)) {
            signAlg = 101;
        } else if ("02".equals(AlgFlag)) {
            signAlg = 103;
        }
        ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance();
        // Mode 1 signs the content or encryptData. Mode 2 signs signContentByte. For any other
        // resultType neither branch runs, and sign keeps the value from an earlier call.
        if ("1".equals(resultType)) {

            // 对原文进行签名
            if(CAFlag.equals("SDCA00")){
                LogHelper.e("进去","山东");
                sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signatureShanD(signAlg,
                        1, encryptData, content, businessUserID, 0);
            }else {
                // A non-empty signStructType selects the structured signature, which also passes
                // the extension field text.
                if (!"".equals(signStructType)) {
                    // 使用制定签名结构类型签名
                    sign = serviceFactory
                            .getSecuritySDKService(ConstantPartOfURL.sdk_switch)
                            .signature(
                                    signAlg,
                                    1,
                                    encryptData,
                                    content,
                                    businessUserID,
                                    signStructType,"扩展字段"
                            );
                } else {
                    // 普通签名
                    sign = serviceFactory
                            .getSecuritySDKService(ConstantPartOfURL.sdk_switch)
                            .signature(
                                    signAlg,
                                    1,
                                    encryptData, content, businessUserID, 0);
                }
            }
        } else if ("2".equals(resultType)) {
            // 非标准签名的核心流程
            LogHelper.e("--------->>","非标准签名的核心流程");
            LogHelper.e("----1----->>","---"+signAlg);
            LogHelper.e("----2----->>","---"+signContentByte);
            LogHelper.e("----3----->>","---"+content);
            LogHelper.e("----4----->>","---"+businessUserID);
            LogHelper.e("----5----->>","---"+0);
            sign = serviceFactory
                    .getSecuritySDKService(ConstantPartOfURL.sdk_switch)
                    .signature(
                            signAlg,
                            2,
                            signContentByte, content, businessUserID, 0);
        }
        LogHelper.e("sign",""+sign);
        // On failure the shared netResult gets code "-7". No certificate or serial number is set.
        if (sign == null) {
            netResult.setResultCode(-7 + "");
            netResult.setResultDesc("签名失败");
            resultListener.callback(netResult);
            processFinish(context);
            if (!localOperateFlag) {
                if ("1".equals(resultType)) {
                    ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", signAlg + "" + "1" + "" + signContentByte + "" + content + "" + businessUserID + "" + 0, "" + sign, "标准签名失败");
                } else if ("2".equals(resultType)) {
                    ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", signAlg + "" + "2" + "" + signContentByte + "" + content + "" + businessUserID + "" + 0, "" + sign, "非标准签名失败");
                }
            }
        } else {
            String businessUserId = businessUserID;

            LogHelper.e("---------------->>","签名后取证书"+businessUserID);
            // The certificate is fetched after signing. For apply or update flows it is replaced
            // by signCertDownload when that value is non-empty.
            String signCert = serviceFactory
                    .getSecuritySDKService(ConstantPartOfURL.sdk_switch)
                    .getCert(Variables.appId, 0, businessUserId);
            // 如果是证书申请或者证书更新，那么应该要将更新后的证书给暴露出来
            if (("apply".equals(operateFlag) || "update".equals(operateFlag))
                    && signCertDownload != null
                    && !"".equals(signCertDownload)) {
                signCert = signCertDownload;
            }
            // Built from the platform code stored for this user plus the current time in
            // milliseconds. For example, "A1" and 1234567890123 give "A11234567890123".
            String signSerialNumberForSignature = securePreOperate
                    .getPlatCode(businessUserId + "platFormId")
                    + System.currentTimeMillis();
            netResult.setResultCode("0");
            // resultDesc carries the encrypted source content, not a description text.
            String sendSourceData = securePreOperate.encrypt(content);
            netResult.setResultDesc(sendSourceData);
            // 将签名数据转换成base64
            String signData = Base64.encodeToString(sign,
                    Base64.NO_WRAP);
            netResult.setSignData(signData);
            netResult.setSignCert(signCert);
            netResult.setSerialNumberForRequest(businessNo);
            netResult.setSerialNumberForSignature(signSerialNumberForSignature);
            resultListener.callback(netResult);
            processFinish(context);
            LogHelper.e("内部流程走万","成功");
            if (!localOperateFlag) {
                if ("1".equals(resultType)) {
                    ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", signAlg + "" + "1" + "" + signContentByte + "" + sendSourceData + "" + businessUserID + "" + 0, "" + sign, "标准签名成功");
                } else if ("2".equals(resultType)) {
                    ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", signAlg + "" + "2" + "" + signContentByte + "" + sendSourceData + "" + businessUserID + "" + 0, "" + sign, "非标准签名成功");
                }
            }
        }
    }

    /**
     * The SecurePreOperate store is created only when this call creates the instance. If
     * getInstance() ran first, it is not created here.
     */
    public static SecurityService getInstance(Context context) {
        SecurityServiceImplLocal.context = context;
        if (securityServiceImpl == null) {
            securityServiceImpl = new SecurityServiceImplLocal();
            securePreOperate = new SecurePreOperate(context);
        }
        if (activtyManager == null) {
            activtyManager = ActivtyManager.getInstance();
        }
        return securityServiceImpl;
    }

    /**
     * Sets no context, store or activity manager. Operations that need them rely on an earlier
     * getInstance(Context) call.
     */
    public static SecurityService getInstance() {
        if (securityServiceImpl == null) {
            securityServiceImpl = new SecurityServiceImplLocal();
            return securityServiceImpl;
        } else {
            return securityServiceImpl;
        }
    }

    /**
     * Needs activtyManager, which only getInstance(Context) assigns. This closes every activity
     * tracked by that manager.
     */
    private void processFinish(Context context) {
        dismissRoundProcessDialog(context);
        activtyManager.finishAllActivity();
    }

    /**
     * hashMethod must be a decimal integer string; Integer.parseInt throws on anything else.
     */
    private void getHash(final String hashMethod, byte[] input,
                         ResultForShieldInterface resultListener) {
        // 获取摘要
        byte[] encData =serviceFactory
                .getSecuritySDKService(ConstantPartOfURL.sdk_switch).getHash(Integer.parseInt(hashMethod), input);
        if ("".equals(encData)) {
            resultListener.callback(returnResult("摘要错误", "1", null));
            handlerResult = "1";
            handlerDesc = "摘要失败";
            handlerInput = Base64.encodeToString(input,
                    Base64.NO_WRAP);
            // The handler fields are assigned before message 1009 is posted, so the handler sees
            // this call's values.
            Message msg = new Message();
            msg.what = 1009;
            myHandler.sendMessage(msg);
        } else {
            // The digest is returned as Base64 bytes without line breaks, not as raw digest bytes.
            resultListener.callback(returnResult("成功", "0", Base64.encode(encData,Base64.NO_WRAP)));
            handlerResult = "0";
            handlerDesc = "摘要成功";
            handlerInput = Base64.encodeToString(input,
                    Base64.NO_WRAP);
            handlerOutput = Base64.encodeToString(encData,
                    Base64.NO_WRAP);
            Message msg = new Message();
            msg.what = 1009;
            myHandler.sendMessage(msg);
        }
    }

}
