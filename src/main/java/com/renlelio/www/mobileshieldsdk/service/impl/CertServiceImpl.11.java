package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;

import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SystemInfoUtil;
import com.renlelio.www.mobileshieldsdk.util.Util;

public class CertServiceImpl implements CertService {

    private ServiceFactory serviceFactory;
    private SecuritySDKService securitySDKService;
    private ExternalITFService externalITFService;
    private NetResultVo netResultVo;

    // 证书信息
    private String issuerDN = "";
    private String subjectDN;
    private String signatureAlg;
    private String issuer;
    private String notAfter;
    private String notBefore;
    private String phone;
    private String sign_alg;
    private String pubkey;
    private String issueroucn;
    private String issuerou;
    private String issuero;
    private String issuerl;
    private String issuers;
    private String issuerc;
    private String usercn;
    private String userou;
    private String usero;
    private String userl;
    private String users;
    private String userc;
    private String user_mult;
    private String FLAG;


    /**
     * This is static, so every instance shares one context. The dialog and registration calls all
     * use it.
     */
    private static Context context;

    // 业务标识
    private String businessUserID;

    // 业务编号
    private String businessCode;
   /**
     * 证书查询
     */
    @Override
    public void queryCert(String businessUserID, String businessCode, final ResultForShieldInterface resultForShield) {
        // Parameter errors return code "-3" before the progress dialog is shown, so these early
        // exits need no processFinish.
        if(businessUserID == null || businessUserID.equals("")){
            resultForShield.callback(returnResult("参数错误：业务用户标识字段不正确", "-3"));
            return;
        }
        if(businessCode == null || businessCode.equals("")){
            resultForShield.callback(returnResult("参数错误：业务编号字段不正确", "-3"));
            return;
        }
        // From here on, every path that ends in a callback in this method also calls processFinish
        // to close this dialog.
        showNonTextRoundProcessDialog(context);

        this.businessUserID = businessUserID;

        this.businessCode = businessCode;
        // The parameters are copied into the static Variables fields because later steps read them
        // from there. For example, getCert below uses Variables.businessUserID, so these
        // assignments must happen before the chain starts.
        Variables.BusinessCode = businessCode;
        Variables.businessUserID = businessUserID;

        // 判断sdk版本
        externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getFailResult(NetResultVo netResultVo1) {
                resultForShield.callback(netResultVo1);
                processFinish(context);
            }

            @Override
            public void getSuccessResult(NetResultVo netResultVo1) {
                // 判断sdk初始化是否完成
                externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                    @Override
                    public void getFailResult(NetResultVo netResultVo1) {
                        resultForShield.callback(netResultVo1);
                        processFinish(context);
                    }

                    @Override
                    public void getSuccessResult(NetResultVo netResultVo1) {
                        // 判断业务系统是否合法
                        externalITFService.checkPlatCode(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                            @Override
                            public void getFailResult(NetResultVo netResultVo1) {
                                resultForShield.callback(netResultVo1);
                                processFinish(context);
                            }

                            @Override
                            public void getSuccessResult(NetResultVo netResultVo1) {
                                // 用户登录
                                externalITFService.userLogin(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getFailResult(NetResultVo netResultVo1) {
                                        processFinish(context);
                                        resultForShield.callback(netResultVo1);
                                    }

                                    @Override
                                    public void getSuccessResult(NetResultVo netResultVo1) {
                                        externalITFService.bussQueryForAuth(businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                            @Override
                                            public void getFailResult(NetResultVo netResultVo1) {
                                                resultForShield.callback(netResultVo1);
                                                processFinish(context);
                                            }

                                            @Override
                                            public void getSuccessResult(NetResultVo netResultVo1) {
                                                //判断本地证书是否存在
                                                String signCert = securitySDKService.getCert(Variables.appId, 0, Variables.businessUserID);

                                                LogHelper.e("----取签名证书---_--->>", signCert);
                                                if (signCert == null || "".equals(signCert)) {
                                                    NetResultVo netResultVo2 = returnResult("证书不存在", "-6");
                                                    resultForShield.callback(netResultVo2);
                                                    processFinish(context);

                                                } else {

                                                    // 证书存在解析签名证书
                                                    CertInfo signCertinfo = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).analysisCert(signCert.getBytes());
                                                    LogHelper.e("证书查询结果",signCertinfo+"");
                                                    // If the signing certificate is present but cannot
                                                    // be parsed, the caller gets "-4" and no fields are
                                                    // read.
                                                    if (signCertinfo == null) {
                                                        NetResultVo netResultVo2 = returnResult("系统异常", "-4");
                                                        resultForShield.callback(netResultVo2);
                                                        processFinish(context);
                                                    } else {
                                                        LogHelper.e("---实时取出的签名证书-->>", signCert+"....");
                                                        // The log labels type 1 as the encryption
                                                        // certificate. It is optional: when it is absent,
                                                        // encCertinfo stays null.
                                                        String encCert = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).getCert(Variables.appId, 1, businessUserID);
                                                        LogHelper.e("---实时取出的加密证书-->>", encCert+"....");
                                                        // 签名证书解析获取相关信息
                                                        CertInfo Certinfo = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).analysisCert(signCert.getBytes());
                                                        CertInfo encCertinfo = null;
                                                        if(encCert != null&&!encCert.equals("")) {
                                                            encCertinfo = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).analysisCert(encCert.getBytes());
                                                        }
                                                        String signCertSerial = Certinfo.getCertSN();
                                                        // This stays "" when there is no parsable encryption
                                                        // certificate, so the result always carries a
                                                        // non-null encryption serial.
                                                        String encCertSerial = "";
                                                        if(encCertinfo != null&&!encCertinfo.equals("")) {
                                                            encCertSerial = encCertinfo.getCertSN();
                                                        }
                                                        // This local variable shadows the signatureAlg
                                                        // field, and it is only copied into the result when
                                                        // non-empty.
                                                        String signatureAlg = Certinfo.getSignatureAlg();
                                                        notAfter = signCertinfo.getNotAfter();
                                                        notBefore = signCertinfo.getNotBefore();
                                                        issuer = signCertinfo.getIssuer();

                                                        issueroucn = signCertinfo.getSubjectDN();

                                                        phone = signCertinfo.getPhone();
                                                        sign_alg = signCertinfo.getSign_alg();
                                                        issuerou = signCertinfo.getIssuerou();
                                                        issuero = signCertinfo.getIssuero();
                                                        issuerl = signCertinfo.getIssuerl();
                                                        issuers = signCertinfo.getIssuers();
                                                        issuerc = signCertinfo.getIssuerc();
                                                        // This local issuerDN shadows the field of the same
                                                        // name. That is why the field is written through
                                                        // CertServiceImpl.this, while the plain name here
                                                        // means the raw issuer DN read from the certificate.
                                                        String issuerDN = signCertinfo.getIssuerDN();
                                                        LogHelper.e("---颁发者-->>", issuerDN+"....");
                                                        LogHelper.e("---issueroucn-->>", issueroucn+"....");
                                                        LogHelper.e("---issuerou-->>", issuerou+"....");
                                                        LogHelper.e("---issuero-->>", issuero+"....");
                                                        LogHelper.e("---issuerl-->>", issuerl+"....");
                                                        LogHelper.e("---issuers-->>", issuers+"....");
                                                        LogHelper.e("---issuerc-->>", issuerc+"....");
                                                        usercn = signCertinfo.getUsercn();
                                                        userou = signCertinfo.getUserou();
                                                        usero = signCertinfo.getUsero();
                                                        userl = signCertinfo.getUserl();
                                                        users = signCertinfo.getUsers();
                                                        userc = signCertinfo.getUserc();

                                                        user_mult = signCertinfo.getUser();
                                                        pubkey = signCertinfo.getPubkey();
                                                        if (issuerDN != null && !issuerDN.equals("")) {
                                                            // The field issuerDN is built up by appending one
                                                            // "KEY=value\n" part per non-empty issuer attribute,
                                                            // in the fixed order CN, OU, O, L, S, C. Null or
                                                            // empty attributes are skipped. For example, a raw
                                                            // issuer "Root CA", issuero "Org" and issuerc "CN",
                                                            // with the rest empty, give "CN=Root
                                                            // CA\nO=Org\nC=CN\n".
                                                            CertServiceImpl.this.issuerDN = CertServiceImpl.this.issuerDN + "CN=" + issuerDN + "\n";
                                                        }
                                                        if (issuerou != null && !issuerou.equals("")) {
                                                            CertServiceImpl.this.issuerDN = CertServiceImpl.this.issuerDN + "OU=" + issuerou + "\n";
                                                        }
                                                        if (issuero != null && !issuero.equals("")) {
                                                            CertServiceImpl.this.issuerDN = CertServiceImpl.this.issuerDN + "O=" + issuero + "\n";
                                                        }
                                                        if (issuerl != null && !issuerl.equals("")) {
                                                            CertServiceImpl.this.issuerDN = CertServiceImpl.this.issuerDN + "L=" + issuerl + "\n";
                                                        }
                                                        if (issuers != null && !issuers.equals("")) {
                                                            CertServiceImpl.this.issuerDN = CertServiceImpl.this.issuerDN + "S=" + issuers + "\n";
                                                        }
                                                        if (issuerc != null && !issuerc.equals("")) {
                                                            CertServiceImpl.this.issuerDN = CertServiceImpl.this.issuerDN + "C=" + issuerc + "\n";
                                                        }
                                                        if (user_mult != null && !user_mult.equals("")) {
                                                            // Semicolons in the subject string become line
                                                            // breaks, so "CN=a;O=b" becomes "CN=a\nO=b".
                                                            // subjectDN is only assigned when the value is
                                                            // non-empty; otherwise it keeps whatever it last
                                                            // held.
                                                            subjectDN = user_mult.replace(";", "\n");
                                                        }
                                                        // 解析有效期
                                                        NetResultVo netResult = new NetResultVo();
                                                        netResult.setPhone(phone);
                                                        netResult.setSign_alg(sign_alg);
                                                        netResult.setPubkey(pubkey);
                                                        String startDate = "";
                                                        // Only the first 14 characters of notBefore are
                                                        // passed to Util.changeTime. A shorter value, or one
                                                        // that changeTime rejects, leaves startDate as "".
                                                        if (notBefore.length() >= 14) {
                                                            String startDateString = notBefore.substring(0, 14);
                                                            try {
                                                                startDate = Util.changeTime(startDateString);
                                                                LogHelper.e("---开始时间-->>", startDate+"....");
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }

                                                        String endDate = "";
                                                        // Same rule as the start date: the first 14
                                                        // characters are taken, and endDate stays "" when
                                                        // notAfter is shorter or fails to convert.
                                                        if (notAfter.length() >= 14) {
                                                            String endDateString = notAfter.substring(0, 14);
                                                            try {
                                                                endDate = Util.changeTime(endDateString);
                                                                LogHelper.e("---结束时间-->>", endDate+"....");
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                        netResult.setStartDate(startDate);
                                                        netResult.setEndDate(endDate);
                                                        netResult.setSubjectDN(subjectDN);
                                                        // When the algorithm is null or empty, setAlgorithm
                                                        // is skipped and the result keeps its own default
                                                        // value.
                                                        if (signatureAlg != null && !"".equals(signatureAlg)) {
                                                            netResult.setAlgorithm(signatureAlg);
                                                        }
                                                        netResult.setIssuerDN(CertServiceImpl.this.issuerDN);
                                                        // setIssuer receives the raw issuer DN string, while
                                                        // setIssuerDN above receives the assembled
                                                        // multi-line text.
                                                        netResult.setIssuer(issuerDN);
                                                        // The accumulated field is cleared once it has been
                                                        // copied into the result. The appends above start
                                                        // from whatever the field holds, so without this
                                                        // reset the next query's issuer text would be added
                                                        // after this one's.
                                                        CertServiceImpl.this.issuerDN = "";// 解析完后设置为空
                                                        // Certificate status is always returned as an empty
                                                        // string on this path.
                                                        netResult.setCertStatus("");
                                                        netResult.setSignCertSerial(signCertSerial);
                                                        netResult.setEncCertSerial(encCertSerial);
                                                        netResult.setVersion(signCertinfo.getVersion());
                                                        ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", Variables.appId + 1 + businessUserID, encCert, "证书查询成功");
                                                        // Code "0" is set only after every certificate field
                                                        // has been filled, so a success result always
                                                        // carries the parsed values.
                                                        netResult.setResultCode("0");
                                                        netResult.setResultDesc("成功");
                                                        resultForShield.callback(netResult);
                                                        processFinish(context);
                                                    }
                                                }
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

    /**
     * This passes the description and code on in that order, matching returnResultForQuery's
     * parameter order.
     */
    public void queryCertResult(NetResultVo netResultVo) {
        String resultDesc = netResultVo.getResultDesc();
        String resultCode = netResultVo.getResultCode();
        returnResultForQuery(resultDesc,resultCode);

    }
    /**
     * 证书补办接口
     */
    @Override
    public void reApplyCert(String businessUserID, String businessCode, final String Flag, final String pin, final ResultForShieldInterface resultForShield) {
        // This instance field is preset to code "-3" so both parameter checks below only need to
        // set the description. The same object is reused and overwritten with code "2" when a
        // certificate already exists.
        netResultVo = new NetResultVo();
        netResultVo.setResultCode("-3");
        if(businessUserID == null || businessUserID.equals("")){
            netResultVo.setResultDesc("参数错误：业务用户标识字段不正确");
            resultForShield.callback(netResultVo);

            return;
        }
        if(businessCode == null || businessCode.equals("")){
            netResultVo.setResultDesc("参数错误：业务编号字段不正确");
            resultForShield.callback(netResultVo);

            return;
        }
        showNonTextRoundProcessDialog(context);
        this.businessCode = businessCode;
        this.businessUserID = businessUserID;
        this.FLAG = Flag;
        Variables.BusinessCode = businessCode;
        Variables.businessUserID = businessUserID;
        Variables.FLAG = Flag;
        LogHelper.e("开始检测版本", "--->>");
        externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getFailResult(NetResultVo netResultVo1) {
                resultForShield.callback(netResultVo1);
                processFinish(context);
            }

            @Override
            public void getSuccessResult(NetResultVo netResultVo1) {
                LogHelper.e("---checkSdkVersion--success->>", "补办");
                // 判断sdk初始化是否完成
                externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                    @Override
                    public void getFailResult(NetResultVo netResultVo) {
                        resultForShield.callback(netResultVo);
                        processFinish(context);
                    }

                    @Override
                    public void getSuccessResult(NetResultVo netResultVo) {
                        externalITFService.checkPlatCodeForApplyCert(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                            @Override
                            public void getSuccessResult(NetResultVo netResultVo) {
                                LogHelper.e("---checkPlatCodeForApplyCert--success->>", "补办");
                                externalITFService.userLogin(businessUserID, businessCode,  new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getFailResult(NetResultVo netResultVo) {
                                        resultForShield.callback(netResultVo);
                                        processFinish(context);
                                    }

                                    @Override
                                    public void getSuccessResult(NetResultVo netResultVo) {
                                        LogHelper.e("---userLogin--success->>", "补办");
                                        LogHelper.e("---1--success->>", "补办"+Variables.appId);
                                        LogHelper.e("---2--success->>", "补办"+Variables.businessUserID);
                                        LogHelper.e("---3--success->>", "补办"+Flag);
                                        String signCert = securitySDKService.getCert(Variables.appId, 0, Variables.businessUserID);
                                        LogHelper.e("---4--success->>", "补办"+signCert);
                                        // With no local signing certificate the reissue goes
                                        // ahead. This branch does not call processFinish itself.
                                        if (signCert == null || "".equals(signCert)) {
                                            checkCertReissue(pin, resultForShield);
                                        } else {
                                            LogHelper.e("---4--success->>", "补办返回证书已经存在");
                                            // Code "2" means a signing certificate is already
                                            // stored locally, so no reissue is attempted.
                                            CertServiceImpl.this.netResultVo.setResultCode("2");
                                            CertServiceImpl.this.netResultVo.setResultDesc("证书已存在");
                                            resultForShield.callback(CertServiceImpl.this.netResultVo);
                                            processFinish(context);
                                            // The user log is written after the callback and after
                                            // the dialog is closed.
                                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", Variables.appId + 0 + Variables.businessUserID, signCert, "证书补办验证--证书存在");

                                        }
                                    }

                                });
                            }

                            // A failed platform-code check is not reported to the caller. Instead
                            // the device is registered with its IMEI, and on success the flow
                            // continues to checkCertReissue, just as the logged-in path does.
                            @Override
                            public void getFailResult(NetResultVo netResultVo) {
                                LogHelper.e("----->>", "证书补办，，，注册流程");
                                SystemInfoUtil mSystemInfoUtil = new SystemInfoUtil(context);
                                // The IMEI comes from the device through SystemInfoUtil and is
                                // passed to registration together with
                                // Variables.CipherEquipmentID.
                                String IMEI = mSystemInfoUtil.getIMEI();
                                externalITFService.register(businessUserID, IMEI, Variables.CipherEquipmentID, ConstantPartOfURL.sysflag_code,  new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getSuccessResult(NetResultVo netResultVo) {
                                        checkCertReissue(pin, resultForShield);
                                    }

                                    @Override
                                    public void getFailResult(NetResultVo netResultVo) {
                                        resultForShield.callback(netResultVo);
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

    //return result
    public NetResultVo returnResult(String resultDesc, String resultCode) {
        NetResultVo result = new NetResultVo();
        result.setResultCode(resultCode);
        result.setResultDesc(resultDesc);
        return result;
    }


}
