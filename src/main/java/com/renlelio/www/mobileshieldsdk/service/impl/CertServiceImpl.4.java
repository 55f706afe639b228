package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ReviewActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinDialogActivityResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.Enterprise;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

/**
 * Holds the state of one certificate application in fields so the nested callbacks of applyCert
 * can read it. context, pin and securePreOperate are static and shared by all instances.
 */
public class CertServiceImpl implements CertService {
    private static Context context;
    private ExternalITFService externalITFService;
    private ViewService viewService;
    public static SecurePreOperate securePreOperate;
    private Enterprise enterprise;
    private static String pin;
    private String businessCode;
    private String businessUserID;
    private String platformId;
    private String equipmentID;
    private String containerId;
    private String FLAG;
    private String subject = "";
    private int algorithm;
    private String csralgorithm;




    /**
     * Validates every argument, then runs initSDKLocal, checkEquipmentID, initinalCheck, the
     * identity page, the PIN dialog and applyCertForActivity in that order. Each step starts only
     * from the previous step's success callback. Any failure is passed to certServiceImplInterface
     * and processFinish is called.
     */
    @Override
    public void applyCert(final Enterprise enterprise, final String businessUserID, final String businessCode,
                          final String algorithm, String certType, final String contactName, final String flag,
                          final String certSuite, final ResultForShieldInterface certServiceImplInterface) {

        // Stays 1 unless the card number has exactly 15 or 18 characters. The type "01" check
        // further down rejects the number while this is non-zero. For example, a 17-character
        // number with type "01" fails.
        int isIDCard18 = 1;
        // Defaults to "" so that a null enterprise or card number reaches the length check below
        // as an empty value and is rejected there.
        String identityNumberValue = "";
        if (enterprise!=null && enterprise.getUserCardNum() != null){
            identityNumberValue = enterprise.getUserCardNum();
        }
        if (!"".equals(identityNumberValue) && (identityNumberValue.length() == 15 || identityNumberValue.length() == 18)) {
            isIDCard18 = 0;
        }
        NetResultVo hintmes = new NetResultVo();
        // Every validation failure reports code "-3". Because the checks form an else-if chain,
        // only the first failing field is described and no network call is made.
        hintmes.setResultCode("-3");
        // businessUserID must be 1 to 32 characters.
        if (!(businessUserID != null && businessUserID.length() <= 32 && businessUserID.length() != 0)) {
            hintmes.setResultDesc("业务企业标识字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if (!(businessCode.length() <= 10 && businessCode.length() != 0)) {
            hintmes.setResultDesc("业务编号字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if (!(enterprise != null && !enterprise.equals(""))) {
            hintmes.setResultDesc("用户信息字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if (!(enterprise.getEntName() != null && enterprise.getEntName().length() <= 30 && enterprise.getEntName().length() != 0)) {
            hintmes.setResultDesc("企业名称字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if (!(enterprise.getUserName() != null && enterprise.getUserName().length() <= 32 && enterprise.getUserName().length() != 0)) {
            hintmes.setResultDesc("用户姓名字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if (!(enterprise.getUserCardType() != null && enterprise.getUserCardType().length() <= 2 && enterprise.getUserCardType().length() != 0)) {
            hintmes.setResultDesc("证件类型字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if (!((enterprise.getSocialCreditCode() != null && enterprise.getSocialCreditCode().length() != 0 &&
                enterprise.getSocialCreditCode().length() <= 20) ||
                (enterprise.getBusiRegNo() != null && !enterprise.getBusiRegNo().equals("") && enterprise.getBusiRegNo().length() <= 20
                        && enterprise.getEntOrgCode() != null && !enterprise.getEntOrgCode().equals("") && enterprise.getEntOrgCode().length() <= 20
                        && enterprise.getEntTaxRegNo() != null && !enterprise.getEntTaxRegNo().equals("") && enterprise.getEntTaxRegNo().length() <= 20))) {
            // Reached when there is no social credit code of 1 to 20 characters and the three
            // older identifiers are not all present. Those are the business registration number,
            // organization code and tax registration number, each of which would need 1 to 20
            // characters.
            hintmes.setResultDesc("社会信用代码字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if (!(identityNumberValue != null && identityNumberValue.length() <= 20 && identityNumberValue.length() != 0)) {
            hintmes.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if ("01".equals(enterprise.getUserCardType()) && isIDCard18 != 0) {
            hintmes.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if ("02".equals(enterprise.getUserCardType()) && identityNumberValue.length() > 12) {
            hintmes.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if ("03".equals(enterprise.getUserCardType()) && identityNumberValue.length() > 9) {
            hintmes.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if ("04".equals(enterprise.getUserCardType()) && identityNumberValue.length() > 11) {
            hintmes.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if ("05".equals(enterprise.getUserCardType()) && identityNumberValue.length() > 20) {
            hintmes.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if ("06".equals(enterprise.getUserCardType()) && identityNumberValue.length() > 12) {
            hintmes.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if ("99".equals(enterprise.getUserCardType()) && identityNumberValue.length() > 20) {
            hintmes.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if (!("101".equals(algorithm) ||
                "102".equals(algorithm) ||
                "103".equals(algorithm)
        )) {
            hintmes.setResultDesc("证书算法字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if (!("01".equals(certType) ||
                "00".equals(certType)
        )) {
            hintmes.setResultDesc("证书类型字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else {
            LogHelper.e("----->>","验证参数完成");
            // These are stored in fields because the nested callbacks read FLAG, platformId and
            // csralgorithm from the instance rather than from locals. The Variables copies are
            // static and seen by the rest of the SDK.
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            this.enterprise = enterprise;
            this.FLAG = flag;
            this.algorithm = Integer.parseInt(algorithm);
            Variables.businessUserID = businessUserID;
            Variables.BusinessCode = businessCode;
            Variables.algorithm = algorithm;
            // A final local fixes the algorithm for this call, so checkEquipmentID receives this
            // call's value even if the field is overwritten later.
            final int slgorithmInt = this.algorithm;
            csralgorithm = algorithm;
            LogHelper.e("----save-->>", enterprise.getUserName());
            LogHelper.e("----save-->>", enterprise.getUserCardType());
            LogHelper.e("----save-->>", enterprise.getUserCardNum());
            // The progress dialog stays up across the first three network steps. It is dismissed
            // when initinalCheck succeeds, and processFinish closes it on every failure path.
            showNonTextRoundProcessDialog(context);
            externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getSuccessResult(NetResultVo netResultVo) {
                    externalITFService.checkEquipmentID(businessUserID, slgorithmInt, new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            LogHelper.e("---手机盾设备id成功-->>", ".");
                            externalITFService.initinalCheck(businessUserID, businessCode, "", "1001" ,new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getSuccessResult(NetResultVo netResultVo2) {
                                    LogHelper.e("-----四合一接口成功-->>", "111111");
                                    // platformId comes from the initinalCheck response. It is sent
                                    // with the certificate request and later saved on the device.
                                    platformId = netResultVo2.getPlatFormId();
                                    dismissRoundProcessDialog(context);
                                    // A new static securePreOperate is created for each
                                    // application. Every "...ForIntent" key is written on each
                                    // run, with "" for an absent identifier rather than being
                                    // skipped.
                                    securePreOperate = new SecurePreOperate(context);
                                    securePreOperate.setInfoOfCustomer("entNameForIntent", enterprise.getEntName());
                                    if (enterprise.getBusiRegNo() != null && !enterprise.getBusiRegNo().equals("")) {
                                        securePreOperate.setInfoOfCustomer("busiRegNoForIntent", enterprise.getBusiRegNo());
                                    } else {
                                        securePreOperate.setInfoOfCustomer("busiRegNoForIntent", "");
                                    }
                                    if (enterprise.getEntOrgCode() != null && !enterprise.getEntOrgCode().equals("")) {
                                        securePreOperate.setInfoOfCustomer("entOrgCodeForIntent", enterprise.getEntOrgCode());
                                    } else {
                                        securePreOperate.setInfoOfCustomer("entOrgCodeForIntent", "");
                                    }
                                    if (enterprise.getEntTaxRegNo() != null && !enterprise.getEntTaxRegNo().equals("")) {
                                        securePreOperate.setInfoOfCustomer("entTaxRegNoForIntent", enterprise.getEntTaxRegNo());
                                    } else {
                                        securePreOperate.setInfoOfCustomer("entTaxRegNoForIntent", "");
                                    }
                                    if (enterprise.getSocialCreditCode() != null && !enterprise.getSocialCreditCode().equals("")) {
                                        securePreOperate.setInfoOfCustomer("socialCreditCodeForIntent", enterprise.getSocialCreditCode());
                                    } else {
                                        securePreOperate.setInfoOfCustomer("socialCreditCodeForIntent", "");
                                    }
                                    viewService.showIdentityEnterpriseActivity(context, new IdentityAuditActivityResultVo() {
                                        @Override
                                        public void indentutyAuditActivityCallBack(final Context context) {
                                            viewService.showSetPinDialogActivity(context, new SetPinDialogActivityResultVo() {
                                                @Override
                                                public void SetPinDialogActivityCallBack(final Context context, String pinValue) {
                                                    LogHelper.e("-----pin设置成功-->>", "111111");
                                                    pin = pinValue;
                                                    showNonTextRoundProcessDialog(context);
                                                    LogHelper.e("-----申请证书前业务用户标识------>>", businessUserID);
                                                    // pubKeyType and CAFlag are taken from the
                                                    // initinalCheck response, not from the caller.
                                                    externalITFService.applyCertForActivity(enterprise, businessCode, businessUserID,
                                                            platformId, netResultVo2.getPubKeyType(), certType, csralgorithm, pinValue, FLAG,
                                                            netResultVo2.getCAFlag(), new ExternalITFServiceNormalImpl.NetResult() {
                                                                @Override
                                                                public void getSuccessResult(NetResultVo netResultVo3) {
                                                                    // "0" means the certificate was issued, "1" means
                                                                    // the application is under review, and any other
                                                                    // code is a failure.
                                                                    if ("0".equals(netResultVo3.getResultCode())) {
                                                                        //证书下载成功 导入证书//保存容器ID-key
                                                                        LogHelper.e("-----主流程开始1-->>", "savePfxCert");
                                                                        LogHelper.e("-----主流程开始2-->>", netResultVo3.getResultDesc());
                                                                        LogHelper.e("-----主流程开始3-->>", netResultVo3.getCertID());
                                                                        LogHelper.e("-----主流程开始4-->>", netResultVo3.getSignCert());
                                                                        LogHelper.e("-----主流程开始5-->>", netResultVo3.getEncCert());
                                                                        LogHelper.e("-----主流程开始6-->>", "******");
                                                                        LogHelper.e("-----主流程开始7-->>", businessUserID);
                                                                        // The caller is notified before the container and
                                                                        // platform values are stored and before savePfxCert
                                                                        // runs.
                                                                        certServiceImplInterface.callback(netResultVo3);
                                                                        processFinish(context);
                                                                        equipmentID = netResultVo3.getEquipmentID();
                                                                        containerId = netResultVo3.getContainerId();
                                                                        LogHelper.e("containerId保存", containerId + "保存");
                                                                        /**
                                                                         * 证书申请完成后需要保存的申请证书参数
                                                                         */
                                                                        securePreOperate.setPlatCode(equipmentID + businessUserID + "CSRalgorithm", algorithm);
                                                                        // This key uses businessUserID and algorithm instead
                                                                        // of equipmentID, because equipmentID is the value
                                                                        // being stored. For example, "u1" with "101" gives
                                                                        // "u1101EquipmentID".
                                                                        securePreOperate.setPlatCode(businessUserID + algorithm + "EquipmentID", equipmentID);
                                                                        securePreOperate.setPlatCode(equipmentID + businessUserID + "PlatformId", platformId);
                                                                        LogHelper.e("------->>保存容器ID-key——业务用户标识", "------>>" + businessUserID);
                                                                        LogHelper.e("------->>保存容器ID-key", "------>>" + equipmentID + businessUserID + "ContainerId");
                                                                        LogHelper.e("------->>保存容器ID-containerId", "------>>" + containerId);
                                                                        LogHelper.e("------->>保存容器ID-csralgorithm", "------>>" + csralgorithm);
                                                                        securePreOperate.setPlatCode(equipmentID + businessUserID + "ContainerId", containerId);
                                                                        securePreOperate.setPlatCode(equipmentID + businessUserID + "UserID", netResultVo3.getEntTag());

                                                                        externalITFService.savePfxCert(
                                                                                netResultVo3.getCertID(),
                                                                                netResultVo3.getSignCert(),
                                                                                netResultVo3.getEncCert(),
                                                                                netResultVo3.getPfxCertPin(),
                                                                                businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                                                                    @Override
                                                                                    public void getSuccessResult(NetResultVo netResultVo) {
                                                                                    }

                                                                                    @Override
                                                                                    public void getFailResult(NetResultVo netResultVo) {
                                                                                    }
                                                                                }
                                                                        );
                                                                    } else if ("1".equals(netResultVo3.getResultCode())) {
                                                                        //证书申请正在审核中
                                                                        processFinish(context);
                                                                        // While the application is under review, the
                                                                        // caller's callback fires only after the review page
                                                                        // calls back.
                                                                        viewService.showReviewActivity(context, new ReviewActivityInterface() {
                                                                            @Override
                                                                            public void reviewActivityCallBack() {
                                                                                certServiceImplInterface.callback(netResultVo3);
                                                                                processFinish(context);
                                                                            }
                                                                        });
                                                                    } else {
                                                                        //证书申请失败
                                                                        certServiceImplInterface.callback(netResultVo3);
                                                                        processFinish(context);
                                                                    }
                                                                }

                                                                @Override
                                                                public void getFailResult(NetResultVo netResultVo) {
                                                                    //证书申请失败
                                                                    certServiceImplInterface.callback(netResultVo);
                                                                    processFinish(context);
                                                                }
                                                            });
                                                    // This runs as soon as the request has been started,
                                                    // before its result arrives.
                                                    subject = "";
                                                }
                                            });
                                        }
                                    });
                                }

                                @Override
                                public void getFailResult(NetResultVo netResultVo2) {
                                    // A failure in initinalCheck is forwarded to the caller
                                    // unchanged.
                                    certServiceImplInterface.callback(netResultVo2);
                                    processFinish(context);
                                }
                            });
                        }

                        @Override
                        public void getFailResult(NetResultVo netResultVo) {
                            // A failure in checkEquipmentID is forwarded to the caller unchanged.
                            certServiceImplInterface.callback(netResultVo);
                            processFinish(context);
                        }
                    });
                }

                @Override
                public void getFailResult(NetResultVo netResultVo) {
                    // A failure in initSDKLocal is forwarded to the caller unchanged.
                    certServiceImplInterface.callback(netResultVo);
                    processFinish(context);
                }
            });

        }
    }

}
