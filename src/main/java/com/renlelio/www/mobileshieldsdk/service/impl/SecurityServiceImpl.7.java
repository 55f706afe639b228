package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import android.os.Message;
import android.util.Base64;
import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.HandwriteSignActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ElectronicSignResult;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

import java.util.Arrays;

/**
 * Runs each public operation as a chain of asynchronous steps, where each step starts only from
 * the previous step's success callback. Every failure callback reports its result to the caller
 * and calls processFinish, so the caller gets a result no matter which step stops the chain.
 */
public class SecurityServiceImpl implements SecurityService {

    /**
     * Static, so every instance shows its dialogs and activities on whichever context was stored
     * last.
     */
    private static Context context;
    private String TAG = "SecurityServiceImpl";
    private ExternalITFService externalITFService;
    private SecuritySDKService securitySDKService;
    private ViewService viewService;

    private static SecurePreOperate securePreOperate;

    private static ServiceFactory serviceFactory;

    private String businessCode;
    private String businessUserID;
    private String handlerResult = "0";
    private String handlerDesc = "";
    private String handlerInput = "input is null";
    private String handlerOutput = "output is null";
    private int algorithm;
    private byte[] input;

    /**
     * These are written from the busQuery success callback of generateElectronicSign. Because they
     * are static, the most recent call overwrites them for all instances.
     */
    public static String appId = "";
    public static String AlgFlag = "";
    public static String CAFlag = "";
    public static String PubKeyType = "";


