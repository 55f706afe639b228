package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ReviewActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinDialogActivityResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SystemInfoUtil;

import java.net.URLDecoder;

/**
 * Applies for and reissues certificates by chaining asynchronous service calls. Each result goes
 * to the caller through a ResultForShieldInterface callback.
 */
public class CertServiceImpl implements CertService {
    private String SignCertSn = null;
    private String AlgFlag = null;
    private String FLAG;
    private String businessCode = null;
    private String businessUserID;
    private ExternalITFService externalITFService = null;
    private ViewService viewService = null;
    private NetResultVo netResult = null;
    /**
     * This context is static, so every instance shows and closes its dialogs and reads the IMEI
     * through the same context.
     */
    private static Context context = null;


    /**
     * 申请证书
     * 1、检测SDK版本及初始化状态
     * 2、检查当前用户能否申领证书，能则登录，否则注册
     * 3、查询业务信息
     *
     * @param businessUserID              业务用户标识
     * @param businessCode                业务编号
     * @param sysFlag                     业务标志
     * @param pin                         证书口令
     * @param certServiceImplInterface 申请证书回调接口
     */
    @Override
    public void applyCertByPhone(String businessUserID, String businessCode, String sysFlag, String pin, final ResultForShieldInterface certServiceImplInterface) {
        // The shared netResult must already be set before this call. Both input checks below
        // report through it with result code "-3".
        netResult.setResultCode("-3");
        if (businessUserID == null || businessUserID.equals("")) {
            netResult.setResultDesc("业务用户标识字段不正确");
            certServiceImplInterface.callback(netResult);
            return;
        }
        if (businessCode == null || businessCode.equals("")) {
            netResult.setResultDesc("业务编号字段不正确");
            certServiceImplInterface.callback(netResult);
            return;
        }
        showNonTextRoundProcessDialog(context);

        // checkCertReissue reads businessCode and businessUserID from these fields and FLAG from
        // sysFlag, so this method must run first on the same instance.
        this.businessCode = businessCode;
        this.businessUserID = businessUserID;
        Variables.BusinessCode = businessCode;
        Variables.businessUserID = businessUserID;
        FLAG = sysFlag;

        // Final copies let the nested callbacks use the arguments after this method has returned.
        final String finalBusinessUserID = businessUserID;
        final String finalBusinessCode = businessCode;
        final String finalPin = pin;
        // The steps run in a fixed order: SDK version, SDK init, the apply check, then login or
        // register, then the business query. Each step starts only after the previous one
        // succeeds. Every failure hands the service's result to the caller and closes the dialog.
        externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getFailResult(NetResultVo netResultVo) {

                certServiceImplInterface.callback(netResultVo);
                processFinish(context);
            }

            @Override
            public void getSuccessResult(NetResultVo netResultVo) {
                LogHelper.e("----->>", "checkSdkVersion");
                externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                    @Override
                    public void getFailResult(NetResultVo netResultVo) {

                        certServiceImplInterface.callback(netResultVo);
                        processFinish(context);
                    }

                    @Override
                    public void getSuccessResult(NetResultVo netResultVo) {
                        LogHelper.e("----->>", "checkInitSDK");
                        /**检查当前用户信息是否可以申领证书*/
                        externalITFService.checkPlatCodeForApplyCert(finalBusinessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                            @Override
                            public void getSuccessResult(NetResultVo netResultVo) {
                                LogHelper.e("----->>", "checkPlatCodeForApplyCert");
                                /**用户登录*/
                                externalITFService.userLogin(finalBusinessUserID, finalBusinessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getFailResult(NetResultVo netResultVo) {

                                        certServiceImplInterface.callback(netResultVo);
                                        processFinish(context);
                                    }

                                    @Override
                                    public void getSuccessResult(NetResultVo netResultVo) {
                                        LogHelper.e("----->>", "userLogin");
                                        // On this login path the process dialog stays open after
                                        // queryBusinessByPhone starts. The register path closes it
                                        // right after the same call.
                                        queryBusinessByPhone(certServiceImplInterface, finalPin);
                                    }
                                });
                            }

                            @Override
                            public void getFailResult(NetResultVo netResultVo) {
                                // Any failure of the apply check, not just an unknown user, leads
                                // to registering with the device IMEI.
                                String deviceId = new SystemInfoUtil(context).getIMEI();
                                /**用户注册*/
                                externalITFService.register(finalBusinessUserID, deviceId, Variables.CipherEquipmentID, ConstantPartOfURL.sysflag_code, new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getFailResult(NetResultVo netResultVo) {

                                        certServiceImplInterface.callback(netResultVo);
                                        processFinish(context);
                                    }

                                    @Override
                                    public void getSuccessResult(NetResultVo netResultVo) {
                                        LogHelper.e("----->>", "register");
                                        queryBusinessByPhone(certServiceImplInterface, finalPin);
                                        processFinish(context);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 根据返回状态码返回申请证书信息回调结果
     */
    public void applyCertResultByAuth(NetResultVo netResultVo) {
        // The third value is always an empty string here.
        returnResult(netResultVo.getResultDesc(), netResultVo.getResultCode(), "");
    }


    /**
     * 证书补办
     *
     * @param pin                         证书口令
     * @param resultForShield             证书补办回调接口
     */
    public void checkCertReissue(String pin, final ResultForShieldInterface resultForShield) {
        LogHelper.e("--进入-checkCertReissue--success->>", "补办");
        // The IMEI identifies this device to the reissue check.
        String deviceId = new SystemInfoUtil(context).getIMEI();
        externalITFService.checkCertReissue(businessCode, businessUserID, deviceId ,new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getFailResult(NetResultVo result) {
                resultForShield.callback(result);
                processFinish(context);
            }

            @Override
            public void getSuccessResult(final NetResultVo result) {
                // Reaching the success callback is not enough. Only result code "0" continues, and
                // any other code is passed back unchanged.
                if ("0".equals(result.getResultCode())) {
                    LogHelper.e("---checkCertReissue--success->>", "补办");
                    /**存一下数据*/
                    Variables.city = result.getCity();
                    // The one-argument decode uses the platform default charset and turns '+' into
                    // a space. Only the text fields are decoded; the rest are stored as received.
                    Variables.Province = URLDecoder.decode(result.getProvince());
                    Variables.UserEmail = result.getUserEmail();
                    Variables.UserMobile = result.getUserMobile();
                    Variables.UserName = URLDecoder.decode(result.getUserName());
                    Variables.unitname = URLDecoder.decode(result.getUnit());
                    Variables.userorg = URLDecoder.decode(result.getOrg());
                    Variables.Sex = result.getSex();
                    Variables.CountryName = result.getCountryName();
                    Variables.Zip = result.getZip();
                    Variables.Adress = URLDecoder.decode(result.getAdress());
                    Variables.SignCertSn = result.getSignCertSn();
                    Variables.EncCertSn = result.getEncCertSn();
                    Variables.Extend1 = result.getExtend1();
                    Variables.Extend2 = result.getExtend2();
                    Variables.Extend3 = result.getExtend3();
                    Variables.Extend4 = result.getExtend4();
                    Variables.Extend5 = result.getExtend5();
                    // The user details are stored in Variables before the business query, so they
                    // stay set even if the query or the reissue fails.
                    externalITFService.bussQueryForAuth(businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getFailResult(NetResultVo netResultVo) {
                            resultForShield.callback(netResultVo);
                            processFinish(context);
                        }

                        @Override
                        public void getSuccessResult(final NetResultVo result) {
                            LogHelper.e("---bussQueryForAuth--success->>", "补办");
                            // An empty pin makes the user enter one in a dialog. A null pin is not
                            // empty, so it goes to the else branch and is passed on as it is.
                            if ("".equals(pin)) {
                                // The round dialog is closed first so the PIN dialog is not
                                // covered. The dialog comes back on the PIN dialog's own context.
                                dismissRoundProcessDialog(context);
                                viewService.showSetPinDialogActivity(context, new SetPinDialogActivityResultVo() {
                                    @Override
                                    public void SetPinDialogActivityCallBack(final Context contextFromSetPin, String pin) {
                                        showNonTextRoundProcessDialog(contextFromSetPin);
                                        // The algorithm flag comes from Variables, not from this
                                        // class's AlgFlag field.
                                        externalITFService.certReissue(pin, Variables.AlgFlag, result.getPubKeyType(), result.getCertificateNum(), result.getCertificateType(), businessUserID,  businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                            @Override
                                            public void getSuccessResult(final NetResultVo result) {
                                                // The dialog is closed before the PFX save or the
                                                // review screen starts.
                                                processFinish(contextFromSetPin);
                                                /**1001 补办导出PFX*/
                                                if ("1001".equals(FLAG)) {
                                                    // Only the sysFlag "1001" path saves a PFX file
                                                    // here, and the outcome of savePfxCert is ignored.
                                                    // The caller's callback below does not wait for it.
                                                    externalITFService.savePfxCert(result.getCertID(), result.getSignCert(), result.getEncCert(), result.getPfxCertPin(), businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                                        @Override
                                                        public void getFailResult(NetResultVo netResultVo) {

                                                        }

                                                        @Override
                                                        public void getSuccessResult(NetResultVo netResultVo) {

                                                        }
                                                    });
                                                    /**清除内存中的证书内容*/
                                                    result.setSignCert(null);
                                                    // The certificate arguments were already read before
                                                    // this point, so clearing them here does not change
                                                    // what savePfxCert received. It only keeps them out
                                                    // of the result given to the caller.
                                                    result.setEncCert(null);
                                                    result.setPfxCertPin(null);
                                                    result.setCertID(null);
                                                    resultForShield.callback(result);
                                                } else {
                                                    // Other flags show the review screen, and the caller
                                                    // is only told the result after the user leaves it.
                                                    viewService.showReviewActivity(context, new ReviewActivityInterface() {
                                                        @Override
                                                        public void reviewActivityCallBack() {
                                                            resultForShield.callback(result);
                                                            processFinish(contextFromSetPin);
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void getFailResult(NetResultVo netResultVo) {
                                                resultForShield.callback(netResultVo);
                                                processFinish(contextFromSetPin);
                                            }
                                        });
                                    }
                                });
                            } else {
                                externalITFService.certReissue(pin, Variables.AlgFlag, result.getPubKeyType(), result.getCertificateNum(), result.getCertificateType(), businessUserID,  businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getFailResult(NetResultVo netResultVo) {
                                        resultForShield.callback(netResultVo);
                                        processFinish(context);
                                    }

                                    @Override
                                    public void getSuccessResult(final NetResultVo result) {
                                        // The dialog is closed before the PFX save or the review
                                        // screen starts.
                                        processFinish(context);
                                        /**1001 补办导出PFX*/
                                        if ("1001".equals(FLAG)) {
                                            externalITFService.savePfxCert(result.getCertID(), result.getSignCert(), result.getEncCert(), result.getPfxCertPin(), businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                                @Override
                                                public void getFailResult(NetResultVo netResultVo) {

                                                }

                                                @Override
                                                public void getSuccessResult(NetResultVo netResultVo) {

                                                }
                                            });
                                            // The certificate arguments were already read before
                                            // this point, so clearing them does not change what
                                            // savePfxCert received. It only keeps them out of the
                                            // result given to the caller.
                                            result.setSignCert(null);
                                            result.setEncCert(null);
                                            result.setPfxCertPin(null);
                                            result.setCertID(null);
                                            resultForShield.callback(result);
                                        } else {
                                            viewService.showReviewActivity(context, new ReviewActivityInterface() {
                                                @Override
                                                public void reviewActivityCallBack() {
                                                    resultForShield.callback(result);
                                                    processFinish(context);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    resultForShield.callback(result);
                    processFinish(context);
                }
            }
        });
    }

}
