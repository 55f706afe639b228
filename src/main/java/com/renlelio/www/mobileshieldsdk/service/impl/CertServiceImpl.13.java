package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;

import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.util.CertTimeCheck;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

/**
 * 证书服务接口的实现
 */
public class CertServiceImpl implements CertService {

    /**
     * No null check is made on this or securitySDKService, so both must be set before
     * updateCertStatus is called.
     */
    private ExternalITFService externalITFService;
    private SecuritySDKService securitySDKService;

    /**
     * Static, so all instances share it. The dialog and processFinish both use this context.
     */
    private static Context context;
    /**
     * These fields hold the values of the most recent call. A call that overlaps another
     * overwrites them, including systemTime, which is written by the login callback.
     */
    private String businessUserID;
    private String SignCertSn;
    private String systemTime;
    private String notAfter;
    private String businessCode;
    private int certType;

    /**
     * Static and read without a null check at the start of updateCertStatus, so it must be
     * assigned first.
     */
    public static SecurePreOperate securePreOperate;

    /**
     * Validates the input, then runs the chain version check, SDK init check, platform code check,
     * login, business query and status update, each step started from the previous step's success.
     * Every path ends with exactly one resultForShieldInterface callback, and every path after the
     * dialog is shown also calls processFinish.
     */
    @Override
    public void updateCertStatus(String businessUserID, String businessCode, int type, ResultForShieldInterface resultForShieldInterface) {
        // Checks run in order (user ID, business code, type), and the first failure is reported
        // with "-3". The dialog is not shown yet, so these returns skip processFinish.
        if(businessUserID != null && !businessUserID.equals("")) {
            if(businessCode != null && !businessCode.equals("")) {
                // Only the operation types 10, 20 and 30 are accepted.
                if(type != 10 && type != 20 && type != 30) {
                    NetResultVo netResultVo = returnResult("参数错误：证书操作类型字段不正确", "-3");
                    resultForShieldInterface.callback(netResultVo);
                    return;
                }
            }else {
                NetResultVo netResultVo = returnResult("参数错误：业务编号字段不正确", "-3");
                resultForShieldInterface.callback(netResultVo);
                return;
            }
        }else {
            NetResultVo netResultVo = returnResult("参数错误：业务用户标识字段不正确", "-3");
            resultForShieldInterface.callback(netResultVo);
            return;
        }

        showNonTextRoundProcessDialog(context);
        this.businessUserID = businessUserID;
        // Also stored in the shared Variables holder. A later call overwrites it, just like the
        // instance fields below.
        Variables.businessUserID = businessUserID;
        this.businessCode = businessCode;
        this.certType = type;


        //判断证书是否过期 修改证书状态时不发起网络请求 直接返回失败信息
        String CertOuttime = securePreOperate.getInfoOfCustomer(businessUserID+"OUTTIMECERT");
        if(CertOuttime.equals("outtime")){
            LogHelper.e("-----证书过期---->>" , "直接拦截");
            NetResultVo netResultVo = returnResult("证书已过期","-9");
            resultForShieldInterface.callback(netResultVo);
            processFinish(context);
            return;
        }

        //1.检查SDK版本信息
        externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getSuccessResult(NetResultVo netResultVo) {
                externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                    @Override
                    public void getSuccessResult(NetResultVo netResultVo) {
                        externalITFService.checkPlatCode(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                            @Override
                            public void getSuccessResult(NetResultVo netResultVo) {
                                // A success callback whose result code is not "0" is still treated
                                // as a failure and passed straight to the caller.
                                if(!"0".equals(netResultVo.getResultCode())) {
                                    resultForShieldInterface.callback(netResultVo);
                                    processFinish(context);
                                }else {
                                    //2.用户登录
                                    externalITFService.userLogin(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getSuccessResult(NetResultVo netResultVo) {
                                            // The server time from the login response is kept and
                                            // later used as "now" in the expiry check, instead of
                                            // the device clock.
                                            systemTime = netResultVo.getSystemTime();
                                            //3.业务交易查询
                                            externalITFService.bussQueryForAuth(businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                                @Override
                                                public void getSuccessResult(NetResultVo netResultVo) {
                                                    // Any exception in certificate reading or parsing is
                                                    // reported as "-4" and closes the dialog.
                                                    try{
                                                        //获取数字证书
                                                        String cert = securitySDKService.getCert(Variables.appId, 0, businessUserID);
                                                        LogHelper.e("----取签名证书---_--->>", cert);
                                                        String ApplyNum = securePreOperate.getApplyNum(businessUserID+"ApplyNum");
                                                        String ApplyNumUpdate = securePreOperate.getApplyNum(businessUserID+"ApplyNumUpdate");
                                                        String certFlag = securePreOperate.getCertFlag(businessUserID+"CertFlag");
                                                        if(cert == null || "".equals(cert)){
                                                            NetResultVo netResultVo1 = returnResult("证书不存在", "-6");
                                                            resultForShieldInterface.callback(netResultVo1);
                                                            processFinish(context);
                                                        }else {
                                                            // With flag "1002" and a non-empty ApplyNum or
                                                            // ApplyNumUpdate, the result is the same "-6" as a
                                                            // missing certificate, and the stored certificate is
                                                            // not used.
                                                            if("1002".equals(certFlag) && ((ApplyNum != null && !"".equals(ApplyNum)) || (ApplyNumUpdate != null && !"".equals(ApplyNumUpdate)))){
                                                                NetResultVo netResultVo1 = returnResult("证书不存在", "-6");
                                                                resultForShieldInterface.callback(netResultVo1);
                                                                processFinish(context);
                                                            }else {
                                                                CertInfo certInfo = securitySDKService.analysisCert(cert.getBytes());
                                                                if(certInfo == null){

                                                                    NetResultVo netResultVo1 = returnResult("系统异常", "-4");
                                                                    resultForShieldInterface.callback(netResultVo1);
                                                                    processFinish(context);
                                                                }else {
                                                                    SignCertSn = certInfo.getCertSN();
                                                                    // This local variable hides the notAfter field, so
                                                                    // the field is not assigned here.
                                                                    String notAfter = certInfo.getNotAfter();

                                                                    // A result above 0 means the certificate is still
                                                                    // valid and the update goes ahead. A result of 0
                                                                    // means expired, and below 0 is reported as "-4".
                                                                    long result = CertTimeCheck.checkCertTime(systemTime ,notAfter);
                                                                    if(result > 0){
                                                                        int operateType = 0;
                                                                        // This netResultVo is the business query response,
                                                                        // because the inner parameter hides the earlier
                                                                        // ones. An algFlag other than "01" or "02" leaves
                                                                        // operateType at 0, and 0 is still sent.
                                                                        if("01".equals(netResultVo.getAlgFlag())){
                                                                            operateType = 101;
                                                                        }else if("02".equals(netResultVo.getAlgFlag())){
                                                                            operateType = 103;
                                                                        }
                                                                        externalITFService.updateCertStatus(businessCode, businessUserID, operateType, type, "", new ExternalITFServiceNormalImpl.NetResult() {
                                                                            @Override
                                                                            public void getSuccessResult(NetResultVo netResultVo) {
                                                                                // For type 10, the local certificate is deleted only
                                                                                // after the server confirms the update. A failed
                                                                                // update leaves it in place.
                                                                                if(type == 10){
                                                                                    securitySDKService.delCertByCId(Variables.appId, businessUserID);
                                                                                }
                                                                                resultForShieldInterface.callback(netResultVo);
                                                                                processFinish(context);
                                                                            }

                                                                            @Override
                                                                            public void getFailResult(NetResultVo netResultVo) {
                                                                                resultForShieldInterface.callback(netResultVo);
                                                                                processFinish(context);
                                                                            }
                                                                        });
                                                                    }else if(result == 0){
                                                                        //证书过期 修改证书状态时 不需验证证书过期周期，直接返回证书过期
                                                                        securePreOperate.setInfoOfCustomer(businessUserID+"OUTTIMECERT", "outtime");
                                                                        NetResultVo validateFailResult = returnResult("证书已过期","-9");
                                                                        resultForShieldInterface.callback(validateFailResult);
                                                                        processFinish(context);
                                                                        return;
                                                                    }else {
                                                                        NetResultVo netResultVo1 = returnResult("系统异常","-4");
                                                                        resultForShieldInterface.callback(netResultVo1);
                                                                        processFinish(context);
                                                                    }
                                                                }
                                                            }
                                                        }

                                                    }catch (Exception exception){
                                                        LogHelper.e("-----证书解析失败--->>", exception.toString());
                                                        NetResultVo netResultVo1 = returnResult("系统异常","-4");
                                                        resultForShieldInterface.callback(netResultVo1);
                                                        processFinish(context);
                                                    }
                                                }

                                                @Override
                                                public void getFailResult(NetResultVo netResultVo) {
                                                    resultForShieldInterface.callback(netResultVo);
                                                    processFinish(context);
                                                }
                                            });
                                        }

                                        @Override
                                        public void getFailResult(NetResultVo netResultVo) {
                                            resultForShieldInterface.callback(netResultVo);
                                            processFinish(context);
                                        }
                                    });

                                }
                            }

                            @Override
                            public void getFailResult(NetResultVo netResultVo) {
                                resultForShieldInterface.callback(netResultVo);
                                processFinish(context);
                            }
                        });
                    }

                    @Override
                    public void getFailResult(NetResultVo netResultVo) {
                        resultForShieldInterface.callback(netResultVo);
                        processFinish(context);
                    }
                });

            }

            @Override
            public void getFailResult(NetResultVo netResultVo) {
                resultForShieldInterface.callback(netResultVo);
                processFinish(context);
            }
        });

    }

    /**
     * Forwards the description and code of a status update result, in that order.
     */
    public void updateCertStatusResult(NetResultVo netResultVo){
        returnResultForUpdateCertStatus(netResultVo.getResultDesc() , netResultVo.getResultCode());
    }


}
