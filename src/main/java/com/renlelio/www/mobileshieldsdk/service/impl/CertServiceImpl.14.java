package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ReviewActivityInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

/**
 * Updates the user information held in an existing certificate. The request fields are kept per
 * instance. context and securePreOperate are static, so every instance shares them, and both must
 * be set before a request reaches the business-query step.
 */
public class CertServiceImpl implements CertService {
    private User user;
    private String businessUserID;
    private String businessCode;
    private int certType;
    private String startDate;
    private String endDate;
    private ExternalITFService externalITFService;
    private SecuritySDKService securitySDKService;
    private ViewService viewService;
    private static Context context;
    public static SecurePreOperate securePreOperate;
    /**
     * 更新证书中的用户信息。
     *
     * @param user           待更新的用户对象
     * @param businessUserID 业务用户标识
     * @param businessCode   业务编号
     * @param startDate      证书生效时间
     * @param endDate        证书过期时间
     * @param pin            pin码，为空时弹出pin输入界面
     * @param rInterface     回调接口ResultForShieldInterface
     */
    @Override
    public void updateCertUserInfo(final User user, final String businessUserID, final String businessCode, final String startDate, final String endDate, final String pin, final ResultForShieldInterface rInterface) {
        // Checks run in this order and stop at the first bad field, returning "-3" with that
        // field's message. No progress dialog is open yet, so these early returns have nothing to
        // close.
        if (user == null) {
            rInterface.callback(returnResult("参数错误：用户信息字段不正确", "-3"));
            return;
        }
        if (user.getUserName() == null || user.getUserName().equals("")) {
            rInterface.callback(returnResult("参数错误：用户信息-通用名字段不正确", "-3"));
            return;
        }
        if (user.getCardType() == null || user.getCardType().equals("")) {
            rInterface.callback(returnResult("参数错误：用户信息-证件类型字段不正确", "-3"));
            return;
        }
        if (user.getCardNum() == null || user.getCardNum().equals("")) {
            rInterface.callback(returnResult("参数错误：用户信息-证件号码字段不正确", "-3"));
            return;
        }
        if (businessUserID == null || businessUserID.equals("")) {
            rInterface.callback(returnResult("参数错误：业务用户标识字段不正确", "-3"));
            return;
        }
        if (businessCode == null || businessCode.equals("")) {
            rInterface.callback(returnResult("参数错误：业务编号字段不正确", "-3"));
            return;
        }

        // The dialog opens only after validation passes. Each failure branch below pairs
        // rInterface.callback with processFinish so the dialog is closed again.
        showNonTextRoundProcessDialog(context);
        this.user = user;
        this.businessUserID = businessUserID;
        this.businessCode = businessCode;
        this.startDate = startDate;
        this.endDate = endDate;
        this.businessUserID = businessUserID;
        // This is a static global, so each call overwrites it for the whole SDK.
        Variables.businessUserID = businessUserID;
        this.businessCode = businessCode;
        this.certType = certType;
        // The steps run strictly in sequence: SDK version, SDK init, platform code, user login,
        // then the business query. Each step starts only when the previous one succeeds. Any
        // failure hands its NetResultVo to the caller unchanged and closes the dialog.
        externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getSuccessResult(NetResultVo nr) {
                externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                    @Override
                    public void getSuccessResult(NetResultVo nr) {
                        externalITFService.checkPlatCode(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                            @Override
                            public void getSuccessResult(NetResultVo nr) {
                                externalITFService.userLogin(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getSuccessResult(NetResultVo nr) {
                                        externalITFService.bussQueryForAuth(businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                            @Override
                                            public void getSuccessResult(final NetResultVo result) {
                                                try {
                                                    // The stored certificate is read for Variables.appId
                                                    // and this business user. A null or empty result
                                                    // ends the request with "-6".
                                                    final String b64SignCert = securitySDKService.getCert(Variables.appId, 0, businessUserID);
                                                    LogHelper.e("----取签名证书---_--->>", b64SignCert);
                                                    // The preference keys are the business user ID plus
                                                    // a fixed suffix, so each user has separate entries.
                                                    // For example, ID "u1" reads "u1ApplyNum",
                                                    // "u1ApplyNumUpdate" and "u1CertFlag".
                                                    final String applyNum = securePreOperate.getApplyNum(businessUserID + "ApplyNum");//获取当前api存储的证书申请信息
                                                    final String applyNumUpdate = securePreOperate.getApplyNum(businessUserID + "ApplyNumUpdate");
                                                    final String realTimeFlag = securePreOperate.getCertFlag(businessUserID + "CertFlag");//根据存储的证书申请signFlag来判断
                                                    if (b64SignCert == null || "".equals(b64SignCert)) {
                                                        NetResultVo nrv = returnResult("证书不存在", "-6");
                                                        rInterface.callback(nrv);
                                                        processFinish(context);
                                                        return;
                                                    }
                                                    // A stored flag of "1002" with either apply number
                                                    // non-empty is reported as "-6", the same as a
                                                    // missing certificate.
                                                    if ("1002".equals(realTimeFlag) && ((applyNum != null && !"".equals(applyNum)) || (applyNumUpdate != null && !"".equals(applyNumUpdate)))) {
                                                        NetResultVo nrv = returnResult("证书不存在", "-6");
                                                        rInterface.callback(nrv);
                                                        processFinish(context);
                                                        return;
                                                    }
                                                    // Only an exact empty string opens the pin screen. A
                                                    // null pin fails this test and goes to checkPin
                                                    // instead.
                                                    if("".equals(pin)) {
                                                        LogHelper.e("用户信息变更弹pin","-----进入用信息变更--->>>1");
                                                        // The progress dialog is dismissed before the pin
                                                        // activity starts. A new dialog is opened later on
                                                        // the pin screen's own context.
                                                        dismissRoundProcessDialog(context);
                                                        // This is written under the fixed key
                                                        // "businessUserIDIntent" before the pin screen
                                                        // opens.
                                                        securePreOperate.setInfoOfCustomer("businessUserIDIntent", businessUserID);
                                                        viewService.showInputPinActivity(context, new InputPinActivityInterface() {
                                                            @Override
                                                            public void callBackFail(Context context, InputPinActivityCallBackResultVo errorResultVo) {
                                                            }

                                                            @Override
                                                            public void callBackSucess(final Context contextFromInputPin, InputPinActivityCallBackResultVo ivo) {
                                                                // From here on, the dialog and processFinish use the
                                                                // pin screen's context, not the static one.
                                                                showNonTextRoundProcessDialog(contextFromInputPin);
                                                                // The argument order is businessCode then
                                                                // businessUserID, the reverse of this method's own
                                                                // parameters. Algorithm, CA and public-key flags and
                                                                // the user name come from the bussQueryForAuth
                                                                // result. realTimeFlag comes from the stored
                                                                // preferences.
                                                                externalITFService.updateCertUserInfo(user, businessCode, businessUserID, startDate, endDate, ivo.getPin(),
                                                                        result.getAlgFlag(), result.getCAFlag(), result.getPubKeyType(),
                                                                        realTimeFlag, result.getUserName(), new ExternalITFServiceNormalImpl.NetResult() {
                                                                            @Override
                                                                            public void getSuccessResult(NetResultVo nr) {
                                                                                processFinish(contextFromInputPin);
                                                                                // With flag "1001", the response carries certificate
                                                                                // material, which is saved locally first. The caller
                                                                                // is notified straight after, whatever the save's
                                                                                // outcome, because both save callbacks are empty.
                                                                                if ("1001".equals(realTimeFlag)) {
                                                                                    externalITFService.savePfxCert(nr.getCertID(), nr.getSignCert(), nr.getEncCert(), nr.getPfxCertPin(), businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                                                                        @Override
                                                                                        public void getSuccessResult(NetResultVo nr) {
                                                                                        }

                                                                                        @Override
                                                                                        public void getFailResult(NetResultVo nrv) {
                                                                                        }
                                                                                    });
                                                                                    // The values were already passed to savePfxCert as
                                                                                    // arguments, so clearing them here does not affect
                                                                                    // the save. The caller then never receives the cert
                                                                                    // ID, PFX pin, sign cert or enc cert.
                                                                                    nr.setCertID(null);
                                                                                    nr.setPfxCertPin(null);
                                                                                    nr.setSignCert(null);
                                                                                    nr.setEncCert(null);
                                                                                    rInterface.callback(nr);
                                                                                } else {
                                                                                    // For any other flag, the review screen is shown.
                                                                                    // The caller is notified only when that screen calls
                                                                                    // back.
                                                                                    viewService.showReviewActivity(CertServiceImpl.context, new ReviewActivityInterface() {
                                                                                        @Override
                                                                                        public void reviewActivityCallBack() {
                                                                                            rInterface.callback(nr);
                                                                                            processFinish(contextFromInputPin);
                                                                                        }
                                                                                    });
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void getFailResult(NetResultVo nr) {
                                                                                // A failed update is passed to the caller as
                                                                                // returned by the service.
                                                                                rInterface.callback(nr);
                                                                                processFinish(contextFromInputPin);
                                                                            }
                                                                        });
                                                            }
                                                        });
                                                    } else {
                                                        //校验pin
                                                        NetResultVo nrv1 = checkPin(pin);
                                                        //pin合格继续做，pin不合格返回错误信息
                                                        if ("0".equals(nrv1.getResultCode())) {
                                                            // A pin that was passed in must pass checkPin first.
                                                            // Only result code "0" continues. Any other result
                                                            // from checkPin goes to the caller as is.
                                                            LogHelper.e("用户信息变更传pin","-----进入用信息变更--->>>2");
                                                            // This is the same call as on the pin-screen path,
                                                            // including the businessCode/businessUserID order,
                                                            // with the caller's pin instead of the typed one.
                                                            externalITFService.updateCertUserInfo(user, businessCode,businessUserID, startDate, endDate, pin,
                                                                    result.getAlgFlag(), result.getCAFlag(), result.getPubKeyType(),
                                                                    realTimeFlag, result.getUserName(), new ExternalITFServiceNormalImpl.NetResult() {
                                                                        @Override
                                                                        public void getSuccessResult(NetResultVo nr) {
                                                                            processFinish(context);
                                                                            // The handling is the same as on the pin-screen
                                                                            // path. The material is saved, cleared from nr, and
                                                                            // the caller gets the rest. The save's result is not
                                                                            // waited for.
                                                                            if ("1001".equals(realTimeFlag)) {
                                                                                externalITFService.savePfxCert(nr.getCertID(), nr.getSignCert(), nr.getEncCert(), nr.getPfxCertPin(), businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                                                                    @Override
                                                                                    public void getSuccessResult(NetResultVo nr) {
                                                                                    }

                                                                                    @Override
                                                                                    public void getFailResult(NetResultVo nrv) {
                                                                                    }
                                                                                });
                                                                                // These fields are cleared after being passed to
                                                                                // savePfxCert, so the save still gets the original
                                                                                // values.
                                                                                nr.setCertID(null);
                                                                                nr.setPfxCertPin(null);
                                                                                nr.setSignCert(null);
                                                                                nr.setEncCert(null);
                                                                                rInterface.callback(nr);
                                                                            } else {
                                                                                // For any flag other than "1001", the caller is told
                                                                                // only after the review screen returns.
                                                                                viewService.showReviewActivity(context, new ReviewActivityInterface() {
                                                                                    @Override
                                                                                    public void reviewActivityCallBack() {
                                                                                        rInterface.callback(nr);
                                                                                        processFinish(context);
                                                                                    }
                                                                                });
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void getFailResult(NetResultVo nr) {
                                                                            rInterface.callback(nr);
                                                                            processFinish(context);
                                                                        }
                                                                    });
                                                        } else {
                                                            // The checkPin result is returned unchanged, so its
                                                            // own code and description reach the caller.
                                                            rInterface.callback(nrv1);
                                                            processFinish(context);
                                                        }
                                                    }

                                                } catch (Exception e) {
                                                    // Any exception thrown in this step, for example
                                                    // while reading the certificate or preferences,
                                                    // becomes "-4" "系统异常". The dialog is closed.
                                                    LogHelper.e("-----证书解析失败--->>", e.toString());
                                                    e.printStackTrace();
                                                    NetResultVo nrv = returnResult("系统异常", "-4");
                                                    rInterface.callback(nrv);
                                                    processFinish(context);
                                                }
                                            }

                                            @Override
                                            public void getFailResult(NetResultVo nr) {
                                                // A failed business query goes straight to the
                                                // caller and closes the dialog.
                                                rInterface.callback(nr);
                                                processFinish(context);
                                            }
                                        });
                                    }

                                    @Override
                                    public void getFailResult(NetResultVo nr) {
                                        rInterface.callback(nr);
                                        processFinish(context);
                                    }
                                });

                            }

                            @Override
                            public void getFailResult(NetResultVo nr) {
                                rInterface.callback(nr);
                                processFinish(context);
                            }
                        });
                    }

                    @Override
                    public void getFailResult(NetResultVo nr) {
                        rInterface.callback(nr);
                        processFinish(context);
                    }
                });
            }

            @Override
            public void getFailResult(NetResultVo nr) {
                rInterface.callback(nr);
                processFinish(context);
            }
        });

    }



    /**
     * The description and code are forwarded to returnResultForUpdateCertUserInfo in that order:
     * description first, then code.
     */
    public void updateCertUserInfoResult(NetResultVo nrv) {
        returnResultForUpdateCertUserInfo(nrv.getResultDesc(), nrv.getResultCode());
    }

}
