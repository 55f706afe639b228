package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import android.util.Base64;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

public class SecurityServiceImpl implements SecurityService {

    private String TAG = "SecurityServiceImpl";

    private ExternalITFService externalITFService;



    /**
     * The context is static, so the most recently set one is shared by all instances.
     */
    private static Context context;

    private ViewService viewService;


    /**
     * These public statics are shared by every instance. Each flow overwrites them, and
     * signaturepart copies them into Variables.
     */
    public static String AlgFlag = "";
    public static String CAFlag = "";
    public static String PubKeyType = "";


    private int encryptFlag;
    private int algorithm;


    private byte[] input;
    private byte[] asyKey;



    private String businessUserID;
    private String businessCode;
    private String envelopedData;
    private byte[] pkcs7Envelope;
    private String applyNum;
    private String operateFlag;
    private String userCode;
    private String userName;
    private String mServiceTime;
    /**
     * 解密用户输入的pin使用
     */
    private static SecurePreOperate securePreOperate;

    private Context resetPinContext;

    /**
     * One result object is reused for every error reported through it. A caller that keeps it will
     * see later changes.
     */
    private NetResultVo netResult;

    /**
     * Shared finish step after the business-data query. CAFlag and PubKeyType come from
     * queryResult, but AlgFlag keeps whatever value the static field already holds. All three are
     * then mirrored into Variables.
     */
    private void signaturepart(final byte[] signContent, final String flag, final String encryptedPin, final NetResultVo queryResult, final ResultForShieldInterface resultForShield){
        LogHelper.e("----业务资料查询接口---->>","成功");
        CAFlag = queryResult.getCAFlag();
        PubKeyType = queryResult.getPubKeyType();
        Variables.AlgFlag = AlgFlag;
        Variables.CAFlag = CAFlag;
        Variables.PubKeyType = PubKeyType;
        securePreOperate.getCertFlag(businessUserID + "CertFlag");
        if ("apply".equals(operateFlag) || "update".equals(operateFlag)) {
            // Only an empty string opens the PIN screen. A null encryptedPin is not equal to "",
            // so it goes to the decrypt branch.
            if ("".equals(encryptedPin)) {
                // The user id is saved under "businessUserIDIntent" before the PIN screen opens.
                securePreOperate.setInfoOfCustomer("businessUserIDIntent",businessUserID);
                // The progress dialog is closed before the PIN screen opens. It is shown again on
                // the PIN screen's context once a PIN arrives.
                dismissRoundProcessDialog(context);
                viewService.showInputPinActivity(context, new InputPinActivityInterface() {
                    @Override
                    public void callBackSucess(Context inputPinContext, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
                        // -4 from the PIN screen is passed through with its description, and that
                        // screen's context is finished.
                        if ("-4".equals(inputPinActivityCallBackResultVo.getResultCode())) {
                            netResult.setResultCode("-4");
                            netResult.setResultDesc(inputPinActivityCallBackResultVo.getResultDesc());
                            resultForShield.callback(netResult);
                            processFinish(inputPinContext);
                        } else if ("0".equals(inputPinActivityCallBackResultVo.getResultCode())) {
                            // The stored "ApplyNum" value is preferred. "ApplyNumUpdate" is used
                            // only when the first is empty and the second is not. For example, ""
                            // and "A1" give "A1", while "B2" and "A1" give "B2".
                            applyNum = securePreOperate.getApplyNum(businessUserID + "ApplyNum");
                            String applyNumUpdate = securePreOperate.getApplyNum(businessUserID + "ApplyNumUpdate");
                            if (applyNum.isEmpty() && !applyNumUpdate.isEmpty()) {
                                applyNum = applyNumUpdate;
                            }
                            // The certificate download starts only when an apply number was found.
                            // Signing below runs either way, and it does not wait for the download
                            // callback.
                            if (!applyNum.isEmpty()) {
                                externalITFService.downLoadCert(businessCode, businessUserID, applyNum, AlgFlag, CAFlag, PubKeyType, inputPinActivityCallBackResultVo.getPin(), new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getSuccessResult(NetResultVo netResultVo) {
                                        LogHelper.e("-------签名---异步下载证书结果码-->>", netResultVo.getResultCode());
                                        LogHelper.e("-------签名---异步下载证书结果描述-->>", netResultVo.getResultDesc());
                                        if ("0".equals(netResultVo.getResultCode())) {
                                            //说明成功了，
                                            //接下来应该要保存
                                            externalITFService.savePfxCert(netResultVo.getCertID(), netResultVo.getSignCert(), netResultVo.getEncCert(), netResultVo.getPfxCertPin(), businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                                @Override
                                                public void getSuccessResult(NetResultVo netResultVo) {
                                                }

                                                @Override
                                                public void getFailResult(NetResultVo netResultVo) {
                                                }
                                            });
                                        }

                                    }

                                    @Override
                                    public void getFailResult(NetResultVo netResultVo) {
                                        LogHelper.e("-------签名---异步下载证书结果码-->>", netResultVo.getResultCode());
                                        LogHelper.e("-------签名---异步下载证书结果描述-->>", netResultVo.getResultDesc());
                                    }
                                });
                            }
                            // The progress dialog is shown on the PIN screen's context, because
                            // the outer one was dismissed before that screen opened.
                            showNonTextRoundProcessDialog(inputPinContext);
                            signatureData(inputPinActivityCallBackResultVo.getPin(), signContent, flag, resultForShield, inputPinContext);
                        }
                    }

                    @Override
                    public void callBackFail(Context inputPinContext, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
                        // In the apply/update flow, every failure records the PIN screen's
                        // context. Only result code 9999 is reported to the caller.
                        resetPinContext = inputPinContext;
                        if("9999".equals(inputPinActivityCallBackResultVo.getResultCode())){
                            netResult.setResultCode(inputPinActivityCallBackResultVo.getResultCode());
                            netResult.setResultDesc(inputPinActivityCallBackResultVo.getResultDesc());
                            resultForShield.callback(netResult);
                        }
                    }
                });
            } else {
                // checkPin gives "0" for a usable PIN and "pin已锁" for a locked one. Locked maps to
                // -23, and any other value maps to -20.
                final String decryptedPin = securePreOperate.decrypt(encryptedPin);
                final String pinCheck = checkPin(decryptedPin);
                if ("0".equals(pinCheck)) {
                    // This uses the applyNum field as it was last assigned. This branch does not
                    // read it again from storage.
                    externalITFService.downLoadCert(businessCode, businessUserID, applyNum, AlgFlag, CAFlag, PubKeyType, decryptedPin, new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            LogHelper.e("-------签名---异步下载证书结果码-->>", netResultVo.getResultCode());
                            LogHelper.e("-------签名---异步下载证书结果描述-->>", netResultVo.getResultDesc());
                        }

                        @Override
                        public void getFailResult(NetResultVo netResultVo) {
                            LogHelper.e("-------签名---异步下载证书结果码-->>", netResultVo.getResultCode());
                            LogHelper.e("-------签名---异步下载证书结果描述-->>", netResultVo.getResultDesc());
                        }
                    });
                    // A PIN supplied by the caller signs with the outer context, since no PIN
                    // screen was shown.
                    signatureData(decryptedPin, signContent, flag, resultForShield, context);
                } else if ("pin已锁".equals(pinCheck)) {
                    netResult.setResultCode("-23");
                    netResult.setResultDesc("证书密码已锁");
                    resultForShield.callback(netResult);
                    processFinish(context);
                } else {
                    netResult.setResultCode("-20");
                    netResult.setResultDesc("证书密码错误");
                    resultForShield.callback(netResult);
                    processFinish(context);
                }
            }

        } else {
            if ("".equals(encryptedPin)) {
                dismissRoundProcessDialog(context);
                viewService.showInputPinActivity(context, new InputPinActivityInterface() {
                    @Override
                    public void callBackSucess(Context pinContext, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
                        if ("-4".equals(inputPinActivityCallBackResultVo.getResultCode())) {
                            netResult.setResultCode("-4");
                            netResult.setResultDesc(inputPinActivityCallBackResultVo.getResultDesc());
                            resultForShield.callback(netResult);
                            processFinish(pinContext);
                            // A failure entry is logged after the caller has already been told
                            // about -4.
                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", "businessUserIDIntent" + businessUserID, "", "签名失败");
                        } else if ("0".equals(inputPinActivityCallBackResultVo.getResultCode())) {
                            // A PIN entry that took 60000 ms or more is rejected with -22. For
                            // example, 59999 goes on to signing and 60000 times out. The
                            // apply/update branch has no such limit.
                            if (inputPinActivityCallBackResultVo.getTime() >= 60000L) {
                                netResult.setResultCode("-22");
                                netResult.setResultDesc("签名超时");
                                resultForShield.callback(netResult);
                                processFinish(pinContext);
                                ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", "businessUserIDIntent" + businessUserID, "", "签名超时");
                            } else {
                                LogHelper.e("---签名方法------->>", "走签名流程");
                                showNonTextRoundProcessDialog(pinContext);
                                // Plain signing goes through signatureDatas, while apply/update
                                // goes through signatureData.
                                signatureDatas(inputPinActivityCallBackResultVo.getPin(), signContent, flag, resultForShield, pinContext);
                            }
                        }
                    }

                    @Override
                    public void callBackFail(Context inputPinContext, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
                        LogHelper.e("----------inputPinActivityCallBackResultVo.getResultCode()------------", inputPinActivityCallBackResultVo.getResultCode());
                        if ("9999".equals(inputPinActivityCallBackResultVo.getResultCode())) {
                            // Here the PIN screen's context is recorded only for result code 9999.
                            resetPinContext = inputPinContext;
                            netResult.setResultCode("9999");
                            netResult.setResultDesc(inputPinActivityCallBackResultVo.getResultDesc());
                            resultForShield.callback(netResult);
                        }
                    }
                });
            } else {
                // In this branch the outer context is finished before the PIN is decrypted and
                // checked. Signing then runs with that same context.
                processFinish(context);
                final String decryptedPin = securePreOperate.decrypt(encryptedPin);
                final String pinCheck = checkPin(decryptedPin);
                if ("0".equals(pinCheck)) {
                    signatureDatas(decryptedPin, signContent, flag, resultForShield, context);
                } else if ("pin已锁".equals(pinCheck)) {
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
    }

    @Override
    public void ParseP7EnvelopedData(final String businessUserID, final String businessCode, String envelopedData, final String pin, final ResultForShieldInterface rInterface) {
        this.businessUserID = businessUserID;
        this.businessCode = businessCode;
        this.envelopedData = envelopedData;
        LogHelper.e("logs","进入拆解数字证书流程>>");
        // Checks run in a fixed order: user id, business code, then enveloped data. The first
        // empty or null one is reported as -3, and nothing after it runs. The fields above are
        // assigned even when a check fails.
        if (businessUserID == null || businessUserID.equals("")) {
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：业务用户标识字段不正确");
            rInterface.callback(netResult);
        } else if (businessCode == null || businessCode.equals("")) {
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：业务编号字段不正确");
            rInterface.callback(netResult);
        } else if (envelopedData == null || "".equals(envelopedData)) {
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：加密内容");
            rInterface.callback(netResult);
        } else {
            this.businessUserID = businessUserID;
            this.businessCode = businessCode;
            // The envelope is Base64 text without line breaks. Android's Base64.decode throws
            // IllegalArgumentException on malformed input.
            this.pkcs7Envelope = Base64.decode(envelopedData, Base64.NO_WRAP);
            LogHelper.e(TAG,"参数检验通过，开始初始化>>");
            showNonTextRoundProcessDialog(context);
            // A certificate marked "outtime" ends the flow with -9 before any network step.
            // netResult is replaced here by the object from returnResultasy.
            String OUTTIMECERT = securePreOperate.getInfoOfCustomer(businessUserID + "OUTTIMECERT");
            if(OUTTIMECERT.equals("outtime")){//过期了直接拦截
                netResult = returnResultasy(0,"证书已过期", "-9", null);
                rInterface.callback(netResult);
                processFinish(context);
                LogHelper.e("-----过期--->>","直接拦截");
                return;
            }
            // The steps run strictly in sequence: SDK version, SDK init, platform account, login,
            // business query, then asypart. Each one starts only after the previous one succeeds.
            // Any failure passes that step's own result to the caller and finishes the process.
            externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {


                @Override
                public void getFailResult(NetResultVo netResultVo) {
                    rInterface.callback(netResultVo);
                    processFinish(context);
                }
                @Override
                public void getSuccessResult(NetResultVo netResultVo) {

                    LogHelper.e("-----检测sdk版本号---->>","成功");
                    externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getFailResult(NetResultVo netResultVo) {
                            rInterface.callback(netResultVo);
                            processFinish(context);
                        }

                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {

                            LogHelper.e("-----sdk初始化---->>","成功");

                            externalITFService.checkPlatCode(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getSuccessResult(NetResultVo netResultVo) {
                                    LogHelper.e("-----检测平台账号---->>", "成功");
                                    externalITFService.userLoginForSignature(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getSuccessResult(NetResultVo netResultVo) {
                                            // The login data is kept in fields. It is not passed
                                            // down the callback chain.
                                            userCode = netResultVo.getUserCode();
                                            userName = netResultVo.getUserName();
                                            mServiceTime = netResultVo.getSystemTime();

                                            externalITFService.busQuery(businessCode,new ExternalITFServiceNormalImpl.NetResult(){

                                                @Override
                                                public void getFailResult(NetResultVo netResultVo){
                                                    rInterface.callback(netResultVo);
                                                    processFinish(context);
                                                }

                                                @Override
                                                public void getSuccessResult(NetResultVo netResultVo){
                                                    LogHelper.e("----业务资料查询接口---->>", "成功");
                                                    // Unlike signaturepart, this flow takes AlgFlag from
                                                    // the query result as well.
                                                    AlgFlag = netResultVo.getAlgFlag();
                                                    CAFlag = netResultVo.getCAFlag();
                                                    PubKeyType = netResultVo.getPubKeyType();
                                                    // Mode 4 selects the envelope-parsing path in
                                                    // asypart.
                                                    asypart(4, rInterface, pin); //4 代表了拆解数字证书流程中请求非对称算法接口
                                                }
                                            });


                                        }

                                        @Override
                                        public void getFailResult(NetResultVo netResultVo) {
                                            rInterface.callback(netResultVo);
                                            processFinish(context);
                                        }
                                    });


                                }

                                @Override
                                public void getFailResult(NetResultVo netResultVo) {
                                    rInterface.callback(netResultVo);
                                    processFinish(context);
                                }
                            });
                        }
                    });
                }
            });
        }

    }

    /**
     * The arguments are stored in instance fields rather than passed along. A second call made
     * before the first finishes overwrites them.
     */
    @Override
    public void asyDecrypt(final String businessUserID, final String businessCode, final int algorithm, byte[] input, final String pin, final ResultForShieldInterface resultForShield) {
        this.businessUserID = businessUserID;
        this.businessCode = businessCode;
        this.algorithm = algorithm;
        this.input = input;
        LogHelper.e("logs","进入非对称解密流程>>");
        // Mode 2 is decryption, and the caller's PIN is passed through.
        asyCheckParams(2, input, resultForShield, pin);
    }

    @Override
    public void asyEncrypt(final String businessUserID, String businessCode, int algorithm, int encryptFlag, byte[] asyKey, byte[] input, final ResultForShieldInterface resultForShield) {
        this.businessUserID = businessUserID;
        this.businessCode = businessCode;
        this.algorithm = algorithm;
        this.encryptFlag = encryptFlag;
        this.asyKey = asyKey;
        this.input = input;
        LogHelper.e("logs","进入非对称加密流程>>");
        // Mode 1 is encryption. No PIN is needed, so an empty string is passed.
        asyCheckParams(1, input, resultForShield, "");

    }

    @Override
    public String SOF_Base64Encode(byte[] bInput) {
        return null;
    }

    @Override
    public byte[] SOF_Base64Decode(String Src) {
        return null;
    }

    @Override
    public String SOF_CertEncryptData(String WholeCert, byte[] sourceData) {
        return null;
    }

    @Override
    public byte[] SOF_CertDecryptData(int CertID, String EncData) {
        return null;
    }

    @Override
    public boolean SOF_VerifySignedDataByP7(String SignedData) {
        return false;
    }

    @Override
    public byte[] SOF_EnvelopeEncrypt(String WholeCert, byte[] sourceData) {
        return null;
    }

    @Override
    public byte[] SOF_EnvelopeDecrypt(byte[] EnvelopedData) {
        return null;
    }

    @Override
    public boolean SOF_EnvelopeEncryptFromFile(String sDestFilePath, String SrcFilePath, String DestFilePath) {
        return false;
    }

    @Override
    public boolean SOF_EnvelopeDecryptFromFile(String SrcFilePath, String DestFilePath) {
        return false;
    }

    @Override
    public long SOF_GetSymmKeyID(int Alg, String hexSM2Enc_Key) {
        return 0;
    }

    @Override
    public boolean SOF_DestroySymmKey(long keyID) {
        return false;
    }

    @Override
    public byte[] SOF_EncryptData(long keyID, byte[] sourceData) {
        return null;
    }

    @Override
    public byte[] SOF_DecryptData(long keyID, byte[] EncData) {
        return null;
    }

    @Override
    public String SOF_SignData(String sDeviceName, byte[] ucSourceData) {
        return null;
    }

    @Override
    public String SOF_GenRandom(int uiRandomLen) {
        return null;
    }

    @Override
    public String SOF_GenSymmKey(String sDeviceName) {
        return null;
    }
}
