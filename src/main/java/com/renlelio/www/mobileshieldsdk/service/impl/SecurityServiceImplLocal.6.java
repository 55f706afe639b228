package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import android.util.Base64;
import com.renlelio.SecureCredential.util.EncryptionUtil;
import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.RoundProcessDialog;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

/**
 * Local implementation of the shield service. Each public operation validates its arguments,
 * initialises the SDK asynchronously and reports every outcome through the supplied callback
 * instead of a return value.
 */
public class SecurityServiceImplLocal implements SecurityService {
    /**
     * Static, so every instance shares the one context used for showing and closing the progress
     * dialog.
     */
    private static Context context = null;
    private static ServiceFactory serviceFactory;
    private ExternalITFService externalITFService;
    private SecuritySDKService securitySDKService;
    private NetResultVo netResult;
    private static SecurePreOperate securePreOperate;
    private byte[] input;//原文
    private String envelopedData;
    private String businessUserID;
    private String businessCode;
    private String oldPin;
    private String newPin;
    private String containerId;
    //oldPin：旧证书密码，newPin:新证书密码,BusinessCode业务编号,BusinessUserID业务用户标识
    private String cert;
    private byte[] symkey;
    private int encryKeyAlgorithm;
    private int contentEncryAlgorithm;
    private String sig;
    private int algorithm;

    private RoundProcessDialog roundProcessDialogloding = new RoundProcessDialog();

    private long oneMinBefore = 0;
    private long lockPinTime = 0;
    /**
     * The number of wrong PIN entries is read from storage for each container and is not kept
     * across calls in memory.
     */
    private int errorNum;//pin输入错误次数
    private String operateFlag;

    /**
     * Closes the shared progress dialog without finishing the flow. The init and result paths use
     * processFinish for that.
     */
    public void dismissRoundProcessDialog(Context Context) {
        roundProcessDialogloding.dissmissProcessDialog(Context);
    }


