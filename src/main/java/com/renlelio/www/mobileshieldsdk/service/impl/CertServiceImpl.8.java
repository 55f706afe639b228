package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinDialogActivityResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.Enterprise;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;
import com.renlelio.www.mobileshieldsdk.util.SystemInfoUtil;

/**
 * Certificate request service. Every outcome, including validation errors, is reported through the
 * caller's ResultForShieldInterface callback and never by return value or exception. context, pin
 * and securePreOperate are static, so they are shared by all instances and each call overwrites
 * them.
 */
public class CertServiceImpl implements CertService {

    private static Context context;
    private User user;
    private static String pin;
    private String businessCode;
    private String businessUserID;
    private int algorithm;
    private String equipmentID;
    private String containerId;
    private String csr;
    private String platformId;
    private String csralgorithm;
    /**
     * Builds up across the identity-audit callback with "+", so it must start empty. It is reset
     * after each CSR creation to keep the next request from inheriting old fields.
     */
    private String subject = "";
    private NetResultVo netResultVo;
    private ExternalITFService externalITFService;
    private ViewService viewService;
    public static SecurePreOperate securePreOperate;

    /**
     * Validates the user and request fields. It then runs SDK init, the equipment-ID check, the
     * initial check, the identity audit, PIN entry, CSR creation and user creation, in that order.
     * Each step starts only in the previous step's success callback. Any failure forwards that
     * step's result and calls processFinish.
     */
    @Override
    public void generateCSR(final User user, final String businessCode, final String pin, final String categoryCode
            , final String algorithm, final String businessUserID, String activateStatus, final ResultForShieldInterface rInterface) {

        // Starts empty so a null user or null card number falls through to the length check below
        // and is rejected there.
        String cardNum = "";
        // flag stays true unless the card number is exactly 15 or 18 characters long. Only card
        // type "01" uses it.
        boolean flag = true;
        if (user != null && user.getCardNum() != null) {
            cardNum = user.getCardNum();
        }
        if (!"".equals(cardNum)) {
            if (cardNum.length() == 15 || cardNum.length() == 18) {
                flag = false;
            }
        }
        // businessUserID, businessCode, user.getUserName() and user.getCardType() are dereferenced
        // with no null check, so callers must pass non-null values. Rejections use code "-3" and
        // happen before any dialog or network call.
        if (businessUserID.length() > 32 || businessUserID.length() == 0) {
            netResultVo = returnResult("业务用户标识字段不正确", "-3");
            rInterface.callback(netResultVo);//将返回信息赋值给接口类中的方法
        } else if (businessCode.length() > 10 || businessCode.length() == 0) {
            netResultVo = returnResult("业务编号字段不正确", "-3");
            rInterface.callback(netResultVo);//将返回信息赋值给接口类中的方法
        } else if (user == null || user.equals("")) {//对传入的数据进行合法性校验;
            netResultVo = returnResult("用户信息字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if (user.getUserName().length() > 32 || user.getUserName().length() == 0) {
            netResultVo = returnResult("用户姓名字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if (user.getCardType().length() > 2 || user.getCardType().length() == 0) {
            netResultVo = returnResult("证件类型字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if (cardNum.length() > 20 || cardNum.length() == 0) {
            netResultVo = returnResult("证件号码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if ("01".equals(user.getCardType()) && flag) {
            netResultVo = returnResult("证件号码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if ("02".equals(user.getCardType()) && cardNum.length() > 12) {
            netResultVo = returnResult("证件号码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if ("03".equals(user.getCardType()) && cardNum.length() > 9) {
            netResultVo = returnResult("证件号码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if ("04".equals(user.getCardType()) && cardNum.length() > 11) {
            netResultVo = returnResult("证件号码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if ("05".equals(user.getCardType()) && cardNum.length() > 20) {
            netResultVo = returnResult("证件号码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if ("06".equals(user.getCardType()) && cardNum.length() > 12) {
            netResultVo = returnResult("证件号码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if ("99".equals(user.getCardType()) && cardNum.length() > 20) {
            netResultVo = returnResult("证件号码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if (!"101".equals(algorithm) && !"102".equals(algorithm) && !"103".equals(algorithm)) {
            netResultVo = returnResult("证书算法字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else {
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            this.user = user;
            // Static field. The PIN typed in the dialog replaces this value later.
            this.pin = pin;
            this.algorithm = Integer.parseInt(algorithm);
            // The progress dialog shown here is dismissed before the identity audit and shown
            // again after PIN entry.
            showNonTextRoundProcessDialog(context);
            securePreOperate = new SecurePreOperate(context);
            // Stores the holder's name and card details locally before any network step, so they
            // are saved even if a later step fails.
            securePreOperate.setInfoOfCustomer("userNameForIntent", user.getUserName());
            securePreOperate.setInfoOfCustomer("cardTypeForIntent", user.getCardType());
            securePreOperate.setInfoOfCustomer("cardNumForIntent", user.getCardNum());
            externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getSuccessResult(NetResultVo netResult) {
                    externalITFService.checkEquipmentID(businessUserID, Integer.parseInt(algorithm), new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getSuccessResult(NetResultVo netResult) {
                            LogHelper.e("---手机盾设备id成功-->>", ".");
                            externalITFService.initinalCheck(businessUserID, businessCode, "", "1001", new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getSuccessResult(NetResultVo netResult) {
                                        csralgorithm = netResult.getAlgFlag();//算法
                                        platformId = netResult.getPlatFormId();//平台标识
                                        LogHelper.e("platformId", "" + platformId);
                                        dismissRoundProcessDialog(context);
                                        viewService.showIdentityAuditActivity(context, new IdentityAuditActivityResultVo() {
                                            @Override
                                            public void indentutyAuditActivityCallBack(Context context) {
                                                // Produces a semicolon-separated "attribute,value"
                                                // list. Empty or null optional fields are skipped,
                                                // and the country defaults to CN with no trailing
                                                // semicolon. Example: unit "A", org "B", no city,
                                                // province "P", country "" gives
                                                // "commonName,A;organizationalUnitName,A;organizationName,B;stateOrProvinceName,P;countryName,CN".
                                                subject = subject + "commonName," + user.getUnitName() + ";";//拼接countryName,organizationName,localityName,stateOrProvinceName,commonName网段
                                                if (!"".equals(user.getUnitName()) && user.getUnitName() != null) {
                                                    subject = subject + "organizationalUnitName," + user.getUnitName() + ";";
                                                }
                                                if (!"".equals(user.getUserOrg()) && user.getUserOrg() != null) {
                                                    subject = subject + "organizationName," + user.getUserOrg() + ";";
                                                }
                                                if (!"".equals(user.getCity()) && user.getCity() != null) {
                                                    subject = subject + "localityName," + user.getCity() + ";";
                                                }
                                                if (!"".equals(user.getProvince()) && user.getProvince() != null) {
                                                    subject = subject + "stateOrProvinceName," + user.getProvince() + ";";
                                                }
                                                if (!"".equals(user.getCountryName()) && user.getCountryName() != null) {
                                                    subject = subject + "countryName," + user.getCountryName();
                                                } else {
                                                    subject = subject + "countryName," + "CN";
                                                }
                                                LogHelper.e("subject", subject);
                                                viewService.showSetPinDialogActivity(context, new SetPinDialogActivityResultVo() {//展示输入pin框
                                                    @Override
                                                    public void SetPinDialogActivityCallBack(final Context context, String Pin) {
                                                        // Writes the static field, so the PIN entered here
                                                        // is what later steps see, not the pin argument.
                                                        CertServiceImpl.pin = Pin;
                                                        showNonTextRoundProcessDialog(context);
                                                        createCSRNEW(subject, new ExternalITFServiceNormalImpl.NetResult() {//创建csr回调
                                                            @Override
                                                            public void getSuccessResult(NetResultVo netResult) {
                                                                csr = netResult.getPubkey();//csr
                                                                externalITFService.csrUserCreate(user, platformId, businessUserID
                                                                        , businessCode, containerId, new ExternalITFServiceNormalImpl.NetResult() {
                                                                            @Override
                                                                            public void getSuccessResult(NetResultVo netResult) {
                                                                                // Puts the CSR from the creation step into the
                                                                                // result, so the caller receives it in the pubkey
                                                                                // field.
                                                                                netResult.setPubkey(csr);
                                                                                equipmentID = netResult.getEquipmentID();//设值给设备id字段
                                                                                // Example with equipmentID "E1", businessUserID "U1"
                                                                                // and algorithm 101: the keys are "E1U1CSRalgorithm"
                                                                                // -> "101" and "U1101EquipmentID" -> "E1", plus
                                                                                // "E1U1PlatformId", "E1U1ContainerId" and
                                                                                // "E1U1UserID". Only the EquipmentID key can be
                                                                                // built without knowing the equipment ID.
                                                                                securePreOperate.setPlatCode(equipmentID + businessUserID + "CSRalgorithm",algorithm+"");//算法标识
                                                                                LogHelper.e("=====保存设备ID的key=====>>", businessUserID+algorithm+"EquipmentID");
                                                                                securePreOperate.setPlatCode(businessUserID+algorithm+"EquipmentID",equipmentID);
                                                                                securePreOperate.setPlatCode(equipmentID + businessUserID + "PlatformId",platformId);
                                                                                securePreOperate.setPlatCode(equipmentID + businessUserID + "ContainerId", containerId);
                                                                                securePreOperate.setPlatCode(equipmentID + businessUserID + "UserID", netResult.getUserTag());
                                                                                rInterface.callback(netResult);
                                                                                processFinish(context);
                                                                            }
                                                                            @Override
                                                                            public void getFailResult(NetResultVo netResult) {
                                                                                rInterface.callback(netResult);//将错误信息传递给接口类
                                                                                processFinish(context);
                                                                            }
                                                                        });
                                                            }
                                                            @Override
                                                            public void getFailResult(NetResultVo netResult) {
                                                                rInterface.callback(netResult);//将错误信息传递给接口类
                                                                processFinish(context);
                                                            }
                                                        });
                                                        // Runs right after createCSRNEW is called. The
                                                        // String already passed in is not affected, but the
                                                        // next request starts from an empty subject.
                                                        subject = "";
                                                    }
                                                });
                                            }
                                        });
                                    }
                                    @Override
                                    public void getFailResult(NetResultVo netResult) {
                                        rInterface.callback(netResult);
                                        processFinish(context);
                                    }
                                });
                        }
                        @Override
                        public void getFailResult(NetResultVo netResult) {
                            rInterface.callback(netResult);
                            processFinish(context);
                            // Recorded after the caller is notified. It uses the global Variables
                            // values rather than this call's arguments.
                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "","signatureCert",netResult.getResultCode(),"CSR已存在" );
                        }
                    });
                }
                @Override
                public void getFailResult(NetResultVo netResult) {
                    rInterface.callback(netResult);
                    processFinish(context);
                }
            });
        }
    }

    /**
     * Stricter null handling than generateCSR: every checked field is tested for null before its
     * length. Only the enterprise name has an upper bound of 32. The other required fields only
     * need to be non-empty.
     */
    @Override
    public void generateCompanyCSR(final Enterprise enterprise, final String businessCode, final String pin, final int algorithm,
                                   final String businessUserID, final ResultForShieldInterface rInterface) {
        if (businessUserID == null || businessUserID.length() > 32 || businessUserID.length() == 0) {
            netResultVo = returnResult("业务用户标识字段不正确", "-3");
            rInterface.callback(netResultVo);//将返回信息赋值给接口类中的方法
        } else if (businessCode == null || businessCode.length() > 10 || businessCode.length() == 0) {
            netResultVo = returnResult("业务编号字段不正确", "-3");
            rInterface.callback(netResultVo);//将返回信息赋值给接口类中的方法
        } else if (enterprise == null || enterprise.equals("")) {//对传入的数据进行合法性校验;
            netResultVo = returnResult("企业客户信息字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if (enterprise.getEntName().length() > 32 || enterprise.getEntName().length() == 0) {
            netResultVo = returnResult("企业名称字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if (enterprise.getSocialCreditCode() == null || enterprise.getSocialCreditCode().length() == 0) {
            netResultVo = returnResult("社会信用代码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if (enterprise.getUserName() == null || enterprise.getUserName().length() == 0) {
            netResultVo = returnResult("联系人字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if (enterprise.getUserCardType() == null || enterprise.getUserCardType().length() == 0) {
            netResultVo = returnResult("联系人证件类型字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if (enterprise.getUserCardNum() == null || enterprise.getUserCardNum().length() == 0) {
            netResultVo = returnResult("联系人证件号码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else {
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            // This class has no user parameter here, so the user field keeps whatever value it
            // already had.
            this.user = user;
            this.pin = pin;
            this.algorithm = algorithm;
            // Copies enterprise details into static Variables fields before any network call.
            // Later steps read them from there, and a concurrent request would overwrite them.
            Variables.UserName = enterprise.getEntName();//单位名称
            Variables.city = enterprise.getCity();//城市
            Variables.Province = enterprise.getProvince();//省份
            Variables.Adress = enterprise.getAddress();//地址
            Variables.CountryName = enterprise.getCountryName();
            Variables.UserEmail = enterprise.getEmail();
            // Runs the SDK version check, then the init check, then the platform-code check. A
            // passing platform-code check leads to login. A failing one leads to registration
            // instead. Both paths end in queryBusinessForCompanyCreateCSR with the original pin
            // argument.
            externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getSuccessResult(NetResultVo netResult) {
                    externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getSuccessResult(NetResultVo netResult) {
                            externalITFService.checkPlatCodeForApplyCert(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getSuccessResult(NetResultVo netResult) {
                                    LogHelper.e("----->>", "checkPlatCodeForApplyCert");
                                    externalITFService.userLogin(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getSuccessResult(NetResultVo netResult) {
                                            LogHelper.e("----->>", "userLogin");
                                            queryBusinessForCompanyCreateCSR(rInterface, pin);
                                        }
                                        @Override
                                        public void getFailResult(NetResultVo netResult) {
                                            LogHelper.e("------->", "鉴权失败");
                                            rInterface.callback(netResult);
                                            processFinish(context);
                                        }
                                    });
                                }
                                @Override
                                public void getFailResult(NetResultVo netResult) {
                                    // When the platform-code check fails, the device is registered
                                    // using its IMEI and the global CipherEquipmentID. The flow
                                    // then continues as if login had succeeded.
                                    SystemInfoUtil systemInfoUtil = new SystemInfoUtil(context);
                                    String phone = systemInfoUtil.getIMEI();
                                    LogHelper.e("---注册入参-->>", "." + Variables.CipherEquipmentID);
                                    externalITFService.register(businessUserID, phone, Variables.CipherEquipmentID, ConstantPartOfURL.sysflag_code, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getSuccessResult(NetResultVo netResult) {
                                            LogHelper.e("----->>", "userLogin");
                                            queryBusinessForCompanyCreateCSR(rInterface, pin);
                                        }
                                        @Override
                                        public void getFailResult(NetResultVo netResult) {
                                            rInterface.callback(netResult);
                                            processFinish(context);
                                            LogHelper.e("----->>", "userLogin");
                                        }
                                    });
                                }
                            });
                        }
                        @Override
                        public void getFailResult(NetResultVo netResult) {
                            rInterface.callback(netResult);
                            processFinish(context);
                        }
                    });
                }
                @Override
                public void getFailResult(NetResultVo netResult) {
                    rInterface.callback(netResult);
                    processFinish(context);
                }
            });
        }
    }
}
