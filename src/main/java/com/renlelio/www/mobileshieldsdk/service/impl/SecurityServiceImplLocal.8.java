package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import android.os.Message;
import android.util.Base64;
import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SymResultVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

public class SecurityServiceImplLocal implements SecurityService {

    private static Context context;

    private static ServiceFactory serviceFactory;

    private static SecurePreOperate securePreOperate;

    private ExternalITFService externalITFService;

    private ViewService viewService;

    // the returned structure for business
    private NetResultVo netResult;

    public static String AlgFlag = "";
    public static String CAFlag = "";
    private String signCertDownload = "";

    private String businessCode;

    private String businessNo;

    private String businessUserID;


    private String signStructType;

    private static byte[] enpassWord = null, depassWord = null;

    private byte[] signContentByte;


    //result 0 success， 1 error
    private String handlerResult = "0", handlerDesc = "", handlerInput = "input is null", handlerOutput = "output is null";


    // flag if is local operation
    private boolean localOperateFlag = false;

    @Override
    public void signatureByHash(byte[] signContent, int algFlag, String businessUserID, String businessCode, String businessType,
                       String businessNo, String pin, ResultForShieldInterface resultForShield) {
        // 错误码的初始化
        netResult.setResultCode("-3");

        //验证签名内容字段是否正确
        if(signContent.length == 0){
            netResult.setResultDesc("签名内容字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证杂凑算法字段是否正确
        else if(algFlag == 0){
            netResult.setResultDesc("杂凑算法字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证业务用户标识字段是否正确
        else if(!(businessUserID.length() <= 32) || businessUserID.length() == 0){
            netResult.setResultDesc("业务用户标识字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证业务编号字段是否正确
        else if(!(businessCode.length() <= 10) || businessCode.length() == 0){
            netResult.setResultDesc("业务编号字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证业务类型字段是否正确
        else if(!(businessType.length() <= 2)||businessType.isEmpty()){
            netResult.setResultDesc("业务类型字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证业务流水号字段是否正确
        else if(!(businessNo.length() <= 32) || businessNo.length() == 0){
            netResult.setResultDesc("业务流水号字段不正确");
            resultForShield.callback(netResult);
            return;
        }

        showNonTextRoundProcessDialog(context);

        this.businessCode = businessCode;
        this.businessUserID= businessUserID;
        this.signCertDownload= "";

        this.signContentByte = signContent;
        this.businessNo = businessNo;

        Variables.BusinessCode = businessCode;
        Variables.businessUserID = businessUserID;
        this.signStructType = "";
        this.localOperateFlag = true;

        AlgFlag = securePreOperate.getCertFlag(Variables.businessUserID+"LocalAlgFlag");
        CAFlag = securePreOperate.getCertFlag(Variables.businessUserID+"LocalCAFlag");

        LogHelper.e("--------->>","流程提示2");
        externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getFailResult(NetResultVo netResultVo) {
                resultForShield.callback(netResultVo);
                processFinish(context);
            }

            @Override
            public void getSuccessResult(NetResultVo netResultVo) {
                if (Variables.CipherEquipmentID == null || Variables.CipherEquipmentID.equals("") ){
                    Variables.CipherEquipmentID = businessUserID;
                }

                if("".equals(pin)){
                    dismissRoundProcessDialog(context);
                    securePreOperate.setInfoOfCustomer("businessUserIDIntent",businessUserID);
                    //  拉起输入pin进行签名
                    viewService.showInputPinActivity(context, new InputPinActivityInterface() {
                        @Override
                        public void callBackFail(Context context, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
                        }

                        @Override
                        public void callBackSucess(Context context, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {

                            if ("-4".equals(inputPinActivityCallBackResultVo.getResultCode())) {
                                netResult.setResultCode("-4");
                                netResult.setResultDesc(inputPinActivityCallBackResultVo.getResultDesc());
                                resultForShield.callback(netResult);
                            } else if ("0".equals(inputPinActivityCallBackResultVo.getResultCode())) {

                                if (inputPinActivityCallBackResultVo.getTime() >= 60000L) {
                                    netResult.setResultCode("-22");
                                    netResult.setResultDesc("签名超时");
                                    resultForShield.callback(netResult);
                                    return;
                                }
                                LogHelper.e("---签名方法------->>","走签名流程");

                                showNonTextRoundProcessDialog(context);

                                signatureData(inputPinActivityCallBackResultVo.getPin(),signContent, "2", resultForShield, context);
                            }
                        }
                    });
                } else {
                    dismissRoundProcessDialog(context);
                    // 解密业务方传入的加密pin码
                    String encryptP = securePreOperate.decrypt(pin);

                    String check = checkPin(encryptP);

                    if ("0".equals(check)) {
                        showNonTextRoundProcessDialog(context);
                        signatureData(encryptP,signContent, "2", resultForShield, context);
                    } else if ("pin已锁".equals(check)) {
                        netResult.setResultCode("-23");
                        netResult.setResultDesc("pin码已锁");
                        resultForShield.callback(netResult);
                        processFinish(context);
                    } else {
                        netResult.setResultCode("-20");
                        netResult.setResultDesc("pin码错误");
                        resultForShield.callback(netResult);
                        processFinish(context);
                    }
                }
            }
        });
    }

    @Override
    public void signatureByHash(byte[] signContent, int algFlag, String businessUserID, String businessCode, String businessType,
                                String businessNo, String pin, String telId,String signStructType,String cipherEquipmentId, ResultForShieldInterface resultForShield) {
        // 错误码的初始化
        netResult.setResultCode("-3");

        //验证签名内容字段是否正确
        if(signContent == null || signContent.length == 0){
            netResult.setResultDesc("签名内容字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证杂凑算法字段是否正确
        else if(algFlag == 0){
            netResult.setResultDesc("杂凑算法字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证业务用户标识字段是否正确
        else if(!(businessUserID.length() <= 32) || businessUserID.length() == 0){
            netResult.setResultDesc("业务用户标识字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证业务编号字段是否正确
        else if(!(businessCode.length() <= 10) || businessCode.length() == 0){
            netResult.setResultDesc("业务编号字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证业务类型字段是否正确
        else if(!(businessType.length() <= 2)||businessType.isEmpty()){
            netResult.setResultDesc("业务类型字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证业务流水号字段是否正确
        else if(!(businessNo.length() <= 32) || businessNo.length() == 0){
            netResult.setResultDesc("业务流水号字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证手机相关ID字段是否正确
        else if(telId == null || telId.length() > 32 || telId.equals("")){
            netResult.setResultDesc("手机盾设备ID字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证签名值结构字段是否正确
        else if(signStructType == null || signStructType.equals("")){
            netResult.setResultDesc("签名值结构字段不正确");
            resultForShield.callback(netResult);
            return;
        }

        this.businessCode = businessCode;
        this.businessUserID= businessUserID;
        this.signCertDownload= "";

        this.businessNo = businessNo;

        Variables.BusinessCode = businessCode;
        Variables.businessUserID = businessUserID;
        this.signStructType = signStructType;

        this.signContentByte = signContent;
        this.localOperateFlag = true;

        AlgFlag = securePreOperate.getCertFlag(Variables.businessUserID+"LocalAlgFlag");
        CAFlag = securePreOperate.getCertFlag(Variables.businessUserID+"LocalCAFlag");

        LogHelper.e("--------->>","流程提示1");
        externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getFailResult(NetResultVo netResultVo) {
                resultForShield.callback(netResultVo);
                processFinish(context);
            }

            @Override
            public void getSuccessResult(NetResultVo netResultVo) {
                if (Variables.CipherEquipmentID == null || Variables.CipherEquipmentID.equals("") ){
                    Variables.CipherEquipmentID = businessUserID;
                }

                if("".equals(pin)){

                    //以设备ID+业务用户标识获取平台编码
                    String userID = securePreOperate.getPlatCode(telId+businessUserID+"ContainerId");
                    securePreOperate.setInfoOfCustomer("businessUserIDIntent",userID);

                    //  拉起输入pin进行签名
                    viewService.showInputPinActivity(context, new InputPinActivityInterface() {
                        @Override
                        public void callBackFail(Context context, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
                        }

                        @Override
                        public void callBackSucess(Context context, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {

                            if ("-4".equals(inputPinActivityCallBackResultVo.getResultCode())) {
                                netResult.setResultCode("-4");
                                netResult.setResultDesc(inputPinActivityCallBackResultVo.getResultDesc());
                                resultForShield.callback(netResult);
                            } else if ("0".equals(inputPinActivityCallBackResultVo.getResultCode())) {

                                if(inputPinActivityCallBackResultVo.getTime()>=60000L){
                                    netResult.setResultCode("-22");
                                    netResult.setResultDesc("签名超时");
                                    resultForShield.callback(netResult);
                                    return;
                                }

                                LogHelper.e("---签名方法------->>","走签名流程");
                                showNonTextRoundProcessDialog(context);

                                signatureDatas(inputPinActivityCallBackResultVo.getPin(),signContent, "2", resultForShield, context);
                            }
                        }
                    });
                } else {
                    // 解密业务方传入的加密pin码
                    String encryptP = securePreOperate.decrypt(pin);

                    String check = checkPin(encryptP);

                    if ("0".equals(check)) {
                        showNonTextRoundProcessDialog(context);
                        signatureData(encryptP,signContent, "2", resultForShield, context);

                    } else if ("pin已锁".equals(check)) {
                        netResult.setResultCode("-23");
                        netResult.setResultDesc("pin码已锁");
                        resultForShield.callback(netResult);
                        processFinish(context);
                    } else {
                        netResult.setResultCode("-20");
                        netResult.setResultDesc("pin码错误");
                        resultForShield.callback(netResult);
                        processFinish(context);
                    }
                }
            }
        });
    }

    @Override
    public SymResultVo symDecrypt(String ownerId, String pin, int symFlag, int wrapKeyFlag, byte[] wrapKeyPlainData, byte[] iv,
                                  byte[] encData) {
        //返回结果
        SymResultVo result = new SymResultVo();

        //验证参数是否正确
        if (encData == null || encData.length == 0 || ownerId == null || ownerId.equals("") || pin == null || pin.equals("") || iv == null || iv.length == 0
                || wrapKeyPlainData == null || wrapKeyPlainData.length == 0) {
            result.setResultCode("-3");
            result.setResultDesc("参数错误");
            return result;
        }

        try {
            depassWord = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).symDecrypt(202, wrapKeyFlag, wrapKeyPlainData, iv, encData);

            LogHelper.e("解密", "" + depassWord);

            if ("".equals(depassWord) || depassWord == null  ) {
                result.setResultCode("-1");
                result.setResultDesc("解密失败");
                result.setDecData(depassWord);

                handlerResult = "1";
                handlerDesc = "对称解密失败";

                handlerInput = Base64.encodeToString(encData, 2);

                Message message = new Message();
                message.what = 1009;
                myHandler.sendMessage(message);

            } else {
                result.setResultCode("0");
                result.setResultDesc("成功");
                result.setDecData(depassWord);

                handlerResult = "0";
                handlerDesc = "对称解密成功";

                handlerInput = Base64.encodeToString(encData, 2);
                handlerOutput = Base64.encodeToString(depassWord, 2);

                Message message = new Message();
                message.what = 1009;
                myHandler.sendMessage(message);

            }
        } catch (Exception e) {
            result.setResultCode("-1");
            result.setResultDesc("解密失败");
        }
        return result;
    }

    @Override
    public SymResultVo symDecrypt(String ownerId, String pin, int symFlag, byte[] iv, byte[] encData) {
        //返回结果
        SymResultVo result = new SymResultVo();

        //验证参数是否正确
        if (encData == null || encData.length == 0 || ownerId == null || ownerId.equals("") || pin == null || pin.equals("") || symFlag != 202 || iv == null || iv.length == 0) {
            result.setResultCode("-3");
            result.setResultDesc("参数错误");
            return result;
        }

        try {
            depassWord = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).symDecrypt(202,iv, encData);

            LogHelper.e("解密", "" + depassWord);

            if ("".equals(depassWord) || depassWord == null ) {
                result.setResultCode("-1");
                result.setResultDesc("解密失败");
                result.setDecData(depassWord);

                handlerResult = "1";
                handlerDesc = "对称解密失败";

                handlerInput = Base64.encodeToString(encData, 2);

                Message message = new Message();
                message.what = 1009;

                myHandler.sendMessage(message);

            } else {
                result.setResultCode("0");
                result.setResultDesc("成功");
                result.setDecData(depassWord);

                handlerResult = "0";
                handlerDesc = "对称解密成功";

                handlerInput = Base64.encodeToString(encData, 2);
                handlerOutput = Base64.encodeToString(depassWord, 2);

                Message message = new Message();
                message.what = 1009;
                myHandler.sendMessage(message);
            }

        } catch (Exception e) {
            result.setResultCode("-1");
            result.setResultDesc("解密失败");
        }

        return result;

    }

    /**
     * 对称加密
     */
    @Override
    public SymResultVo symEncrypt(String ownerId, String pin, int symFlag, int wrapKeyFlag, byte[] wrapKeyPlainData, byte[] iv,
                                  byte[] plainData) {
        //返回结果
        SymResultVo result = new SymResultVo();

        //验证参数是否正确
        if (plainData == null || plainData.length == 0 || ownerId == null || ownerId.equals("") || pin == null || pin.equals("") || iv == null || iv.length == 0
                || wrapKeyPlainData == null || wrapKeyPlainData.length == 0) {
            LogHelper.e("", "1");
            result.setResultCode("-3");
            result.setResultDesc("参数错误");
            return result;
        }

        try {
            enpassWord = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).symEncrypt(202, wrapKeyFlag, wrapKeyPlainData, iv, plainData);

            LogHelper.e("加密", Base64.encodeToString(enpassWord, 3));

            if ("".equals(enpassWord) || enpassWord == null ) {
                result.setResultCode("-1");
                result.setResultDesc("加密失败");
                result.setEncData(enpassWord);

                handlerResult = "1";
                handlerDesc = "对称加密失败";
                handlerInput = Base64.encodeToString(plainData, 2);

                Message message = new Message();
                message.what = 1009;
                myHandler.sendMessage(message);
            } else {
                LogHelper.e("", "jinqu");
                result.setResultCode("0");
                result.setResultDesc("成功");
                result.setEncData(enpassWord);

                handlerResult = "0";
                handlerDesc = "对称加密成功";

                handlerInput = Base64.encodeToString(plainData, 2);
                handlerOutput = Base64.encodeToString(enpassWord, 2);

                Message message = new Message();
                message.what = 1009;
                myHandler.sendMessage(message);
            }
        } catch (Exception e) {
            LogHelper.e("", "2");
            result.setResultCode("-1");
            result.setResultDesc("加密失败");
        }
        return result;
    }


}
