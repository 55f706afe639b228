package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import android.util.Base64;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.RoundProcessDialog;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

public class SecurityServiceImpl implements SecurityService {

    /**
     * Static, so it is shared by every instance of this class.
     */
    private static Context context;
    private String TAG = "SecurityServiceImpl";

    private SecuritySDKService securitySDKService;
    private static SecurePreOperate securePreOperate;
    private RoundProcessDialog roundProcessDialogloding = new RoundProcessDialog();

    //用户层网络操作
    private ExternalITFService externalITFService;
    private NetResultVo netResult;
    private String mServiceTime;
    private String businessCode;        //存储业务编号
    private String businessUserID;      //存储用户标识
    private String userCode;//用户唯一标识
    private String userName;//用户姓名
    /**
     * Set from the business query result and read through the class rather than through an
     * instance.
     */
    public static String CAFlag = "";
    public static String AlgFlag = "";
    public static String PubKeyType = "";
    private int contentEncryAlgorithm;  //内容加密算法标识
    private int encryKeyAlgorithm;      //加密密钥加密算法标识
    private String cert;                //X509证书
    private String envelopedData;
    //-------------------私钥加解密----------------------------------------------

    //非对称解密
    private int algorithm;              //存储非对称算法标识
    private byte[] input;               //存储待解密原文

