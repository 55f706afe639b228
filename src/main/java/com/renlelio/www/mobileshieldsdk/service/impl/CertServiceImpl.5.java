package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.InputActivationCodeVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinByAuthVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;
import com.renlelio.www.mobileshieldsdk.util.SystemInfoUtil;

// Applies for certificates, both directly and through an activation code.
@SuppressWarnings("FieldCanBeLocal")
public class CertServiceImpl implements CertService {

    /**
     * Holds the certDN from the latest applyCert that passed validation. The getCertByID step
     * reads this field when it runs, not the parameter, so a second applyCert started before that
     * step changes the DN the first one uses.
     */
    private String FLAG;

    private User user;
    private String businessCode;
    private String businessUserID;
    /**
     * Static, so every instance shares it. The dialogs, SecurePreOperate and SystemInfoUtil in the
     * flows below all use this context, except in the PIN dialog branch of applyCertByAuth.
     */
    private static Context context;
    /**
     * Public and static; every applyCert call that passes validation replaces it with a new
     * instance.
     */
    public static SecurePreOperate securePreOperate;
    private String serialNo;
    private ExternalITFService externalITFService;
    private ViewService viewService;

    /**
     * 申请证书
     *
     * @param user                      用户信息
     * @param businessUserId            业务用户标识
     * @param businessCode              业务编号
     * @param certDN                    证书DN
     * @param pin                       用户口令
     * @param certServiceImplInterface  回调
     */
    @Override
    public void applyCert(final User user, final String businessUserId, final String businessCode, String certDN, String pin, final ResultForShieldInterface certServiceImplInterface) {
        // Defaults to "" so the length checks below still run when user or its card number is
        // null; an empty value then fails the general 1–20 character check.
        String cardNum = "";
        boolean tempFlag;
        if(user != null && user.getCardNum() != null) {
            cardNum = user.getCardNum();
        }
        // an ID card number ("01") must have 15 or 18 characters
        if("".equals(cardNum) || !(cardNum.length() == 15 || cardNum.length() == 18)) {
            tempFlag = true;
        } else {
            tempFlag = false;
        }
        // Every validation failure returns result code "-3" with its own description. The callback
        // is called once, and no dialog or network call follows.
        NetResultVo netResultVo = new NetResultVo();
        netResultVo.setResultCode("-3");
        // The checks run in this order and only the first failing one is reported. businessUserId
        // must be 1–32 characters and businessCode 1–10.
        if (businessUserId.length() > 32 || businessUserId.length() == 0) {
            netResultVo.setResultDesc("业务用户标识字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if (businessCode.length() > 10 || businessCode.length() == 0) {
            netResultVo.setResultDesc("业务编号字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if (user == null || user.equals("")) {
            netResultVo.setResultDesc("用户信息字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if (user.getUserName().length() > 32 || user.getUserName().length() == 0) {
            netResultVo.setResultDesc("用户名字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if (user.getCardType().length() > 2 || user.getCardType().length() == 0) {
            netResultVo.setResultDesc("证件类型字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if (cardNum.length() > 20 || cardNum.length() == 0) {
            netResultVo.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if ("01".equals(user.getCardType()) && tempFlag) {
            netResultVo.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if ("02".equals(user.getCardType()) && cardNum.length() > 12) {
            netResultVo.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if ("03".equals(user.getCardType()) && cardNum.length() > 9) {
            netResultVo.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if ("04".equals(user.getCardType()) && cardNum.length() > 11) {
            netResultVo.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if ("05".equals(user.getCardType()) && cardNum.length() > 20) {
            netResultVo.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if ("06".equals(user.getCardType()) && cardNum.length() > 12) {
            netResultVo.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if ("99".equals(user.getCardType()) && cardNum.length() > 20) {
            netResultVo.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else {
            LogHelper.e("----->>", "验证参数完成");
            // From here on, every failure path reports through the callback and then calls
            // processFinish(context).
            showNonTextRoundProcessDialog(context);
            this.businessCode = businessCode;
            this.businessUserID = businessUserId;
            this.user = user;
            FLAG = certDN;
            LogHelper.e("----save-->>", user.getUserName());
            LogHelper.e("----save-->>", user.getCardType());
            LogHelper.e("----save-->>", user.getCardNum());
            securePreOperate = new SecurePreOperate(context);
            // The user's name, card type and card number are saved under the "...ForIntent" keys
            // before any network call, so they stay stored even if a later step fails.
            securePreOperate.setInfoOfCustomer("userNameForIntent", user.getUserName());
            securePreOperate.setInfoOfCustomer("cardTypeForIntent", user.getCardType());
            securePreOperate.setInfoOfCustomer("cardNumForIntent", user.getCardNum());
            // Read back only for the log line below.
            String temp = securePreOperate.getInfoOfCustomer("userNameForIntent");
            LogHelper.e("----save1-->>", temp+"");

            // The steps run strictly in sequence: checkSdkVersion, checkInitSDK,
            // checkPlatCodeForApplyCert, userLogin, getCertByID, then queryBusiness. Each step
            // starts only from the previous step's success callback. A failure in any step except
            // checkPlatCodeForApplyCert reports that step's result and ends the chain.
            externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getSuccessResult(NetResultVo netResultVo) {
                    LogHelper.e("----->>", "checkSdkVersion");
                    externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            LogHelper.e("----->>", "cheakInitSDK");
                            externalITFService.checkPlatCodeForApplyCert(businessUserId, new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getSuccessResult(NetResultVo netResultVo) {
                                    LogHelper.e("----->>", "checkPlatCodeForApplyCert");
                                    externalITFService.userLogin(businessUserId, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getSuccessResult(NetResultVo netResultVo) {
                                            LogHelper.e("----->>", "userLogin");
                                            // FLAG is read here, at the end of the callback chain,
                                            // so it holds the certDN from whichever applyCert call
                                            // last set it.
                                            externalITFService.getCertByID(Variables.appId, businessUserId, FLAG, new ExternalITFServiceNormalImpl.NetResult() {
                                                @Override
                                                public void getSuccessResult(NetResultVo netResultVo) {
                                                    // On success, the caller's callback and pin go to
                                                    // queryBusiness. This path itself calls neither the
                                                    // callback nor processFinish.
                                                    queryBusiness(certServiceImplInterface, pin);
                                                }

                                                @Override
                                                public void getFailResult(NetResultVo netResultVo) {
                                                    certServiceImplInterface.callback(netResultVo);
                                                    processFinish(context);
                                                }
                                            });
                                        }

                                        @Override
                                        public void getFailResult(NetResultVo netResultVo) {
                                            LogHelper.e("------->", "鉴权失败");
                                            certServiceImplInterface.callback(netResultVo);
                                            processFinish(context);
                                        }
                                    });
                                }

                                // not registered on the platform yet: register, then continue
                                @Override
                                public void getFailResult(NetResultVo netResultVo) {
                                    // Any failure result from checkPlatCodeForApplyCert leads
                                    // here. Registration uses the device IMEI and
                                    // Variables.CipherEquipmentID.
                                    String IMEI = new SystemInfoUtil(context).getIMEI();
                                    LogHelper.e("---注册入参-->>", "."+Variables.CipherEquipmentID);
                                    externalITFService.register(businessUserId, IMEI, Variables.CipherEquipmentID, ConstantPartOfURL.sysflag_code, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getSuccessResult(NetResultVo netResultVo) {
                                            LogHelper.e("----->>", "userLogin");
                                            // After a successful registration the flow goes
                                            // straight to queryBusiness, skipping userLogin and
                                            // getCertByID.
                                            queryBusiness(certServiceImplInterface, pin);
                                        }

                                        @Override
                                        public void getFailResult(NetResultVo netResultVo) {
                                            certServiceImplInterface.callback(netResultVo);
                                            processFinish(context);
                                            LogHelper.e("----->>", "userLogin");
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void getFailResult(NetResultVo netResultVo) {
                            certServiceImplInterface.callback(netResultVo);
                            processFinish(context);
                        }
                    });
                }

                @Override
                public void getFailResult(NetResultVo netResultVo) {
                    certServiceImplInterface.callback(netResultVo);
                    processFinish(context);
                }
            });
        }
    }

    /**
     * 通过激活码申请证书
     *
     * @param serialNo              序列号
     * @param businessCode          业务编号
     * @param uploadedPin           用户口令，为空时弹出设置口令界面
     * @param resultForShield       回调
     */
    @Override
    public void applyCertByAuth(final String serialNo, final String businessCode, final String uploadedPin, final ResultForShieldInterface resultForShield) {
        // The same "-3" code is used for rejected input. serialNo must be 1–32 characters and is
        // reported with the business user ID message; businessCode must be 1–10 characters.
        NetResultVo netResultVo = new NetResultVo();
        netResultVo.setResultCode("-3");
        if (serialNo.length() > 32 || serialNo.length() == 0) {
            netResultVo.setResultDesc("业务用户标识字段不正确");
            resultForShield.callback(netResultVo);
        } else if (businessCode.length() > 10 || businessCode.length() == 0) {
            netResultVo.setResultDesc("业务编号字段不正确");
            resultForShield.callback(netResultVo);
        } else {

            this.businessCode = businessCode;
            this.serialNo = serialNo;
            // Also written to the shared Variables fields, overwriting the values from any earlier
            // call.
            Variables.BusinessCode = businessCode;
            Variables.serialNo =serialNo;
            showNonTextRoundProcessDialog(context);
            // The steps run in sequence: checkSdkVersion, checkInitSDK, checkPlatCodeForAuth,
            // register, bussQueryForAuth, the activation code screen, verifyActionCode,
            // applyCertByAuthForActivity, then savePfxCert. A failure at any step reports that
            // step's result and ends the chain.
            externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getSuccessResult(NetResultVo netResultVo) {
                    LogHelper.e("------>>", "checkSdkVersion");
                    externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            LogHelper.e("------>>", "checkInitSDK");
                            externalITFService.checkPlatCodeForAuth(businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getSuccessResult(NetResultVo netResultVo) {
                                    LogHelper.e("------>>", "checkPlatCodeForAuth");
                                    String IMEI = new SystemInfoUtil(context).getIMEI();
                                    // Registers with Variables.businessUserID as it stands before
                                    // this call. It is only replaced after the activation code is
                                    // verified.
                                    externalITFService.register(Variables.businessUserID, IMEI, Variables.CipherEquipmentID, ConstantPartOfURL.sysflag_code, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getSuccessResult(NetResultVo netResultVo) {
                                            LogHelper.e("------>>", "register");
                                            LogHelper.e("----平台账号-->>", netResultVo.getPlatFormId());
                                            externalITFService.bussQueryForAuth(businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                                @Override
                                                public void getSuccessResult(NetResultVo netResultVo) {
                                                    LogHelper.e("------>>", "bussQueryForAuth");
                                                    // The progress dialog is dismissed here because the
                                                    // next step waits for the user to enter the
                                                    // activation code.
                                                    dismissRoundProcessDialog(context);
                                                    viewService.showInputActivationCodeActivity(context, serialNo, businessCode, new InputActivationCodeVo() {
                                                        @Override
                                                        public void inputActivationCodeCallBack(final String key) {
                                                            LogHelper.e("------>>", "showInputActivationCodeActivity" + businessCode);
                                                            externalITFService.verifyActionCode(key, new ExternalITFServiceNormalImpl.NetResult() {
                                                                @Override
                                                                public void getSuccessResult(final NetResultVo netResultVo) {
                                                                    LogHelper.e("----激活码--》》", "验证成功");
                                                                    LogHelper.e("----businessUserId激活码-->>", netResultVo.getBusinessUserID());
                                                                    // From here on, the apply and save steps read the
                                                                    // business user ID returned by code verification.
                                                                    Variables.businessUserID = netResultVo.getBusinessUserID();
                                                                    // Only an empty string opens the PIN dialog. Any
                                                                    // other value, null included, is passed on as the
                                                                    // PIN unchanged.
                                                                    if("".equals(uploadedPin)) {
                                                                        viewService.showSetPinDialogByAuthActivity(context, new SetPinByAuthVo() {
                                                                            @Override
                                                                            public void setPinByAuthCallBack(final Context context1FromSetPinByAuth, String pinFromDialog) {
                                                                                // This branch shows progress and finishes on the
                                                                                // dialog's own context rather than the static one.
                                                                                showNonTextRoundProcessDialog(context1FromSetPinByAuth);
                                                                                LogHelper.e("----ByAuth-1-businessCode->>", businessCode);
                                                                                LogHelper.e("----ByAuth-2-businessUserID->>", Variables.businessUserID);
                                                                                LogHelper.e("----ByAuth-3-key->>", "******");
                                                                                LogHelper.e("----ByAuth-4-pin->>", "******");
                                                                                LogHelper.e("----ByAuth-5-alg->>", netResultVo.getAlgFlag());
                                                                                LogHelper.e("----ByAuth-6-keytype->>", netResultVo.getPubKeyType());
                                                                                // algFlag and pubKeyType come from the
                                                                                // verifyActionCode result captured above, not from
                                                                                // the apply result.
                                                                                externalITFService.applyCertByAuthForActivity(businessCode, Variables.businessUserID, key, pinFromDialog, netResultVo.getAlgFlag(), netResultVo.getPubKeyType(), "1001", new ExternalITFServiceNormalImpl.NetResult() {
                                                                                    @Override
                                                                                    public void getSuccessResult(NetResultVo netResultVo) {
                                                                                        // The caller receives the result, and processFinish
                                                                                        // runs, before savePfxCert starts. The outcome of
                                                                                        // savePfxCert never reaches the caller.
                                                                                        resultForShield.callback(netResultVo);
                                                                                        processFinish(context1FromSetPinByAuth);
                                                                                        // CertId, SignCert, EncrptCert and PfxCertPin are
                                                                                        // read from Variables at the moment this call runs.
                                                                                        externalITFService.savePfxCert(Variables.CertId, Variables.SignCert, Variables.EncrptCert, Variables.PfxCertPin, Variables.businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                                                                            @Override
                                                                                            public void getSuccessResult(NetResultVo netResultVo) {

                                                                                            }

                                                                                            @Override
                                                                                            public void getFailResult(NetResultVo netResultVo) {

                                                                                            }
                                                                                        });
                                                                                    }

                                                                                    @Override
                                                                                    public void getFailResult(NetResultVo netResultVo) {
                                                                                        resultForShield.callback(netResultVo);
                                                                                        processFinish(context1FromSetPinByAuth);
                                                                                    }
                                                                                });
                                                                            }
                                                                        });
                                                                    } else {
                                                                        // Same request as the dialog branch, but with
                                                                        // uploadedPin as the PIN and the static context for
                                                                        // processFinish.
                                                                        externalITFService.applyCertByAuthForActivity(businessCode, Variables.businessUserID, key, uploadedPin, netResultVo.getAlgFlag(), netResultVo.getPubKeyType(), "1001", new ExternalITFServiceNormalImpl.NetResult() {
                                                                            @Override
                                                                            public void getSuccessResult(NetResultVo netResultVo) {
                                                                                // The caller is told the result before savePfxCert
                                                                                // runs; the save outcome is not reported.
                                                                                resultForShield.callback(netResultVo);
                                                                                processFinish(context);
                                                                                externalITFService.savePfxCert(Variables.CertId, Variables.SignCert, Variables.EncrptCert, Variables.PfxCertPin, Variables.businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                                                                    @Override
                                                                                    public void getSuccessResult(NetResultVo netResultVo) {

                                                                                    }

                                                                                    @Override
                                                                                    public void getFailResult(NetResultVo netResultVo) {

                                                                                    }
                                                                                });
                                                                            }

                                                                            @Override
                                                                            public void getFailResult(NetResultVo netResultVo) {
                                                                                resultForShield.callback(netResultVo);
                                                                                processFinish(context);
                                                                            }
                                                                        });
                                                                    }
                                                                }

                                                                @Override
                                                                public void getFailResult(NetResultVo netResultVo) {
                                                                    LogHelper.e("----激活码--》》", "验证失败");
                                                                    resultForShield.callback(netResultVo);
                                                                    processFinish(context);
                                                                }
                                                            });
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void getFailResult(NetResultVo netResultVo) {
                                                    resultForShield.callback(netResultVo);
                                                    processFinish(context);
                                                }
                                            });
                                        }

                                        @Override
                                        public void getFailResult(NetResultVo netResultVo) {
                                            resultForShield.callback(netResultVo);
                                            processFinish(context);
                                        }
                                    });

                                }

                                @Override
                                public void getFailResult(NetResultVo netResultVo) {
                                    resultForShield.callback(netResultVo);
                                    processFinish(context);

                                }
                            });
                        }

                        @Override
                        public void getFailResult(NetResultVo netResultVo) {
                            resultForShield.callback(netResultVo);
                            processFinish(context);

                        }
                    });
                }

                @Override
                public void getFailResult(NetResultVo netResultVo) {
                    resultForShield.callback(netResultVo);
                    processFinish(context);
                }
            });
        }
    }

}
