package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import com.renlelio.www.mobileshieldsdk.activity.SetPinActivity;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.EntVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.UserVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.RoundProcessDialog;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

/**
 * Local signing variant of SecurityService. Per-call state lives in instance fields, but appId,
 * AlgFlag, CAFlag, context and securePreOperate are static, so every instance shares them and each
 * signature call overwrites AlgFlag and CAFlag.
 */
public class SecurityServiceImplLocal implements SecurityService {
    private String TAG = "SecurityServiceImpl";
    public static String appId = "";
    public static String AlgFlag = "";
    public static String CAFlag = "";

    private static Context context;
    private SecuritySDKService securitySDKService;
    private ViewService viewService;
    private ExternalITFService externalITFService;
    private static SecurePreOperate securePreOperate;

    private RoundProcessDialog roundProcessDialogloding = new RoundProcessDialog();

    private String businessCode;
    private String businessUserID;
    private String EquipmentID;
    private String businessNo;
    private String signStructType;
    /**
     * A single result object that signature mutates and passes to every callback. Each call
     * overwrites its code and description, so a caller holding an earlier result sees those
     * changes.
     */
    private NetResultVo netResult;

    private String signCertDownload = "";

    private UserVo userVo;
    private EntVo entVo;
// 开启本地签名标志
    private boolean localOperateFlag = false;

    private Context resetPinContext;

    private String userName;

    private int algorithm;

    @Override
    public void resetPin(final ResultForShieldInterface rInterface) {
        LogHelper.e("----密码重置---->>", "业务编号：" + businessCode + "---业务用户标识：" + businessUserID + "---设备id:" + EquipmentID);
        viewService.showSetPinActivity(resetPinContext, new SetPinActivityInterface() {
            @Override
            public void callBackSucess(Context context, InputPinActivityCallBackResultVo result) {
                String commonName = "";
                String organizationalUnitName = "";
                String organizationName = "";
                String localityName = "";
                String stateOrProvinceName = "";
                String countryName = "";
                String organizationalUnitName1 = "";
                // userVo takes precedence over entVo. If both are null, the subject is only
                // "countryName,CN".
                if (userVo != null) {
                    commonName = userVo.getUserName();
                    organizationalUnitName = userVo.getUnit();
                    organizationName = userVo.getOrg();
                    localityName = userVo.getCity();
                    stateOrProvinceName = userVo.getProvince();

                    countryName = userVo.getCountryName();
                } else if (entVo != null) {
                    commonName = entVo.getEntCreditCode();
                    entVo.getEntEmail();
                    organizationalUnitName = entVo.getEntCity();
                    String entAdress = entVo.getEntAdress();
                    LogHelper.e("Unit",entAdress);
                    // Each comma-separated piece of the address becomes its own entry. For
                    // example, "A,B" gives "organizationalUnitName,A;organizationalUnitName,B;".
                    // split drops trailing empty pieces, but "A,,B" still yields an empty middle
                    // entry.
                    if (!entAdress.isEmpty()){
                        String [] ou = entAdress.split("[,]");
                        for (int i = 0; i <ou.length ; i++) {


        					organizationalUnitName1 += "organizationalUnitName,"
        							+ ou[i] + ";";
                        }
                    }

                    organizationName = entVo.getEntProvince();
                    countryName = entVo.getEntCountry();
                }
                // The subject is a list of "key,value;" pairs in a fixed order: commonName, OU, O,
                // the extra OUs, L, ST, then C. Empty or null values are skipped. For example,
                // commonName "abc" with no other values gives "commonName,abc;countryName,CN".
                String subject = "";
                if (commonName != null && !"".equals(commonName)) {
                    subject += "commonName," + commonName + ";";
                }
                if (organizationalUnitName != null && !"".equals(organizationalUnitName)) {
                    subject += "organizationalUnitName," + organizationalUnitName + ";";
                }
                if (organizationName != null && !"".equals(organizationName)) {
                    subject += "organizationName," + organizationName + ";";
                }
                // These entries already end in ";", so they are appended as they are.
                if (!"".equals(organizationalUnitName1)) {
                    subject = subject + organizationalUnitName1;
                }
                if (localityName != null && !"".equals(localityName)) {
                    subject += "localityName," + localityName + ";";
                }
                if (stateOrProvinceName != null && !"".equals(stateOrProvinceName)) {
                    subject += "stateOrProvinceName," + stateOrProvinceName + ";";
                }
                // countryName is always present and always last, with no trailing ";". It defaults
                // to CN when missing.
                if (countryName != null && !"".equals(countryName)) {
                    subject += "countryName," + countryName;
                } else {
                    subject += "countryName," + "CN";
                }
                LogHelper.e("subject",subject);

                // Both values are looked up under keys made by joining EquipmentID, businessUserID
                // and a fixed suffix.
                String containerId = securePreOperate.getPlatCode(EquipmentID + businessUserID + "ContainerId");
                String Algorithm = securePreOperate.getPlatCode(EquipmentID + businessUserID + "CSRalgorithm");

                // If parsing fails, algorithm keeps its previous value, which is 0 on first use.
                try {
                    algorithm = Integer.parseInt(Algorithm);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LogHelper.e("获取算法失败", "error");
                }
                // The old certificate is deleted before the new CSR is made. The result code is
                // only logged, so a failed delete does not stop the reset.
                int delCsr = securitySDKService.delCertByCId(Variables.appId, containerId);
                LogHelper.e("----删除旧csr结果码--->>>", delCsr + "");
                ((SetPinActivity) context).finish();
                // subject is reassigned above, so a final copy is needed for the anonymous
                // callback to capture it.
                final String finalSubject = subject;
                createCSRNEW(subject, containerId, result.getPin(), new ExternalITFServiceNormalImpl.NetResult() {
                    @Override
                    public void getFailResult(NetResultVo netResult) {
                        rInterface.callback(netResult);
                    }

                    @Override
                    public void getSuccessResult(NetResultVo netResult) {
                        netResult.setEquipmentID(EquipmentID);
                        rInterface.callback(netResult);
                        // The log entry is written after the caller is notified, and it reads the
                        // Variables statics rather than this instance's fields.
                        ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", finalSubject, netResult.getPubkey(), "密码重置成功");
                    }
                });
            }

            @Override
            public void callBackFail(Context context, InputPinActivityCallBackResultVo nullPinError) {

            }
        });
    }


