package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import android.os.Message;
import android.util.Base64;
import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SymResultVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;

/**
 * Security operations run locally. symEncrypt returns its result directly, and the verify methods
 * report through a ResultForShieldInterface callback. The context, serviceFactory and enpassWord
 * fields are static, so every instance shares them.
 */
public class SecurityServiceImplLocal implements SecurityService {

    private static Context context;
    private static ServiceFactory serviceFactory;
    private String handlerDesc = "";
    private String handlerInput = "input is null";
    private String handlerOutput = "output is null";
    private String handlerResult = "0";
    private boolean localOperateFlag = false;
    private static byte[] enpassWord = null;
    private int algorithm;
    private byte[] input;
    private String cert;
    private byte[] sign;
    private String businessCode;
    private String businessUserID;
    private String signStructType;
    private ExternalITFService externalITFService;

    public static String AlgFlag = "";
    public static String CAFlag = "";
    public static String PubKeyType = "";

    @Override
    public SymResultVo symEncrypt(String businessUserID, String businessCode, int algorithm, byte[] key,
                                  byte[] data) {
        SymResultVo symResultVo = new SymResultVo();
        // Every argument must be non-empty and the algorithm must be exactly 202, or the call
        // returns code "-3" without touching the SDK.
        if (data == null || data.length == 0 || businessUserID == null || businessUserID.equals("")
                || businessCode == null || businessCode.equals("") || algorithm != 202 || key == null
                || key.length == 0) {
            LogHelper.e("", "1");
            symResultVo.setResultCode("-3");
            symResultVo.setResultDesc("参数错误");
        } else {
            try {
                // The ciphertext is kept in the static enpassWord, so each call overwrites the
                // value left by the previous call on any instance.
                enpassWord = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).symEncrypt(202, key,
                        data);
                LogHelper.e("加密", Base64.encodeToString(enpassWord, Base64.NO_WRAP | Base64.CRLF));
                if ("".equals(enpassWord) || enpassWord == null) {
                    symResultVo.setResultCode("-1");
                    symResultVo.setResultDesc("加密失败");
                    symResultVo.setEncData(enpassWord);
                    // 结束后本地发送接口响应结果消息
                    handlerResult = "1";
                    handlerDesc = "对称加密失败";
                    handlerInput = Base64.encodeToString(data, Base64.NO_WRAP);
                    Message message = new Message();
                    message.what = 1009;
                    myHandler.sendMessage(message);
                } else {
                    LogHelper.e("", "jinqu");
                    symResultVo.setResultCode("0");
                    symResultVo.setResultDesc("成功");
                    symResultVo.setEncData(enpassWord);
                    // 结束后本地发送接口响应结果消息
                    handlerResult = "0";
                    handlerDesc = "对称加密成功";
                    handlerInput = Base64.encodeToString(data, Base64.NO_WRAP);
                    handlerOutput = Base64.encodeToString(enpassWord, Base64.NO_WRAP);
                    Message message = new Message();
                    message.what = 1009;
                    myHandler.sendMessage(message);
                }
            } catch (Exception e2) {
                LogHelper.e("", "2");
                symResultVo.setResultCode("-1");
                symResultVo.setResultDesc("加密失败");
            }
        }
        return symResultVo;
    }

    @Override
    public void verifyElectronicSign(String businessUserID, String businessCode, int algorithm, int option,
                                     byte[] signValue, ResultForShieldInterface resultForShield) {


    }

    @Override
    public void verifySignature(final String businessUserID, final String businessCode, final int algorithm,
                                byte[] input, final String cert, byte[] sign, final String signStructType,
                                final ResultForShieldInterface resultForShield) {
        final NetResultVo netResultVo = new NetResultVo();

        // The code is preset to "-3" so every early parameter return below reports -3 without
        // setting it again.
        netResultVo.setResultCode("-3");
        if (businessUserID == null || businessUserID.equals("")) {
            // 业务用户标识为空
            netResultVo.setResultDesc("参数错误：业务用户标识字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        // 检查业务编码是否合法
        if (businessCode == null || businessCode.equals("")) {
            netResultVo.setResultDesc("参数错误：业务编号字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        // 检查摘要算法标识是否合法
        if (103 != algorithm && 101 != algorithm) {
            netResultVo.setResultDesc("参数错误：摘要算法标识字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (input == null || input.length <= 0) {
            netResultVo.setResultDesc("参数错误：签名原文字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (cert == null || cert.equals("")) {
            netResultVo.setResultDesc("参数错误：X509证书字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (sign == null || sign.length <= 0) {
            netResultVo.setResultDesc("参数错误：签名值字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        // 设置相关参数的值
        this.businessCode = businessCode;
        this.businessUserID = businessUserID;
        this.algorithm = algorithm;
        this.input = input;
        this.cert = cert;
        this.sign = sign;
        // Variables holds global state, so the last call here decides the business code and user
        // ID seen elsewhere.
        Variables.BusinessCode = businessCode;
        Variables.businessUserID = businessUserID;
        this.signStructType = signStructType;
        this.localOperateFlag = true;

        // The current Variables flags are copied into this class's public statics.
        AlgFlag = Variables.AlgFlag;

        CAFlag = Variables.CAFlag;
        PubKeyType = Variables.PubKeyType;

        LogHelper.e("--------->>", "流程提示1");
        LogHelper.e("-----验签入参--算法标识--->>", algorithm + "");
        LogHelper.e("-----验签入参--证书--->>", cert);
        LogHelper.e("-----验签入参--签名原文--->>", Base64.encodeToString(input, Base64.DEFAULT));
        LogHelper.e("-----验签入参--签名值--->>", Base64.encodeToString(sign, Base64.DEFAULT));

        // Verification runs only after initSDKLocal reports success. On failure, the init result
        // goes to the caller unchanged. Each path calls the callback exactly once and then
        // processFinish.
        externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getSuccessResult(NetResultVo result) {
                // When no cipher equipment ID is set, the business user ID is used in its place.
                if (Variables.CipherEquipmentID == null || Variables.CipherEquipmentID.equals("")) {
                    // 未设置密码设备标识时使用业务用户标识
                    Variables.CipherEquipmentID = businessUserID;
                }
                int value = -1;
                // Only an empty string selects the four-argument call. Any other value, including
                // null, goes to the call that takes the structure type.
                if ("".equals(signStructType)) {
                    value = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch)
                            .verifySignature(algorithm, cert, input, sign);

                } else {
                    LogHelper.e("---------->", "广西so验签");
                    value = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch)
                            .verifySignature(algorithm, cert, input, sign, signStructType,
                                    "扩展字段");
                }
                // Only a return of 0 counts as a match. Any other value, including the initial -1,
                // is reported as code "1".
                if (value == 0) {
                    // 验签一致
                    netResultVo.setResultDesc("验签成功");
                    netResultVo.setResultCode("0");
                    resultForShield.callback(netResultVo);
                    processFinish(context);
                } else {
                    netResultVo.setResultDesc("验签失败");
                    netResultVo.setResultCode("1");
                    resultForShield.callback(netResultVo);
                    processFinish(context);
                }
            }

            @Override
            public void getFailResult(NetResultVo result) {
                resultForShield.callback(result);
                processFinish(context);
            }
        });


    }


    /**
     * 功能描述:验签，校验签名值结构类型后直接在本地验签
     */
    @Override
    public void verifySignature(final String businessUserID, final String businessCode, final int algorithm,
                                byte[] input,
                                final String cert, byte[] sign, final String signStructType, final String extField, final ResultForShieldInterface resultForShield) {

        // This overload does not call initSDKLocal and verifies in the same call. Before
        // verifying, it also requires the signature structure type to be one of a fixed set.
        final NetResultVo netResultVo = new NetResultVo();

        // 执行入参校验
        netResultVo.setResultCode("-3");
        if (businessUserID == null || businessUserID.equals("")) {
            // 业务用户标识为空
            netResultVo.setResultDesc("参数错误：业务用户标识字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        // 检查业务编码是否合法
        if (businessCode == null || businessCode.equals("")) {
            netResultVo.setResultDesc("参数错误：业务编号字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        // 检查摘要算法标识是否合法
        if (103 != algorithm && 101 != algorithm) {
            netResultVo.setResultDesc("参数错误：摘要算法标识字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (input == null || input.length <= 0) {
            netResultVo.setResultDesc("参数错误：签名原文字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (cert == null || cert.equals("")) {
            netResultVo.setResultDesc("参数错误：X509证书字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (sign == null || sign.length <= 0) {
            netResultVo.setResultDesc("参数错误：签名值字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }

        // Matching is exact and case-sensitive against these five literals. A null type fails here
        // with code "-3".
        if (!("bare_signbare_sign".equals(signStructType)
                || "P7_attached".equals(signStructType) || "P7_detach".equals(signStructType)
                || "custom_made".equals(signStructType) || "P1".equals(signStructType))) {
            netResultVo.setResultDesc("签名值结构类型字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }


        // 设置相关参数的值
        this.businessCode = businessCode;
        this.businessUserID = businessUserID;
        this.algorithm = algorithm;
        this.input = input;
        this.cert = cert;
        this.sign = sign;
        Variables.BusinessCode = businessCode;
        Variables.businessUserID = businessUserID;
        this.signStructType = signStructType;
        this.localOperateFlag = true;

        AlgFlag = Variables.AlgFlag;

        CAFlag = Variables.CAFlag;
        PubKeyType = Variables.PubKeyType;

        LogHelper.e("--------->>", "流程提示1");
        LogHelper.e("-----验签入参--算法标识--->>", algorithm + "");
        LogHelper.e("-----验签入参--证书--->>", cert);
        LogHelper.e("-----验签入参--签名原文--->>", Base64.encodeToString(input, Base64.DEFAULT));
        LogHelper.e("-----验签入参--签名值--->>", Base64.encodeToString(sign, Base64.DEFAULT));


        // The callback fires before processFinish, so the caller has its result even if cleanup
        // fails.
        int value = -1;
        if ("".equals(signStructType)) {
            value = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch)
                    .verifySignature(algorithm, cert, input, sign);

        } else {
            LogHelper.e("---------->", "广西so验签");
            value = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch)
                    .verifySignature(algorithm, cert, input, sign, signStructType,
                            "扩展字段");
        }
        if (value == 0) {
            // 验签一致
            netResultVo.setResultDesc("验签成功");
            netResultVo.setResultCode("0");
            resultForShield.callback(netResultVo);
            processFinish(context);
        } else {
            netResultVo.setResultDesc("验签失败");
            netResultVo.setResultCode("1");
            resultForShield.callback(netResultVo);
            processFinish(context);
        }


    }
}