    @Override
    public void envelopedData(String businessUserID, String businessCode, String contentEncryAlgorithm, String encryKeyAlgorithm, byte[] input, String cert, final ResultForShieldInterface rInterface) {

        LogHelper.e("打印入参-1-------》》", businessUserID);
        LogHelper.e("打印入参-2-------》》", businessCode);
        LogHelper.e("打印入参-3-------》》", contentEncryAlgorithm);
        LogHelper.e("打印入参-4-------》》", encryKeyAlgorithm);
        LogHelper.e("打印入参-5-------》》", input == null ? null : String.valueOf(input.length));
        LogHelper.e("打印入参-6-------》》", cert);

        // Parsing happens before the checks below, so a null or non-numeric algorithm string
        // throws NumberFormatException instead of producing a -3 result.
        this.contentEncryAlgorithm = Integer.parseInt(contentEncryAlgorithm);
        this.encryKeyAlgorithm = Integer.parseInt(encryKeyAlgorithm);

        LogHelper.e("logs", "进入封装数字证书密流程>>");

        //2. 判断传入参数
        if (businessUserID == null || businessUserID.equals("")) {
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：业务用户标识字段不正确");
            rInterface.callback(netResult);
        } else if (businessCode == null || businessCode.equals("")) {
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：业务编号字段不正确");
            rInterface.callback(netResult);
        } else if (!(this.contentEncryAlgorithm == 201 || this.contentEncryAlgorithm == 202)) {
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：内容加密算法标识");
            rInterface.callback(netResult);
        } else if (!(this.encryKeyAlgorithm == 101 || this.encryKeyAlgorithm == 102 || this.encryKeyAlgorithm == 103)) {
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：加密密钥加密算法标识");
            rInterface.callback(netResult);
        } else if (input == null) {
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：加密内容");
            rInterface.callback(netResult);
        } else if (cert == null || cert.equals("")) {
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：X509证书");
            rInterface.callback(netResult);
        } else {

            // The dialog is shown only after validation has passed. Both init callbacks end with
            // processFinish.
            showNonTextRoundProcessDialog(context);

            //3. 未初始化SDK,首先调用初始化SDK
            this.businessUserID = businessUserID;
            this.businessCode = businessCode;
            this.input = input;
            this.cert = cert;

            LogHelper.e("--------->>", "流程提示1");

            externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getFailResult(NetResultVo result) {
                    rInterface.callback(result);
                    processFinish(context);
                }

                @Override
                public void getSuccessResult(NetResultVo result) {
                    // When no cipher equipment ID is set yet, the business user ID is used in its
                    // place. An existing value is kept.
                    if (Variables.CipherEquipmentID == null
                            || Variables.CipherEquipmentID.equals("")) {
                        Variables.CipherEquipmentID = businessUserID;
                    }
                    dismissRoundProcessDialog(context);
                    //3. 业务逻辑
                    LogHelper.e("---P7数字信封封装方法------->>", "走P7数字信封封装流程");

                    // The certificate is expected as Base64 text of a DER-encoded X.509
                    // certificate.
                    byte[] derCert = Base64.decode(cert.getBytes(), Base64.NO_WRAP);

                    // A new symmetric key is generated for every envelope. The key bytes come from
                    // the string's getBytes, which uses the platform default charset.
                    sig = EncryptionUtil.getAutoCreateAESKey();
                    symkey = sig.getBytes();
                    LogHelper.e("-----秘钥byte----->>", "开始封装数字信封" + symkey.length);
                    // The qualified this is needed because the method parameters with the same
                    // names are Strings that shadow the parsed int fields.
                    LogHelper.e("-----对称全部入参1----->>", "开始封装数字信封" + SecurityServiceImplLocal.this.contentEncryAlgorithm);
                    LogHelper.e("-----对称全部入参3----->>", "开始封装数字信封" + input.length);
                    LogHelper.e("-----非对称全部入参8----->>", "开始封装数字信封" + SecurityServiceImplLocal.this.encryKeyAlgorithm);

                    byte[] encryptResultBytes = securitySDKService.MakeP7EnvelopedData(SecurityServiceImplLocal.this.encryKeyAlgorithm, derCert, SecurityServiceImplLocal.this.contentEncryAlgorithm, symkey, input);
                    // A null result from MakeP7EnvelopedData is the only failure signal and maps
                    // to code -18.
                    if (encryptResultBytes == null) {
                        netResult.setResultCode("-18");
                        netResult.setResultDesc("封装数字信封失败");
                        rInterface.callback(netResult);
                        processFinish(context);
                    } else {
                        netResult.setResultCode("0");
                        netResult.setResultDesc("成功");
                        netResult.setEnvelopedData(encryptResultBytes);
                        rInterface.callback(netResult);
                        processFinish(context);
                    }
                }
            });
        }
    }

    @Override
    public void generateElectronicSign(String businessUserID, String businessCode, String equipmentID, String primitiveID,
                                       String certID, byte[] originalText, String digestAlgorithm,
                                       int timeFlag, int operateFlag, String certPEM,
                                       Integer mECDCVC, Integer halfAuthCodeLenth, final ResultForShieldInterface rInterface) {
    }


    /**
     * 数字摘要
     */
    @Override
    public void getHash(String businessUserID, String businessCode, String algorithm, byte[] input, final ResultForShieldInterface rInterface) {
        //2. 判断传入参数
        if (businessUserID == null || businessUserID.equals("")) {
            rInterface.callback(returnResult("参数错误：业务用户标识字段不正确", "-3", null));
        } else if (businessCode == null || businessCode.equals("")) {
            rInterface.callback(returnResult("参数错误：业务编号字段不正确", "-3", null));
        } else if (!("301".equals(algorithm) || "303".equals(algorithm) || "304".equals(algorithm))) {
            rInterface.callback(returnResult("参数错误：摘要算法标识字段不正确", "-3", null));
        } else if (input == null || input.length == 0) {
            rInterface.callback(returnResult("参数错误: 摘要原文为空", "-3", null));
        } else {
            showNonTextRoundProcessDialog(context);

            //3. 未初始化SDK,首先调用初始化SDK
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            this.algorithm = Integer.parseInt(algorithm);

            this.input = input;
            externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getFailResult(NetResultVo result) {
                    rInterface.callback(result);
                    processFinish(context);
                }

                @Override
                public void getSuccessResult(NetResultVo result) {
                    if (Variables.CipherEquipmentID == null
                            || Variables.CipherEquipmentID.equals("")) {
                        Variables.CipherEquipmentID = businessUserID;
                    }
                    //3. 业务逻辑
                    getHash(algorithm, input, rInterface);
                    processFinish(context);
                }
            });
        }
    }

    @Override
    public byte[] getHash(int algorithm, byte[] originalText){
    	// The SDK implementation is chosen by ConstantPartOfURL.sdk_switch on each call.
    	return serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).getHash(algorithm,originalText);
    }


    @Override
    public String getVersion() {
        return ConstantPartOfURL.sdk_version;
    }




    @Override
    public void modifyPin(String businessUserID, String businessCode, String equipmentID, String oldPIN, String newPIN, String appName, final ResultForShieldInterface rInterface) {

        // The code is set to "-3" once up front, so each validation branch below only sets the
        // description.
        netResult.setResultCode("-3");
        // The equipment ID must be exactly 32 characters long.
        if (equipmentID == null || equipmentID.length() != 32 || equipmentID.length() == 0) {
            netResult.setResultDesc("手机盾设备ID字段不正确");
            rInterface.callback(netResult);
        } else if (oldPIN == null || oldPIN.length() == 0) {
            netResult.setResultDesc("请输入旧证书密码");
            rInterface.callback(netResult);
        } else if (!((oldPIN != null && oldPIN.length() == 6))) {
            netResult.setResultDesc("请输入6位字符旧密码");
            rInterface.callback(netResult);
        } else if (newPIN == null || newPIN.length() == 0) {
            netResult.setResultDesc("请输入新证书密码");
            rInterface.callback(netResult);
        } else if (!((newPIN != null && newPIN.length() == 6))) {
            netResult.setResultDesc("请输入6位字符新密码");
            rInterface.callback(netResult);
        } else {

            showNonTextRoundProcessDialog(context);

            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            this.oldPin = oldPIN;
            this.newPin = newPIN;

            // These global values are what the recordUserLog calls later in this flow read.
            Variables.BusinessCode = businessCode;
            Variables.businessUserID = businessUserID;

            externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getFailResult(NetResultVo result) {
                    rInterface.callback(result);
                    processFinish(context);
                }

                @Override
                public void getSuccessResult(NetResultVo result) {
                    // Order matters. The container ID must be known before the PIN counters can be
                    // read, because their keys are built from it.
                    externalITFService.getContainerIDByEquipmentID(equipmentID, businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getFailResult(NetResultVo result) {
                            rInterface.callback(result);
                            processFinish(context);
                        }

                        @Override
                        public void getSuccessResult(NetResultVo result) {
                            containerId = result.getContainerId();
                            LogHelper.e("----最新取出的容器ID--->>", businessUserID);
                            externalITFService.initinalCheck(businessUserID, businessCode, equipmentID, "1001", new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getFailResult(NetResultVo result) {
                                    rInterface.callback(result);
                                    processFinish(context);
                                }

                                @Override
                                public void getSuccessResult(NetResultVo result) {
                                    LogHelper.e("initinalCheck", "成功");
                                    operateFlag = result.getOperateFlag();
                                    oneMinBefore = System.currentTimeMillis();

                                    LogHelper.e("----容器id--->>", "--" + containerId);

                                    // Per-container state is stored under the container ID plus a
                                    // suffix, for example "pin" for the error count and "locktime"
                                    // for the lock time. The success branch below resets the same
                                    // "pin" key.
                                    errorNum = securePreOperate.getInputPinNum(containerId + "pin");
                                    LogHelper.e("-----开始次数-1--->>", errorNum + "...");

                                    lockPinTime = securePreOperate.getLockTime(containerId + "locktime");
                                    LogHelper.e("-----开始次数-0--->>", lockPinTime + "...");

                                    if (errorNum >= 5) {
                                        LogHelper.e("-----开始次数--2-->>", errorNum + "");
                                        LogHelper.e("-----时间差值--2-->>", oneMinBefore - lockPinTime + "....");
                                        // The lock is lifted only after a full day: 1000 * 60 * 60
                                        // * 24 = 86,400,000 ms since the stored lock time. The
                                        // counter is reset only when UnLockPin returns 0, so a
                                        // failed unlock leaves the count at 5 or more.
                                        if (oneMinBefore - lockPinTime >= 1000 * 60 * 60 * 24) {//锁定已满一天则解锁pin
                                            LogHelper.e("-----开始时间---->>", (oneMinBefore - lockPinTime >= 1000 * 60 * 60 * 24) + "");
                                            int resultCode = ServiceFactoryImpl.getInstance().getSecuritySDKService(ConstantPartOfURL.sdk_switch).UnLockPin(containerId);
                                            if (resultCode == 0) {
                                                LogHelper.e("-----解锁成功--2-->>", resultCode + "....");
                                                securePreOperate.setInputPinNum(containerId + "pin", 0);
                                            }
                                            LogHelper.e("-----解锁成功--3-->>", resultCode + "....");
                                        }
                                    }
                                    // Only "0" counts as a correct PIN and "pin已锁" means locked.
                                    // Any other returned string is reported as a wrong password.
                                    String checkPinResult = checkPin(oldPIN, containerId);
                                    if ("0".equals(checkPinResult)) {
                                        // Only a result code of 0 clears the cached password and
                                        // the error count and reports success.
                                        if (ServiceFactoryImpl.getInstance().getSecuritySDKService(ConstantPartOfURL.sdk_switch).modPin(oldPIN, newPIN, containerId, 3333).getResultCode() == 0) {
                                            LogHelper.e("resultVo.getResultCode()---->>", "成功");
                                            securePreOperate.setCache(containerId + "password", "");
                                            securePreOperate.setInputPinNum(containerId + "pin", 0);
                                            netResult.setResultCode("0");
                                            netResult.setResultDesc("pin码修改成功");
                                            rInterface.callback(netResult);
                                            processFinish(context);
                                            // containerId + 3333 is string concatenation, so an ID
                                            // "abc" is logged as "abc3333".
                                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", containerId + 3333, "", "修改pin成功");
                                        }

                                    } else if ("pin已锁".equals(checkPinResult)) {

                                        netResult.setResultCode("-23");
                                        netResult.setResultDesc("证书密码已锁");
                                        rInterface.callback(netResult);
                                        processFinish(context);
                                        ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", "", checkPinResult, "证书密码锁定");
                                    } else {
                                        netResult.setResultCode("-20");
                                        netResult.setResultDesc("证书密码错误");
                                        rInterface.callback(netResult);
                                        processFinish(context);
                                        ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", "", checkPinResult, "证书密码错误");
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }
}