    /**
     * code 1 stores the bytes as encData and code 2 as decData. Any other code stores nothing. A
     * null array takes the first branch and is stored as null. Only an empty array takes the else
     * branch, which logs only for code 1.
     */
    public NetResultVo returnResultasy(int code, String msg, String resultCode, byte[] returnResult) {
        NetResultVo netResult = new NetResultVo();
        netResult.setResultCode(resultCode);
        netResult.setResultDesc(msg);
        if (returnResult == null || returnResult.length != 0) {
            LogHelper.e(TAG, "加密成功------->>");
            if (code == 1) {
                netResult.setEncData(returnResult);
            } else if (code == 2) {
                netResult.setDecData(returnResult);
            }
        } else {
            if (code == 1) {
                LogHelper.e(TAG, "加密失败------->>");
            }
        }
        return netResult;
    }


//    显示模态加载框
    public void showNonTextRoundProcessDialog(Context context) {
        roundProcessDialogloding.showRoundProcessDialogloading(context);
    }

//    显示加载框
    public void showRoundProcessDialog(Context context) {
        roundProcessDialogloding.showRoundProcessDialog(context);
    }




    //签名
    @Override
    public void signature(final byte[] signContent, String businessUserID, String businessCode, String businessType, String businessNo,
                          final String pin, final String signStructType, final ResultForShieldInterface resultForShield) {
        // The result code is preset to -3, and each failed check sets only the description.
        // Accepted lengths are: businessUserID 1–32, businessCode 1–10, businessType 1–2,
        // businessNo 1–32. A null argument throws NullPointerException instead of producing a -3
        // result.
        netResult.setResultCode("-3");
        if (signContent.length == 0) {
            netResult.setResultDesc("签名内容字段不正确");
            resultForShield.callback(netResult);
        } else if (businessUserID.length() > 32 || businessUserID.length() == 0) {
            netResult.setResultDesc("业务用户标识字段不正确");
            resultForShield.callback(netResult);
        } else if (businessCode.length() > 10 || businessCode.length() == 0) {
            netResult.setResultDesc("业务编号字段不正确");
            resultForShield.callback(netResult);
        } else if (businessType.length() > 2 || businessType.isEmpty()) {
            netResult.setResultDesc("业务类型字段不正确");
            resultForShield.callback(netResult);
        } else if (businessNo.length() > 32 || businessNo.length() == 0) {
            netResult.setResultDesc("业务流水号字段不正确");
            resultForShield.callback(netResult);
        } else {
            // The loading dialog is shown before init. It is dismissed before the pin screen opens
            // or the supplied pin is checked.
            showNonTextRoundProcessDialog(context);
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            this.signCertDownload = "";
            this.businessNo = businessNo;
            // These are copied into Variables statics, which the reset logging and other code
            // read.
            Variables.BusinessCode = businessCode;
            Variables.businessUserID = businessUserID;
            this.signStructType = signStructType;
            AlgFlag = securePreOperate.getCertFlag(Variables.businessUserID + "LocalAlgFlag");
            CAFlag = securePreOperate.getCertFlag(Variables.businessUserID + "LocalCAFlag");
            localOperateFlag = true;
            LogHelper.e("--------->>", "流程提示1");
            externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getFailResult(NetResultVo vo) {
                    resultForShield.callback(vo);
                    processFinish(context);
                }

                @Override
                public void getSuccessResult(NetResultVo vo) {
                    // Falls back to businessUserID only when no cipher equipment id is set yet.
                    if (Variables.CipherEquipmentID == null || Variables.CipherEquipmentID.equals("")) {
                        Variables.CipherEquipmentID = businessUserID;
                    }
                    // An empty pin means the user is prompted. Any other value, including null, is
                    // treated as an encrypted pin and decrypted.
                    if ("".equals(pin)) {
                        dismissRoundProcessDialog(context);
                        securePreOperate.setInfoOfCustomer("businessUserIDIntent", businessUserID);
                        viewService.showInputPinActivity(context, new InputPinActivityInterface() {
                            @Override
                            public void callBackSucess(Context context, InputPinActivityCallBackResultVo result) {
                                // "-4" from the pin screen is forwarded with the screen's
                                // description. Any result code other than "-4" or "0" produces no
                                // callback.
                                if ("-4".equals(result.getResultCode())) {
                                    netResult.setResultCode("-4");
                                    netResult.setResultDesc(result.getResultDesc());
                                    resultForShield.callback(netResult);
                                } else if ("0".equals(result.getResultCode())) {
                                    // Pin entry that takes 60000 ms (60 s) or more is reported as
                                    // -22 and no signature is made.
                                    if (result.getTime() >= 60000L) {
                                        netResult.setResultCode("-22");
                                        netResult.setResultDesc("签名超时");
                                        resultForShield.callback(netResult);
                                    } else {
                                        LogHelper.e("---签名方法------->>", "走签名流程");
                                        showNonTextRoundProcessDialog(context);
                                        signatureData(result.getPin(), signContent, "1", resultForShield, context);
                                    }
                                }
                            }

                            @Override
                            public void callBackFail(Context context, InputPinActivityCallBackResultVo result) {
                            }
                        });
                    } else {
                        dismissRoundProcessDialog(context);
                        String pin1 = securePreOperate.decrypt(pin);
                        // "0" proceeds to signing and "pin已锁" maps to -23. Any other return value
                        // is reported as a wrong pin (-20).
                        String isPinError = checkPin(pin1);
                        if ("0".equals(isPinError)) {
                            showNonTextRoundProcessDialog(context);
                            signatureData(pin1, signContent, "1", resultForShield, context);
                        } else if ("pin已锁".equals(isPinError)) {
                            netResult.setResultCode("-23");
                            netResult.setResultDesc("pin码已锁");
                            resultForShield.callback(netResult);
                            // processFinish runs only on the failure paths, after the callback.
                            // The success path hands over to signatureData.
                            processFinish(context);
                        } else {
                            netResult.setResultCode("-20");
                            netResult.setResultDesc("pin码错误");
                            resultForShield.callback(netResult);
                            processFinish(context);
                        }
                    }
                }
            });
        }
    }