    @Override
    public void generateElectronicSign(String businessUserID, String businessCode, String keyword, String moveType,
                                       String searchOrder, byte[] signatureDocument, String fileType, int digestAlgorithm, int signatureAlgorithm,
                                       String signatureImageType, Integer moveSize, Integer heightMoveSize, final ResultForShieldInterface resultForShield) {
        // The code starts at "-3" so every parameter check below only has to set a description.
        // The same object is reused later for the "-4" and "-6" results, which overwrite the code.
        final NetResultVo netResultVo = new NetResultVo();
        netResultVo.setResultCode("-3");
        if (businessUserID == null || businessUserID.equals("")) {
            netResultVo.setResultDesc("参数错误：业务用户标识字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (businessCode == null || businessCode.equals("")) {
            netResultVo.setResultDesc("参数错误：业务编号字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (keyword == null || keyword.equals("")) {
            netResultVo.setResultDesc("参数错误：关键字字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (moveType == null || moveType.equals("")) {
            netResultVo.setResultDesc("参数错误：移动类型字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (searchOrder == null || searchOrder.equals("")) {
            netResultVo.setResultDesc("参数错误：关键字查找顺序字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (signatureDocument == null || signatureDocument.length <= 0) {
            netResultVo.setResultDesc("参数错误：签章文件字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (fileType == null || fileType.equals("")) {
            netResultVo.setResultDesc("参数错误：文件类型字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        // Only negative values are rejected, so zero passes as an algorithm value.
        if (digestAlgorithm < 0) {
            netResultVo.setResultDesc("参数错误：摘要算法字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        // The check rejects negatives only, the same as digestAlgorithm.
        if (signatureAlgorithm < 0) {
            netResultVo.setResultDesc("参数错误：摘要算法字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (signatureImageType == null || signatureImageType.equals("")) {
            netResultVo.setResultDesc("参数错误：签章类型字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        // Only null is rejected, so zero and negative offsets pass through to the digest request.
        if (moveSize == null) {
            netResultVo.setResultDesc("参数错误：左右偏移字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (heightMoveSize == null) {
            netResultVo.setResultDesc("参数错误：上下偏移字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }

        // The dialog is shown only after every check has passed, so the early returns above have
        // no dialog to close and skip processFinish.
        showNonTextRoundProcessDialog(context);
        // The chain below reads the method parameters captured by the callbacks, not these fields.
        this.businessCode = businessCode;
        this.businessUserID = businessUserID;
        /**
         * 1，调用方法检测后台版本，成功后执行2
         *
         */

        LogHelper.e("开始检测版本", "--->>");
        externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getSuccessResult(NetResultVo versionVo) {

                /**
                 * 2，调用方法初始化sdk，成功后执行3
                 *
                 */
                externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                    @Override
                    public void getSuccessResult(NetResultVo initVo) {

                        /**
                         * 3，调用接口获取平台id，成功后执行4
                         *
                         */
                        externalITFService.checkPlatCode(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                            @Override
                            public void getSuccessResult(NetResultVo platVo) {
                                // The platform id is captured once here and passed to both the
                                // digest request and the final sign request.
                                final String platFormID = platVo.getPlatFormId();

                                /**
                                 * 4,登录，成功后开始进行其他操作。
                                 */
                                externalITFService.userLogin(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getSuccessResult(NetResultVo loginVo) {
                                        // The certificate is looked up only after login succeeds.
                                        // A null or empty result skips busQuery and reports "-6".
                                        String cert = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).getCert(Variables.appId, 0, businessUserID);
                                        if (cert != null && !"".equals(cert)) {
                                            externalITFService.busQuery(businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                                @Override
                                                public void getSuccessResult(NetResultVo busQueryVo) {
                                                    // These values are stored before the handwriting
                                                    // page opens, so they are already set while the user
                                                    // signs.
                                                    AlgFlag = busQueryVo.getAlgFlag();
                                                    CAFlag = busQueryVo.getCAFlag();
                                                    PubKeyType = busQueryVo.getPubKeyType();

                                                    /**
                                                     * 5，跳转手写签名页面，签名完成后跳转输pin页面，输pin完成后执行6。
                                                     */
                                                    LogHelper.e(TAG, "pdf签章，跳转输Pin页面>>");
                                                    securePreOperate.setInfoOfCustomer("businessUserIDIntent", businessUserID);
                                                    // The progress dialog is closed before the
                                                    // handwriting page and the PIN page collect user
                                                    // input. It is shown again once the PIN comes back.
                                                    dismissRoundProcessDialog(context);
                                                    viewService.showHandwriteSignActivity(context, new HandwriteSignActivityInterface() {

                                                        @Override
                                                        public void callBackSucess(Context context, ElectronicSignResult electronicSignResult) {
                                                            // The handwritten seal image is captured here and
                                                            // sent with the digest request in step 6.
                                                            final byte[] signatureImageByte = electronicSignResult.getSealImg();
                                                            LogHelper.e("----签名图片--->>", "----" + Arrays.toString(signatureImageByte));
                                                            // The callback's own context parameter shadows the
                                                            // static field, so the class-qualified name is
                                                            // needed to reach the stored context.
                                                            viewService.showInputPinActivity(SecurityServiceImpl.context, new InputPinActivityInterface() {
                                                                @Override
                                                                public void callBackSucess(Context context, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
                                                                    final String pinInput = inputPinActivityCallBackResultVo.getPin();
                                                                    // Only result code "0" continues to signing. Any
                                                                    // other code is reported as "-4" with "pin输入出错".
                                                                    if ("0".equals(inputPinActivityCallBackResultVo.getResultCode())) {
                                                                        // The PIN page's context is kept so the dialog shown
                                                                        // here is finished on the same context by the later
                                                                        // network callbacks.
                                                                        final Context contextFromInputPin = context;
                                                                        showNonTextRoundProcessDialog(contextFromInputPin);
                                                                        /**
                                                                         * 6，获取摘要，成功后执行7。
                                                                         */
                                                                        externalITFService.genElectronicSignDigest(businessCode, platFormID, keyword, moveType, searchOrder, signatureDocument, fileType, cert, digestAlgorithm, signatureImageType, signatureImageByte, moveSize, heightMoveSize, new ExternalITFServiceNormalImpl.NetResult() {

                                                                            @Override
                                                                            public void getSuccessResult(NetResultVo digestVo) {
                                                                                // The two ids returned with the digest are sent back
                                                                                // unchanged in step 8 to match the signature to its
                                                                                // request.
                                                                                String signUniqueId = digestVo.getSignUniqueId();
                                                                                String fileUniqueId = digestVo.getFileUniqueId();
                                                                                String digest = digestVo.getSignDigestData();
                                                                                if (digest != null && !digest.equals("")) {
                                                                                    /**
                                                                                     * 7，对摘要签名，成功后执行8。
                                                                                     */

                                                                                    byte[] sign = securitySDKService.signature(101, 2, Base64.decode(digest, Base64.NO_WRAP), pinInput
                                                                                            , businessUserID
                                                                                            , "bare_signbare_sign"
                                                                                            , "");
                                                                                    /**
                                                                                     * 8，提交签名值，生成电子签章。
                                                                                     */
                                                                                    externalITFService.genElectronicSign(businessCode, platFormID, signUniqueId, fileUniqueId, digestAlgorithm, signatureAlgorithm, sign, new ExternalITFServiceNormalImpl.NetResult() {
                                                                                        @Override
                                                                                        public void getSuccessResult(NetResultVo signVo) {
                                                                                            // The log entry takes its values from Variables, not
                                                                                            // from this call's businessCode and businessUserID.
                                                                                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", "pdf签名成功", "pdf签名成功", "pdf签名成功");
                                                                                            resultForShield.callback(signVo);
                                                                                            processFinish(contextFromInputPin);

                                                                                        }

                                                                                        @Override
                                                                                        public void getFailResult(NetResultVo signVo) {
                                                                                            resultForShield.callback(signVo);
                                                                                            processFinish(contextFromInputPin);
                                                                                        }
                                                                                    });
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void getFailResult(NetResultVo digestVo) {
                                                                                resultForShield.callback(digestVo);
                                                                                processFinish(contextFromInputPin);
                                                                            }
                                                                        });
                                                                    } else {
                                                                        // This reuses the object from the parameter checks,
                                                                        // replacing its "-3" code with "-4".
                                                                        netResultVo.setResultDesc("pin输入出错");
                                                                        netResultVo.setResultCode("-4");
                                                                        resultForShield.callback(netResultVo);
                                                                        // This branch finishes on the stored static context,
                                                                        // while the network callbacks in step 6 finish on
                                                                        // the PIN page's context.
                                                                        processFinish(SecurityServiceImpl.context);
                                                                        ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", "pin输入出错", "pin输入出错", "pin输入出错");

                                                                    }

                                                                }

                                                                @Override
                                                                public void callBackFail(Context context, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
                                                                    // Cancelling the PIN page is reported with the same
                                                                    // "-4" code as a wrong PIN, and only the description
                                                                    // differs.
                                                                    netResultVo.setResultDesc("用户取消输入pin");
                                                                    netResultVo.setResultCode("-4");
                                                                    resultForShield.callback(netResultVo);
                                                                    processFinish(SecurityServiceImpl.context);
                                                                    ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", "pdf签章失败（用户取消输入pin）", "pdf签章失败（用户取消输入pin）", "pdf签章失败（用户取消输入pin）");
                                                                }

                                                            });
                                                        }

                                                        @Override
                                                        public void callBackFail(Context context, ElectronicSignResult electronicSignResult) {
                                                            // Cancelling the handwriting page ends the chain
                                                            // before any PIN is requested.
                                                            netResultVo.setResultDesc("用户取消签名");
                                                            netResultVo.setResultCode("-4");
                                                            resultForShield.callback(netResultVo);
                                                            processFinish(SecurityServiceImpl.context);
                                                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", "pdf签章失败（用户取消手写签名）", "pdf签章失败（用户取消手写签名）", "pdf签章失败（用户取消手写签名）");
                                                        }

                                                    });
                                                }

                                                @Override
                                                public void getFailResult(NetResultVo busQueryVo) {
                                                    resultForShield.callback(busQueryVo);
                                                    processFinish(context);
                                                }
                                            });
                                        } else {
                                            // A missing certificate is reported as "-6" after
                                            // login has already succeeded.
                                            netResultVo.setResultDesc("证书不存在");
                                            netResultVo.setResultCode("-6");
                                            resultForShield.callback(netResultVo);
                                            processFinish(context);
                                        }
                                    }

                                    @Override
                                    public void getFailResult(NetResultVo loginVo) {
                                        resultForShield.callback(loginVo);
                                        processFinish(context);
                                    }
                                });
                            }

                            @Override
                            public void getFailResult(NetResultVo platVo) {
                                resultForShield.callback(platVo);
                                processFinish(context);
                            }
                        });
                    }

                    @Override
                    public void getFailResult(NetResultVo initVo) {
                        resultForShield.callback(initVo);
                        processFinish(context);
                    }
                });

            }

            @Override
            public void getFailResult(NetResultVo versionVo) {
                resultForShield.callback(versionVo);
                processFinish(context);
            }
        });

    }


    /**
     * Returns the hash as Base64 bytes through rInterface. The algorithm is passed as a string and
     * must be "301", "302" or "303".
     */
    @Override
    public void getHash(String businessUserID, String businessCode, final String algorithm, final byte[] input, final ResultForShieldInterface rInterface) {
        if (businessUserID == null || businessUserID.equals("")) {
            rInterface.callback(returnResult("参数错误：业务用户标识字段不正确", "-3", null));
            return;
        }
        if (businessCode == null || businessCode.equals("")) {
            rInterface.callback(returnResult("参数错误：业务编号字段不正确", "-3", null));
            return;
        }
        // Because only these three strings get past this check, the Integer.parseInt calls below
        // always receive a numeric string.
        if (!"301".equals(algorithm)
                && !"302".equals(algorithm)
                && !"303".equals(algorithm))
        {
            rInterface.callback(returnResult("参数错误：摘要算法标识字段不正确", "-3", null));
            return;
        }
        if ("".equals(input)) {
            rInterface.callback(returnResult("参数错误: 摘要原文为空", "-3", null));
            return;
        }
        /**
         * 1，调用方法检测后台版本，成功后执行2
         *
         */
        showNonTextRoundProcessDialog(context);
        // These fields are stored on the instance, so a later call on the same instance overwrites
        // them.
        this.businessCode = businessCode;
        this.businessUserID = businessUserID;
        // The value parsed here is not used by the hash call below, which parses the parameter
        // again.
        this.algorithm = Integer.parseInt(algorithm);
        this.input = input;
        externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getSuccessResult(NetResultVo netResultVo) {

                /**
                 * 2，调用方法初始化SDK，成功后执行3
                 *
                 */
                externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                    @Override
                    public void getSuccessResult(NetResultVo netResultVo) {
                        // 3，获取摘要
                        byte[] output = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).getHash(Integer.parseInt(algorithm), input);
                        if ("".equals(output)) {
                            rInterface.callback(returnResult("摘要错误", "1", null));
                            // The handler fields are filled in before the message is sent, so they
                            // must be set before sendMessage.
                            handlerResult = "1";
                            handlerDesc = "摘要失败";
                            handlerInput = Base64.encodeToString(input, Base64.NO_WRAP);
                            Message message = new Message();
                            message.what = 1009;
                            myHandler.sendMessage(message);
                        } else {
                            // The result carries the hash as Base64 bytes (Base64.encode returns a
                            // byte array), while the handler fields store Base64 strings.
                            rInterface.callback(returnResult("成功", "0", Base64.encode(output, Base64.NO_WRAP)));
                            handlerResult = "0";
                            handlerDesc = "摘要成功";
                            handlerInput = Base64.encodeToString(input, Base64.NO_WRAP);
                            handlerOutput = Base64.encodeToString(output, Base64.NO_WRAP);
                            Message message = new Message();
                            message.what = 1009;
                            myHandler.sendMessage(message);
                        }
                        // This is reached on both branches, after the caller has already been
                        // called back.
                        processFinish(context);
                    }

                    @Override
                    public void getFailResult(NetResultVo netResultVo) {
                        // Failure results from the service are passed on with their own
                        // description and code, not remapped to "-3".
                        rInterface.callback(returnResult(netResultVo.getResultDesc(), netResultVo.getResultCode(), null));
                        processFinish(context);
                    }
                });
            }

            @Override
            public void getFailResult(NetResultVo netResultVo) {
                rInterface.callback(returnResult(netResultVo.getResultDesc(), netResultVo.getResultCode(), null));
                processFinish(context);
            }
        });
    }




}
