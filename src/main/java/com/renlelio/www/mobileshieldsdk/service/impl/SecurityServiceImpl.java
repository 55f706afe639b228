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

public class SecurityServiceImpl implements SecurityService {

    private String TAG = "SecurityServiceImpl";

    /**
     * Static and public, so the values are shared by every caller in the process.
     */
    public static String appId = "";
    public static String AlgFlag = "";
    public static String CAFlag = "";
    public static String PubKeyType = "";

    private static byte[] enpassWord = null;
    private static byte[] depassWord = null;

    //密码输入结果类
    private InputPinActivityCallBackResultVo inputPinCallBackResultVo = null;

    //声明roundProcessDialog父类的对象
    private RoundProcessDialog roundProcessDialogloding = new RoundProcessDialog();

    private String signCertDownload = "";

    private ExternalITFService externalITFService;
    private SecuritySDKService securitySDKService;
    private ViewService viewService;
    //每次拼装之后，中间结果以及最终结果都存到resultVo里面
    private NetResultVo netResult;

    private static Context context;

    private static SecurityService securityServiceImpl;
    private static ServiceFactory serviceFactory;

    //注入activity工具类的对象
    private static ActivtyManager activtyManager;
    //注入业务结果用户接口的类
    private static AsyResultVo asyResultVo;
    //注入带结果的非对称计算的类
    private static AsyEncAndDecResultVo asyEncAndDecResultVo;
    //注入带结果的签名计算的类
    private static SignatureResultVo signatureResultVo;
    //注入带结果的数字摘要计算的类
    private static DigestResultVo abstractResultVo;
    private static SignatureByHashResultVo signatureByHashResultVo;

    private static SecurePreOperate securePreOperate;

    /**
     * Defaults for the log sent by message 1009, used when nothing has overwritten them.
     */
    private String handlerResult = "0";
    private String handlerDesc = "";
    private String handlerInput = "input is null";
    private String handlerOutput = "output is null";
    private boolean localOperateFlag = false;

    private long oneMinBefore = 0;
    private long oneMinAfter = 0;
    private long lockPinTime = 0;//锁pin的时间