//    签名
    @Override
    public void signature(final byte[] signContent, final String businessUserID, final String businessCode, final String businessType,
                          final String businessNo, final String pin, final String equipmentId, final String signStructType, final String signValueType,
                          final ResultForShieldInterface resultForShield) {
        // Same checks as the overload above, plus equipmentId must be 1–32 characters and
        // signStructType must be non-null and non-empty. No loading dialog is shown before init
        // here.
        netResult.setResultCode("-3");
        if (signContent.length == 0) {
            netResult.setResultDesc("签名内容字段不正确");
            resultForShield.callback(netResult);
        } else if (businessUserID.length() > 32 || businessUserID.length() == 0) {
            netResult.setResultDesc("业务用户标识字段不正确");
            resultForShield.callback(netResult);
        } else if (businessCode.length() > 10 || businessCode.length() == 0) {
            netResult.setResultDesc("业务编号字段不正确");
            resultForShield.callback(netResult);
        } else if (businessType.length() > 2 || businessType.isEmpty()) {
            netResult.setResultDesc("业务类型字段不正确");
            resultForShield.callback(netResult);
        } else if (businessNo.length() > 32 || businessNo.length() == 0) {
            netResult.setResultDesc("业务流水号字段不正确");
            resultForShield.callback(netResult);
        } else if (equipmentId.length() > 32 || equipmentId.length() == 0) {
            netResult.setResultDesc("手机盾设备ID字段不正确");
            resultForShield.callback(netResult);
        } else if (signStructType == null || signStructType.length() == 0) {
            netResult.setResultDesc("签名值结构类型字段不正确");
            resultForShield.callback(netResult);
        } else {
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            signCertDownload = "";
            this.businessNo = businessNo;
            this.EquipmentID = equipmentId;
            Variables.BusinessCode = businessCode;
            Variables.businessUserID = businessUserID;
            this.signStructType = signStructType;

            localOperateFlag = true;
            AlgFlag = securePreOperate.getCertFlag(Variables.businessUserID + "LocalAlgFlag");
            CAFlag = securePreOperate.getCertFlag(Variables.businessUserID + "LocalCAFlag");
            LogHelper.e("--------->>", "流程提示1");
            externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getFailResult(NetResultVo vo) {
                    resultForShield.callback(vo);
                    processFinish(context);
                }

                @Override
                public void getSuccessResult(NetResultVo vo) {
                    if (Variables.CipherEquipmentID == null || Variables.CipherEquipmentID.equals("")) {
                        Variables.CipherEquipmentID = businessUserID;
                    }
                    if ("".equals(pin)) {
                        // Unlike the overload above, the intent key stores the container id, which
                        // is looked up from equipmentId and businessUserID.
                        String containerId = securePreOperate.getPlatCode(equipmentId + businessUserID + "ContainerId");
                        securePreOperate.setInfoOfCustomer("businessUserIDIntent", containerId);
                        viewService.showInputPinActivity(context, new InputPinActivityInterface() {

                            @Override
                            public void callBackSucess(Context context, InputPinActivityCallBackResultVo result) {
                                if ("-4".equals(result.getResultCode())) {
                                    netResult.setResultCode("-4");
                                    netResult.setResultDesc(result.getResultDesc());
                                    resultForShield.callback(netResult);
                                } else if ("0".equals(result.getResultCode())) {
                                    if (result.getTime() >= 60000L) {
                                        netResult.setResultCode("-22");
                                        netResult.setResultDesc("签名超时");
                                        resultForShield.callback(netResult);
                                    } else {
                                        LogHelper.e("---签名方法------->>", "走签名流程");
                                        showNonTextRoundProcessDialog(context);
                                        // The prompted path calls signatureDatas, while the
                                        // supplied-pin path below calls signatureData.
                                        signatureDatas(result.getPin(), signContent, "1", resultForShield, context);
                                    }
                                }
                            }

                            @Override
                            public void callBackFail(Context context, InputPinActivityCallBackResultVo result) {
                            }
                        });
                    } else {
                        // No dialog is dismissed here because this overload does not show one
                        // before init.
                        String pin1 = securePreOperate.decrypt(pin);
                        String isPinError = checkPin(pin1);
                        if ("0".equals(isPinError)) {
                            showNonTextRoundProcessDialog(context);
                            signatureData(pin1, signContent, "1", resultForShield, context);
                        } else if ("pin已锁".equals(isPinError)) {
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
            });
        }
    }



}