    //-------------------------------------------------------------------------
    public void decrypt(final Context context, final String pinValue, final int certIndex, final ResultForShieldInterface decrypt) {
        LogHelper.e(TAG, "进入非对称解密");
        LogHelper.e(TAG, "非对称解密,待解密数据长度---->>" + input.length);
        byte[] data = null;
        try {
            data = securitySDKService.asyDecrypt(algorithm, input, pinValue, businessUserID);
            LogHelper.e("解密", data + "");

            if (data != null && !"".equals(data) ) {

                LogHelper.e(TAG, "非对称解密,解密后数据长度---->>" + data.length);
                // On success the PIN goes back encrypted by securePreOperate, not as the plain
                // value passed in.
                String encryPin = securePreOperate.encrypt(pinValue);
                // Result codes used here: "0" for success, "-1" when no data comes back, "-4" for
                // any exception. Every branch calls processFinish after the callback.
                decrypt.callback(returnResultasy(certIndex, encryPin, "0", data));
                processFinish(context);
                ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,Variables.businessUserID,Variables.processName,"0","",""+algorithm+input+businessUserID,""+data,"非对称解密成功");
            } else {
                decrypt.callback(returnResultasy(certIndex, "解密失败", "-1", null));
                processFinish(context);
                ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,Variables.businessUserID,Variables.processName,"1","",""+algorithm+input+businessUserID,""+data,"非对称解密失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            decrypt.callback(returnResultasy(certIndex, "系统异常", "-4", null));
            processFinish(context);
            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,Variables.businessUserID,Variables.processName,"1","",""+data,"","非对称解密系统异常");
        }

    }



    @Override
    public void envelopedData(final String userId, final String businessCode, String contentEncryAlgorithm,
                              String encryKeyAlgorithm, byte[] inContent, final String mVerifyCert, final ResultForShieldInterface cInterface) {
        LogHelper.e("打印入参-1-------》》", userId);
        LogHelper.e("打印入参-2-------》》", businessCode);
        LogHelper.e("打印入参-3-------》》", contentEncryAlgorithm);
        LogHelper.e("打印入参-4-------》》", encryKeyAlgorithm);
        LogHelper.e("打印入参-5-------》》", String.valueOf(inContent.length));
        LogHelper.e("打印入参-6-------》》", mVerifyCert);
        this.businessUserID = userId;                                     //业务方用户唯一标识
        this.businessCode = businessCode;                                 //业务编号
        // A non-numeric algorithm string throws NumberFormatException here, before any check runs
        // and before any callback. All of these fields are assigned before validation, so even a
        // rejected call overwrites the stored state.
        this.contentEncryAlgorithm = Integer.parseInt(contentEncryAlgorithm);     //内容加密算法标识
        this.encryKeyAlgorithm = Integer.parseInt(encryKeyAlgorithm);     //加密密钥加密算法标识
        this.input = inContent;                                             //原文
        this.cert = mVerifyCert;                                            //X509证书


        LogHelper.e("logs", "进入封装数字证书密流程>>");
        //入参校验
        if (userId == null || userId.equals("")) {                            //业务方标识
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：业务用户标识字段不正确");
            cInterface.callback(netResult);
        } else if (businessCode == null || businessCode.equals("")) {       //业务编号
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：业务编号字段不正确");
            cInterface.callback(netResult);
        } else if (this.contentEncryAlgorithm != 201 && this.contentEncryAlgorithm != 202) {//加密内容加密算法
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：内容加密算法标识");
            cInterface.callback(netResult);
        } else if (this.encryKeyAlgorithm != 101 && this.encryKeyAlgorithm != 102 && this.encryKeyAlgorithm != 103) {  //加密密钥加密算法
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：加密密钥加密算法标识");
            cInterface.callback(netResult);
        } else if (inContent == null) {                                     //原文
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：加密内容");
            cInterface.callback(netResult);
        } else if (mVerifyCert == null || mVerifyCert.equals("")) {              //证书
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：X509证书");
            cInterface.callback(netResult);
        } else {
            LogHelper.e(TAG, "参数检验通过，开始初始化>>");
            // The dialog is shown only after validation passes, so every later exit path calls
            // processFinish.
            showNonTextRoundProcessDialog(context);
            // The expiry flag is stored per user under the user ID plus a suffix, e.g. "u1" gives
            // the key "u1OUTTIMECERT".
            String mark = userId + "OUTTIMECERT";
            String iFlag = securePreOperate.getInfoOfCustomer(mark);
            // A stored value of "outtime" stops the flow with "-9" before any network call is
            // made.
            if (iFlag.equals("outtime")) {
                netResult = returnResultasy(0, "证书已过期", "-9", null);
                cInterface.callback(netResult);
                processFinish(context);
                LogHelper.e("-----过期--->>", "直接拦截");
            } else {
                //检测版本号
                externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
                    @Override
                    public void getFailResult(NetResultVo data) {
                        cInterface.callback(data);
                        processFinish(context);
                    }

                    @Override
                    public void getSuccessResult(NetResultVo data) {
                        LogHelper.e("-----检测sdk版本号---->>", "成功");
                        //第三步sdk初始化
                        externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                            @Override
                            public void getFailResult(NetResultVo data) {
                                cInterface.callback(data);
                                processFinish(context);
                            }

                            @Override
                            public void getSuccessResult(NetResultVo data) {
                                LogHelper.e("-----sdk初始化---->>", "成功" + userId);
                                //第四步检测平台账号
                                externalITFService.checkPlatCode(userId, new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getSuccessResult(NetResultVo data) {
                                        LogHelper.e("-----检测平台账号---->>", "成功");

                                        externalITFService.userLoginForSignature(userId, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                            @Override
                                            public void getSuccessResult(NetResultVo data) {

                                                // Keeps the login's user code, name and server time
                                                // on the instance for use by later steps.
                                                userCode = data.getUserCode();
                                                userName = data.getUserName();
                                                mServiceTime = data.getSystemTime();
                                                //第六步业务查询
                                                externalITFService.busQuery(businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                                    @Override
                                                    public void getFailResult(NetResultVo data) {
                                                        cInterface.callback(data);
                                                        processFinish(context);
                                                    }

                                                    @Override
                                                    public void getSuccessResult(NetResultVo data) {
                                                        LogHelper.e("----业务资料查询接口---->>", "成功");
                                                        // These flags are static, so they are shared by all
                                                        // instances, and each successful query overwrites
                                                        // them.
                                                        SecurityServiceImpl.CAFlag = data.getCAFlag();
                                                        SecurityServiceImpl.AlgFlag = data.getAlgFlag();
                                                        SecurityServiceImpl.PubKeyType = data.getPubKeyType();
                                                        // Reached only after all five remote steps have
                                                        // succeeded.
                                                        asypart(3, cInterface, "");
                                                    }
                                                });
                                            }

                                            @Override
                                            public void getFailResult(NetResultVo data) {
                                                cInterface.callback(data);
                                                processFinish(context);
                                            }
                                        });
                                    }

                                    @Override
                                    public void getFailResult(NetResultVo data) {
                                        cInterface.callback(data);
                                        processFinish(context);
                                    }
                                });
                            }
                        });
                    }
                });

            }
        }


    }


    public void dismissRoundProcessDialog(Context context) {
        roundProcessDialogloding.dissmissProcessDialog(context);
    }


}
