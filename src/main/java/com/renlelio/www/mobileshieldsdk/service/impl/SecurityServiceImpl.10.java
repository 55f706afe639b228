package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import android.os.Message;
import android.util.Base64;
import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SymResultVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;

public class SecurityServiceImpl implements SecurityService {

    private ExternalITFService externalITFService;
    private SecuritySDKService securitySDKService;
    private static Context context;
    private static ServiceFactory serviceFactory;
    public static String appId = "";
    public static String AlgFlag = "";
    public static String CAFlag = "";
    public static String PubKeyType = "";
    /**
     * 保存业务码
     */
    private String businessCode;
    /**
     * 保存业务用户标识
     */
    private String businessUserID;
    private String cert;

    private String handlerResult = "0";
    private String handlerDesc = "";
    private String handlerInput = "input is null";
    private String handlerOutput = "output is null";


    /**
     * 对称解密
     *
     * @param businessUserID    String 业务用户标识（传入的参数）
     * @param businessCode      String 业务编号（后台分配）
     * @param algorithmFlag     int    未使用，固定按 202 处理
     * @param symmetricAlgoFlag int    未使用
     * @param syekPair          byte[] 未使用，固定使用全零的 16 字节
     * @param decSK             byte[] 指定对称密钥，用于数据解密
     * @param encBusData        byte[] 需要解密的数据
     * @return SymResultVo 返回数据结果类，其中包含（解密结果码，解密结果描述，解密后的数据）
     */
    @Override
    public SymResultVo symDecrypt(String businessUserID, String businessCode, int algorithmFlag, int symmetricAlgoFlag, byte[] syekPair, final byte[] decSK, final byte[] encBusData) {
        SymResultVo symResultVo = new SymResultVo();
        if (encBusData != null && !(encBusData.length == 0) && businessUserID != null && !businessUserID.equals("") && businessCode != null && !businessCode.equals("") && decSK != null && !(decSK.length == 0)) {
            try {
                depassWord = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).symDecrypt(202, 111, new byte[16], decSK, encBusData);
                LogHelper.e("解密",""+depassWord);
                if (!"".equals(depassWord) && depassWord != null) {
                    symResultVo.setResultCode("0");
                    symResultVo.setResultDesc("成功");
                    symResultVo.setDecData(depassWord);

                    handlerResult = "0";
                    handlerDesc = "对称解密成功";
                    handlerInput = Base64.encodeToString(encBusData, Base64.NO_WRAP);
                    handlerOutput = Base64.encodeToString(depassWord, Base64.NO_WRAP);
                    Message msg = new Message();
                    msg.what = 1009;
                    myHandler.sendMessage(msg);
                } else {
                    symResultVo.setResultCode("-1");
                    symResultVo.setResultDesc("解密失败");
                    symResultVo.setDecData(depassWord);

                    handlerResult = "1";
                    handlerDesc = "对称解密失败";
                    handlerInput = Base64.encodeToString(encBusData, Base64.NO_WRAP);
                    Message msg = new Message();
                    msg.what = 1009;
                    myHandler.sendMessage(msg);
                }
            } catch (Exception ex) {
                symResultVo.setResultCode("-1");
                symResultVo.setResultDesc("解密失败");
            }
        } else {
            symResultVo.setResultCode("-3");
            symResultVo.setResultDesc("参数错误");
        }
        return symResultVo;
    }

    /**
     * 对称解密
     *
     * @param businessUserID String 业务用户标识（传入的参数）
     * @param businessCode   String 业务编号（后台分配）
     * @param algorithmFlag  int    服务器证书公钥算法标识，仅支持 202
     * @param decSK          byte[] 指定对称密钥，用于数据解密
     * @param encBusData     byte[] 需要解密的数据
     * @return SymResultVo 返回数据结果类，其中包含（解密结果码，解密结果描述，解密后的数据）
     */
    @Override
    public SymResultVo symDecrypt(String businessUserID, String businessCode, int algorithmFlag, byte[] decSK, byte[] encBusData) {
        SymResultVo symEncryptResult = new SymResultVo();
        if (encBusData != null && !(encBusData.length == 0) && businessUserID != null && !businessUserID.equals("") && businessCode != null && !businessCode.equals("") && algorithmFlag == 202 && decSK != null && !(decSK.length == 0)) {
            try {
                depassWord = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).symDecrypt(algorithmFlag, decSK, encBusData);
                LogHelper.e("解密",""+depassWord);
                if (!"".equals(depassWord) && depassWord != null) {
                    symEncryptResult.setResultCode("0");
                    symEncryptResult.setResultDesc("成功");
                    symEncryptResult.setDecData(depassWord);

                    handlerResult = "0";
                    handlerDesc = "对称解密成功";
                    handlerInput = Base64.encodeToString(encBusData, Base64.NO_WRAP);
                    handlerOutput = Base64.encodeToString(depassWord, Base64.NO_WRAP);
                    Message msg = new Message();
                    msg.what = 1009;
                    myHandler.sendMessage(msg);
                } else {
                    symEncryptResult.setResultCode("-1");
                    symEncryptResult.setResultDesc("解密失败");
                    symEncryptResult.setDecData(depassWord);

                    handlerResult = "1";
                    handlerDesc = "对称解密失败";
                    handlerInput = Base64.encodeToString(encBusData, Base64.NO_WRAP);
                    Message msg = new Message();
                    msg.what = 1009;
                    myHandler.sendMessage(msg);
                }
            } catch (Exception ex) {
                symEncryptResult.setResultCode("-1");
                symEncryptResult.setResultDesc("解密失败");
            }
        } else {
            symEncryptResult.setResultCode("-3");
            symEncryptResult.setResultDesc("参数错误");
        }
        return symEncryptResult;
    }

    private static byte[] enpassWord = null;
    private static byte[] depassWord = null;

    /**
     * 对称加密
     *
     * @param businessUserID    String 业务用户标识（传入的参数）
     * @param businessCode      String 业务编号（后台分配）
     * @param algorithmFlag     int    未使用，固定按 202 处理
     * @param symmetricAlgoFlag int    未使用
     * @param smSKPair          byte[] 未使用，固定使用全零的 16 字节
     * @param smSK              byte[] 指定对称密钥，用于数据加密
     * @param busData           byte[] 需要加密的数据
     * @return SymResultVo 返回数据结果类，其中包含（加密结果码，加密结果描述，加密后的数据）
     */
    @Override
    public SymResultVo symEncrypt(String businessUserID, String businessCode, int algorithmFlag, int symmetricAlgoFlag, byte[] smSKPair, final byte[] smSK, final byte[] busData) {
        SymResultVo symEncryptResult = new SymResultVo();
        if (busData != null && !(busData.length == 0) && businessUserID != null && !businessUserID.equals("") && businessCode != null && !businessCode.equals("") && smSK != null && !(smSK.length == 0)) {
            try {
                enpassWord = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).symEncrypt(202, 111, new byte[16], smSK, busData);
                LogHelper.e("加密", "" +Base64.encodeToString(enpassWord,Base64.NO_PADDING | Base64.NO_WRAP));
                if (!"".equals(enpassWord) && enpassWord != null) {
                    LogHelper.e("", "jinqu");
                    symEncryptResult.setResultCode("0");
                    symEncryptResult.setResultDesc("成功");
                    symEncryptResult.setEncData(enpassWord);

                    handlerResult = "0";
                    handlerDesc = "对称加密成功";
                    handlerInput = Base64.encodeToString(busData, Base64.NO_WRAP);
                    handlerOutput = Base64.encodeToString(enpassWord, Base64.NO_WRAP);
                    Message msg = new Message();
                    msg.what = 1009;
                    myHandler.sendMessage(msg);
                } else {
                    symEncryptResult.setResultCode("-1");
                    symEncryptResult.setResultDesc("加密失败");
                    symEncryptResult.setEncData(enpassWord);

                    handlerResult = "1";
                    handlerDesc = "对称加密失败";
                    handlerInput = Base64.encodeToString(busData, Base64.NO_WRAP);
                    Message msg = new Message();
                    msg.what = 1009;
                    myHandler.sendMessage(msg);
                }
            } catch (Exception ex) {
                LogHelper.e("", "2");
                symEncryptResult.setResultCode("-1");
                symEncryptResult.setResultDesc("加密失败");
            }
        } else {
            LogHelper.e("", "1");
            symEncryptResult.setResultCode("-3");
            symEncryptResult.setResultDesc("参数错误");
        }
        return symEncryptResult;
    }

    /**
     * 对称加密
     *
     * @param businessUserID String 业务用户标识（传入的参数）
     * @param businessCode   String 业务编号（后台分配）
     * @param algorithmFlag  int    服务器证书公钥算法标识，仅支持 202
     * @param smSK           byte[] 指定对称密钥，用于数据加密
     * @param busData        byte[] 需要加密的数据
     * @return SymResultVo 返回数据结果类，其中包含（加密结果码，加密结果描述，加密后的数据）
     */
    @Override
    public SymResultVo symEncrypt(String businessUserID, String businessCode, int algorithmFlag, byte[] smSK, byte[] busData) {
        SymResultVo symEncryptResult = new SymResultVo();
        if (busData != null && !(busData.length == 0) && businessUserID != null && !businessUserID.equals("") && businessCode != null && !businessCode.equals("") && algorithmFlag == 202 && smSK != null && !(smSK.length == 0)) {
            try {
                enpassWord = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).symEncrypt(algorithmFlag, smSK, busData);
                LogHelper.e("加密", "" + Base64.encodeToString(enpassWord,Base64.NO_PADDING | Base64.NO_WRAP));
                if (!"".equals(enpassWord) && enpassWord != null) {
                    LogHelper.e("", "jinqu");
                    symEncryptResult.setResultCode("0");
                    symEncryptResult.setResultDesc("成功");
                    symEncryptResult.setEncData(enpassWord);

                    handlerResult = "0";
                    handlerDesc = "对称加密成功";
                    handlerInput = Base64.encodeToString(busData, Base64.NO_WRAP);
                    handlerOutput = Base64.encodeToString(enpassWord, Base64.NO_WRAP);
                    Message msg = new Message();
                    msg.what = 1009;
                    myHandler.sendMessage(msg);
                } else {
                    symEncryptResult.setResultCode("-1");
                    symEncryptResult.setResultDesc("加密失败");
                    symEncryptResult.setEncData(enpassWord);

                    handlerResult = "1";
                    handlerDesc = "对称加密失败";
                    handlerInput = Base64.encodeToString(busData, Base64.NO_WRAP);
                    Message msg = new Message();
                    msg.what = 1009;
                    myHandler.sendMessage(msg);
                }
            } catch (Exception ex) {
                LogHelper.e("", "2");
                symEncryptResult.setResultCode("-1");
                symEncryptResult.setResultDesc("加密失败");
            }
        } else {
            LogHelper.e("", "1");
            symEncryptResult.setResultCode("-3");
            symEncryptResult.setResultDesc("参数错误");
        }
        return symEncryptResult;
    }

    /**
     * 验证pdf电子签章接口
     *
     * @param businessUserID    String 业务用户标识
     * @param businessCode      String 业务编号
     * @param digestAlgorithm   int    数据签名摘要算法值
     * @param signatureAlgoFlag int    数据签名算法标识
     * @param pdfBty            byte[] 签章文件
     * @param resultForShield   ResultForShieldInterface 结果回调接口
     */
    @Override
    public void verifyElectronicSign(final String businessUserID, final String businessCode, final int digestAlgorithm, final int signatureAlgoFlag, final byte[] pdfBty, final ResultForShieldInterface resultForShield) {

        final NetResultVo psNetResultVo = new NetResultVo();
        psNetResultVo.setResultCode("-3");
        if (businessUserID == null || businessUserID.equals("")) {
            psNetResultVo.setResultDesc("参数错误：业务用户标识字段不正确");
            resultForShield.callback(psNetResultVo);
        } else if (businessCode == null || businessCode.equals("")) {
            psNetResultVo.setResultDesc("参数错误：业务编号字段不正确");
            resultForShield.callback(psNetResultVo);
        } else if (digestAlgorithm < 0) {
            psNetResultVo.setResultDesc("参数错误：摘要算法标识字段不正确");
            resultForShield.callback(psNetResultVo);
        } else if (signatureAlgoFlag < 0) {
            psNetResultVo.setResultDesc("参数错误：签名算法字段不正确");
            resultForShield.callback(psNetResultVo);
        } else if (pdfBty == null || pdfBty.equals("")) {
            psNetResultVo.setResultDesc("参数错误：签章文件字段不正确");
            resultForShield.callback(psNetResultVo);
        } else {
            /**
             * 调用进度条，
             * 当验签结束后，调用结束方法
             */
            showNonTextRoundProcessDialog(context);
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            /**
             * 检测更新接口
             */
            LogHelper.e("开始检测版本", "--->>");
            externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getFailResult(NetResultVo psNetResultVo) {
                    resultForShield.callback(psNetResultVo);
                    processFinish(context);
                }

                @Override
                public void getSuccessResult(NetResultVo psNetResultVo) {
                    /**
                     * 初始化接口
                     */
                    externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getFailResult(NetResultVo psNetResultVo) {
                            resultForShield.callback(psNetResultVo);
                            processFinish(context);
                        }

                        @Override
                        public void getSuccessResult(NetResultVo psNetResultVo) {
                            /**
                             * 请求平台ID接口
                             */
                            externalITFService.checkPlatCode(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getFailResult(NetResultVo psNetResultVo) {
                                    resultForShield.callback(psNetResultVo);
                                    processFinish(context);
                                }

                                @Override
                                public void getSuccessResult(NetResultVo psNetResultVo) {
                                    final String platFormID = psNetResultVo.getPlatFormId();
                                    /**
                                     * 用户登录接口
                                     */
                                    externalITFService.userLogin(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getFailResult(NetResultVo psNetResultVo) {
                                            resultForShield.callback(psNetResultVo);
                                            processFinish(context);
                                        }

                                        @Override
                                        public void getSuccessResult(final NetResultVo psNetResultVo1) {
                                            String cert = securitySDKService.getCert(Variables.appId, 0, businessUserID);
                                            if (cert == null || "".equals(cert)) {
                                                psNetResultVo.setResultDesc("证书不存在");
                                                psNetResultVo.setResultCode("-6");
                                                resultForShield.callback(psNetResultVo);
                                                processFinish(context);
                                            } else {
                                                /**
                                                 * 通过业务标识符备案查询接口得到算法标识和CA标识后再验签
                                                 */
                                                externalITFService.busQuery(businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                                    @Override
                                                    public void getSuccessResult(NetResultVo psNetResultVo2) {
                                                        AlgFlag = psNetResultVo2.getAlgFlag();
                                                        CAFlag = psNetResultVo2.getCAFlag();
                                                        PubKeyType = psNetResultVo2.getPubKeyType();
                                                        externalITFService.verifyElectronicSign(businessCode, platFormID, digestAlgorithm, signatureAlgoFlag, pdfBty, new ExternalITFServiceNormalImpl.NetResult() {
                                                            @Override
                                                            public void getFailResult(NetResultVo psNetResultVo) {
                                                                resultForShield.callback(psNetResultVo);
                                                                processFinish(context);
                                                            }

                                                            @Override
                                                            public void getSuccessResult(NetResultVo psNetResultVo) {
                                                                resultForShield.callback(psNetResultVo);
                                                                processFinish(context);

                                                                ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
                                                                        Variables.processName, "0", "", "pdf验签成功", "pdf验签成功", "pdf验签成功");
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void getFailResult(NetResultVo psNetResultVo2) {
                                                        resultForShield.callback(psNetResultVo2);
                                                        processFinish(context);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            });
        }
    }

}
