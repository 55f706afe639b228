package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.AsyEncAndDecResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.DigestResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SignatureByHashResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.SignatureResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.AsyResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.EntVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.UserVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.RoundProcessDialog;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

public class SecurityServiceImplLocal implements SecurityService {

    private static DigestResultVo abstractResultVo;
    private static ActivtyManager activtyManager;
    private static AsyEncAndDecResultVo asyEncAndDecResultVo;
    private static AsyResultVo asyResultVo;
    private static Context context;
    private static SecurePreOperate securePreOperate;
    private static SecurityService securityServiceImpl;
    private static ServiceFactory serviceFactory;
    private static SignatureByHashResultVo signatureByHashResultVo;
    private static SignatureResultVo signatureResultVo;
    public static String appId = "";
    public static String AlgFlag = "";
    public static String CAFlag = "";
    public static String PubKeyType = "";
    private static byte[] enpassWord = null;
    private static byte[] depassWord = null;
    private String EquipmentID;
    private int algorithm;
    private String applyNum;
    private byte[] asyKey;
    private String businessCode;
    private String businessNo;
    private String businessUserID;
    private int cacheTime;
    private String cert;
    private ResultVo checkresult;
    private String containerId;
    private int contentEncryAlgorithm;
    private int encryKeyAlgorithm;
    private int encryptFlag;
    private EntVo entVo;
    private String envelopedData;
    private int errorNum;
    private byte[] input;
    private String mServiceTime;
    private String newPin;
    private String oldPin;
    private String operateFlag;
    private byte[] pkcs7Envelope;
    private Context resetPinContext;
    private String sig;
    private byte[] sign;
    private byte[] signContentByte;
    private String signStructType;
    private byte[] symkey;
    private String userCode;
    private String userName;
    private UserVo userVo;
    private String TAG = "SecurityServiceImpl";
    private RoundProcessDialog roundProcessDialogloding = new RoundProcessDialog();
    private String signCertDownload = "";
    private InputPinActivityCallBackResultVo inputPinCallBackResultVo = null;
    /**
     * Defaults sent with the 1009 user log unless they are overwritten before the message is
     * handled.
     */
    private String handlerResult = "0";
    private String handlerDesc = "";
    private String handlerInput = "input is null";
    private String handlerOutput = "output is null";
    private boolean localOperateFlag = false;
    private long oneMinBefore = 0L;
    private long oneMinAfter = 0L;
    private long lockPinTime = 0L;
    // 1009: 检查SDK初始化后上报用户日志
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1009:
                    externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {

                        @Override
                        public void getFailResult(NetResultVo netResultVo) {

                        }

                        // The log sends whatever the handler* fields hold when the message is
                        // handled, not when it was posted. A failed check is ignored.
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            LogHelper.e("-----business-1---->>", "test" + Variables.BusinessCode);
                            LogHelper.e("-----business-2---->>", "test" + Variables.businessUserID);
                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                                    Variables.businessUserID, Variables.processName, handlerResult, "",
                                    handlerInput, handlerOutput, handlerDesc);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };
    private String netSwitch = ConstantPartOfURL.net_switch;
    private String viewSwitch = ConstantPartOfURL.view_switch;
    private String sdkSwitch = ConstantPartOfURL.sdk_switch;
    private ExternalITFService externalITFService;
    private SecuritySDKService securitySDKService;
    private ViewService viewService;
    private NetResultVo netResult;

    /**
     * Static context must be set before this constructor runs, because the factory is built from
     * it. Each construction replaces the static serviceFactory. The three switch values pick which
     * implementation of each service is used.
     */
    private SecurityServiceImplLocal() {
        serviceFactory = ServiceFactoryImpl.getInstance(context);
        externalITFService = serviceFactory.getExternalITFService(netSwitch);
        securitySDKService = serviceFactory.getSecuritySDKService(sdkSwitch);
        viewService = serviceFactory.getViewService(viewSwitch);
        netResult = new NetResultVo();
    }

    /**
     * ```text
     * P7拆封数字信封
     * ```
     *
     * @param pkcs7Envelope 数字信封
     */
    private void ParseP7EnvelopedData(byte[] pkcs7Envelope, String userCode, ResultForShieldInterface cInterface) {

        LogHelper.e(TAG, "pkcs7Envelope length：" + (pkcs7Envelope == null ? 0 : pkcs7Envelope.length));
        LogHelper.e(TAG, "businessUserID：" + Variables.businessUserID);
        // This uses the global Variables.businessUserID, not the instance field, so the global
        // must already hold the right user.
        byte[] data = securitySDKService.ParseP7EnvelopedData(Variables.businessUserID, userCode, pkcs7Envelope);
        if (null != data) {
            // netResult is one instance shared by every operation. Each path sets the code and
            // description before calling back.
            netResult.setResultCode("0");
            // The caller gets userCode in its securePreOperate-encrypted form, not as passed in.
            // The reassigned value is also what the user log records.
            userCode = securePreOperate.encrypt(userCode);
            netResult.setResultDesc(userCode);
            netResult.setDecData(data);
            // The callback comes before processFinish, so the caller sees the result while the
            // progress UI is still open.
            cInterface.callback(netResult);
            processFinish(context);
            // The remote user log is skipped when localOperateFlag is set. This applies to both
            // success and failure.
            if (!localOperateFlag) {
                ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                        Variables.businessUserID, Variables.processName, "0", "", userCode + ":" + pkcs7Envelope, "length:" + data.length, "拆解p7数字信封成功");
            }
        } else {
            // -19 is the only failure code here. decData is not touched on this path.
            netResult.setResultCode("-19");
            netResult.setResultDesc("拆解数字信封失败!");
            cInterface.callback(netResult);
            processFinish(context);
            if (!localOperateFlag) {
                ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                        Variables.businessUserID, Variables.processName, "1", "", userCode + ":" + pkcs7Envelope, "null", "拆解p7数字信封失败");
            }
        }

    }

    /**
     * ```text
     * 非对称加/解密 参数基本校验
     * ```
     */
    private void asyCheckParams(final int flag, final byte[] data, final ResultForShieldInterface cInterface,
                                final String pin) {
        // Checks run in order. The first failure answers "-3" through returnResultasy, and nothing
        // else runs.
        if (businessUserID == null || businessUserID.equals("")) {
            cInterface.callback(returnResultasy(1, "参数错误：业务用户标识字段不正确", "-3", null));
        } else if (businessCode == null || businessCode.equals("")) {
            cInterface.callback(returnResultasy(1, "参数错误：业务编号字段不正确", "-3", null));
        } else if (algorithm != 101 && algorithm != 103) {
            cInterface.callback(returnResultasy(1, "参数错误：算法标识字段不正确", "-3", null));
        } else if (flag == 1
                && encryptFlag != 1 && encryptFlag != 2) {
            cInterface.callback(returnResultasy(1, "参数错误：加密标识字段不正确", "-3", null));
        } else if (flag == 1 && (asyKey == null || asyKey.length == 0)) {
            cInterface.callback(returnResultasy(1, "参数错误：公钥/证书字段不正确", "-3", null));
        } else if (flag == 1 && (data == null || data.length == 0)) {
            cInterface.callback(returnResultasy(1, "参数错误：待处理字段不正确", "-3", null));
        } else {// 基本检验通过,看sdk是否可用

            LogHelper.e("--------->>", "流程提示1");
            // Work goes on only after initSDKLocal succeeds. On failure, its own result is passed
            // to the caller unchanged.
            externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {

                @Override
                public void getSuccessResult(NetResultVo netResultVo) {// 成功后走异步加密流程

                    // This is a global that is filled only while it is empty. Later calls keep the
                    // first businessUserID even if a different user is passed.
                    if (Variables.CipherEquipmentID == null || Variables.CipherEquipmentID.equals("")) {// 加密机设备id为空时使用业务用户标识
                        Variables.CipherEquipmentID = businessUserID;
                    }

                    if (flag == 1) {
                        encrypt(context, 1, cInterface);
                    } else if (flag == 2) {

                        if ("".equals(pin)) {
                            // 打开pin码获取界面
                            securePreOperate.setInfoOfCustomer("businessUserIDIntent", businessUserID);
                            viewService.showInputPinActivity(context, new InputPinActivityInterface() {

                                @Override
                                public void callBackSucess(Context context,
                                                           InputPinActivityCallBackResultVo result) {// 获取pin码成功后的回调

                                    LogHelper.e("---非对称加解密方法------->>", "走非对称加解密流程");
                                    showNonTextRoundProcessDialog(context);
                                    decrypt(context, result.getPin(), 2, cInterface);
                                }

                                @Override
                                public void callBackFail(Context context,
                                                         InputPinActivityCallBackResultVo result) {

                                }
                            });
                        } else {// 存在pin码，检查是否合法

                            // A non-empty pin arrives in the form produced by
                            // securePreOperate.encrypt and is checked only after decrypting it.
                            // checkPin returning "0" means go on, "pin已锁" maps to -23, and any
                            // other answer maps to -20.
                            String oldPin = securePreOperate.decrypt(pin);
                            String check = checkPin(oldPin);
                            if ("0".equals(check)) {

                                // The progress dialog is shown before decrypt starts, matching the
                                // PIN-screen path.
                                showNonTextRoundProcessDialog(context);
                                decrypt(context, oldPin, 2, cInterface);
                            } else if ("pin已锁".equals(check)) {
                                netResult.setResultCode("-23");
                                netResult.setResultDesc("pin码已锁");
                                cInterface.callback(netResult);
                                processFinish(context);
                            } else {
                                netResult.setResultCode("-20");
                                netResult.setResultDesc("pin码错误");
                                cInterface.callback(netResult);
                                processFinish(context);
                            }
                        }

                    }
                }

                @Override
                public void getFailResult(NetResultVo netResultVo) {
                    cInterface.callback(netResultVo);
                    processFinish(context);
                }
            });

        }
    }
}