    /**
     * On success the code is "0", decData holds the plaintext and resultDesc holds the encrypted
     * container name. On failure the code is "-19". The caller is notified before the dialog
     * closes and before the user log is written.
     */
    private void ParseP7EnvelopedData(byte[] pkcs7Envelope, String keyContainerName, ResultForShieldInterface cInterface) {

        LogHelper.e(TAG, "pkcs7Envelope：" + Base64.encodeToString(pkcs7Envelope, Base64.NO_WRAP));
        LogHelper.e(TAG, "businessUserID：" + Variables.businessUserID);
        byte[] bDeEnvelopedData = securitySDKService.ParseP7EnvelopedData(Variables.businessUserID, keyContainerName, pkcs7Envelope);
        if (bDeEnvelopedData != null) {
            netResult.setResultCode("0");
            // The container name is encrypted before it is put in the result and the log.
            String keyContainerName2 = securePreOperate.encrypt(keyContainerName);
            netResult.setResultDesc(keyContainerName2);
            netResult.setDecData(bDeEnvelopedData);
            cInterface.callback(netResult);
            processFinish(context);
            // The log records only the plaintext length, not its content.
            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
                    Variables.processName, "0", "", keyContainerName2 + ":" + pkcs7Envelope, String.valueOf(bDeEnvelopedData.length), "拆解p7数字信封成功");
        } else {
            netResult.setResultCode("-19");
            netResult.setResultDesc("拆解数字信封失败!");
            cInterface.callback(netResult);
            processFinish(context);
            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
                    Variables.processName, "1", "", keyContainerName + ":" + pkcs7Envelope, "null", "拆解p7数字信封失败");
        }

    }

    private String operateFlag, oldPin, newPin, businessUserID, businessCode, containerId;
    private String businessNo, sig, userCode, userName, applyNum;
    private String mServiceTime, signStructType, EquipmentID, cert;
    private byte[] asyKey, input, pkcs7Envelope, sign, signContentByte, symkey;
    private ResultVo checkresult;
    private Context resetPinContext;
    private int errorNum;
    private int cacheTime;
    private UserVo userVo;
    private String envelopedData;
    private EntVo entVo;
    private int encryptFlag, algorithm, encryKeyAlgorithm, contentEncryAlgorithm;

    /**
     * Checks run in this order, and only the first failure is reported, always with code "-3".
     * Most values come from fields that must be set before the call. Only flag 1 also requires
     * encryptFlag 1 or 2, a non-empty key and non-empty input.
     */
    private void asyCheckParams(int flag, byte[] input, ResultForShieldInterface cInterface, String pin) {
        if (businessUserID == null || businessUserID.equals("")) {
            cInterface.callback(returnResultasy(1, "参数错误：业务用户标识字段不正确", "-3", null));
        } else if (businessCode == null || businessCode.equals("")) {
            cInterface.callback(returnResultasy(1, "参数错误：业务编号字段不正确", "-3", null));
        } else if (algorithm != 101 && algorithm != 103) {
            cInterface.callback(returnResultasy(1, "参数错误：算法标识字段不正确", "-3", null));
        } else if (flag == 1 && encryptFlag != 1 && encryptFlag != 2) {
            cInterface.callback(returnResultasy(1, "参数错误：加密标识字段不正确", "-3", null));
        } else if (flag == 1 && (asyKey == null || asyKey.length == 0)) {
            cInterface.callback(returnResultasy(1, "参数错误：公钥/证书字段不正确", "-3", null));
        } else if (flag == 1 && (input == null || input.length == 0)) {
            cInterface.callback(returnResultasy(1, "参数错误：待处理字段不正确", "-3", null));
        } else {
            LogHelper.e(TAG, "参数检验通过，开始初始化>>");
            // The input is stored only once validation has passed, so a rejected call leaves the
            // previous value in place.
            this.input = input;
            showNonTextRoundProcessDialog(context);
            // A stored "outtime" marker for this user returns "-9" at once, with no network call.
            if (securePreOperate.getInfoOfCustomer(this.businessUserID + "OUTTIMECERT").equals("outtime")) {
                cInterface.callback(returnResultasy(0, "证书已过期", "-9", null));
                processFinish(context);
                LogHelper.e("-----过期--->>", "直接拦截");
            } else {
                // Fixed chain: SDK version, SDK init, platform account, login, business query,
                // then asypart. Any failure hands the service's own result to the caller, closes
                // the dialog and ends the chain.
                externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
                    @Override
                    public void getFailResult(NetResultVo resultVo) {
                        cInterface.callback(resultVo);
                        processFinish(context);
                    }

                    @Override
                    public void getSuccessResult(NetResultVo resultVo) {
                        LogHelper.e("-----检测sdk版本号---->>", "成功");
                        //做sdk版本号 检测sdk是否初始化
                        externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                            @Override
                            public void getFailResult(NetResultVo resultVo) {
                                cInterface.callback(resultVo);
                                processFinish(context);
                            }

                            @Override
                            public void getSuccessResult(NetResultVo resultVo) {
                                LogHelper.e("-----sdk初始化---->>", "成功");
                                ////做sdk初始化 检测平台账号
                                externalITFService.checkPlatCode(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getFailResult(NetResultVo resultVo) {
                                        cInterface.callback(resultVo);
                                        processFinish(context);
                                    }

                                    @Override
                                    public void getSuccessResult(NetResultVo resultVo) {
                                        LogHelper.e("-----检测平台账号---->>", "成功");
                                        //做检测平台账号 登录接口
                                        externalITFService.userLoginForSignature(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                            @Override
                                            public void getFailResult(NetResultVo resultVo) {
                                                cInterface.callback(resultVo);
                                                processFinish(context);
                                            }

                                            @Override
                                            public void getSuccessResult(NetResultVo resultVo) {
                                                // Login results are kept in fields so later steps in
                                                // this flow can read them.
                                                userCode = resultVo.getUserCode();
                                                userName = resultVo.getUserName();
                                                mServiceTime = resultVo.getSystemTime();
                                                //登录 业务查询接口
                                                externalITFService.busQuery(businessCode, new ExternalITFServiceNormalImpl.NetResult() {

                                                    @Override
                                                    public void getFailResult(NetResultVo resultVo) {
                                                        cInterface.callback(resultVo);
                                                        processFinish(context);

                                                    }

                                                    @Override
                                                    public void getSuccessResult(NetResultVo resultVo) {
                                                        LogHelper.e("----业务资料查询接口---->>", "成功");
                                                        // These are static, so each business query
                                                        // overwrites the values seen by every caller in the
                                                        // process.
                                                        AlgFlag = resultVo.getAlgFlag();
                                                        CAFlag = resultVo.getCAFlag();
                                                        PubKeyType = resultVo.getPubKeyType();
                                                        //进入业务流程
                                                        asypart(flag, cInterface, pin);

                                                    }
                                                });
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

    /**
     * Without a Looper argument, this Handler is bound to the looper of the thread that builds the
     * instance.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1009 rechecks initialization and then writes a user log from the handler
                // fields. A failed check is ignored, and no log is written.
                case 1009:
                    externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {

                        @Override
                        public void getFailResult(NetResultVo resultVo) {
                        }

                        @Override
                        public void getSuccessResult(NetResultVo resultVo) {
                            LogHelper.e("-----business-1---->>", "test" + Variables.BusinessCode);
                            LogHelper.e("-----business-2---->>", "test" + Variables.businessUserID);
                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
                                    Variables.processName, handlerResult, "", handlerInput, handlerOutput, handlerDesc);
                        }
                    });
                    break;
            }
        }
    };

    private String netSwitch = ConstantPartOfURL.net_switch;
    private String viewSwitch = ConstantPartOfURL.view_switch;
    private String sdkSwitch = ConstantPartOfURL.sdk_switch;

    /**
     * Instance field initializers run before this body, so the three switch values are already set
     * here. The static context must be assigned before construction, since it is passed to the
     * factory.
     */
    private SecurityServiceImpl() {
        serviceFactory = ServiceFactoryImpl.getInstance(context);
        externalITFService = serviceFactory.getExternalITFService(netSwitch);
        securitySDKService = serviceFactory.getSecuritySDKService(sdkSwitch);
        viewService = serviceFactory.getViewService(viewSwitch);
        netResult = new NetResultVo();
    }

}
