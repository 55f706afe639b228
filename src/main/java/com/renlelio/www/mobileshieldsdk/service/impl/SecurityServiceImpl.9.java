package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

/**
* @Description: 实现类
*/
public class SecurityServiceImpl implements SecurityService  {
    private NetResultVo netResult;
    /**
     * operateFlag is overwritten by each accepted call with the flag from the last server step
     * before signing.
     */
    private String operateFlag;
    private String mServiceTime;
    private String businessNo;
    /**
     * securePreOperate is static and shared across instances, so container IDs stored by any call
     * land in the same place.
     */
    private static SecurePreOperate securePreOperate;
    private String businessCode;
    private String businessUserID;
    /**
     * context is static, so the progress dialog is shown and finished on the one context shared by
     * every instance.
     */
    private static Context context;
    private String EquipmentID;
    private byte[] signContentByte;
    private String signCertDownload ="";
    private String signStructType;
    private ExternalITFService externalITFService;

    /**
     * Signs raw content after four online steps: SDK version check, SDK init check, platform
     * account check and login for signature. businessUserID and businessNo must be 1 to 32
     * characters, businessCode 1 to 10 and businessType 1 or 2, and signContent must be non-empty.
     */
    @Override
    public void signature(final byte[] signContent, final String businessUserID, final String businessCode, String businessType, final String businessNo, final String pin, String signStructType, final ResultForShieldInterface resultForShield) {
        // The result code is set before any check, so every validation failure reports "-3" and
        // only the description differs. The first failing field wins, and the caller gets one
        // callback carrying the shared netResult field object.
        netResult.setResultCode("-3");
        if (signContent.length == 0) {
            netResult.setResultDesc("签名内容字段不正确");
            resultForShield.callback(netResult);
        } else if (businessUserID.length() > 32 || businessUserID.length() == 0) {
            netResult.setResultDesc("业务用户标识字段不正确");
            resultForShield.callback(netResult);
        } else if (businessCode.length() > 10 || businessCode.length() == 0) {
            netResult.setResultDesc("业务编号字段不正确");
            resultForShield.callback(netResult);
        } else if (businessType.length() > 2 || businessType.isEmpty()) {
            netResult.setResultDesc("业务类型字段不正确");
            resultForShield.callback(netResult);
        } else if (businessNo.length() > 32 || businessNo.length() == 0) {
            netResult.setResultDesc("业务流水号字段不正确");
            resultForShield.callback(netResult);
        } else {
            // From here on, every outcome reaches the caller through a callback. Each failure
            // branch forwards the server's own result object to the caller and closes the progress
            // dialog with processFinish. The success path ends by handing over to signaturepart
            // and does not close the dialog in this method.
            showNonTextRoundProcessDialog(context); // 进度条
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            // signCertDownload is reset to empty at the start of every accepted call, so a value
            // left by an earlier call does not carry into this one.
            this.signCertDownload = "";
            this.businessNo = businessNo;
            // Variables fields are static, so they hold the code and user ID of the most recent
            // call that passed validation, whichever instance made it.
            Variables.BusinessCode = businessCode;
            Variables.businessUserID = businessUserID;
            // In this overload signStructType is stored as given. The device-ID overloads reject a
            // null or empty value before reaching this point.
            this.signStructType = signStructType;
            // 流程提示1------------------------------------------------------------------
            LogHelper.e("--------->>", "流程提示1");
            // 1、调用检测SDK版本号接口
            externalITFService.checkSdkVersion( new ExternalITFServiceNormalImpl.NetResult() {
                // The steps run strictly in order. Each service call is issued only from the
                // previous step's success callback, so a failure at any step stops the chain and
                // no later step runs.
                @Override
                public void getSuccessResult(NetResultVo resultVo) {
                    LogHelper.e("-----检测sdk版本号---->>", "成功");
                    // 2、调用初始化SDK的接口
                    externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult(){
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            LogHelper.e("-----初始化sdk---->>", "成功");
                            // 3、调用检测平台账号的接口
                            externalITFService.checkPlatCode(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getSuccessResult(NetResultVo netResultVo) {
                                            LogHelper.e("----检测平台账号---->>", "成功");
                                            // 4、调用认证的接口
                                            externalITFService.userLoginForSignature(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                                @Override
                                                public void getSuccessResult(NetResultVo netResultVo) {
                                                    LogHelper.e("----鉴权---->>", "成功");
                                                    LogHelper.e("----获取证书1---->>", "成功");
                                                    // operateFlag is taken from the login step, the last
                                                    // server result before signing. "1" is passed for
                                                    // the plain-content overloads, and the hash
                                                    // overloads pass "2".
                                                    operateFlag = netResultVo.getOperateFlag();
                                                    signaturepart(signContent, "1", pin, resultForShield);
                                                }

                                                @Override
                                                public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                                                    resultForShield.callback(netResultVo);
                                                    processFinish(context);
                                                }
                                            });
                                        }

                                        @Override
                                        public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                                            resultForShield.callback(netResultVo);
                                            LogHelper.e("----检测平台账号---->>", "失败");
                                            processFinish(context);
                                        }
                                    });
                        }

                        @Override
                        public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                            resultForShield.callback(netResultVo);
                            processFinish(context);
                        }
                    });
                }


                @Override
                public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                    resultForShield.callback(netResultVo);
                    processFinish(context);
                }
            });
        }
    }


    /**
     * 按设备ID校验后的签名接口
     *
     * @param pin                 用户输入的密码
     * @param equipmentId         手机唯一设备号
     * @param resultForShield     回调接口
     */
    @Override
    public void signature(byte[] signContent, String businessUserID, String businessCode, String businessType, String businessNo, final String pin, String equipmentId, String signStructType, String signType, ResultForShieldInterface resultForShield) {
        // Uses the same field rules as the first overload, plus equipmentId of 1 to 32 characters
        // and a non-null, non-empty signStructType. The chain then runs local init, container
        // lookup by device ID and an initial check instead of the version, platform and login
        // steps.
        netResult.setResultCode("-3");
        if (signContent.length == 0) {
            netResult.setResultDesc("签名内容字段不正确");
            resultForShield.callback(netResult);
        } else if (businessUserID.length() > 32 || businessUserID.length() == 0) {
            netResult.setResultDesc("业务用户标识字段不正确");
            resultForShield.callback(netResult);
        } else if (businessCode.length() > 10 || businessCode.length() == 0) {
            netResult.setResultDesc("业务编号字段不正确");
            resultForShield.callback(netResult);
        } else if (businessType.length() > 2 || businessType.isEmpty()) {
            netResult.setResultDesc("业务类型字段不正确");
            resultForShield.callback(netResult);
        } else if (businessNo.length() > 32 || businessNo.length() == 0) {
            netResult.setResultDesc("业务流水号字段不正确");
            resultForShield.callback(netResult);
        } else if (equipmentId.length() > 32 || equipmentId.length() == 0) {
            netResult.setResultDesc("手机盾设备ID字段不正确");
            resultForShield.callback(netResult);
        } else if (signStructType == null || signStructType.length() == 0) {
            netResult.setResultDesc("签名值结构类型字段不正确");
            resultForShield.callback(netResult);
        } else {
            showNonTextRoundProcessDialog(context); // 进度条
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            this.signCertDownload = "";
            // equipmentId and signContent are not declared final but are captured by the anonymous
            // callbacks, so they have to stay effectively final.
            EquipmentID = equipmentId;
            this.businessNo = businessNo;
            this.signStructType = signStructType;
            Variables.BusinessCode = businessCode;
            Variables.businessUserID = businessUserID;
            // 流程提示1------------------------------------------------------------------
            LogHelper.e("--------->>", "流程提示1");
            // 1、调用SDK初始化的接口
            externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getSuccessResult(NetResultVo netResultVo) {
                    // 2、调用由手机唯一设备号获取容器ID的接口
                    externalITFService.getContainerIDByEquipmentID(equipmentId, businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            // The container ID returned for this device is stored under
                            // "businessUserIDIntent" through the static securePreOperate before
                            // the initial check is issued. The check and the signing step
                            // therefore both start after it is saved.
                            securePreOperate.setInfoOfCustomer("businessUserIDIntent", netResultVo.getContainerId());
                            // 3、调用检查初始化接口
                            externalITFService.initinalCheck(businessUserID, businessCode, equipmentId, "1001", new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getSuccessResult(NetResultVo netResultVo) {
                                    operateFlag = netResultVo.getOperateFlag();
                                    // Unlike the first overload, this path passes the
                                    // initial-check result itself on to signaturepart, in addition
                                    // to setting operateFlag.
                                    signaturepart(signContent, "1", pin, netResultVo, resultForShield);
                                }

                                @Override
                                public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                                    resultForShield.callback(netResultVo);
                                    processFinish(context);
                                }
                            });
                        }

                        @Override
                        public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                            resultForShield.callback(netResultVo);
                            processFinish(context);
                        }
                    });

                }

                @Override
                public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                    resultForShield.callback(netResultVo);
                    processFinish(context);
                }
            });
        }
    }

    /**
     * This is the hash variant of the first overload, with the same online chain and the same
     * field rules. It also rejects a declarationResult of 0, and any other value passes.
     */
    @Override
    public void signatureByHash(final byte[] signContentHash, int declarationResult, final String businessUserID, final String businessCode, String businessType, final String businessNo, final String pin, final ResultForShieldInterface resultForShield) {
        netResult.setResultCode("-3");
        if (signContentHash.length == 0) {
            netResult.setResultDesc("签名内容字段不正确");
            resultForShield.callback(netResult);
        } else if (declarationResult == 0) {
            netResult.setResultDesc("杂凑算法字段不正确");
            resultForShield.callback(netResult);
        } else if (businessUserID.length() > 32 || businessUserID.length() == 0) {
            netResult.setResultDesc("业务用户标识字段不正确");
            resultForShield.callback(netResult);
        } else if (businessCode.length() > 10 || businessCode.length() == 0) {
            netResult.setResultDesc("业务编号字段不正确");
            resultForShield.callback(netResult);
        } else if (businessType.length() > 2 || businessType.isEmpty()) {
            netResult.setResultDesc("业务类型字段不正确");
            resultForShield.callback(netResult);
        } else if (businessNo.length() > 32 || businessNo.length() == 0) {
            netResult.setResultDesc("业务流水号字段不正确");
            resultForShield.callback(netResult);
        } else {
            showNonTextRoundProcessDialog(context); // 进度条
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            this.signCertDownload = "";
            // Only the hash overloads keep their input in signContentByte. The content overloads
            // pass signContent straight through.
            this.signContentByte = signContentHash;
            this.businessNo = businessNo;
            Variables.BusinessCode = businessCode;
            Variables.businessUserID = businessUserID;
            // 1、调用check接口
            externalITFService.checkSdkVersion( new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getSuccessResult(NetResultVo netResultVo) {
                    LogHelper.e("-----检测sdk版本号---->>", "成功");
                    // 2、调用check接口
                    externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult(){
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            LogHelper.e("-----初始化sdk---->>", "成功");
                            // 3、调用检测平台账号接口
                            externalITFService.checkPlatCode(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getSuccessResult(NetResultVo netResultVo) {
                                    LogHelper.e("----检测平台账号---->>", "成功");
                                    // 4、调用鉴权接口
                                    externalITFService.userLoginForSignature(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getSuccessResult(NetResultVo netResultVo) {
                                            LogHelper.e("----鉴权---->>", "成功");
                                            // Only this hash login path records the server time in
                                            // mServiceTime. The content overload with the same
                                            // chain does not.
                                            mServiceTime = netResultVo.getSystemTime();
                                            LogHelper.e("----获取证书---->>", "成功");
                                            operateFlag = netResultVo.getOperateFlag();
                                            // "2" is what the hash overloads pass to
                                            // signaturepart, against "1" from the content
                                            // overloads.
                                            signaturepart(signContentHash, "2", pin, resultForShield);
                                        }

                                        @Override
                                        public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                                            resultForShield.callback(netResultVo);
                                            processFinish(context);
                                        }
                                    });
                                }

                                @Override
                                public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                                    resultForShield.callback(netResultVo);
                                    processFinish(context);
                                }
                            });
                        }

                        @Override
                        public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                            resultForShield.callback(netResultVo);
                            processFinish(context);
                        }
                    });
                }

                @Override
                public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                    resultForShield.callback(netResultVo);
                    processFinish(context);
                }
            });

        }
    }

    /**
     * 按设备ID校验后的哈希签名接口
     *
     * @param pin                 用户输入的密码
     * @param equipmentId         手机唯一设备号
     * @param resultForShield     回调接口
     */
    @Override
    public void signatureByHash(final byte[] signContentHash, int declarationResult, final String businessUserID, final String businessCode, String businessType, final String businessNo, final String pin, String equipmentId, String signStructType, String signType, final ResultForShieldInterface resultForShield) {
        // This is the hash counterpart of the device-ID signature and also requires a non-zero
        // declarationResult. It is the one overload that rejects a null hash or a null equipmentId
        // with a callback before reading their length.
        netResult.setResultCode("-3");
        if (signContentHash == null || signContentHash.length == 0) {
            netResult.setResultDesc("签名内容字段不正确");
            resultForShield.callback(netResult);
        } else if (declarationResult == 0) {
            netResult.setResultDesc("杂凑算法字段不正确");
            resultForShield.callback(netResult);
        } else if (businessUserID.length() > 32 || businessUserID.length() == 0) {
            netResult.setResultDesc("业务用户标识字段不正确");
            resultForShield.callback(netResult);
        } else if (businessCode.length() > 10 || businessCode.length() == 0) {
            netResult.setResultDesc("业务编号字段不正确");
            resultForShield.callback(netResult);
        } else if (businessType.length() > 2 || businessType.isEmpty()) {
            netResult.setResultDesc("业务类型字段不正确");
            resultForShield.callback(netResult);
        } else if (businessNo.length() > 32 || businessNo.length() == 0) {
            netResult.setResultDesc("业务流水号字段不正确");
            resultForShield.callback(netResult);
        } else if (equipmentId == null || equipmentId.length() > 32 || equipmentId.equals("")) {
            netResult.setResultDesc("手机盾设备ID字段不正确");
            resultForShield.callback(netResult);
        } else if (signStructType == null || signStructType.equals("")) {
            netResult.setResultDesc("签名值结构字段不正确");
            resultForShield.callback(netResult);
        } else {
            showNonTextRoundProcessDialog(context); // 进度条
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            this.signCertDownload = "";
            this.signContentByte = signContentHash;
            this.signStructType = signStructType;
            this.businessNo = businessNo;
            // EquipmentID is set only by the device-ID overloads. The other two overloads leave
            // the value from any earlier call.
            EquipmentID = equipmentId;
            Variables.BusinessCode = businessCode;
            Variables.businessUserID = businessUserID;
            // 1、调用SDK初始化接口
            externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getSuccessResult(NetResultVo netResultVo) {
                    // 2、调用由设备唯一识别号获取容器ID的接口
                    externalITFService.getContainerIDByEquipmentID(equipmentId, businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            securePreOperate.setInfoOfCustomer("businessUserIDIntent", netResultVo.getContainerId());
                            // 3、调用初始化检查接口
                            externalITFService.initinalCheck(businessUserID, businessCode, equipmentId, "1001", new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getSuccessResult(NetResultVo netResultVo) {
                                    operateFlag = netResultVo.getOperateFlag();
                                    signaturepart(signContentHash, "2", pin, netResultVo, resultForShield);
                                }

                                @Override
                                public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                                    resultForShield.callback(netResultVo);
                                    processFinish(context);
                                }
                            });

                        }

                        @Override
                        public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                            resultForShield.callback(netResultVo);
                            processFinish(context);
                        }
                    });
                }

                @Override
                public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                    resultForShield.callback(netResultVo);
                    processFinish(context);
                }
            });
        }
    }
}
