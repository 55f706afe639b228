/*
 * Runs certificate-based cryptography for a device-held credential: asymmetric encryption and
 * decryption, building and opening PKCS#7 envelopes, signing data or hashes, PDF seal creation and
 * verification, symmetric encryption, hashing, and PIN change or reset. Most public entry points
 * validate their arguments, show a progress dialog, then chain asynchronous ExternalITFService
 * calls (version check, SDK init, platform account, login, business query or initial check); any
 * failure forwards the server result to the caller and calls processFinish. The last success hands
 * off to a private worker (asypart, signaturepart, signatureData) that may open a PIN page and
 * then calls SecuritySDKService. Each entry point writes instance fields that callbacks read
 * later, and several fields are static and shared, so a call started before an earlier one
 * finishes changes what the earlier callbacks see. getInstance(Context) must run first so that
 * context, securePreOperate and activtyManager exist.
 */
package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.AsyEncAndDecResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.DigestResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SignatureByHashResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.SignatureResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.AsyResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.EntVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.UserVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.RoundProcessDialog;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;
import com.renlelio.SecureCredential.util.EncryptionUtil;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.HandwriteSignActivityInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ElectronicSignResult;
import java.util.Arrays;
import com.renlelio.www.mobileshieldsdk.activity.SetPinActivity;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SymResultVo;

/**
 * Process-wide singleton behind SecurityService: the constructor is private and both getInstance
 * overloads hand out the one object held in securityServiceImpl, so every caller shares the
 * instance fields below as well as the static ones.
 */
public class SecurityServiceImpl implements SecurityService {

    private String TAG = "SecurityServiceImpl";

    // 请求开通服务的唯一标识
    /**
     * Static and public, so the values are shared by every caller in the process.
     *
     * These are written from the busQuery success callback of generateElectronicSign. Because they
     * are static, the most recent call overwrites them for all instances.
     */
    public static String appId = "";
    // 密钥算法标识
    // 以下为从网络返回的变量
    // 算法标识
    public static String AlgFlag = "";
    // 数字证书颁发机构标识
    // CA信息
    /**
     * Set from the business query result and read through the class rather than through an
     * instance.
     *
     * AlgFlag, CAFlag and PubKeyType are static. Every successful busQuery or initinalCheck
     * overwrites them, so they hold the values from the latest verification of any instance.
     */
    public static String CAFlag = "";
    // 公钥使用类型
    public static String PubKeyType = "";

    /**
     * Holds the output of the latest symEncrypt call; being static, the next call from any caller
     * replaces it. depassWord below plays the same role for symDecrypt.
     */
    private static byte[] enpassWord = null;
    private static byte[] depassWord = null;

    //密码输入结果类
    private InputPinActivityCallBackResultVo inputPinCallBackResultVo = null;

    //声明roundProcessDialog父类的对象
    private RoundProcessDialog roundProcessDialogloding = new RoundProcessDialog();

    /**
     * Each signature and signatureByHash entry point resets this to "". signatureData and
     * signatureDatas return it instead of the certificate read from the SDK, but only when it is
     * non-empty and operateFlag is "apply" or "update"; in every other case the certificate from
     * getCert is returned.
     */
    private String signCertDownload = "";

    //用户层网络操作
    // 对外接口服务
    private ExternalITFService externalITFService;
    /**
     * Local SDK used for certificate lookup, asymmetric crypto, envelopes and PIN checks; the
     * constructor obtains it from the factory with sdkSwitch. Several methods instead fetch a
     * service again through serviceFactory with ConstantPartOfURL.sdk_switch, which is the value
     * sdkSwitch is initialised from.
     */
    private SecuritySDKService securitySDKService;
    /**
     * Opens the PIN, set-PIN and handwriting pages. Their results arrive later through interface
     * callbacks, and the flows continue from inside those callbacks rather than after the show
     * call returns.
     */
    private ViewService viewService;
    //每次拼装之后，中间结果以及最终结果都存到resultVo里面
    /**
     * Some branches of asypart write their result code into this object instead of building a new
     * one, so it must be non-null before those branches run.
     *
     * One result object is reused for every error reported through it. A caller that keeps it will
     * see later changes.
     */
    private NetResultVo netResult;

    /**
     * The context is static, so the most recently set one is shared by all instances.
     *
     * Static, so it is shared by every instance of this class.
     *
     * Static, so every instance shows its dialogs and activities on whichever context was stored
     * last.
     *
     * context is static, so the progress dialog is shown and finished on the one context shared by
     * every instance.
     *
     * The context is static and shared by all instances. The progress dialog is shown and closed
     * against it.
     */
    private static Context context;

    /**
     * Created on the first call to either getInstance overload and reused afterwards.
     */
    private static SecurityService securityServiceImpl;
    // ////////////////////////////////////
    // 成员变量
    private static ServiceFactory serviceFactory;

    //注入activity工具类的对象
    private static ActivtyManager activtyManager;
    //注入业务结果用户接口的类
    private static AsyResultVo asyResultVo;
    //注入带结果的非对称计算的类
    private static AsyEncAndDecResultVo asyEncAndDecResultVo;
    //注入带结果的签名计算的类
    private static SignatureResultVo signatureResultVo;
    //注入带结果的数字摘要计算的类
    private static DigestResultVo abstractResultVo;
    private static SignatureByHashResultVo signatureByHashResultVo;

    /**
     * Holds the pending certificate serials, stored under businessUserID + "ApplyNum" and
     * businessUserID + "ApplyNumUpdate". Also decrypts the PIN passed in as pwdNon.
     *
     * 解密用户输入的pin使用
     *
     * securePreOperate is static and shared across instances, so container IDs stored by any call
     * land in the same place.
     */
    private static SecurePreOperate securePreOperate;

    /**
     * Staging fields for the log written when message 1009 is handled. getHash and the symmetric
     * methods fill them and then send the message; myHandler reads them only when the message is
     * processed, so it logs whatever values they hold at that moment.
     */
    private String handlerResult = "0";
    private String handlerDesc = "";
    private String handlerInput = "input is null";
    private String handlerOutput = "output is null";
    /**
     * signatureData writes its user-log entries only while this is false.
     */
    private boolean localOperateFlag = false;

    //当前时间
    private long oneMinBefore = 0;
    private long oneMinAfter = 0;
    //上锁时间
    private long lockPinTime = 0;//锁pin的时间

    /**
     * Opens a PKCS#7 envelope with the local SDK and reports through cInterface using the shared
     * netResult. The user ID handed to the SDK is Variables.businessUserID, not the businessUserID
     * field that the public overload sets. asypart passes the user's PIN as keyContainerName.
     */
    private void ParseP7EnvelopedData(byte[] pkcs7Envelope, String keyContainerName, ResultForShieldInterface cInterface) {

        LogHelper.e(TAG, "pkcs7Envelope：" + Base64.encodeToString(pkcs7Envelope, Base64.NO_WRAP));
        LogHelper.e(TAG, "businessUserID：" + Variables.businessUserID);
        // A null return from the SDK is the only failure signal; any non-null array, even an empty
        // one, is reported as success.
        byte[] bDeEnvelopedData = securitySDKService.ParseP7EnvelopedData(Variables.businessUserID, keyContainerName, pkcs7Envelope);
        if (bDeEnvelopedData != null) {
            // On success, the description carries keyContainerName encrypted with
            // securePreOperate. This is the same encoding that asypart reverses with
            // securePreOperate.decrypt when a non-empty pin is passed in, so a caller can pass it
            // back on a later call.
            netResult.setResultCode("0");
            String keyContainerName2 = securePreOperate.encrypt(keyContainerName);
            netResult.setResultDesc(keyContainerName2);
            netResult.setDecData(bDeEnvelopedData);
            cInterface.callback(netResult);
            // The caller gets the result first; only then is the dialog dismissed and every
            // activity tracked by activtyManager finished.
            processFinish(context);
            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
                    Variables.processName, "0", "", keyContainerName2 + ":" + pkcs7Envelope, String.valueOf(bDeEnvelopedData.length), "拆解p7数字信封成功");
        } else {
            // -19 marks a failed envelope opening; desc and code overwrite whatever an earlier
            // flow left in netResult.
            netResult.setResultCode("-19");
            netResult.setResultDesc("拆解数字信封失败!");
            cInterface.callback(netResult);
            processFinish(context);
            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
                    Variables.processName, "1", "", keyContainerName + ":" + pkcs7Envelope, "null", "拆解p7数字信封失败");
        }

    }

    //存储业务编号
    //存储用户标识
    // 以下参数为验签流程需要用到的参数
    // 业务编号
    // 业务用户标识
    /**
     * Either "apply", "update" or "". The download callback reads it when the download finishes,
     * to decide which stored serial to clear, so it must still hold this flow's value at that
     * time.
     *
     * operateFlag is overwritten by each accepted call with the flag from the last server step
     * before signing.
     *
     * 保存业务码
     *
     * 保存业务用户标识
     */
    private String operateFlag, oldPin, newPin, businessUserID, businessCode, containerId;
    //用户唯一标识
    //用户姓名
    /**
     * Holds the apply serial, or the update serial once an update flow is chosen. The download
     * callbacks read it later, not at the moment they are created.
     *
     * Text of the AES key generated for the most recent envelope.
     */
    private String businessNo, sig, userCode, userName, applyNum;
    // 非对称加解密所必须传入的证书
    //X509证书
    /**
     * Base64 text (NO_WRAP) of the recipient certificate. It must be non-null when businessFlag is
     * 3, because cert.getBytes() is called on it.
     *
     * 证书
     *
     * 签名值结构类型
     */
    private String mServiceTime, signStructType, EquipmentID, cert;
    // 传入的可加密或签名的消息
    // 对称加解密密钥
    //存储待解密原文
    /**
     * Payload for businessFlag 3. It must be non-null, because it is Base64-encoded for logging
     * before the envelope is built.
     *
     * Envelope that ParseP7EnvelopedData opens when businessFlag is 4.
     *
     * 签名原文
     *
     * 签名值
     */
    private byte[] asyKey, input, pkcs7Envelope, sign, signContentByte, symkey;
    private ResultVo checkresult;
    private Context resetPinContext;
    private int errorNum;
    private int cacheTime;
    private UserVo userVo;
    private String envelopedData;
    private EntVo entVo;
    // 非对称加解密算法
    // 对称加解密算法
    //内容加密算法标识
    //加密密钥加密算法标识
    //-------------------私钥加解密----------------------------------------------
    //非对称解密
    //存储非对称算法标识
    /**
     * 算法标识
     */
    private int encryptFlag, algorithm, encryKeyAlgorithm, contentEncryAlgorithm;

    /**
     * Shared entry for asyEncrypt (flag 1) and asyDecrypt (flag 2). Checks run in order and the
     * first failure reports -3 without touching the network. Every flag needs a user ID, a
     * business code and algorithm 101 or 103. Only flag 1 also requires encryptFlag 1 or 2, a
     * non-empty key and non-empty input, so decryption input is not checked here.
     */
    private void asyCheckParams(int flag, byte[] input, ResultForShieldInterface cInterface, String pin) {
        if (businessUserID == null || businessUserID.equals("")) {
            cInterface.callback(returnResultasy(1, "参数错误：业务用户标识字段不正确", "-3", null));
        } else if (businessCode == null || businessCode.equals("")) {
            cInterface.callback(returnResultasy(1, "参数错误：业务编号字段不正确", "-3", null));
        } else if (algorithm != 101 && algorithm != 103) {
            cInterface.callback(returnResultasy(1, "参数错误：算法标识字段不正确", "-3", null));
        } else if (flag == 1 && encryptFlag != 1 && encryptFlag != 2) {
            cInterface.callback(returnResultasy(1, "参数错误：加密标识字段不正确", "-3", null));
        } else if (flag == 1 && (asyKey == null || asyKey.length == 0)) {
            cInterface.callback(returnResultasy(1, "参数错误：公钥/证书字段不正确", "-3", null));
        } else if (flag == 1 && (input == null || input.length == 0)) {
            cInterface.callback(returnResultasy(1, "参数错误：待处理字段不正确", "-3", null));
        } else {
            LogHelper.e(TAG, "参数检验通过，开始初始化>>");
            // The parameter shadows the field, so it is copied in here before the asynchronous
            // chain; encrypt and decrypt read the field later.
            this.input = input;
            // The dialog is shown before the expiry check, because every exit below ends with
            // processFinish, which dismisses it.
            showNonTextRoundProcessDialog(context);
            // A stored marker equal to "outtime" under businessUserID + "OUTTIMECERT" ends the
            // flow with -9 before any server call, and the caller gets a fresh result object built
            // by returnResultasy.
            if (securePreOperate.getInfoOfCustomer(this.businessUserID + "OUTTIMECERT").equals("outtime")) {
                cInterface.callback(returnResultasy(0, "证书已过期", "-9", null));
                processFinish(context);
                LogHelper.e("-----过期--->>", "直接拦截");
            } else {
                // Each server step starts only from the previous step's success callback. The
                // order is SDK version, SDK init, platform account, login for signature, then
                // business query. Every failure callback forwards that step's own NetResultVo
                // unchanged and closes the UI.
                externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
                    @Override
                    public void getFailResult(NetResultVo resultVo) {
                        cInterface.callback(resultVo);
                        processFinish(context);
                    }

                    @Override
                    public void getSuccessResult(NetResultVo resultVo) {
                        LogHelper.e("-----检测sdk版本号---->>", "成功");
                        //做sdk版本号 检测sdk是否初始化
                        externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                            @Override
                            public void getFailResult(NetResultVo resultVo) {
                                cInterface.callback(resultVo);
                                processFinish(context);
                            }

                            @Override
                            public void getSuccessResult(NetResultVo resultVo) {
                                LogHelper.e("-----sdk初始化---->>", "成功");
                                ////做sdk初始化 检测平台账号
                                externalITFService.checkPlatCode(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getFailResult(NetResultVo resultVo) {
                                        cInterface.callback(resultVo);
                                        processFinish(context);
                                    }

                                    @Override
                                    public void getSuccessResult(NetResultVo resultVo) {
                                        LogHelper.e("-----检测平台账号---->>", "成功");
                                        //做检测平台账号 登录接口
                                        externalITFService.userLoginForSignature(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                            @Override
                                            public void getFailResult(NetResultVo resultVo) {
                                                cInterface.callback(resultVo);
                                                processFinish(context);
                                            }

                                            @Override
                                            public void getSuccessResult(NetResultVo resultVo) {
                                                // Login values stay in fields for later steps; they
                                                // are overwritten by the next flow that logs in.
                                                userCode = resultVo.getUserCode();
                                                userName = resultVo.getUserName();
                                                mServiceTime = resultVo.getSystemTime();
                                                //登录 业务查询接口
                                                externalITFService.busQuery(businessCode, new ExternalITFServiceNormalImpl.NetResult() {

                                                    @Override
                                                    public void getFailResult(NetResultVo resultVo) {
                                                        cInterface.callback(resultVo);
                                                        processFinish(context);

                                                    }

                                                    @Override
                                                    public void getSuccessResult(NetResultVo resultVo) {
                                                        LogHelper.e("----业务资料查询接口---->>", "成功");
                                                        // These static flags are passed to downLoadCert
                                                        // inside asypart, so they must be set before asypart
                                                        // runs.
                                                        AlgFlag = resultVo.getAlgFlag();
                                                        CAFlag = resultVo.getCAFlag();
                                                        PubKeyType = resultVo.getPubKeyType();
                                                        //进入业务流程
                                                        asypart(flag, cInterface, pin);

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
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the singleton and handleMessage runs there. Only what == 1009 is acted on;
     * other messages fall through the switch.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1009:
                    // The user log is written only after checkInitSDK succeeds. If that check
                    // fails, the staged values are dropped without a log entry.
                    externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {

                        @Override
                        public void getFailResult(NetResultVo resultVo) {
                        }

                        @Override
                        public void getSuccessResult(NetResultVo resultVo) {
                            LogHelper.e("-----business-1---->>", "test" + Variables.BusinessCode);
                            LogHelper.e("-----business-2---->>", "test" + Variables.businessUserID);
                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
                                    Variables.processName, handlerResult, "", handlerInput, handlerOutput, handlerDesc);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * These switch strings pick the concrete network, view and SDK implementations that the
     * constructor requests from the factory.
     */
    private String netSwitch = ConstantPartOfURL.net_switch;
    private String viewSwitch = ConstantPartOfURL.view_switch;
    private String sdkSwitch = ConstantPartOfURL.sdk_switch;

    /**
     * Reads the static context as it is at construction time. getInstance(Context) assigns it
     * before calling here, while the no-argument getInstance may construct with whatever context
     * is currently stored.
     */
    private SecurityServiceImpl() {
        serviceFactory = ServiceFactoryImpl.getInstance(context);
        externalITFService = serviceFactory.getExternalITFService(netSwitch);
        securitySDKService = serviceFactory.getSecuritySDKService(sdkSwitch);
        viewService = serviceFactory.getViewService(viewSwitch);
        // One result object per instance, reused and mutated by many error and success paths.
        netResult = new NetResultVo();
    }

	
	/**
	 * Local stage of the asymmetric flows. businessFlag selects the work: 1 encrypt, 2 decrypt, 3
	 * build an envelope, 4 open one. When pwdNon is "", the user types the PIN on a page.
	 * Otherwise pwdNon is text produced by securePreOperate.encrypt; it is decrypted and checked
	 * with checkPin. With no certificate on the device, a stored apply or update serial lets the
	 * flow download one first; with neither serial, the flow ends with -6.
	 */
	private void asypart(int businessFlag, final ResultForShieldInterface rfsi, String pwdNon) {

		// 先判断是否有证书
		String status = securitySDKService.getCert(Variables.appId,
				0, businessUserID);

		// 非对称加解密申请随机数
		applyNum = SecurityServiceImpl.securePreOperate
				.getApplyNum(businessUserID + "ApplyNum");

		// 非对称加解密证书更新申请随机数
		String applynumupdate = SecurityServiceImpl.securePreOperate
				.getApplyNum(businessUserID + "ApplyNumUpdate");

		// An empty or null getCert result means no local certificate for businessUserID. The
		// ApplyNum serial is tested before ApplyNumUpdate, so when both are stored the apply flow
		// is chosen and the update serial stays stored.
		if (status == null || "".equals(status)) {
			LogHelper.e("------申请证书流水号---->>>", applyNum + "");
			// trim makes a serial made only of spaces count as absent.
			if (applyNum != null && !applyNum.trim().equals("")) {
				// 走申请流程
				operateFlag = "apply";
			} else if (applynumupdate != null
					&& !applynumupdate.trim().equals("")) {
				// 更新流程
				applyNum = applynumupdate;
				// applyNum is switched to the update serial so that downLoadCert and the later
				// callbacks use it.
				operateFlag = "update";
			} else {
				operateFlag = "";
			}

			// Only a pending apply or update serial allows continuing without a certificate; the
			// else at the end of this block reports -6.
			if ("apply".equals(operateFlag) || "update".equals(operateFlag)) {

				// With no PIN supplied, businessUserID is saved under "businessUserIDIntent" for
				// the PIN page, and the progress dialog is dismissed so the page is visible.
				if ("".equals(pwdNon)) {
					SecurityServiceImpl.securePreOperate.setInfoOfCustomer(
							"businessUserIDIntent", businessUserID);

					// 先去除输密码进度条
					dismissRoundProcessDialog(SecurityServiceImpl.context);

					// 输入密码
					viewService.showInputPinActivity(SecurityServiceImpl.context,
							new InputPinActivityInterface() {
								@Override
								public void callBackFail(Context context, InputPinActivityCallBackResultVo result) {

								}

								@Override
								public void callBackSucess(Context context,
										InputPinActivityCallBackResultVo result) {
									// On a successful PIN entry, the certificate download starts
									// with the entered PIN and the static AlgFlag, CAFlag and
									// PubKeyType from busQuery. The crypto operation below then
									// runs at once, without waiting for the download callback.
									if ("0".equals(result.getResultCode())) {
										SecurityServiceImpl.securePreOperate
												.getCertFlag(businessUserID + "CertFlag");

										// 异步申请证书
										externalITFService.downLoadCert(
												businessCode, businessUserID,
												applyNum, AlgFlag, CAFlag,
												PubKeyType, result.getPin(),
												new ExternalITFServiceNormalImpl.NetResult() {

													@Override
													public void getSuccessResult(
															final NetResultVo result) {
														LogHelper.e(
																"-------异步下载证书结果码-->>",
																result.getResultCode());
														LogHelper.e(
																"-------异步下载证书结果描述-->>",
																result.getResultDesc());

														// operateFlag is read when the download finishes,
														// not when it started. "update" clears the
														// ApplyNumUpdate serial and anything else clears
														// ApplyNum, so the same serial is not used for a
														// second download.
														if ("0".equals(result
																.getResultCode())) {

															// 清空保存的流水号
															if ("update"
																	.equals(operateFlag)) {
																securePreOperate
																		.setApplyNum(
																				businessUserID
																						+ "ApplyNumUpdate",
																				"");
															} else {
																securePreOperate
																		.setApplyNum(
																				businessUserID
																						+ "ApplyNum",
																				"");
															}

															// 保存证书
															externalITFService.savePfxCert(
																	result.getCertID(),
																	result.getSignCert(),
																	result.getEncCert(),
																	result.getPfxCertPin(),
																	businessUserID,
																	new ExternalITFServiceNormalImpl.NetResult() {

																		// Both outcomes of saving the downloaded certificate
																		// are only logged; neither reaches rfsi, whose
																		// result comes from the crypto call that follows.
																		@Override
																		public void getSuccessResult(
																				NetResultVo result) {
																			LogHelper.e(
																					"-------非对称加解密异步下载证书--证书同步--结果-->>",
																					result.getResultCode()
																							+ "--"
																							+ result.getResultDesc());
																		}

																		@Override
																		public void getFailResult(
																				NetResultVo result) {
																			LogHelper.e(
																					"-------非对称加解密异步下载证书--证书同步--结果-->>",
																					result.getResultCode()
																							+ "--"
																							+ result.getResultDesc());
																		}
																	});
														}
													}

													@Override
													public void getFailResult(
															NetResultVo result) {
													}
												});

										// 先显示圆形进度条
										showNonTextRoundProcessDialog(context);

										// The dialog is shown again on the PIN page's context,
										// then the operation runs with that PIN; decrypt receives
										// the PIN directly, while encrypt uses only the fields.
										if (businessFlag == 1) {
											// 加密
											encrypt(context, 1, rfsi);
										} else if (businessFlag == 2) {
											// 解密
											decrypt(context, result.getPin(), 2, rfsi);
										} else if (businessFlag != 3) {
										}
									}
								}
							});
				} else {

					// 解密传入的pin
					String newpwd = SecurityServiceImpl.securePreOperate
							.decrypt(pwdNon);

					// 判断是否几种pin状态
					String pinState = checkPin(newpwd);

					// Only "0" continues. "pin已锁" ends with -23, and every other value from
					// checkPin ends with -20: a wrong PIN, an SDK exception, or an unrecognised
					// SDK code.
					if ("0".equals(pinState)) {
						// 异步申请证书
						externalITFService.downLoadCert(businessCode,
								businessUserID, applyNum, AlgFlag, CAFlag,
								PubKeyType, newpwd, new ExternalITFServiceNormalImpl.NetResult() {

									@Override
									public void getSuccessResult(
											final NetResultVo result) {
										LogHelper.e("-------异步下载证书结果码-->>",
												result.getResultCode());
										LogHelper.e("-------异步下载证书结果描述-->>",
												result.getResultDesc());

										if ("0".equals(result.getResultCode())) {

											// 清空保存的流水号
											if ("update".equals(operateFlag)) {
												securePreOperate
														.setApplyNum(
																businessUserID
																		+ "ApplyNumUpdate",
																"");
											} else {
												securePreOperate.setApplyNum(
														businessUserID
																+ "ApplyNum", "");
											}

											// 保存证书
											externalITFService.savePfxCert(
													result.getCertID(),
													result.getSignCert(),
													result.getEncCert(),
													result.getPfxCertPin(),
													businessUserID,
													new ExternalITFServiceNormalImpl.NetResult() {

														@Override
														public void getSuccessResult(
																NetResultVo result) {
															LogHelper
																	.e("-------非对称加解密异步下载证书--证书同步--结果-->>",
																			result.getResultCode()
																					+ "--"
																					+ result.getResultDesc());
														}

														@Override
														public void getFailResult(
																NetResultVo result) {
															LogHelper
																	.e("-------非对称加解密异步下载证书--证书同步--结果-->>",
																			result.getResultCode()
																					+ "--"
																					+ result.getResultDesc());
														}
													});
										}
									}

									@Override
									public void getFailResult(NetResultVo result) {

									}
								});

						// The download above is still running; the operation proceeds with the
						// decrypted PIN and the static context.
						if (businessFlag == 1) {
							// 加密
							encrypt(SecurityServiceImpl.context, 1, rfsi);
						} else if (businessFlag == 2) {
							// 解密
							decrypt(SecurityServiceImpl.context, newpwd, 2, rfsi);
						}
					} else if ("pin已锁".equals(pinState)) {
						// -23 and -20 are written into the shared netResult rather than a new
						// object.
						netResult.setResultCode("-23");
						netResult.setResultDesc("pin码已锁");
						rfsi.callback(netResult);
						processFinish(SecurityServiceImpl.context);
					} else {
						netResult.setResultCode("-20");
						netResult.setResultDesc("pin码错误");
						rfsi.callback(netResult);
						processFinish(SecurityServiceImpl.context);
					}
				}
			} else {
				// operateFlag is cleared so the later certificate choice in signatureData does not
				// treat this flow as apply or update.
				operateFlag = "";
				// returnResultasy gets null encData, so the -6 result carries only a code and a
				// description.
				NetResultVo parsResult = returnResultasy(businessFlag, "证书不存在",
						"-6", null);
				rfsi.callback(parsResult);
				processFinish(SecurityServiceImpl.context);
			}
		} else if (businessFlag == 1) {

			// A certificate is present, so encryption needs no PIN and runs at once.
			LogHelper.e("---------->>", "证书正常");
			encrypt(SecurityServiceImpl.context, 1, rfsi);
		} else if (businessFlag == 3) {

			// Envelope building uses the recipient certificate supplied by the caller in cert. The
			// device certificate lookup above only decides that this branch is reached.
			LogHelper.e("---------->>", "证书正常");
			LogHelper.e("---------->>", "开始封装数字信封");
			LogHelper.e("-----证书----->>", "开始封装数字信封" + cert);
			// cert must be Base64 text without line wrapping; Base64.decode throws
			// IllegalArgumentException for malformed input.
			byte[] cert1 = Base64.decode(cert.getBytes(), Base64.NO_WRAP);

			// 注入密钥key
			sig = EncryptionUtil.getAutoCreateAESKey();
			// The key text from EncryptionUtil is kept in sig, and its bytes from String.getBytes
			// with the platform default charset become the symmetric key for the envelope.
			symkey = sig.getBytes();

			LogHelper.e("-----秘钥byte----->>", "开始封装数字信封" + symkey);

			LogHelper.e("-----对称全部入参1----->>", "开始封装数字信封"
					+ contentEncryAlgorithm);
			LogHelper.e("-----对称全部入参3----->>", "开始封装数字信封"
					+ Base64.encodeToString(input, Base64.NO_WRAP));
			LogHelper.e("-----非对称全部入参8----->>", "开始封装数字信封"
					+ encryKeyAlgorithm);
			// Argument order: key-encryption algorithm, recipient certificate bytes, content
			// algorithm, symmetric key, payload. The two algorithm fields were range-checked in
			// envelopedData.
			byte[] envelopedData = securitySDKService.MakeP7EnvelopedData(
					encryKeyAlgorithm, cert1, contentEncryAlgorithm, symkey,
					input);
			// The SDK signals failure only by returning null, which becomes -18.
			if (envelopedData == null) {
				netResult.setResultCode("-18");
				netResult.setResultDesc("封装数字信封失败");
				rfsi.callback(netResult);
				processFinish(SecurityServiceImpl.context);

				ExternalITFServiceNormalImpl.recordUserLog(
						Variables.BusinessCode, Variables.businessUserID,
						Variables.processName, "0", "", "CertX509", "null",
						"封装p7数字信封失败");

			} else {
				// The caller receives the raw envelope bytes in envelopedData; only the log gets a
				// Base64 copy.
				netResult.setResultCode("0");
				netResult.setResultDesc("成功");
				netResult.setEnvelopedData(envelopedData);
				rfsi.callback(netResult);
				processFinish(SecurityServiceImpl.context);

				ExternalITFServiceNormalImpl.recordUserLog(
						Variables.BusinessCode,
						Variables.businessUserID,
						Variables.processName,
						"0",
						"",
						Base64.encodeToString(envelopedData, Base64.NO_WRAP),
						Base64.encodeToString(envelopedData, Base64.NO_WRAP),
						"封装p7数字信封成功");
			}
		} else if (businessFlag == 4) {
			// A certificate exists when this branch runs, so only an update serial is considered
			// here and ApplyNum is ignored.
			LogHelper.e("---------->>>", "拆数字信封");

			LogHelper.e("------更新证书流水号---->>>", applyNum + "");
			// A stored update serial means the certificate is downloaded again, alongside opening
			// the envelope.
			if (applynumupdate != null && !"".equals(applynumupdate)) {
				if ("".equals(pwdNon)) {
					// 走更新流程
					operateFlag = "update";
					// operateFlag and applyNum are set before the PIN page opens, because the
					// download callback reads both fields later.
					applyNum = applynumupdate;

					SecurityServiceImpl.securePreOperate.setInfoOfCustomer(
							"businessUserIDIntent", businessUserID);

					// 先去除输密码进度条
					dismissRoundProcessDialog(SecurityServiceImpl.context);

					// 输入密码
					viewService.showInputPinActivity(SecurityServiceImpl.context,
							new InputPinActivityInterface() {
								@Override
								public void callBackFail(Context context, InputPinActivityCallBackResultVo result) {

								}

								@Override
								public void callBackSucess(Context context,
										InputPinActivityCallBackResultVo result) {
									// On "0", the download starts, the dialog is shown, and the
									// envelope is opened immediately with the entered PIN as the
									// keyContainerName argument. Any other page code is forwarded
									// with the page's own description.
									if ("0".equals(result.getResultCode())) {
										// 异步申请证书
										externalITFService.downLoadCert(
												businessCode, businessUserID,
												applyNum, AlgFlag, CAFlag,
												PubKeyType, result.getPin(),
												new ExternalITFServiceNormalImpl.NetResult() {

													@Override
													public void getSuccessResult(
															final NetResultVo result) {
														LogHelper.e(
																"-------异步下载证书结果码-->>",
																result.getResultCode());
														LogHelper.e(
																"-------异步下载证书结果描述-->>",
																result.getResultDesc());

														if ("0".equals(result
																.getResultCode())) {

															// 清空保存的流水号
															if ("update"
																	.equals(operateFlag)) {
																securePreOperate
																		.setApplyNum(
																				businessUserID
																						+ "ApplyNumUpdate",
																				"");
															} else {
																securePreOperate
																		.setApplyNum(
																				businessUserID
																						+ "ApplyNum",
																				"");
															}

															// 保存证书
															externalITFService.savePfxCert(
																	result.getCertID(),
																	result.getSignCert(),
																	result.getEncCert(),
																	result.getPfxCertPin(),
																	businessUserID,
																	new ExternalITFServiceNormalImpl.NetResult() {

																		@Override
																		public void getSuccessResult(
																				NetResultVo result) {
																			LogHelper.e(
																					"-------非对称加解密异步下载证书--证书同步--结果-->>",
																					result.getResultCode()
																							+ "--"
																							+ result.getResultDesc());
																		}

																		@Override
																		public void getFailResult(
																				NetResultVo result) {
																			LogHelper.e(
																					"-------非对称加解密异步下载证书--证书同步--结果-->>",
																					result.getResultCode()
																							+ "--"
																							+ result.getResultDesc());
																		}
																	});

														}
													}

													@Override
													public void getFailResult(
															NetResultVo result) {
													}
												});

										// 先显示圆形进度条
										showNonTextRoundProcessDialog(context);
										// 调用SDK
										ParseP7EnvelopedData(pkcs7Envelope, result.getPin(), rfsi);
									} else {
										// The PIN page's code and description are returned
										// unchanged, wrapped by returnResultasy with no data.
										NetResultVo parsResult = returnResultasy(
												businessFlag, result
														.getResultDesc(),
												result.getResultCode(), null);
										rfsi.callback(parsResult);
										processFinish(SecurityServiceImpl.context);
									}
								}
							});
				} else {
					// 解密传入的pin
					String newpwd = SecurityServiceImpl.securePreOperate
							.decrypt(pwdNon);

					// 判断是否几种pin状态
					String pinState = checkPin(newpwd);

					// In this branch only "0" is distinguished; a locked PIN is also reported as
					// -20.
					if ("0".equals(pinState)) {

						// 走更新流程
						operateFlag = "update";
						// Unlike the page-driven branch, operateFlag and applyNum are set only
						// after the PIN has passed checkPin.
						applyNum = applynumupdate;

						// 异步申请证书
						externalITFService.downLoadCert(businessCode,
								businessUserID, applyNum, AlgFlag, CAFlag,
								PubKeyType, newpwd, new ExternalITFServiceNormalImpl.NetResult() {

									@Override
									public void getSuccessResult(
											final NetResultVo result) {
										LogHelper.e("-------异步下载证书结果码-->>",
												result.getResultCode());
										LogHelper.e("-------异步下载证书结果描述-->>",
												result.getResultDesc());

										if ("0".equals(result.getResultCode())) {
											// 清空保存的流水号
											if ("update".equals(operateFlag)) {
												securePreOperate
														.setApplyNum(
																businessUserID
																		+ "ApplyNumUpdate",
																"");
											} else {
												securePreOperate.setApplyNum(
														businessUserID
																+ "ApplyNum", "");
											}

											// 保存证书
											externalITFService.savePfxCert(
													result.getCertID(),
													result.getSignCert(),
													result.getEncCert(),
													result.getPfxCertPin(),
													businessUserID,
													new ExternalITFServiceNormalImpl.NetResult() {

														@Override
														public void getSuccessResult(
																NetResultVo result) {
															LogHelper
																	.e("-------非对称加解密异步下载证书--证书同步--结果-->>",
																			result.getResultCode()
																					+ "--"
																					+ result.getResultDesc());
														}

														@Override
														public void getFailResult(
																NetResultVo result) {
															LogHelper
																	.e("-------非对称加解密异步下载证书--证书同步--结果-->>",
																			result.getResultCode()
																					+ "--"
																					+ result.getResultDesc());
														}
													});

										}
									}

									@Override
									public void getFailResult(NetResultVo result) {
									}
								});
						
						// 调用SDK
						ParseP7EnvelopedData(pkcs7Envelope, newpwd, rfsi);

					} else {
						NetResultVo parsResult = returnResultasy(businessFlag,
								"pin码错误", "-20", null);
						rfsi.callback(parsResult);
						processFinish(SecurityServiceImpl.context);
					}
				}
			} else {
				// No update serial: the envelope is opened right after the PIN, with no download.
				operateFlag = "";
				if ("".equals(pwdNon)) {
					LogHelper.e(TAG, "非对称解密，跳转输Pin页面>>");
					SecurityServiceImpl.securePreOperate.setInfoOfCustomer(
							"businessUserIDIntent", businessUserID);

					// 先去除输密码进度条
					dismissRoundProcessDialog(SecurityServiceImpl.context);

					// 输入密码
					viewService.showInputPinActivity(SecurityServiceImpl.context,
							new InputPinActivityInterface() {
								@Override
								public void callBackFail(Context context, InputPinActivityCallBackResultVo result) {

								}

								@Override
								public void callBackSucess(Context context,
										InputPinActivityCallBackResultVo result) {
									// The dialog was dismissed before the page opened, so it is
									// shown again before the SDK call.
									if ("0".equals(result.getResultCode())) {
										// 显示圆形进度条
										showNonTextRoundProcessDialog(context);
										// 调用SDK
										ParseP7EnvelopedData(pkcs7Envelope, result.getPin(), rfsi);
									} else {
										NetResultVo parsResult = returnResultasy(
												businessFlag, result
														.getResultDesc(),
												result.getResultCode(), null);
										rfsi.callback(parsResult);
										processFinish(SecurityServiceImpl.context);
									}
								}
							});
				} else {
					// 解密传入的pin
					String newpwd = SecurityServiceImpl.securePreOperate
							.decrypt(pwdNon);

					// 判断是否几种pin状态
					String pinState = checkPin(newpwd);

					// Apart from "0", every checkPin result, including a locked PIN, becomes -20.
					if ("0".equals(pinState)) {
						// 调用SDK
						ParseP7EnvelopedData(pkcs7Envelope, newpwd, rfsi);
					} else {
						NetResultVo parsResult = returnResultasy(businessFlag,
								"pin码错误", "-20", null);
						rfsi.callback(parsResult);
						processFinish(SecurityServiceImpl.context);
					}
				}
			}
		} else {

			// Reached when a certificate exists and businessFlag is none of 1, 3 or 4. With
			// asyDecrypt this is the decryption path, which may also re-download the certificate
			// when an update serial is stored.
			LogHelper.e("------更新证书流水号---->>>", applyNum + "");
			// The update serial decides whether a certificate download runs alongside the
			// decryption.
			if (applynumupdate != null && !"".equals(applynumupdate)) {

				if ("".equals(pwdNon)) {
					// 走更新流程
					operateFlag = "update";
					// Set before the PIN page so the download callback, which runs later, clears
					// the right serial.
					applyNum = applynumupdate;

					SecurityServiceImpl.securePreOperate.setInfoOfCustomer(
							"businessUserIDIntent", businessUserID);

					// 先去除输密码进度条
					dismissRoundProcessDialog(SecurityServiceImpl.context);

					// 输入密码
					viewService.showInputPinActivity(SecurityServiceImpl.context,
							new InputPinActivityInterface() {
								@Override
								public void callBackFail(Context context, InputPinActivityCallBackResultVo result) {

								}

								@Override
								public void callBackSucess(Context context,
										InputPinActivityCallBackResultVo result) {
									// On "0", the download starts, then the dialog is shown and
									// the operation runs with the entered PIN.
									if ("0".equals(result.getResultCode())) {
										// 异步申请证书
										externalITFService.downLoadCert(
												businessCode, businessUserID,
												applyNum, AlgFlag, CAFlag,
												PubKeyType, result.getPin(),
												new ExternalITFServiceNormalImpl.NetResult() {

													@Override
													public void getSuccessResult(
															final NetResultVo result) {
														LogHelper.e(
																"-------异步下载证书结果码-->>",
																result.getResultCode());
														LogHelper.e(
																"-------异步下载证书结果描述-->>",
																result.getResultDesc());

														if ("0".equals(result
																.getResultCode())) {

															// 清空保存的流水号
															if ("update"
																	.equals(operateFlag)) {
																securePreOperate
																		.setApplyNum(
																				businessUserID
																						+ "ApplyNumUpdate",
																				"");
															} else {
																securePreOperate
																		.setApplyNum(
																				businessUserID
																						+ "ApplyNum",
																				"");
															}

															// 保存证书
															externalITFService.savePfxCert(
																	result.getCertID(),
																	result.getSignCert(),
																	result.getEncCert(),
																	result.getPfxCertPin(),
																	businessUserID,
																	new ExternalITFServiceNormalImpl.NetResult() {

																		@Override
																		public void getSuccessResult(
																				NetResultVo result) {
																			LogHelper.e(
																					"-------非对称加解密异步下载证书--证书同步--结果-->>",
																					result.getResultCode()
																							+ "--"
																							+ result.getResultDesc());
																		}

																		@Override
																		public void getFailResult(
																				NetResultVo result) {
																			LogHelper.e(
																					"-------非对称加解密异步下载证书--证书同步--结果-->>",
																					result.getResultCode()
																							+ "--"
																							+ result.getResultDesc());
																		}
																	});
														}
													}

													@Override
													public void getFailResult(
															NetResultVo result) {
													}
												});

										// 先显示圆形进度条
										showNonTextRoundProcessDialog(context);

										if (businessFlag == 1) {
											// 加密
											encrypt(context, 1, rfsi);
										} else if (businessFlag == 2) {
											// 解密
											decrypt(context, result.getPin(), 2, rfsi);
										}
									} else {
										// Any non-"0" PIN page result is forwarded to rfsi with
										// the page's own code and description.
										NetResultVo parsResult = returnResultasy(
												businessFlag, result
														.getResultDesc(),
												result.getResultCode(), null);
										rfsi.callback(parsResult);
										processFinish(SecurityServiceImpl.context);
									}
								}
							});
				} else {
					// 解密传入的pin
					String newpwd = SecurityServiceImpl.securePreOperate
							.decrypt(pwdNon);

					// 判断是否几种pin状态
					String pinState = checkPin(newpwd);

					// The stored PIN is decrypted first; the update flow is chosen only after
					// checkPin returns "0".
					if ("0".equals(pinState)) {

						// 走更新流程
						operateFlag = "update";
						// applyNum gets the update serial so downLoadCert below sends it.
						applyNum = applynumupdate;

						// 异步申请证书
						externalITFService.downLoadCert(businessCode,
								businessUserID, applyNum, AlgFlag, CAFlag,
								PubKeyType, newpwd, new ExternalITFServiceNormalImpl.NetResult() {

									@Override
									public void getSuccessResult(
											final NetResultVo result) {
										LogHelper.e("-------异步下载证书结果码-->>",
												result.getResultCode());
										LogHelper.e("-------异步下载证书结果描述-->>",
												result.getResultDesc());

										if ("0".equals(result.getResultCode())) {
											// 清空保存的流水号
											if ("update".equals(operateFlag)) {
												securePreOperate
														.setApplyNum(
																businessUserID
																		+ "ApplyNumUpdate",
																"");
											} else {
												securePreOperate.setApplyNum(
														businessUserID
																+ "ApplyNum", "");
											}

											// 保存证书
											externalITFService.savePfxCert(
													result.getCertID(),
													result.getSignCert(),
													result.getEncCert(),
													result.getPfxCertPin(),
													businessUserID,
													new ExternalITFServiceNormalImpl.NetResult() {

														@Override
														public void getSuccessResult(
																NetResultVo result) {
															LogHelper
																	.e("-------非对称加解密异步下载证书--证书同步--结果-->>",
																			result.getResultCode()
																					+ "--"
																					+ result.getResultDesc());
														}

														@Override
														public void getFailResult(
																NetResultVo result) {
															LogHelper
																	.e("-------非对称加解密异步下载证书--证书同步--结果-->>",
																			result.getResultCode()
																					+ "--"
																					+ result.getResultDesc());
														}
													});

										}
									}

									@Override
									public void getFailResult(NetResultVo result) {
									}
								});

						if (businessFlag == 1) {
							// 加密
							encrypt(SecurityServiceImpl.context, 1, rfsi);
						} else if (businessFlag == 2) {
							// 解密
							decrypt(SecurityServiceImpl.context, newpwd, 2, rfsi);
						}
					} else if ("pin已锁".equals(pinState)) {
						// In this branch, unlike the flag-4 branch, a locked PIN gets its own code
						// -23.
						NetResultVo parsResult = returnResultasy(businessFlag,
								"pin码已锁", "-23", null);
						rfsi.callback(parsResult);
						processFinish(SecurityServiceImpl.context);
					} else {
						NetResultVo parsResult = returnResultasy(businessFlag,
								"pin码错误", "-20", null);
						rfsi.callback(parsResult);
						processFinish(SecurityServiceImpl.context);
					}
				}
			} else {
				// No serial pending: clearing operateFlag keeps later steps from treating this as
				// an apply or update flow.
				operateFlag = "";
				if ("".equals(pwdNon)) {
					LogHelper.e(TAG, "非对称解密，跳转输Pin页面>>");
					SecurityServiceImpl.securePreOperate.setInfoOfCustomer(
							"businessUserIDIntent", businessUserID);

					// 先去除输密码进度条
					dismissRoundProcessDialog(SecurityServiceImpl.context);

					// 输入密码
					viewService.showInputPinActivity(SecurityServiceImpl.context,
							new InputPinActivityInterface() {
								@Override
								public void callBackFail(Context context, InputPinActivityCallBackResultVo result) {

								}
								
								@Override
								public void callBackSucess(Context context,
										InputPinActivityCallBackResultVo result) {
									// Decryption uses the PIN typed on the page; the result
									// description will carry it in encrypted form.
									if ("0".equals(result.getResultCode())) {
										// 显示圆形进度条
										showNonTextRoundProcessDialog(context);

										// 解密
										decrypt(context, result.getPin(), 2, rfsi);
									} else {
										NetResultVo parsResult = returnResultasy(
												businessFlag, result
														.getResultDesc(),
												result.getResultCode(), null);
										rfsi.callback(parsResult);
										processFinish(SecurityServiceImpl.context);
									}
								}
							});
				} else {
					// 解密传入的pin
					String newpwd = SecurityServiceImpl.securePreOperate
							.decrypt(pwdNon);

					// 判断是否几种pin状态
					String pinState = checkPin(newpwd);

					// "pin已锁" maps to -23, and everything else that is not "0" maps to -20.
					if ("0".equals(pinState)) {
						// 解密
						decrypt(SecurityServiceImpl.context, newpwd, 2, rfsi);
					} else if ("pin已锁".equals(pinState)) {
						NetResultVo parsResult = returnResultasy(businessFlag,
								"pin码已锁", "-23", null);
						rfsi.callback(parsResult);
						processFinish(SecurityServiceImpl.context);
					} else {
						NetResultVo parsResult = returnResultasy(businessFlag,
								"pin码错误", "-20", null);
						rfsi.callback(parsResult);
						processFinish(SecurityServiceImpl.context);
					}
				}
			}
		}
	}

	
	/**
	 * The context is replaced on every call, so the most recent caller's context is used for
	 * dialogs from then on. The instance and securePreOperate are created together, only on the
	 * first call, and securePreOperate is bound to that first context.
	 */
	public static SecurityService getInstance(Context context) {
		// Assigned before the constructor runs, because the constructor passes this static context
		// to ServiceFactoryImpl.getInstance.
		SecurityServiceImpl.context = context;
		if (securityServiceImpl == null) {
			securityServiceImpl = new SecurityServiceImpl();
			securePreOperate = new SecurePreOperate(context);
		}
		if (activtyManager == null) {
			activtyManager = ActivtyManager.getInstance();
		}
		return securityServiceImpl;
	}
	
	/**
	 * Sets neither the context nor securePreOperate nor activtyManager. Methods that use them
	 * depend on getInstance(Context) having run earlier in the process.
	 */
	public static SecurityService getInstance() {
		return securityServiceImpl == null ? securityServiceImpl = new SecurityServiceImpl() : securityServiceImpl;
	}
	
	/**
	 * Checks a PIN with the SDK and keeps a per-user failure counter under businessUserID + "pin".
	 * It returns "0" on success, "pin已锁" for SDK code -50, "pin码错误" for -13, "验pin失败" when the SDK
	 * throws, and "" for any other code. For example, a counter at 2 and code -13 stores 3; code 0
	 * stores 0.
	 */
	private String checkPin(String pinNumber) {
		int times = securePreOperate.getInputPinNum(businessUserID + "pin");
		String msg = "";
		try {
			// The SDK result lands in the checkresult field, which the other overload also writes.
			checkresult = securitySDKService.checkPin(pinNumber, businessUserID);
		} catch (Exception e) {
			// When the SDK throws, checkresult still holds an earlier call's result, if any, so
			// the log below shows that earlier result, and the counter is left unchanged.
			e.printStackTrace();
			msg = "验pin失败";
			if (checkresult != null) {
				LogHelper.e("-----sdk验pin结果---->", checkresult.getResultCode()
						+ "-----" + checkresult.getResidueTime());
			}
			return msg;
		}
		// A locked result still increments the counter, so repeated attempts on a locked PIN keep
		// raising it.
		if (checkresult.getResultCode() == -50) {
			msg = "pin已锁";
			times = times + 1;
			securePreOperate.setInputPinNum(businessUserID + "pin", times);
		} else if (checkresult.getResultCode() == 0) {
			msg = "0";
			securePreOperate.setInputPinNum(businessUserID + "pin", 0);
		} else if (checkresult.getResultCode() == -13) {
			msg = "pin码错误";
			int inputTime = securePreOperate.getInputPinNum(businessUserID
					+ "pin");
			inputTime = inputTime + 1;
			securePreOperate.setInputPinNum(businessUserID + "pin", inputTime);
		}
		return msg;
	}
	
	/**
	 * Same logic as the one-argument overload, but the SDK call and the counter key use the
	 * parameter instead of the field. modifyPin passes the container ID, so its counter is
	 * containerId + "pin", the key it reads before checking.
	 */
	private String checkPin(String pinNumber, String businessUserID) {
		int times = securePreOperate.getInputPinNum(businessUserID + "pin");
		String msg = "";
		try {
			checkresult = securitySDKService.checkPin(pinNumber, businessUserID);
		} catch (Exception e) {
			e.printStackTrace();
			msg = "验pin失败";
			if (checkresult != null) {
				LogHelper.e("-----sdk验pin结果---->", checkresult.getResultCode()
						+ "-----" + checkresult.getResidueTime());
			}
			return msg;
		}
		if (checkresult.getResultCode() == -50) {
			msg = "pin已锁";
			times = times + 1;
			securePreOperate.setInputPinNum(businessUserID + "pin", times);
		} else if (checkresult.getResultCode() == 0) {
			msg = "0";
			securePreOperate.setInputPinNum(businessUserID + "pin", 0);
		} else if (checkresult.getResultCode() == -13) {
			msg = "pin码错误";
			int inputTime = securePreOperate
					.getInputPinNum(businessUserID + "pin");
			inputTime = inputTime + 1;
			securePreOperate.setInputPinNum(businessUserID + "pin", inputTime);
		}
		return msg;
	}


	/**
	 * Generates a certificate request through the SDK and reports synchronously through result.
	 * generateCSR receives the appId, the algorithm field, userName, businessId, content and 1, in
	 * that order. resetPin calls this with the subject as content, the container ID as businessId
	 * and the new PIN as userName.
	 */
	private void createCSRNEW(String content,String businessId,String userName,  ExternalITFServiceNormalImpl.NetResult result) {
		NetResultVo netResultVo=new NetResultVo();
		try {
			LogHelper.e("------csrinput--1-------》",Variables.appId);
			LogHelper.e("------csrinput--2-------》",algorithm+"...");
			LogHelper.e("------csrinput--3-------》",userName);
			LogHelper.e("------csrinput--4-------》",businessId);
			LogHelper.e("------csrinput--5-------》",content);
			ResultVo resultVo = securitySDKService.generateCSR(
					Variables.appId, algorithm, userName,
					businessId, content,
					1);
			// A null resultVo makes this line throw; the catch then reports -13 like any other
			// failure.
			LogHelper.e("resultVo",resultVo.getResultCode()+"");
			LogHelper.e("resultVo",resultVo.getPublicKey()+"");
			// On SDK code 0, the CSR text (getCsr) is placed in the pubkey slot of a new result
			// with code "0".
			if (resultVo.getResultCode() == 0) {
				String publicKey = resultVo.getCsr();
				LogHelper.e(
						"------------ publicKey---》",
						publicKey);
				netResultVo.setResultCode("0");
				netResultVo.setResultDesc("密码重置成功");
				netResultVo.setPubkey(publicKey);
				result.getSuccessResult(netResultVo);
			} else {
				// Non-zero SDK codes are not passed on; the caller always sees -13 and a fixed
				// description, and the SDK code appears only in the user log.
				netResultVo.setResultCode("-13");
				netResultVo.setResultDesc("密码重置失败!");
				result.getFailResult(netResultVo);
				ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", content,resultVo.getResultCode() + "","密码重置失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			netResultVo.setResultCode("-13");
			netResultVo.setResultDesc("密码重置失败");
			result.getFailResult(netResultVo);
			ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,Variables.processName, "1", "", content, "密码重置失败(catch异常)","密码重置失败");
		}
	}
	
	/**
	 * Asymmetric encryption of the input field with the algorithm and asyKey fields. type is
	 * handed to returnResultasy; with 1 the ciphertext goes to encData.
	 */
	private void encrypt(Context context, int type, ResultForShieldInterface callback) {

                LogHelper.e(TAG,"加密方法------->>");
		LogHelper.e(TAG,"加密方法------->>"+algorithm+asyKey+input);
		byte[] encrypt = null;
		try {
			// encryptFlag 1 passes asyKey as raw bytes; 2 turns it into a String first and uses
			// the SDK's String overload. asyCheckParams admits only these two values for
			// encryption.
			if (encryptFlag ==1 ) {
				encrypt = securitySDKService.asyEncrypt(algorithm, asyKey, input);
			}else if (encryptFlag ==2) {
				encrypt = securitySDKService.asyEncrypt(algorithm, new String(asyKey), input);
			}

			LogHelper.e(TAG,"加密结果------->>" + encrypt);
			// Only a non-null array counts as success.
			if (!"".equals(encrypt) && encrypt != null) {
				LogHelper.e(TAG,
						"非对称解密,加密密文---->>" + new String(encrypt) + "-----base64.encode---->>" + android.util.Base64
								.encodeToString(encrypt, 3));
				// The result is delivered before processFinish closes the dialog and activities.
				callback.callback(returnResultasy(type, "加密成功", "0",encrypt));
				processFinish(context);
				if (encryptFlag == 1) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", ""+algorithm+asyKey+input, encrypt+"", "非对称加密成功");
				}else if (encryptFlag ==2) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", algorithm+new String(asyKey)+input, encrypt+"", "非对称加密成功");
				}
			} else {
				callback.callback(returnResultasy(type, "加密失败", "-1",null));
				processFinish(context);
				if (encryptFlag == 1) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", ""+algorithm+asyKey+input, encrypt+"", "非对称加密失败");
				}else if (encryptFlag ==2) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", algorithm+new String(asyKey)+input, encrypt+"", "非对称加密失败");
				}
			}
		} catch (Exception e) {
			LogHelper.e(TAG,"error------->>"+e);
			// Any exception from the SDK or from logging becomes -4, even when encryption itself
			// had succeeded.
			callback.callback(returnResultasy(type, "系统异常", "-4",null));
			processFinish(context);
			ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", String.valueOf(encrypt), "", "非对称加密系统异常");
		}
		
	}

	/**
	 * Common end of every flow: dismisses this instance's dialog on the given context, then
	 * finishes every activity held by activtyManager. It must run after the caller's callback,
	 * because callbacks in this class fire first.
	 */
	private void processFinish(Context context) {
		SecurityServiceImpl.this.dismissRoundProcessDialog(context);
		activtyManager.finishAllActivity();
	}
	
	/**
	 * Builds a new result on each call. Unlike the shared netResult, the object handed out is not
	 * changed by later flows.
	 */
	private NetResultVo returnResult(String msg, String code,
			byte[] encData) {
		NetResultVo resultVo = new NetResultVo();
		resultVo.setResultDesc(msg);
		resultVo.setResultCode(code);
		resultVo.setEncData(encData);
		return resultVo;
	}
	
	/**
	 * Signs with the PIN in msg and reports through the shared netResult. The algorithm comes from
	 * the static AlgFlag: "01" gives 101, "02" gives 103, and any other value leaves 0. type "1"
	 * signs the signContent argument; type "2" signs the signContentByte field that
	 * signatureByHash stored.
	 */
	private void signatureData(String msg, byte[] signContent, String type,
			ResultForShieldInterface callback, Context context) {
		int alg = 0;
		if ("01".equals(AlgFlag)) {
			alg = 101;
		}else if ("02".equals(AlgFlag)) {
			alg = 103;
		}

		// The factory singleton is fetched without a context, and an SDK service is requested
		// again for each signing call.
		ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance();

                if ("1".equals(type)) {
			// CAFlag comes from the business query and must be non-null here. For "SDCA00",
			// algorithm 101 uses signature and 103 uses signatureShanD, neither with a structure
			// type.
			if (CAFlag.equals("SDCA00")) {
				LogHelper.e("进去", "山东");
				if (alg == 101) {
					sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signature
							(alg, 1, signContent, msg, businessUserID, 0);
				} else if (alg == 103) {
					sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signatureShanD
							(alg, 1, signContent, msg, businessUserID, 0);
				}
			}else {
				// A non-empty signStructType selects the overload that takes the structure type
				// and "扩展字段". Because "".equals(null) is false, a null signStructType also takes
				// this path.
				if(!"".equals(signStructType)){
					sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signature
							(alg, 1, signContent, msg, businessUserID,
									signStructType,
									"扩展字段");
				}else{
					sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signature
							(alg, 1, signContent, msg, businessUserID,0);
				}
			}
		}
		else if ("2".equals(type)) {
			// Non-standard signing passes the stored hash in signContentByte; the signContent
			// argument is not used in this branch.
			LogHelper.e("--------->>", "非标准签名的核心流程");
			LogHelper.e("----1----->>", "---" + alg);
			LogHelper.e("----2----->>", "---" + signContentByte);
			LogHelper.e("----3----->>", "---" + msg);
			LogHelper.e("----4----->>", "---" + businessUserID);
			LogHelper.e("----5----->>", "---" + 0);
			if(!"".equals(signStructType)){
				sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signature
						(alg, 2, signContentByte, msg, businessUserID,
								signStructType,
								"扩展字段");
			}else{
				sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signature
						(alg, 2, signContentByte, msg, businessUserID,0);
			}
		}
		LogHelper.e("sign", sign + "");
		// The SDK signals failure by returning null, which becomes -7.
		if (sign == null) {
			netResult.setResultCode("-7");
			netResult.setResultDesc("签名失败");
			callback.callback(netResult);
			processFinish(context);
			if (!localOperateFlag) {
				if ("1".equals(type)) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", alg +
									"1"+signContentByte + msg + businessUserID + "0",
							sign + "", "标准签名失败");
				}
				else if ("2".equals(type)) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", alg +
									"2"+signContentByte + msg + businessUserID + "0",
							sign + "", "非标准签名失败");
				}
			}
		}else {

			LogHelper.e("---------------->>","签名后取证书"+businessUserID);

			// The certificate is read after signing succeeds, so a certificate saved by an apply
			// or update download before this point is picked up.
			String cert = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).getCert(Variables.appId, 0, businessUserID);


			String certForReturn = null;

			// apply/update flows return the freshly downloaded signing certificate when present
			if (null != operateFlag
					&& ("apply".equals(operateFlag) || "update".equals(operateFlag))) {
				// The downloaded certificate overrides the stored one only for apply or update
				// flows and only when signCertDownload is non-empty.
				if (signCertDownload != null && !"".equals(signCertDownload)){
					certForReturn = signCertDownload;
				} else {
					certForReturn = cert;
				}
			} else {
				certForReturn = cert;
			}

			// Platform code followed by the current time in milliseconds as decimal text, e.g.
			// code "P" and clock 1234 give "P1234".
			String serialNumberForSignature = securePreOperate.getPlatCode(businessUserID + "platFormId") + System.currentTimeMillis() + "";
			netResult.setResultCode("0");
			// The description carries the PIN encrypted by securePreOperate, which callers can
			// pass back later as pin.
			String msgTemp = securePreOperate.encrypt(msg);
			netResult.setResultDesc(msgTemp);


			// The signature is returned as Base64 text without line wrapping.
			String base64SignStr = android.util.Base64.encodeToString(sign, android.util.Base64.NO_WRAP);

			netResult.setSignData(base64SignStr);

			netResult.setSignCert(certForReturn);
			// Echoes the business serial the caller supplied to signature or signatureByHash.
			netResult.setSerialNumberForRequest(businessNo);
			netResult.setSerialNumberForSignature(serialNumberForSignature);
			callback.callback(netResult);
			processFinish(context);
			if (!localOperateFlag) {
				if ("1".equals(type)) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", alg+
									"1"+signContentByte + msgTemp + businessUserID + "0",
							sign + "", "标准签名成功");

				}else if ("2".equals(type)) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", alg+
									"2"+signContentByte + msgTemp + businessUserID + "0",
							sign + "", "非标准签名成功");
				}
			}
		}
	}

	// Signs either standard ("1") or non-standard ("2") content and reports the result
	private void signatureDatas(final String pin, final byte[] signContent,
								final String signatureMothod,
								final ResultForShieldInterface resultForShield,
								final Context context) {
		// The signing algorithm comes from the value stored under EquipmentID + businessUserID +
		// "CSRalgorithm", the key resetPin also reads. That key is built before businessUserID is
		// replaced below.
		LogHelper.e("-------------->", "---\u8fdb\u5165\u56db\u5408\u4e00\u7b7e\u540d---");
		String ajCode = securePreOperate
				.getPlatCode(EquipmentID + businessUserID + "CSRalgorithm");
		int billCode = 0;
		try {
			// A missing or non-numeric stored value leaves billCode at 0 and signing proceeds with
			// algorithm 0.
			billCode = Integer.parseInt(ajCode);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance();
		// businessUserID is replaced with the stored "businessUserIDIntent". The device-ID entry
		// points store the container ID there, so the SDK signs and looks up the certificate by
		// container ID.
		businessUserID = securePreOperate
				.getInfoOfCustomer("businessUserIDIntent");

		
			// Standard signing: for "SDCA00", signatureShanD with structure type 0; otherwise the
			// overload with signStructType and "扩展字段". This method has no path without a structure
			// type.
			if ("1".equals(signatureMothod)) {
				
					if (CAFlag.equals("SDCA00")) {
						LogHelper.e("\u8fdb\u53bb", "\u5c71\u4e1c");
						sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signatureShanD(
								billCode, 1, signContent, pin, businessUserID,
								0);
					}else {
						LogHelper.e("----sdk\u7b7e\u540d\u5165\u53c2----->>", "-1--"+billCode);
						LogHelper.e("----sdk\u7b7e\u540d\u5165\u53c2----->>", "-2--"+signContent);
						LogHelper.e("----sdk\u7b7e\u540d\u5165\u53c2----->>", "-3--******");
						LogHelper.e("----sdk\u7b7e\u540d\u5165\u53c2----->>", "-4--"+businessUserID);
						LogHelper.e("----sdk\u7b7e\u540d\u5165\u53c2----->>", "-5--"+signStructType);
						sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signature(
								billCode, 1, signContent, pin, businessUserID,
								signStructType, "\u6269\u5c55\u5b57\u6bb5");
					}
					
					
			} else if ("2".equals(signatureMothod)) {
				LogHelper.e("--------->>", "\u975e\u6807\u51c6\u7b7e\u540d\u7684\u6838\u5fc3\u6d41\u7a0b");
				LogHelper.e("----1----->>", "---"+billCode);
				LogHelper.e("----2----->>", "---"+signContentByte);
				LogHelper.e("----3----->>", "---******");
				LogHelper.e("----4----->>", "---"+businessUserID);
				LogHelper.e("----5----->>", "---"+0);
				sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signature(
						billCode, 2, signContentByte, pin, businessUserID,
						signStructType, "\u6269\u5c55\u5b57\u6bb5");
			}
			LogHelper.e("sign", ""+sign);
			// A null signature is reported as -7 through the shared netResult.
			if (sign == null) {
				netResult.setResultCode("-7");
				netResult.setResultDesc("\u7b7e\u540d\u5931\u8d25");
				resultForShield.callback(netResult);
				processFinish(context);
				if ("1".equals(signatureMothod)) {
					ExternalITFServiceNormalImpl.recordUserLog(
							Variables.BusinessCode,
							Variables.businessUserID,
							Variables.processName,
							"1",
							"",
							billCode + "1" + signContentByte
									+ businessUserID+"0",
							"" + sign, "\u6807\u51c6\u7b7e\u540d\u5931\u8d25");
				} else if ("2".equals(signatureMothod)) {
					ExternalITFServiceNormalImpl.recordUserLog(
							Variables.BusinessCode,
							Variables.businessUserID,
							Variables.processName,
							"1",
							"",
							billCode + "2" + signContentByte
									+ businessUserID+"0", ""
									+ sign, "\u975e\u6807\u51c6\u7b7e\u540d\u5931\u8d25");
				}
			} else {
				// The certificate is looked up with the replaced businessUserID, i.e. the stored
				// "businessUserIDIntent" value.
				String signCert = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).getCert(
						Variables.appId, 0, businessUserID);
				// A certificate downloaded during apply/update takes precedence
				if (("apply".equals(operateFlag) || "update"
						.equals(operateFlag))
						&& (signCertDownload != null && !""
								.equals(signCertDownload))) {
					// The certificate downloaded during this flow wins over the stored one.
					signCert = signCertDownload;
				}

				// The platform code is read under the replaced businessUserID, so it comes from
				// the key built from the stored "businessUserIDIntent" value.
				String platformCode = securePreOperate
						.getPlatCode(businessUserID + "platFormId");
				String time = System.currentTimeMillis() + "";
				String serialNumberForSignature = platformCode + time;
				netResult.setResultCode("0");
				// The PIN is returned encrypted in the description, so the caller can pass it back
				// as pin later.
				String newsignContent = securePreOperate

				.encrypt(pin);

				netResult.setResultDesc(newsignContent);
				netResult.setSignData(Base64.encodeToString(sign,
						Base64.NO_WRAP));
				netResult.setSignCert(signCert);
				netResult.setSerialNumberForRequest(businessNo);
				netResult.setSerialNumberForSignature(serialNumberForSignature);
				resultForShield.callback(netResult);
				processFinish(context);
				if ("1".equals(signatureMothod)) {
					ExternalITFServiceNormalImpl.recordUserLog(
							Variables.BusinessCode,
							Variables.businessUserID,
							Variables.processName,
							"0",
							"",
							billCode + "1" + signContentByte + newsignContent
									+ businessUserID+"0",
							"" + sign,
							"\u6807\u51c6\u7b7e\u540d\u6210\u529f");
				} else if ("2".equals(signatureMothod)) {
					ExternalITFServiceNormalImpl.recordUserLog(
							Variables.BusinessCode,
							Variables.businessUserID,
							Variables.processName,
							"0",
							"",
							billCode + "2" + signContentByte + newsignContent
									+ businessUserID+"0",
							"" + sign,
							"\u975e\u6807\u51c6\u7b7e\u540d\u6210\u529f");
				}
			}
	}

	/**
	 * Standard path after login for signature: the business query supplies the algorithm and CA
	 * flags, then the PIN is obtained and signatureData signs. signatureMethod "1" signs the
	 * content; "2" signs the stored hash. operateFlag from the login decides whether a certificate
	 * download is attempted first.
	 */
	private void signaturepart(final byte[] signContent,
							   final String signatureMethod, final String pin,
							   final ResultForShieldInterface resultForShield) {
		// Query the business data first, then run the PIN and signing steps
		externalITFService.busQuery(businessCode, new ExternalITFServiceNormalImpl.NetResult() {

			@Override
			public void getSuccessResult(NetResultVo result) {
				LogHelper.e("----\u4e1a\u52a1\u8d44\u6599\u67e5\u8be2\u63a5\u53e3---->>", "\u6210\u529f");
				// Copied both to this class's static fields, which signatureData reads, and to
				// Variables for code outside this class.
				AlgFlag = result.getAlgFlag();
				CAFlag = result.getCAFlag();
				PubKeyType = result.getPubKeyType();
				Variables.AlgFlag = AlgFlag;
				Variables.CAFlag = CAFlag;
				Variables.PubKeyType = PubKeyType;

				securePreOperate
						.getCertFlag(businessUserID + "CertFlag");

				// No apply or update pending: the existing certificate is used and no download
				// happens.
				if (!"apply".equals(operateFlag)
						&& !"update".equals(operateFlag)) {
					if ("".equals(pin)) {
						// No PIN given: ask the user for it
						securePreOperate
								.setInfoOfCustomer(
										"businessUserIDIntent", businessUserID);
						dismissRoundProcessDialog(context);
						viewService
								.showInputPinActivity(
										context,
										new InputPinActivityInterface() {
											@Override
											public void callBackSucess(
													Context context,
													InputPinActivityCallBackResultVo result) {
												// -4 from the PIN page is forwarded with the page's
												// description and logged as a failed signature.
												if ("-4".equals(result
														.getResultCode())) {
													netResult
															.setResultCode("-4");
													netResult
															.setResultDesc(result
																	.getResultDesc());
													resultForShield
															.callback(netResult);
													processFinish(context);
													ExternalITFServiceNormalImpl.recordUserLog(
															Variables.BusinessCode,
															Variables.businessUserID,
															Variables.processName,
															"1",
															"",
															"businessUserIDIntent"
																	+ businessUserID,
															"", "\u7b7e\u540d\u5931\u8d25");
												} else if ("0"
														.equals(result
																.getResultCode())) {
													// A PIN entry that took 60000 ms or more (for
													// example 61000) is rejected as a timeout (-22) and
													// nothing is signed.
													if (result.getTime() >= 60000) {
														netResult
																.setResultCode("-22");
														netResult
																.setResultDesc("\u7b7e\u540d\u8d85\u65f6");
														resultForShield
																.callback(netResult);
														processFinish(context);
														ExternalITFServiceNormalImpl
																.recordUserLog(
																		Variables.BusinessCode,
																		Variables.businessUserID,
																		Variables.processName,
																		"1",
																		"",
																		"businessUserIDIntent"
																				+ businessUserID,
																		"",
																		"\u7b7e\u540d\u8d85\u65f6");
													} else {
														LogHelper.e(
																"---\u7b7e\u540d\u65b9\u6cd5------->>",
																"\u8d70\u7b7e\u540d\u6d41\u7a0b");
														// The dialog was dismissed for the PIN page, so it
														// is shown again on the page's context before
														// signing.
														showNonTextRoundProcessDialog(context);

														signatureData(
																result.getPin(),
																signContent,
																signatureMethod,
																resultForShield,
																context);

													}
												}
											}

											@Override
											public void callBackFail(
													Context context,
													InputPinActivityCallBackResultVo result) {

											}
										});
					} else {
						// processFinish runs before the PIN is checked, so signatureData works
						// without a progress dialog on this branch.
						processFinish(context);
						String decPin = securePreOperate.decrypt(pin);
						String checkPinFlag = checkPin(decPin);

						if ("0".equals(checkPinFlag)) {
							signatureData(decPin, signContent,
									signatureMethod, resultForShield, context);
						} else if ("pin\u5df2\u9501".equals(checkPinFlag)) {
							netResult.setResultCode("-23");
							netResult.setResultDesc("pin\u7801\u5df2\u9501");
							resultForShield.callback(netResult);
							processFinish(context);
						} else {
							netResult.setResultCode("-20");
							netResult.setResultDesc("pin\u7801\u9519\u8bef");
							resultForShield.callback(netResult);
							processFinish(context);
						}
					}
				} else {
					// Apply or update pending: after PIN entry, a certificate download may start
					// before signing.
					if ("".equals(pin)) {
						securePreOperate
								.setInfoOfCustomer(
										"businessUserIDIntent", businessUserID);
						dismissRoundProcessDialog(context);
						viewService
								.showInputPinActivity(
										context,
										new InputPinActivityInterface() {

											@Override
											public void callBackSucess(
													Context context,
													InputPinActivityCallBackResultVo result) {
												if ("-4".equals(result
														.getResultCode())) {
													netResult
															.setResultCode("-4");
													netResult
															.setResultDesc(result
																	.getResultDesc());
													resultForShield
															.callback(netResult);
													processFinish(context);
												} else if ("0"
														.equals(result
																.getResultCode())) {

													// ApplyNum is preferred; ApplyNumUpdate is used only
													// when ApplyNum is empty. For example, "" and "U1"
													// give "U1", while "A1" and "U1" give "A1". isEmpty
													// needs both reads to return non-null.
													applyNum = securePreOperate
															.getApplyNum(businessUserID
																	+ "ApplyNum");
													String applyNumUpdate = securePreOperate
															.getApplyNum(businessUserID
																	+ "ApplyNumUpdate");

													// Fall back to the update apply number
													if (applyNum.isEmpty()
															&& !applyNumUpdate
																	.isEmpty()) {
														applyNum = applyNumUpdate;
													}

													// When both serials are empty, no download is
													// started, but signing still proceeds.
													if (!applyNum.isEmpty()) {
														externalITFService
																.downLoadCert(
																		businessCode,
																		businessUserID,
																		applyNum,
																		AlgFlag,
																		CAFlag,
																		PubKeyType,
																		result.getPin(),
																		new ExternalITFServiceNormalImpl.NetResult() {

																			@Override
																			public void getSuccessResult(
																					NetResultVo result) {
																				LogHelper.e(
																						"-------\u7b7e\u540d---\u5f02\u6b65\u4e0b\u8f7d\u8bc1\u4e66\u7ed3\u679c\u7801-->>",
																						result.getResultCode());
																				LogHelper.e(
																						"-------\u7b7e\u540d---\u5f02\u6b65\u4e0b\u8f7d\u8bc1\u4e66\u7ed3\u679c\u63cf\u8ff0-->>",
																						result.getResultDesc());

																				if ("0".equals(result
																						.getResultCode())) {
																					// The save result is not reported; signatureData
																					// below reads the certificate on its own.
																					externalITFService
																							.savePfxCert(
																									result.getCertID(),
																									result.getSignCert(),
																									result.getEncCert(),
																									result.getPfxCertPin(),
																									businessUserID,
																									new ExternalITFServiceNormalImpl.NetResult() {

																										@Override
																										public void getSuccessResult(
																												NetResultVo result) {

																										}

																										@Override
																										public void getFailResult(
																												NetResultVo result) {

																										}
																									});
																				}
																			}

																			@Override
																			public void getFailResult(
																					NetResultVo result) {
																				LogHelper.e(
																						"-------\u7b7e\u540d---\u5f02\u6b65\u4e0b\u8f7d\u8bc1\u4e66\u7ed3\u679c\u7801-->>",
																						result.getResultCode());
																				LogHelper.e(
																						"-------\u7b7e\u540d---\u5f02\u6b65\u4e0b\u8f7d\u8bc1\u4e66\u7ed3\u679c\u63cf\u8ff0-->>",
																						result.getResultDesc());
																			}

																		});

													}

													// Signing starts right after the download is started
													// and does not wait for the certificate to be saved.
													showNonTextRoundProcessDialog(context);

													signatureData(
															result.getPin(),
															signContent,
															signatureMethod,
															resultForShield,
															context);
												}
											}

											@Override
											public void callBackFail(
													Context context,
													InputPinActivityCallBackResultVo result) {

											}
										});
					} else {
						// Unlike the PIN-page branch, the serials are not reread here;
						// downLoadCert gets the applyNum field as it stands.
						String decPin = securePreOperate.decrypt(pin);
						String checkPinFlag = checkPin(decPin);

						if ("0".equals(checkPinFlag)) {
							externalITFService
									.downLoadCert(
											businessCode,
											businessUserID,
											applyNum,
											AlgFlag,
											CAFlag,
											PubKeyType,
											decPin,
											new ExternalITFServiceNormalImpl.NetResult() {

												@Override
												public void getSuccessResult(
														NetResultVo result) {
													LogHelper
															.e("-------\u7b7e\u540d---\u5f02\u6b65\u4e0b\u8f7d\u8bc1\u4e66\u7ed3\u679c\u7801-->>",
																	result.getResultCode());
													LogHelper
															.e("-------\u7b7e\u540d---\u5f02\u6b65\u4e0b\u8f7d\u8bc1\u4e66\u7ed3\u679c\u63cf\u8ff0-->>",
																	result.getResultDesc());
												}

												@Override
												public void getFailResult(
														NetResultVo result) {
													LogHelper
															.e("-------\u7b7e\u540d---\u5f02\u6b65\u4e0b\u8f7d\u8bc1\u4e66\u7ed3\u679c\u7801-->>",
																	result.getResultCode());
													LogHelper
															.e("-------\u7b7e\u540d---\u5f02\u6b65\u4e0b\u8f7d\u8bc1\u4e66\u7ed3\u679c\u63cf\u8ff0-->>",
																	result.getResultDesc());
												}

											});

							signatureData(decPin, signContent,
									signatureMethod, resultForShield, context);

						} else if ("pin\u5df2\u9501".equals(checkPinFlag)) {
							// -23 and -20 here carry descriptions about the certificate password
							// rather than the PIN.
							netResult.setResultCode("-23");
							netResult.setResultDesc("\u8bc1\u4e66\u5bc6\u7801\u5df2\u9501");
							resultForShield.callback(netResult);
							processFinish(context);
						} else {
							netResult.setResultCode("-20");
							netResult.setResultDesc("\u8bc1\u4e66\u5bc6\u7801\u9519\u8bef");
							resultForShield.callback(netResult);
							processFinish(context);
						}
					}
				}

			}

			// A failed business query is forwarded unchanged and no PIN is requested.
			@Override
			public void getFailResult(NetResultVo result) {
				LogHelper.e("---------->>", "\u4e1a\u52a1\u8d44\u6599\u67e5\u8be2\u5931\u8d25");
				resultForShield.callback(result);
				processFinish(context);
			}
		});
	}

    /**
     * Device-ID path: called from initinalCheck's success with its result. Unlike the other
     * overload, there is no business query; CAFlag and PubKeyType come from queryResult. AlgFlag
     * is not read from queryResult, so Variables.AlgFlag receives whatever the static AlgFlag
     * already holds.
     */
    private void signaturepart(final byte[] signContent, final String flag, final String encryptedPin, final NetResultVo queryResult, final ResultForShieldInterface resultForShield){
        LogHelper.e("----业务资料查询接口---->>","成功");
        CAFlag = queryResult.getCAFlag();
        PubKeyType = queryResult.getPubKeyType();
        Variables.AlgFlag = AlgFlag;
        Variables.CAFlag = CAFlag;
        Variables.PubKeyType = PubKeyType;
        securePreOperate.getCertFlag(businessUserID + "CertFlag");
        // In apply or update flows, signing goes through signatureData, which derives the
        // algorithm from AlgFlag. Otherwise it goes through signatureDatas, which uses the stored
        // CSR algorithm.
        if ("apply".equals(operateFlag) || "update".equals(operateFlag)) {
            if ("".equals(encryptedPin)) {
                securePreOperate.setInfoOfCustomer("businessUserIDIntent",businessUserID);
                dismissRoundProcessDialog(context);
                // The callbacks use the page's own context for the dialog and for processFinish.
                viewService.showInputPinActivity(context, new InputPinActivityInterface() {
                    @Override
                    public void callBackSucess(Context inputPinContext, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
                        if ("-4".equals(inputPinActivityCallBackResultVo.getResultCode())) {
                            netResult.setResultCode("-4");
                            netResult.setResultDesc(inputPinActivityCallBackResultVo.getResultDesc());
                            resultForShield.callback(netResult);
                            processFinish(inputPinContext);
                        } else if ("0".equals(inputPinActivityCallBackResultVo.getResultCode())) {
                            applyNum = securePreOperate.getApplyNum(businessUserID + "ApplyNum");
                            String applyNumUpdate = securePreOperate.getApplyNum(businessUserID + "ApplyNumUpdate");
                            // Same serial choice as the other overload: ApplyNum first, then
                            // ApplyNumUpdate.
                            if (applyNum.isEmpty() && !applyNumUpdate.isEmpty()) {
                                applyNum = applyNumUpdate;
                            }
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
                            // Signing begins right after the download is started and does not wait
                            // for its result.
                            showNonTextRoundProcessDialog(inputPinContext);
                            signatureData(inputPinActivityCallBackResultVo.getPin(), signContent, flag, resultForShield, inputPinContext);
                        }
                    }

                    @Override
                    public void callBackFail(Context inputPinContext, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
                        // The PIN page's context is kept so resetPin can open the set-PIN page on
                        // it. Only result code "9999" is reported to the caller, and this callback
                        // does not call processFinish.
                        resetPinContext = inputPinContext;
                        if("9999".equals(inputPinActivityCallBackResultVo.getResultCode())){
                            netResult.setResultCode(inputPinActivityCallBackResultVo.getResultCode());
                            netResult.setResultDesc(inputPinActivityCallBackResultVo.getResultDesc());
                            resultForShield.callback(netResult);
                        }
                    }
                });
            } else {
                final String decryptedPin = securePreOperate.decrypt(encryptedPin);
                final String pinCheck = checkPin(decryptedPin);
                if ("0".equals(pinCheck)) {
                    // This branch downloads with the applyNum field as it stands and does not
                    // reread the stored serials.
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
                    // In apply or update flows, signing uses signatureData and the algorithm
                    // mapped from AlgFlag.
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
            // This branch does not write "businessUserIDIntent", so the container ID stored by the
            // device-ID entry point is still there when signatureDatas reads it.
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
                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", "businessUserIDIntent" + businessUserID, "", "签名失败");
                        } else if ("0".equals(inputPinActivityCallBackResultVo.getResultCode())) {
                            // Entries that took 60000 ms or longer are rejected with -22, matching
                            // the other overload.
                            if (inputPinActivityCallBackResultVo.getTime() >= 60000L) {
                                netResult.setResultCode("-22");
                                netResult.setResultDesc("签名超时");
                                resultForShield.callback(netResult);
                                processFinish(pinContext);
                                ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", "businessUserIDIntent" + businessUserID, "", "签名超时");
                            } else {
                                LogHelper.e("---签名方法------->>", "走签名流程");
                                showNonTextRoundProcessDialog(pinContext);
                                // signatureDatas takes the algorithm from the stored CSR algorithm
                                // and the signing identity from "businessUserIDIntent".
                                signatureDatas(inputPinActivityCallBackResultVo.getPin(), signContent, flag, resultForShield, pinContext);
                            }
                        }
                    }

                    @Override
                    public void callBackFail(Context inputPinContext, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
                        LogHelper.e("----------inputPinActivityCallBackResultVo.getResultCode()------------", inputPinActivityCallBackResultVo.getResultCode());
                        if ("9999".equals(inputPinActivityCallBackResultVo.getResultCode())) {
                            // Code "9999" from the PIN page is passed on as is, and the page
                            // context is kept for resetPin.
                            resetPinContext = inputPinContext;
                            netResult.setResultCode("9999");
                            netResult.setResultDesc(inputPinActivityCallBackResultVo.getResultDesc());
                            resultForShield.callback(netResult);
                        }
                    }
                });
            } else {
                // The dialog and activities are closed before the PIN check, so signatureDatas
                // runs without a dialog on this branch.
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

    /**
     * Public entry for opening an envelope. It validates the IDs and the Base64 envelope text,
     * runs the same five server steps as the asymmetric flows, then asypart with flag 4. pin is ""
     * to ask on screen, or a value produced by securePreOperate.encrypt.
     */
    @Override
    public void ParseP7EnvelopedData(final String businessUserID, final String businessCode, String envelopedData, final String pin, final ResultForShieldInterface rInterface) {
        this.businessUserID = businessUserID;
        this.businessCode = businessCode;
        this.envelopedData = envelopedData;
        LogHelper.e("logs","进入拆解数字证书流程>>");
        // Validation failures report -3 through the shared netResult without showing a dialog.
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
            // The envelope must be Base64 without line wrapping; Base64.decode throws
            // IllegalArgumentException for malformed text, before any dialog is shown.
            this.pkcs7Envelope = Base64.decode(envelopedData, Base64.NO_WRAP);
            LogHelper.e(TAG,"参数检验通过，开始初始化>>");
            showNonTextRoundProcessDialog(context);
            String OUTTIMECERT = securePreOperate.getInfoOfCustomer(businessUserID + "OUTTIMECERT");
            if(OUTTIMECERT.equals("outtime")){//过期了直接拦截
                // netResult is replaced with a new object here, so later flows on this instance
                // write into that object, not the one the caller just received.
                netResult = returnResultasy(0,"证书已过期", "-9", null);
                rInterface.callback(netResult);
                processFinish(context);
                LogHelper.e("-----过期--->>","直接拦截");
                return;
            }
            // Each step starts from the previous success; every failure forwards that step's
            // result and closes the UI.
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
                                                    // The static flags must be set before asypart,
                                                    // because its downLoadCert calls read them.
                                                    AlgFlag = netResultVo.getAlgFlag();
                                                    CAFlag = netResultVo.getCAFlag();
                                                    PubKeyType = netResultVo.getPubKeyType();
                                                    // Flag 4 sends asypart to the envelope-opening
                                                    // branch, which reads the pkcs7Envelope field
                                                    // decoded above.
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
     * Stores the arguments in fields for asypart and decrypt, then validates with flag 2, which
     * checks only the user ID, business code and algorithm.
     */
    @Override
    public void asyDecrypt(final String businessUserID, final String businessCode, final int algorithm, byte[] input, final String pin, final ResultForShieldInterface resultForShield) {
        this.businessUserID = businessUserID;
        this.businessCode = businessCode;
        this.algorithm = algorithm;
        this.input = input;
        LogHelper.e("logs","进入非对称解密流程>>");
        asyCheckParams(2, input, resultForShield, pin);
    }

    /**
     * Encryption never asks for a PIN when a certificate exists. When no certificate exists but a
     * serial is pending, asypart's "" pin opens the PIN page to download one.
     */
    @Override
    public void asyEncrypt(final String businessUserID, String businessCode, int algorithm, int encryptFlag, byte[] asyKey, byte[] input, final ResultForShieldInterface resultForShield) {
        this.businessUserID = businessUserID;
        this.businessCode = businessCode;
        this.algorithm = algorithm;
        this.encryptFlag = encryptFlag;
        this.asyKey = asyKey;
        this.input = input;
        LogHelper.e("logs","进入非对称加密流程>>");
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

    //-------------------------------------------------------------------------
    public void decrypt(final Context context, final String pinValue, final int certIndex, final ResultForShieldInterface decrypt) {
        // Decrypts the input field with the algorithm and businessUserID fields and the given PIN.
        // certIndex is the returnResultasy flag, so 2 puts the plaintext in decData. Success
        // returns the PIN encrypted by securePreOperate in the description, for reuse as a later
        // pin.
        LogHelper.e(TAG, "进入非对称解密");
        // input must be non-null here; a null makes this line throw before the try block.
        LogHelper.e(TAG, "非对称解密,待解密数据长度---->>" + input.length);
        byte[] data = null;
        try {
            data = securitySDKService.asyDecrypt(algorithm, input, pinValue, businessUserID);
            LogHelper.e("解密", data + "");

            // Any non-null array counts as success, including an empty one.
            if (data != null && !"".equals(data) ) {

                LogHelper.e(TAG, "非对称解密,解密后数据长度---->>" + data.length);
                String encryPin = securePreOperate.encrypt(pinValue);
                decrypt.callback(returnResultasy(certIndex, encryPin, "0", data));
                processFinish(context);
                ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,Variables.businessUserID,Variables.processName,"0","",""+algorithm+input+businessUserID,""+data,"非对称解密成功");
            } else {
                decrypt.callback(returnResultasy(certIndex, "解密失败", "-1", null));
                processFinish(context);
                ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,Variables.businessUserID,Variables.processName,"1","",""+algorithm+input+businessUserID,""+data,"非对称解密失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the SDK or securePreOperate becomes -4.
            decrypt.callback(returnResultasy(certIndex, "系统异常", "-4", null));
            processFinish(context);
            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,Variables.businessUserID,Variables.processName,"1","",""+data,"","非对称解密系统异常");
        }

    }



    /**
     * Builds a PKCS#7 envelope of inContent for the holder of mVerifyCert. The algorithm IDs
     * arrive as decimal text and are parsed before validation. After the server steps, asypart(3)
     * performs the build, which only needs a local certificate or a pending serial to be reached.
     */
    @Override
    public void envelopedData(final String userId, final String businessCode, String contentEncryAlgorithm,
                              String encryKeyAlgorithm, byte[] inContent, final String mVerifyCert, final ResultForShieldInterface cInterface) {
        LogHelper.e("打印入参-1-------》》", userId);
        LogHelper.e("打印入参-2-------》》", businessCode);
        LogHelper.e("打印入参-3-------》》", contentEncryAlgorithm);
        LogHelper.e("打印入参-4-------》》", encryKeyAlgorithm);
        LogHelper.e("打印入参-5-------》》", String.valueOf(inContent.length));
        LogHelper.e("打印入参-6-------》》", mVerifyCert);
        this.businessUserID = userId;                                     //业务方用户唯一标识
        this.businessCode = businessCode;                                 //业务编号
        // Integer.parseInt throws NumberFormatException for non-numeric or null text, before any
        // of the checks below run.
        this.contentEncryAlgorithm = Integer.parseInt(contentEncryAlgorithm);     //内容加密算法标识
        this.encryKeyAlgorithm = Integer.parseInt(encryKeyAlgorithm);     //加密密钥加密算法标识
        this.input = inContent;                                             //原文
        this.cert = mVerifyCert;                                            //X509证书


        // Checks run in order and the first failure reports -3: user ID, business code, content
        // algorithm 201 or 202, key algorithm 101, 102 or 103, content present, certificate
        // present.
        LogHelper.e("logs", "进入封装数字证书密流程>>");
        //入参校验
        if (userId == null || userId.equals("")) {                            //业务方标识
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：业务用户标识字段不正确");
            cInterface.callback(netResult);
        } else if (businessCode == null || businessCode.equals("")) {       //业务编号
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：业务编号字段不正确");
            cInterface.callback(netResult);
        } else if (this.contentEncryAlgorithm != 201 && this.contentEncryAlgorithm != 202) {//加密内容加密算法
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：内容加密算法标识");
            cInterface.callback(netResult);
        } else if (this.encryKeyAlgorithm != 101 && this.encryKeyAlgorithm != 102 && this.encryKeyAlgorithm != 103) {  //加密密钥加密算法
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：加密密钥加密算法标识");
            cInterface.callback(netResult);
        } else if (inContent == null) {                                     //原文
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：加密内容");
            cInterface.callback(netResult);
        } else if (mVerifyCert == null || mVerifyCert.equals("")) {              //证书
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：X509证书");
            cInterface.callback(netResult);
        } else {
            LogHelper.e(TAG, "参数检验通过，开始初始化>>");
            showNonTextRoundProcessDialog(context);
            // Same expiry gate as the other asymmetric flows, keyed by userId + "OUTTIMECERT".
            String mark = userId + "OUTTIMECERT";
            String iFlag = securePreOperate.getInfoOfCustomer(mark);
            if (iFlag.equals("outtime")) {
                netResult = returnResultasy(0, "证书已过期", "-9", null);
                cInterface.callback(netResult);
                processFinish(context);
                LogHelper.e("-----过期--->>", "直接拦截");
            } else {
                //检测版本号
                externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
                    // Each server step runs only from the previous one's success; every failure
                    // forwards its result and closes the UI.
                    @Override
                    public void getFailResult(NetResultVo data) {
                        cInterface.callback(data);
                        processFinish(context);
                    }

                    @Override
                    public void getSuccessResult(NetResultVo data) {
                        LogHelper.e("-----检测sdk版本号---->>", "成功");
                        //第三步sdk初始化
                        externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                            @Override
                            public void getFailResult(NetResultVo data) {
                                cInterface.callback(data);
                                processFinish(context);
                            }

                            @Override
                            public void getSuccessResult(NetResultVo data) {
                                LogHelper.e("-----sdk初始化---->>", "成功" + userId);
                                //第四步检测平台账号
                                externalITFService.checkPlatCode(userId, new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getSuccessResult(NetResultVo data) {
                                        LogHelper.e("-----检测平台账号---->>", "成功");

                                        externalITFService.userLoginForSignature(userId, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                            @Override
                                            public void getSuccessResult(NetResultVo data) {

                                                userCode = data.getUserCode();
                                                userName = data.getUserName();
                                                mServiceTime = data.getSystemTime();
                                                //第六步业务查询
                                                externalITFService.busQuery(businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                                    @Override
                                                    public void getFailResult(NetResultVo data) {
                                                        cInterface.callback(data);
                                                        processFinish(context);
                                                    }

                                                    @Override
                                                    public void getSuccessResult(NetResultVo data) {
                                                        LogHelper.e("----业务资料查询接口---->>", "成功");
                                                        // Written through the class name; these are the same
                                                        // static fields that AlgFlag, CAFlag and PubKeyType
                                                        // refer to elsewhere.
                                                        SecurityServiceImpl.CAFlag = data.getCAFlag();
                                                        SecurityServiceImpl.AlgFlag = data.getAlgFlag();
                                                        SecurityServiceImpl.PubKeyType = data.getPubKeyType();
                                                        // Flag 3 with "" as the PIN. If no certificate
                                                        // exists, a pending serial opens the PIN page to
                                                        // download one, and no envelope is built from that
                                                        // path.
                                                        asypart(3, cInterface, "");
                                                    }
                                                });
                                            }

                                            @Override
                                            public void getFailResult(NetResultVo data) {
                                                cInterface.callback(data);
                                                processFinish(context);
                                            }
                                        });
                                    }

                                    @Override
                                    public void getFailResult(NetResultVo data) {
                                        cInterface.callback(data);
                                        processFinish(context);
                                    }
                                });
                            }
                        });
                    }
                });

            }
        }


    }


    /**
     * Dismisses the dialog held by roundProcessDialogloding, the same helper used to show it.
     */
    public void dismissRoundProcessDialog(Context context) {
        roundProcessDialogloding.dissmissProcessDialog(context);
    }

    /**
     * Creates a PDF seal. After the server steps, a local certificate must exist. The user then
     * draws a signature and enters a PIN. The server computes a digest, the device signs it with
     * algorithm 101, and the server builds the seal from that signature. The caller receives the
     * server's final result object.
     */
    @Override
    public void generateElectronicSign(String businessUserID, String businessCode, String keyword, String moveType,
                                       String searchOrder, byte[] signatureDocument, String fileType, int digestAlgorithm, int signatureAlgorithm,
                                       String signatureImageType, Integer moveSize, Integer heightMoveSize, final ResultForShieldInterface resultForShield) {
        // One result object preset to -3 serves every validation error, and is reused later for -4
        // and -6 results.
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
        // Zero passes both algorithm checks; only negative values are rejected.
        if (digestAlgorithm < 0) {
            netResultVo.setResultDesc("参数错误：摘要算法字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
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

        // Fields are stored only after validation, so a rejected call leaves the previous flow's
        // values in place.
        showNonTextRoundProcessDialog(context);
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
                                // Captured as final because the digest and seal steps, several
                                // callbacks later, both need it.
                                final String platFormID = platVo.getPlatFormId();

                                /**
                                 * 4,登录，成功后开始进行其他操作。
                                 */
                                externalITFService.userLogin(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getSuccessResult(NetResultVo loginVo) {
                                        // The certificate text is both the presence check and an
                                        // input to the server digest request.
                                        String cert = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).getCert(Variables.appId, 0, businessUserID);
                                        if (cert != null && !"".equals(cert)) {
                                            externalITFService.busQuery(businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                                @Override
                                                public void getSuccessResult(NetResultVo busQueryVo) {
                                                    AlgFlag = busQueryVo.getAlgFlag();
                                                    CAFlag = busQueryVo.getCAFlag();
                                                    PubKeyType = busQueryVo.getPubKeyType();

                                                    /**
                                                     * 5，跳转手写签名页面，签名完成后跳转输pin页面，输pin完成后执行6。
                                                     */
                                                    LogHelper.e(TAG, "pdf签章，跳转输Pin页面>>");
                                                    // The user ID is stored for the pages, and the
                                                    // dialog is dismissed before the handwriting page
                                                    // opens.
                                                    securePreOperate.setInfoOfCustomer("businessUserIDIntent", businessUserID);
                                                    dismissRoundProcessDialog(context);
                                                    viewService.showHandwriteSignActivity(context, new HandwriteSignActivityInterface() {

                                                        @Override
                                                        public void callBackSucess(Context context, ElectronicSignResult electronicSignResult) {
                                                            // The drawn image is captured as final because it is
                                                            // sent with the digest request from inside the PIN
                                                            // callback.
                                                            final byte[] signatureImageByte = electronicSignResult.getSealImg();
                                                            LogHelper.e("----签名图片--->>", "----" + Arrays.toString(signatureImageByte));
                                                            viewService.showInputPinActivity(SecurityServiceImpl.context, new InputPinActivityInterface() {
                                                                @Override
                                                                public void callBackSucess(Context context, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
                                                                    final String pinInput = inputPinActivityCallBackResultVo.getPin();
                                                                    if ("0".equals(inputPinActivityCallBackResultVo.getResultCode())) {
                                                                        // From here on, the dialog and processFinish use the
                                                                        // PIN page's context instead of the static one.
                                                                        final Context contextFromInputPin = context;
                                                                        showNonTextRoundProcessDialog(contextFromInputPin);
                                                                        /**
                                                                         * 6，获取摘要，成功后执行7。
                                                                         */
                                                                        externalITFService.genElectronicSignDigest(businessCode, platFormID, keyword, moveType, searchOrder, signatureDocument, fileType, cert, digestAlgorithm, signatureImageType, signatureImageByte, moveSize, heightMoveSize, new ExternalITFServiceNormalImpl.NetResult() {

                                                                            @Override
                                                                            public void getSuccessResult(NetResultVo digestVo) {
                                                                                String signUniqueId = digestVo.getSignUniqueId();
                                                                                String fileUniqueId = digestVo.getFileUniqueId();
                                                                                String digest = digestVo.getSignDigestData();
                                                                                // The server digest is Base64 text; it is decoded
                                                                                // and signed as raw data (type 2) with structure
                                                                                // type "bare_signbare_sign".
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
                                                                                        // The caller receives the seal result returned by
                                                                                        // the server.
                                                                                        @Override
                                                                                        public void getSuccessResult(NetResultVo signVo) {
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
                                                                        // A PIN page result other than "0" ends with -4 and
                                                                        // a fixed description.
                                                                        netResultVo.setResultDesc("pin输入出错");
                                                                        netResultVo.setResultCode("-4");
                                                                        resultForShield.callback(netResultVo);
                                                                        processFinish(SecurityServiceImpl.context);
                                                                        ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", "pin输入出错", "pin输入出错", "pin输入出错");

                                                                    }

                                                                }

                                                                @Override
                                                                public void callBackFail(Context context, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
                                                                    // Cancelling the PIN page also ends with -4.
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
                                                            // Cancelling the handwriting page ends with -4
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
                                            // Without a local certificate the flow ends with -6
                                            // and no business query runs.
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
     * Computes a digest with the SDK after the version and init checks. algorithm must be "301",
     * "302" or "303". The result goes back as a new NetResultVo, and a user log is queued through
     * message 1009.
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
        this.businessCode = businessCode;
        this.businessUserID = businessUserID;
        // Safe to parse here only in the sense that the check above has already limited the text
        // to three numeric values; the field keeps the parsed number.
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
                        // The digest is produced by the SDK service; the success result carries
                        // its Base64 encoding (NO_WRAP) as bytes in encData, not the raw digest.
                        if ("".equals(output)) {
                            rInterface.callback(returnResult("摘要错误", "1", null));
                            handlerResult = "1";
                            handlerDesc = "摘要失败";
                            handlerInput = Base64.encodeToString(input, Base64.NO_WRAP);
                            Message message = new Message();
                            message.what = 1009;
                            // The staging fields are filled before the message is sent, so the
                            // handler logs this call's values unless a later call replaces them
                            // first.
                            myHandler.sendMessage(message);
                        } else {
                            rInterface.callback(returnResult("成功", "0", Base64.encode(output, Base64.NO_WRAP)));
                            handlerResult = "0";
                            handlerDesc = "摘要成功";
                            handlerInput = Base64.encodeToString(input, Base64.NO_WRAP);
                            handlerOutput = Base64.encodeToString(output, Base64.NO_WRAP);
                            Message message = new Message();
                            message.what = 1009;
                            myHandler.sendMessage(message);
                        }
                        // The dialog and activities are closed after the caller has been answered.
                        processFinish(context);
                    }

                    @Override
                    public void getFailResult(NetResultVo netResultVo) {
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

	
	/**
	 * Synchronous hash straight from the SDK: no validation, network steps, dialog or logging.
	 */
	@Override
	public byte[]  getHash(int hashtype,byte[] origData){
		return serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).getHash(hashtype, origData);
	}
	
	@Override
	public String getVersion() {
	      // Returns the version constant from ConstantPartOfURL.
	      return ConstantPartOfURL.sdk_version;
	}
	
	/**
	 * Changes the PIN of the credential bound to a device. The container ID is obtained from the
	 * equipment ID, a lock older than 24 hours is released, the old PIN is checked, and modPin
	 * sets the new one. Validation errors and result codes go through the shared netResult.
	 */
	@Override
	public void modifyPin(final String businessUserID,final String businessCode, final String equipmentID,final String oldPin, final String newPin,
			String SubjectInfo, final ResultForShieldInterface rInterface) {
		// -3 is preset, so each validation branch only sets the description.
		netResult.setResultCode("-3");
		// The equipment ID must be exactly 32 characters.
		if (equipmentID == null||"".equals(equipmentID)||equipmentID.length() != 32||equipmentID.length() == 0) {
			netResult.setResultDesc("手机盾设备ID字段不正确");
			rInterface.callback(netResult);
		}else {
			// Both PINs must be exactly 6 characters; an empty old PIN gets its own message.
			if (oldPin == null || "".equals(oldPin) || oldPin.length() == 0) {
				netResult.setResultDesc("请输入旧证书密码");
				rInterface.callback(netResult);
			}else if(oldPin != null && oldPin.length() != 6){
				netResult.setResultDesc("请输入6位字符旧密码");
				rInterface.callback(netResult);
			} else if(newPin == null || "".equals(newPin) || newPin.length() == 0){
				netResult.setResultDesc("请输入新证书密码");
				rInterface.callback(netResult);
			}else if(newPin != null && newPin.length() != 6){
				netResult.setResultDesc("请输入6位字符新密码");
				rInterface.callback(netResult);
			}else {
				showNonTextRoundProcessDialog(this.context);
				this.businessCode = businessCode;
				this.businessUserID = businessUserID;
				this.oldPin = oldPin;
				this.newPin = newPin;
				// Variables is updated so the user-log calls below report this user and business
				// code.
				Variables.BusinessCode = businessCode;
				Variables.businessUserID = businessUserID;
				// Server steps in order: local SDK init, container lookup by equipment ID, then
				// initinalCheck with code "1001"; each failure is forwarded unchanged.
				externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
					
					@Override
					public void getSuccessResult(NetResultVo resultVo) {
						externalITFService.getContainerIDByEquipmentID(equipmentID, businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
							
							@Override
							public void getSuccessResult(NetResultVo resultVo1) {
								// The container ID keys the failure counter, the lock time and the
								// PIN check below.
								containerId = resultVo1.getContainerId();
								LogHelper.e("----最新取出的容器ID--->>", businessUserID);
								externalITFService.initinalCheck(businessUserID, businessCode, equipmentID, "1001", new ExternalITFServiceNormalImpl.NetResult() {
									
									@Override
									public void getSuccessResult(NetResultVo resultVo) {
										LogHelper.e("initinalCheck", "成功");
										// Stored for later flows; this method does not branch on
										// it.
										operateFlag = resultVo.getOperateFlag();
										oneMinBefore = System.currentTimeMillis();
										LogHelper.e("----容器id--->>", "--"+containerId);
										errorNum =  securePreOperate.getInputPinNum(containerId+"pin");
										LogHelper.e("-----开始次数-1--->>", errorNum+"...");
										lockPinTime = securePreOperate.getLockTime(containerId+"locktime");
										LogHelper.e("-----开始次数-0--->>", lockPinTime+"...");
										// Five or more recorded failures count as locked, and the
										// lock is released only once enough time has passed.
										if(errorNum >= 5){
											LogHelper.e("-----开始次数--2-->>", errorNum+"");
											LogHelper.e("-----时间差值--2-->>", oneMinBefore-lockPinTime+"....");
											// 86400000 ms is 24 hours: a lock stored at time T is
											// released when the current time is T + 86400000 or
											// later, and not at T + 86399999.
											if(oneMinBefore-lockPinTime >= 86400000){//密码错误锁定的时间差达到24小时则解锁并重置错误次数
												LogHelper.e("-----开始时间---->>", (oneMinBefore-lockPinTime>=86400000)+"");
												// Only when UnLockPin returns 0 is the counter
												// reset; otherwise the old count stays and checkPin
												// decides.
												int j = ServiceFactoryImpl.getInstance().getSecuritySDKService(ConstantPartOfURL.sdk_switch).UnLockPin(containerId);
												if(j == 0){
													LogHelper.e("-----解锁成功--2-->>", j+"....");
													securePreOperate.setInputPinNum(containerId+"pin", 0);
												}
												LogHelper.e("-----解锁成功--3-->>", j+"....");
											}
										}   
										// Uses the overload that counts failures under containerId
										// + "pin", the same key read above.
										String pinResult = checkPin(oldPin, containerId);
										if("0".equals(pinResult)){//证书未锁 可以修改
											// modPin receives the old PIN, the new PIN, the
											// container ID and 3333. On code 0, the cached value
											// under containerId + "password" is cleared and the
											// counter reset.
											if (ServiceFactoryImpl.getInstance().getSecuritySDKService(ConstantPartOfURL.sdk_switch).modPin(oldPin, newPin, containerId, 3333).getResultCode() == 0) {
												LogHelper.e("resultVo.getResultCode()---->>", "成功");
												securePreOperate.setCache(containerId+"password","");
												securePreOperate.setInputPinNum(containerId+"pin",0);
												netResult.setResultCode("0");
												netResult.setResultDesc("pin码修改成功");
												rInterface.callback(netResult);
												processFinish(context);
												ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", containerId+3333, "", "修改pin成功");
											}
										} else if("pin已锁".equals(pinResult)){
											// -23 means the SDK reported the PIN locked; the log
											// records the checkPin text.
											netResult.setResultCode("-23");
											netResult.setResultDesc("证书密码已锁");
											rInterface.callback(netResult);
											processFinish(context);
											ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", containerId, pinResult, "证书密码锁定");
										} else {
											netResult.setResultCode("-20");
											netResult.setResultDesc("证书密码错误");
											rInterface.callback(netResult);
											processFinish(context);
											ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", containerId, pinResult, "证书密码错误");
										}
									}
									
									@Override
									public void getFailResult(NetResultVo resultVo) {
										rInterface.callback(resultVo);
										processFinish(context);
									}   
								});
							}
							
							@Override
							public void getFailResult(NetResultVo resultVo) {
								rInterface.callback(resultVo);
								processFinish(context);
							}
						});  
					} 
					
					@Override
					public void getFailResult(NetResultVo resultVo1) {
						rInterface.callback(resultVo1);
						processFinish(context);
					}
				});
			}
		}
	}
	

	/**
	 * Replaces the credential after a forgotten PIN. The set-PIN page opens on resetPinContext,
	 * the context kept by a PIN page that returned "9999", so a signing flow must have produced
	 * that first. The old credential is deleted and a new CSR built with the new PIN.
	 */
	@Override
	public void resetPin(final ResultForShieldInterface rInterface) {
		LogHelper.e("----密码重置---->>", "业务编号："+businessCode+"---业务用户标识："+businessUserID+"---设备id:"+EquipmentID);
		// The callbacks read EquipmentID, businessUserID, userVo and entVo as the last flow left
		// them.
		viewService.showSetPinActivity(resetPinContext, new SetPinActivityInterface() {
			
			@Override
			public void callBackSucess(Context context, InputPinActivityCallBackResultVo resultVo) {
				String commonName = "";
				String organizationName = "";
				String organizationalUnitName = "";
				String localityName = "";
				String stateOrProvinceName = "";
				String countryName = "";
				String temp = "";
				// userVo takes priority; entVo is used only when userVo is null. With neither,
				// every subject part stays empty.
				if(userVo != null){
					commonName = userVo.getUserName();
					organizationalUnitName = userVo.getUnit();
					organizationName = userVo.getOrg();
					localityName = userVo.getCity();
					stateOrProvinceName = userVo.getProvince();
					countryName = userVo.getCountryName();
				} else if(entVo != null){
					commonName = entVo.getEntCreditCode();
					organizationalUnitName = entVo.getEntCity();
					entVo.getEntEmail();
					String entAdress = entVo.getEntAdress();
					LogHelper.e("Unit", entAdress);
					// Each comma-separated part of the address becomes its own
					// organizationalUnitName entry, e.g. "X,Y" gives
					// "organizationalUnitName,X;organizationalUnitName,Y;".
					if(!entAdress.isEmpty()){
						String[] name = entAdress.split("[,]");
						for (int i = 0;i< name.length ; i++){
							temp += "organizationalUnitName,"+name[i]+";";
						}
					}
					organizationName = entVo.getEntProvince();
					localityName = "";
					stateOrProvinceName = "";
					countryName = entVo.getEntCountry();
				}
				// Parts are appended only when non-empty, each as "name,value;". For example, name
				// A, unit U and no country give
				// "commonName,A;organizationalUnitName,U;countryName,CN".
				String subject="";
				if (commonName!=null&&!"".equals(commonName)) {
					subject=subject+"commonName,"+commonName+";";
				}
				if (organizationalUnitName!=null&&!"".equals(organizationalUnitName)) {
					subject=subject+"organizationalUnitName,"+organizationalUnitName+";";
				}
				if (organizationName!=null&&!"".equals(organizationName)) {
					subject=subject+"organizationName,"+organizationName+";";
				}
				if(!"".equals(temp)){
					subject=subject+temp;
				}
				if (localityName!=null&&!"".equals(localityName)) {
					subject=subject+"localityName,"+localityName+";";
				}
				if (stateOrProvinceName!=null&&!"".equals(stateOrProvinceName)) {
					subject=subject+"stateOrProvinceName,"+stateOrProvinceName+";";
				}
				if (countryName!=null&&!"".equals(countryName)) {
					subject=subject+"countryName,"+countryName;
				}else{
					// The country part has no trailing ";" and defaults to "CN" when missing.
					subject=subject+"countryName,"+"CN";
				}
				
				LogHelper.e("subject", subject);
				// Both keys combine EquipmentID and businessUserID; the CSRalgorithm key is the
				// same one signatureDatas reads.
				String containerId = securePreOperate.getPlatCode(EquipmentID+businessUserID+"ContainerId");
				String algorithmStr = securePreOperate.getPlatCode(EquipmentID+businessUserID+"CSRalgorithm");
				try {
					// If the stored value is not numeric, the algorithm field keeps its previous
					// value.
					algorithm = Integer.parseInt(algorithmStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					LogHelper.e("获取算法失败", "error");
				}
				int result = securitySDKService.delCertByCId(Variables.appId,containerId);
				// The old credential is deleted, and the set-PIN page is closed through a
				// SetPinActivity cast, before the new CSR is generated. The callback therefore
				// expects that page's context.
				LogHelper.e("----删除旧csr结果码--->>>", result+"");
				((SetPinActivity)context).finish();
				final String subjectForRecordLog = subject;
				// The subject is the CSR content, the container ID the businessId, and the new PIN
				// goes in the userName parameter.
				createCSRNEW(subject, containerId, resultVo.getPin(), new ExternalITFServiceNormalImpl.NetResult() {
					
					@Override
					public void getSuccessResult(NetResultVo resultVo) {
						// The equipment ID is attached so the caller knows which device the new
						// request belongs to.
						resultVo.setEquipmentID(EquipmentID);
						rInterface.callback(resultVo);
						ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", subjectForRecordLog, resultVo.getPubkey(), "密码重置成功");
					}
					
					@Override
					public void getFailResult(NetResultVo resultVo) {
						rInterface.callback(resultVo);
					}});
			}
			
			@Override
			public void callBackFail(Context context, InputPinActivityCallBackResultVo resultVo) {
			}
		});
	}
	
	
	/**
	 * Builds a new result. When encData is null or non-empty, flag 1 stores it as encData and flag
	 * 2 as decData, so a null is stored as well. Any other flag attaches nothing. An empty array
	 * attaches nothing and is only logged for flag 1.
	 */
	public NetResultVo returnResultasy(int flag,String resultDesc,String result,byte[] encData){
		
		NetResultVo resultVo=new NetResultVo();
		resultVo.setResultCode(result);
		resultVo.setResultDesc(resultDesc);
		if(encData==null||encData.length!=0){
			LogHelper.e(TAG, "加密成功------->>");
			if (flag==1) {
				resultVo.setEncData(encData);
			}else if (flag==2) {
				resultVo.setDecData(encData);
			}
		}else{
			if (flag==1) {
				LogHelper.e(TAG, "加密失败------->>");
			}
		}	
		return resultVo;
	}
	
	
	/**
	 * 显示转圈进度条
	 * 
	 * @param context
	 */
	public void showNonTextRoundProcessDialog(Context context) {		
		// Every flow opens its dialog through this helper and closes it through
		// dismissRoundProcessDialog or processFinish, both on the same roundProcessDialogloding
		// instance.
		roundProcessDialogloding.showRoundProcessDialogloading(context);
	}
	
	/**
	 * 显示转圈进度条
	 * 
	 * @param context
	 */
	public void showRoundProcessDialog(Context context) {		
		// Same helper as above but calls its other show method; the flows in this class use the
		// non-text variant.
		roundProcessDialogloding.showRoundProcessDialog(context);
	}

    /**
     * @Description: 实现类
     */
    @Override
    public void signature(final byte[] signContent, final String businessUserID, final String businessCode, String businessType, final String businessNo, final String pin, String signStructType, final ResultForShieldInterface resultForShield) {
        // -3 is preset, so each failed check only sets the description.
        netResult.setResultCode("-3");
        // Lengths are read directly, so signContent, businessUserID, businessCode, businessType
        // and businessNo must be non-null. Accepted lengths are 1–32, 1–10, 1–2 and 1–32
        // characters.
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
            // Fields are stored only after validation; signCertDownload is reset so no certificate
            // from an earlier flow is returned.
            showNonTextRoundProcessDialog(context); // 进度条
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            this.signCertDownload = "";
            this.businessNo = businessNo;
            // Variables is updated so the user-log calls made later report this user and business
            // code.
            Variables.BusinessCode = businessCode;
            Variables.businessUserID = businessUserID;
            this.signStructType = signStructType;
            // 流程提示1------------------------------------------------------------------
            LogHelper.e("--------->>", "流程提示1");
            // 1、调用检测SDK版本号接口
            externalITFService.checkSdkVersion( new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getSuccessResult(NetResultVo resultVo) {
                    LogHelper.e("-----检测sdk版本号---->>", "成功");
                    // 2、调用初始化SDK的接口
                    externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult(){
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            LogHelper.e("-----初始化sdk---->>", "成功");
                            // 3、调用检测平台账号的接口
                            externalITFService.checkPlatCode(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getSuccessResult(NetResultVo netResultVo) {
                                            LogHelper.e("----检测平台账号---->>", "成功");
                                            // 4、调用认证的接口
                                            externalITFService.userLoginForSignature(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                                @Override
                                                public void getSuccessResult(NetResultVo netResultVo) {
                                                    LogHelper.e("----鉴权---->>", "成功");
                                                    LogHelper.e("----获取证书1---->>", "成功");
                                                    // The login's operateFlag decides in signaturepart
                                                    // whether a certificate download is attempted before
                                                    // signing.
                                                    operateFlag = netResultVo.getOperateFlag();
                                                    // "1" makes signatureData sign the content itself.
                                                    signaturepart(signContent, "1", pin, resultForShield);
                                                }

                                                @Override
                                                public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                                                    resultForShield.callback(netResultVo);
                                                    processFinish(context);
                                                }
                                            });
                                        }

                                        @Override
                                        public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                                            resultForShield.callback(netResultVo);
                                            LogHelper.e("----检测平台账号---->>", "失败");
                                            processFinish(context);
                                        }
                                    });
                        }

                        @Override
                        public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                            resultForShield.callback(netResultVo);
                            processFinish(context);
                        }
                    });
                }


                @Override
                public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                    resultForShield.callback(netResultVo);
                    processFinish(context);
                }
            });
        }
    }


    /**
     * 按设备ID校验后的签名接口
     *
     * @param pin                 用户输入的密码
     * @param equipmentId         手机唯一设备号
     * @param resultForShield     回调接口
     */
    @Override
    public void signature(byte[] signContent, String businessUserID, String businessCode, String businessType, String businessNo, final String pin, String equipmentId, String signStructType, String signType, ResultForShieldInterface resultForShield) {
        // Device-ID variant: local init and container lookup replace the version, platform and
        // login steps, and initinalCheck supplies the operate flag and CA data.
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
            showNonTextRoundProcessDialog(context); // 进度条
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            this.signCertDownload = "";
            // EquipmentID is part of the CSRalgorithm key that signatureDatas reads to choose the
            // algorithm.
            EquipmentID = equipmentId;
            this.businessNo = businessNo;
            this.signStructType = signStructType;
            Variables.BusinessCode = businessCode;
            Variables.businessUserID = businessUserID;
            // 流程提示1------------------------------------------------------------------
            LogHelper.e("--------->>", "流程提示1");
            // 1、调用SDK初始化的接口
            externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getSuccessResult(NetResultVo netResultVo) {
                    // 2、调用由手机唯一设备号获取容器ID的接口
                    externalITFService.getContainerIDByEquipmentID(equipmentId, businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            // The container ID is stored as "businessUserIDIntent"; signatureDatas
                            // later signs under that identity.
                            securePreOperate.setInfoOfCustomer("businessUserIDIntent", netResultVo.getContainerId());
                            // 3、调用检查初始化接口
                            externalITFService.initinalCheck(businessUserID, businessCode, equipmentId, "1001", new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getSuccessResult(NetResultVo netResultVo) {
                                    operateFlag = netResultVo.getOperateFlag();
                                    // The initinalCheck result is passed on so signaturepart can
                                    // take CAFlag and PubKeyType from it.
                                    signaturepart(signContent, "1", pin, netResultVo, resultForShield);
                                }

                                @Override
                                public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                                    resultForShield.callback(netResultVo);
                                    processFinish(context);
                                }
                            });
                        }

                        @Override
                        public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                            resultForShield.callback(netResultVo);
                            processFinish(context);
                        }
                    });

                }

                @Override
                public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                    resultForShield.callback(netResultVo);
                    processFinish(context);
                }
            });
        }
    }

    @Override
    public void signatureByHash(final byte[] signContentHash, int declarationResult, final String businessUserID, final String businessCode, String businessType, final String businessNo, final String pin, final ResultForShieldInterface resultForShield) {
        // Hash-signing variant of signature: the hash is stored in signContentByte and signed with
        // type "2".
        netResult.setResultCode("-3");
        if (signContentHash.length == 0) {
            netResult.setResultDesc("签名内容字段不正确");
            resultForShield.callback(netResult);
        } else if (declarationResult == 0) {
            netResult.setResultDesc("杂凑算法字段不正确");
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
            showNonTextRoundProcessDialog(context); // 进度条
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            this.signCertDownload = "";
            // signatureData reads the hash from this field for type "2", so it must be set before
            // signaturepart runs.
            this.signContentByte = signContentHash;
            this.businessNo = businessNo;
            Variables.BusinessCode = businessCode;
            Variables.businessUserID = businessUserID;
            // 1、调用check接口
            externalITFService.checkSdkVersion( new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getSuccessResult(NetResultVo netResultVo) {
                    LogHelper.e("-----检测sdk版本号---->>", "成功");
                    // 2、调用check接口
                    externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult(){
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            LogHelper.e("-----初始化sdk---->>", "成功");
                            // 3、调用检测平台账号接口
                            externalITFService.checkPlatCode(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getSuccessResult(NetResultVo netResultVo) {
                                    LogHelper.e("----检测平台账号---->>", "成功");
                                    // 4、调用鉴权接口
                                    externalITFService.userLoginForSignature(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getSuccessResult(NetResultVo netResultVo) {
                                            LogHelper.e("----鉴权---->>", "成功");
                                            // The server time is kept in mServiceTime alongside
                                            // the operate flag.
                                            mServiceTime = netResultVo.getSystemTime();
                                            LogHelper.e("----获取证书---->>", "成功");
                                            operateFlag = netResultVo.getOperateFlag();
                                            // "2" selects non-standard signing over the stored
                                            // hash.
                                            signaturepart(signContentHash, "2", pin, resultForShield);
                                        }

                                        @Override
                                        public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                                            resultForShield.callback(netResultVo);
                                            processFinish(context);
                                        }
                                    });
                                }

                                @Override
                                public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                                    resultForShield.callback(netResultVo);
                                    processFinish(context);
                                }
                            });
                        }

                        @Override
                        public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                            resultForShield.callback(netResultVo);
                            processFinish(context);
                        }
                    });
                }

                @Override
                public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                    resultForShield.callback(netResultVo);
                    processFinish(context);
                }
            });

        }
    }

    /**
     * 按设备ID校验后的哈希签名接口
     *
     * @param pin                 用户输入的密码
     * @param equipmentId         手机唯一设备号
     * @param resultForShield     回调接口
     */
    @Override
    public void signatureByHash(final byte[] signContentHash, int declarationResult, final String businessUserID, final String businessCode, String businessType, final String businessNo, final String pin, String equipmentId, String signStructType, String signType, final ResultForShieldInterface resultForShield) {
        // Device-ID hash signing: same steps as the device-ID signature, with the hash stored for
        // signatureDatas.
        netResult.setResultCode("-3");
        // Unlike the other overload, a null hash is reported as -3 instead of throwing.
        if (signContentHash == null || signContentHash.length == 0) {
            netResult.setResultDesc("签名内容字段不正确");
            resultForShield.callback(netResult);
        } else if (declarationResult == 0) {
            netResult.setResultDesc("杂凑算法字段不正确");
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
        } else if (equipmentId == null || equipmentId.length() > 32 || equipmentId.equals("")) {
            netResult.setResultDesc("手机盾设备ID字段不正确");
            resultForShield.callback(netResult);
        } else if (signStructType == null || signStructType.equals("")) {
            netResult.setResultDesc("签名值结构字段不正确");
            resultForShield.callback(netResult);
        } else {
            showNonTextRoundProcessDialog(context); // 进度条
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            this.signCertDownload = "";
            this.signContentByte = signContentHash;
            this.signStructType = signStructType;
            this.businessNo = businessNo;
            EquipmentID = equipmentId;
            Variables.BusinessCode = businessCode;
            Variables.businessUserID = businessUserID;
            // 1、调用SDK初始化接口
            externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getSuccessResult(NetResultVo netResultVo) {
                    // 2、调用由设备唯一识别号获取容器ID的接口
                    externalITFService.getContainerIDByEquipmentID(equipmentId, businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            // Stores the container ID that signatureDatas later reads as the
                            // signing identity.
                            securePreOperate.setInfoOfCustomer("businessUserIDIntent", netResultVo.getContainerId());
                            // 3、调用初始化检查接口
                            externalITFService.initinalCheck(businessUserID, businessCode, equipmentId, "1001", new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getSuccessResult(NetResultVo netResultVo) {
                                    operateFlag = netResultVo.getOperateFlag();
                                    // Type "2" makes signatureDatas sign signContentByte, set
                                    // above.
                                    signaturepart(signContentHash, "2", pin, netResultVo, resultForShield);
                                }

                                @Override
                                public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                                    resultForShield.callback(netResultVo);
                                    processFinish(context);
                                }
                            });

                        }

                        @Override
                        public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                            resultForShield.callback(netResultVo);
                            processFinish(context);
                        }
                    });
                }

                @Override
                public void getFailResult(NetResultVo netResultVo) {// 获取失败结果 ，返回的是业务的NetResult 交给上层调用者处理
                    resultForShield.callback(netResultVo);
                    processFinish(context);
                }
            });
        }
    }

    /**
     * 对称解密
     *
     * @param businessUserID    String 业务用户标识（传入的参数）
     * @param businessCode      String 业务编号（后台分配）
     * @param algorithmFlag     int    未使用，固定按 202 处理
     * @param symmetricAlgoFlag int    未使用
     * @param syekPair          byte[] 未使用，固定使用全零的 16 字节
     * @param decSK             byte[] 指定对称密钥，用于数据解密
     * @param encBusData        byte[] 需要解密的数据
     * @return SymResultVo 返回数据结果类，其中包含（解密结果码，解密结果描述，解密后的数据）
     */
    @Override
    public SymResultVo symDecrypt(String businessUserID, String businessCode, int algorithmFlag, int symmetricAlgoFlag, byte[] syekPair, final byte[] decSK, final byte[] encBusData) {
        // Synchronous symmetric decryption with no network steps. Only the emptiness of the IDs
        // and arrays is checked, and the result is returned directly. A log is queued through
        // message 1009.
        SymResultVo symResultVo = new SymResultVo();
        // Any null or empty ID, key or ciphertext gives -3 without calling the SDK.
        if (encBusData != null && !(encBusData.length == 0) && businessUserID != null && !businessUserID.equals("") && businessCode != null && !businessCode.equals("") && decSK != null && !(decSK.length == 0)) {
            try {
                // The output is kept in the static depassWord, so the latest decryption result is
                // shared by every caller.
                depassWord = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).symDecrypt(202, 111, new byte[16], decSK, encBusData);
                LogHelper.e("解密",""+depassWord);
                // Only null counts as failure; the failure branch still places the null in
                // decData.
                if (!"".equals(depassWord) && depassWord != null) {
                    symResultVo.setResultCode("0");
                    symResultVo.setResultDesc("成功");
                    symResultVo.setDecData(depassWord);

                    // The handler reads these fields when it runs, after this method has returned.
                    handlerResult = "0";
                    handlerDesc = "对称解密成功";
                    handlerInput = Base64.encodeToString(encBusData, Base64.NO_WRAP);
                    handlerOutput = Base64.encodeToString(depassWord, Base64.NO_WRAP);
                    Message msg = new Message();
                    msg.what = 1009;
                    myHandler.sendMessage(msg);
                } else {
                    symResultVo.setResultCode("-1");
                    symResultVo.setResultDesc("解密失败");
                    symResultVo.setDecData(depassWord);

                    handlerResult = "1";
                    handlerDesc = "对称解密失败";
                    handlerInput = Base64.encodeToString(encBusData, Base64.NO_WRAP);
                    Message msg = new Message();
                    msg.what = 1009;
                    myHandler.sendMessage(msg);
                }
            } catch (Exception ex) {
                // An SDK exception returns -1 without queuing a log message.
                symResultVo.setResultCode("-1");
                symResultVo.setResultDesc("解密失败");
            }
        } else {
            // -3 covers every argument problem with one description.
            symResultVo.setResultCode("-3");
            symResultVo.setResultDesc("参数错误");
        }
        return symResultVo;
    }

    /**
     * 对称解密
     *
     * @param businessUserID String 业务用户标识（传入的参数）
     * @param businessCode   String 业务编号（后台分配）
     * @param algorithmFlag  int    服务器证书公钥算法标识，仅支持 202
     * @param decSK          byte[] 指定对称密钥，用于数据解密
     * @param encBusData     byte[] 需要解密的数据
     * @return SymResultVo 返回数据结果类，其中包含（解密结果码，解密结果描述，解密后的数据）
     */
    @Override
    public SymResultVo symDecrypt(String businessUserID, String businessCode, int algorithmFlag, byte[] decSK, byte[] encBusData) {
        // Same as the overload above, but algorithmFlag must be exactly 202 and is passed through
        // to the SDK.
        SymResultVo symEncryptResult = new SymResultVo();
        if (encBusData != null && !(encBusData.length == 0) && businessUserID != null && !businessUserID.equals("") && businessCode != null && !businessCode.equals("") && algorithmFlag == 202 && decSK != null && !(decSK.length == 0)) {
            try {
                // The three-argument SDK method gets the caller's algorithm, key and ciphertext.
                depassWord = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).symDecrypt(algorithmFlag, decSK, encBusData);
                LogHelper.e("解密",""+depassWord);
                if (!"".equals(depassWord) && depassWord != null) {
                    symEncryptResult.setResultCode("0");
                    symEncryptResult.setResultDesc("成功");
                    symEncryptResult.setDecData(depassWord);

                    handlerResult = "0";
                    handlerDesc = "对称解密成功";
                    handlerInput = Base64.encodeToString(encBusData, Base64.NO_WRAP);
                    handlerOutput = Base64.encodeToString(depassWord, Base64.NO_WRAP);
                    Message msg = new Message();
                    msg.what = 1009;
                    myHandler.sendMessage(msg);
                } else {
                    symEncryptResult.setResultCode("-1");
                    symEncryptResult.setResultDesc("解密失败");
                    symEncryptResult.setDecData(depassWord);

                    handlerResult = "1";
                    handlerDesc = "对称解密失败";
                    handlerInput = Base64.encodeToString(encBusData, Base64.NO_WRAP);
                    Message msg = new Message();
                    msg.what = 1009;
                    myHandler.sendMessage(msg);
                }
            } catch (Exception ex) {
                symEncryptResult.setResultCode("-1");
                symEncryptResult.setResultDesc("解密失败");
            }
        } else {
            symEncryptResult.setResultCode("-3");
            symEncryptResult.setResultDesc("参数错误");
        }
        return symEncryptResult;
    }

    /**
     * 对称加密
     *
     * @param businessUserID    String 业务用户标识（传入的参数）
     * @param businessCode      String 业务编号（后台分配）
     * @param algorithmFlag     int    未使用，固定按 202 处理
     * @param symmetricAlgoFlag int    未使用
     * @param smSKPair          byte[] 未使用，固定使用全零的 16 字节
     * @param smSK              byte[] 指定对称密钥，用于数据加密
     * @param busData           byte[] 需要加密的数据
     * @return SymResultVo 返回数据结果类，其中包含（加密结果码，加密结果描述，加密后的数据）
     */
    @Override
    public SymResultVo symEncrypt(String businessUserID, String businessCode, int algorithmFlag, int symmetricAlgoFlag, byte[] smSKPair, final byte[] smSK, final byte[] busData) {
        // Synchronous symmetric encryption, the counterpart of the seven-argument symDecrypt. The
        // result lands in the static enpassWord and is returned in a new SymResultVo.
        SymResultVo symEncryptResult = new SymResultVo();
        if (busData != null && !(busData.length == 0) && businessUserID != null && !businessUserID.equals("") && businessCode != null && !businessCode.equals("") && smSK != null && !(smSK.length == 0)) {
            try {
                enpassWord = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).symEncrypt(202, 111, new byte[16], smSK, busData);
                // The result is Base64-encoded for the log before the null test; a null from the
                // SDK makes this throw, which the catch reports as -1.
                LogHelper.e("加密", "" +Base64.encodeToString(enpassWord,Base64.NO_PADDING | Base64.NO_WRAP));
                if (!"".equals(enpassWord) && enpassWord != null) {
                    LogHelper.e("", "jinqu");
                    symEncryptResult.setResultCode("0");
                    symEncryptResult.setResultDesc("成功");
                    symEncryptResult.setEncData(enpassWord);

                    // On success the ciphertext is returned as raw bytes; only the log gets
                    // Base64.
                    handlerResult = "0";
                    handlerDesc = "对称加密成功";
                    handlerInput = Base64.encodeToString(busData, Base64.NO_WRAP);
                    handlerOutput = Base64.encodeToString(enpassWord, Base64.NO_WRAP);
                    Message msg = new Message();
                    msg.what = 1009;
                    myHandler.sendMessage(msg);
                } else {
                    symEncryptResult.setResultCode("-1");
                    symEncryptResult.setResultDesc("加密失败");
                    symEncryptResult.setEncData(enpassWord);

                    handlerResult = "1";
                    handlerDesc = "对称加密失败";
                    handlerInput = Base64.encodeToString(busData, Base64.NO_WRAP);
                    Message msg = new Message();
                    msg.what = 1009;
                    myHandler.sendMessage(msg);
                }
            } catch (Exception ex) {
                LogHelper.e("", "2");
                symEncryptResult.setResultCode("-1");
                symEncryptResult.setResultDesc("加密失败");
            }
        } else {
            LogHelper.e("", "1");
            symEncryptResult.setResultCode("-3");
            symEncryptResult.setResultDesc("参数错误");
        }
        return symEncryptResult;
    }

    /**
     * 对称加密
     *
     * @param businessUserID String 业务用户标识（传入的参数）
     * @param businessCode   String 业务编号（后台分配）
     * @param algorithmFlag  int    服务器证书公钥算法标识，仅支持 202
     * @param smSK           byte[] 指定对称密钥，用于数据加密
     * @param busData        byte[] 需要加密的数据
     * @return SymResultVo 返回数据结果类，其中包含（加密结果码，加密结果描述，加密后的数据）
     */
    @Override
    public SymResultVo symEncrypt(String businessUserID, String businessCode, int algorithmFlag, byte[] smSK, byte[] busData) {
        // Same as the overload above, but algorithmFlag must be 202 and is passed to the SDK.
        SymResultVo symEncryptResult = new SymResultVo();
        if (busData != null && !(busData.length == 0) && businessUserID != null && !businessUserID.equals("") && businessCode != null && !businessCode.equals("") && algorithmFlag == 202 && smSK != null && !(smSK.length == 0)) {
            try {
                // The three-argument SDK method gets the caller's algorithm, key and plaintext.
                enpassWord = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).symEncrypt(algorithmFlag, smSK, busData);
                LogHelper.e("加密", "" + Base64.encodeToString(enpassWord,Base64.NO_PADDING | Base64.NO_WRAP));
                if (!"".equals(enpassWord) && enpassWord != null) {
                    LogHelper.e("", "jinqu");
                    symEncryptResult.setResultCode("0");
                    symEncryptResult.setResultDesc("成功");
                    symEncryptResult.setEncData(enpassWord);

                    handlerResult = "0";
                    handlerDesc = "对称加密成功";
                    handlerInput = Base64.encodeToString(busData, Base64.NO_WRAP);
                    handlerOutput = Base64.encodeToString(enpassWord, Base64.NO_WRAP);
                    Message msg = new Message();
                    msg.what = 1009;
                    myHandler.sendMessage(msg);
                } else {
                    symEncryptResult.setResultCode("-1");
                    symEncryptResult.setResultDesc("加密失败");
                    symEncryptResult.setEncData(enpassWord);

                    handlerResult = "1";
                    handlerDesc = "对称加密失败";
                    handlerInput = Base64.encodeToString(busData, Base64.NO_WRAP);
                    Message msg = new Message();
                    msg.what = 1009;
                    myHandler.sendMessage(msg);
                }
            } catch (Exception ex) {
                LogHelper.e("", "2");
                symEncryptResult.setResultCode("-1");
                symEncryptResult.setResultDesc("加密失败");
            }
        } else {
            LogHelper.e("", "1");
            symEncryptResult.setResultCode("-3");
            symEncryptResult.setResultDesc("参数错误");
        }
        return symEncryptResult;
    }

    /**
     * 验证pdf电子签章接口
     *
     * @param businessUserID    String 业务用户标识
     * @param businessCode      String 业务编号
     * @param digestAlgorithm   int    数据签名摘要算法值
     * @param signatureAlgoFlag int    数据签名算法标识
     * @param pdfBty            byte[] 签章文件
     * @param resultForShield   ResultForShieldInterface 结果回调接口
     */
    @Override
    public void verifyElectronicSign(final String businessUserID, final String businessCode, final int digestAlgorithm, final int signatureAlgoFlag, final byte[] pdfBty, final ResultForShieldInterface resultForShield) {

        // Verifies a PDF seal on the server. The result comes from the server's verification call,
        // and only after the local certificate check and business query succeed.
        final NetResultVo psNetResultVo = new NetResultVo();
        psNetResultVo.setResultCode("-3");
        if (businessUserID == null || businessUserID.equals("")) {
            psNetResultVo.setResultDesc("参数错误：业务用户标识字段不正确");
            resultForShield.callback(psNetResultVo);
        } else if (businessCode == null || businessCode.equals("")) {
            psNetResultVo.setResultDesc("参数错误：业务编号字段不正确");
            resultForShield.callback(psNetResultVo);
        } else if (digestAlgorithm < 0) {
            psNetResultVo.setResultDesc("参数错误：摘要算法标识字段不正确");
            resultForShield.callback(psNetResultVo);
        } else if (signatureAlgoFlag < 0) {
            psNetResultVo.setResultDesc("参数错误：签名算法字段不正确");
            resultForShield.callback(psNetResultVo);
        } else if (pdfBty == null || pdfBty.equals("")) {
            psNetResultVo.setResultDesc("参数错误：签章文件字段不正确");
            resultForShield.callback(psNetResultVo);
        } else {
            /**
             * 调用进度条，
             * 当验签结束后，调用结束方法
             */
            showNonTextRoundProcessDialog(context);
            // Only the IDs are kept in fields; the algorithms and the file are captured by the
            // callbacks.
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            /**
             * 检测更新接口
             */
            LogHelper.e("开始检测版本", "--->>");
            externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getFailResult(NetResultVo psNetResultVo) {
                    resultForShield.callback(psNetResultVo);
                    processFinish(context);
                }

                @Override
                public void getSuccessResult(NetResultVo psNetResultVo) {
                    /**
                     * 初始化接口
                     */
                    externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getFailResult(NetResultVo psNetResultVo) {
                            resultForShield.callback(psNetResultVo);
                            processFinish(context);
                        }

                        @Override
                        public void getSuccessResult(NetResultVo psNetResultVo) {
                            /**
                             * 请求平台ID接口
                             */
                            externalITFService.checkPlatCode(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getFailResult(NetResultVo psNetResultVo) {
                                    resultForShield.callback(psNetResultVo);
                                    processFinish(context);
                                }

                                @Override
                                public void getSuccessResult(NetResultVo psNetResultVo) {
                                    // Captured for the verification request several callbacks
                                    // later.
                                    final String platFormID = psNetResultVo.getPlatFormId();
                                    /**
                                     * 用户登录接口
                                     */
                                    externalITFService.userLogin(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getFailResult(NetResultVo psNetResultVo) {
                                            resultForShield.callback(psNetResultVo);
                                            processFinish(context);
                                        }

                                        @Override
                                        public void getSuccessResult(final NetResultVo psNetResultVo1) {
                                            // A local certificate is required even though
                                            // verification is done by the server.
                                            String cert = securitySDKService.getCert(Variables.appId, 0, businessUserID);
                                            if (cert == null || "".equals(cert)) {
                                                // psNetResultVo here is the checkPlatCode callback's
                                                // parameter, which shadows the outer object, so the
                                                // -6 result is written into that callback's result.
                                                psNetResultVo.setResultDesc("证书不存在");
                                                psNetResultVo.setResultCode("-6");
                                                resultForShield.callback(psNetResultVo);
                                                processFinish(context);
                                            } else {
                                                /**
                                                 * 通过业务标识符备案查询接口得到算法标识和CA标识后再验签
                                                 */
                                                externalITFService.busQuery(businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                                    @Override
                                                    public void getSuccessResult(NetResultVo psNetResultVo2) {
                                                        AlgFlag = psNetResultVo2.getAlgFlag();
                                                        CAFlag = psNetResultVo2.getCAFlag();
                                                        PubKeyType = psNetResultVo2.getPubKeyType();
                                                        // The server result is forwarded as is; only success
                                                        // writes a user log.
                                                        externalITFService.verifyElectronicSign(businessCode, platFormID, digestAlgorithm, signatureAlgoFlag, pdfBty, new ExternalITFServiceNormalImpl.NetResult() {
                                                            @Override
                                                            public void getFailResult(NetResultVo psNetResultVo) {
                                                                resultForShield.callback(psNetResultVo);
                                                                processFinish(context);
                                                            }

                                                            @Override
                                                            public void getSuccessResult(NetResultVo psNetResultVo) {
                                                                resultForShield.callback(psNetResultVo);
                                                                processFinish(context);

                                                                ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
                                                                        Variables.processName, "0", "", "pdf验签成功", "pdf验签成功", "pdf验签成功");
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void getFailResult(NetResultVo psNetResultVo2) {
                                                        resultForShield.callback(psNetResultVo2);
                                                        processFinish(context);
                                                    }
                                                });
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
    }

	/**
	 * 验签 signStructType 为 "" 时调用不带结构类型的SDK验签接口，
	 * 否则调用带结构类型的SDK验签接口
	 */
	@Override
	public void verifySignature(String businessUserID, String businessCode,
			int algorithm, byte[] input, String cert, byte[] sign,
			final String signStructType,
			final ResultForShieldInterface resultForShield) {
		// Verifies a signature locally after the server steps. A local certificate must exist, but
		// verification uses the cert passed in. An empty signStructType selects the SDK call
		// without a structure type.
		final NetResultVo netResultVo = new NetResultVo();
		netResultVo.setResultCode("-3");
		// 参数检查
		if (businessUserID == null || businessUserID.equals("")) {
			netResultVo.setResultDesc("参数错误：业务用户标识字段不正确");
			resultForShield.callback(netResultVo);
		} else if (businessCode == null || businessCode.equals("")) {
			netResultVo.setResultDesc("参数错误：业务编号字段不正确");
			resultForShield.callback(netResultVo);
		} else if ((103 != algorithm) && (101 != algorithm)) {
			netResultVo.setResultDesc("参数错误：摘要算法标识字段不正确");
			resultForShield.callback(netResultVo);
		} else if (input == null || input.length <= 0) {
			netResultVo.setResultDesc("参数错误：签名原文字段不正确");
			resultForShield.callback(netResultVo);
		} else if (cert == null || cert.equals("")) {
			netResultVo.setResultDesc("参数错误：X509证书字段不正确");
			resultForShield.callback(netResultVo);
		} else if (sign == null || sign.length <= 0) {
			netResultVo.setResultDesc("参数错误：签名值字段不正确");
			resultForShield.callback(netResultVo);
		} else {
			// 显示进度圈
			showNonTextRoundProcessDialog(context);

			// 保存入参参数到全局变量
			this.businessCode = businessCode;
			// Stored in fields as well, though the callbacks read the captured parameters.
			this.businessUserID = businessUserID;
			this.algorithm = algorithm;
			this.input = input;
			this.cert = cert;
			this.sign = sign;
			this.signStructType = signStructType;
			// 1.进行SDK版本检测
			LogHelper.e("开始检测版本", "--->>");
			externalITFService
					.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {

						@Override
						public void getSuccessResult(NetResultVo vo) {

							// 2.初始化SDK
							externalITFService
									.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {

										// 初始化成功
										@Override
										public void getSuccessResult(
												NetResultVo vo1) {
											// 3.检测平台编号
											externalITFService
													.checkPlatCode(
															businessUserID,
															new ExternalITFServiceNormalImpl.NetResult() {

																// 平台编号检测成功
																@Override
																public void getSuccessResult(
																		NetResultVo vo2) {
																	// 4.登录
																	externalITFService
																			.userLogin(
																					businessUserID,
																					businessCode,
																					new ExternalITFServiceNormalImpl.NetResult() {

																						// 登录成功
																						@Override
																						public void getSuccessResult(
																								NetResultVo vo3) {

																							// 判断证书是否存在
																							String result = serviceFactory
																									.getSecuritySDKService(
																											ConstantPartOfURL.sdk_switch)
																									.getCert(
																											Variables.appId,
																											0,
																											businessUserID);
																							// Without a local certificate, verification stops
																							// with -6 and the business query is skipped.
																							if (result == null
																									|| "".equals(result)) {
																								netResultVo
																										.setResultDesc("证书不存在");
																								netResultVo
																										.setResultCode("-6");
																								resultForShield
																										.callback(netResultVo);
																								processFinish(context);
																								return;
																							}

																							// 5.获取算法标识
																							externalITFService
																									.busQuery(
																											businessCode,
																											new ExternalITFServiceNormalImpl.NetResult() {

																												@Override
																												public void getSuccessResult(
																														NetResultVo vo4) {
																													// These flags do not affect verification; they are
																													// stored for later flows.
																													AlgFlag = vo4
																															.getAlgFlag();
																													CAFlag = vo4
																															.getCAFlag();
																													PubKeyType = vo4
																															.getPubKeyType();

																													LogHelper
																															.e("-----验签入参--算法标识--->>",
																																	algorithm
																																			+ "");
																													LogHelper
																															.e("-----验签入参--证书--->>",
																																	cert);
																													LogHelper
																															.e("-----验签入参--签名原文--->>",
																																	Base64.encodeToString(
																																			input,
																																			Base64.DEFAULT));
																													LogHelper
																															.e("-----验签入参--签名值--->>",
																																	Base64.encodeToString(
																																			sign,
																																			Base64.DEFAULT));
																													// 验签返回结果
																													int res = 0;
																													// SDK验签接口
																													if ("".equals(signStructType)) {
																														// Empty structure type: four-argument verification.
																														// Any other value goes to the overload with the
																														// structure type and "扩展字段".
																														res = serviceFactory
																																.getSecuritySDKService(
																																		ConstantPartOfURL.sdk_switch)
																																.verifySignature(
																																		algorithm,
																																		cert,
																																		input,
																																		sign);
																													} else {
																														LogHelper
																																.e("---------->",
																																		"广西so验签");
																														res = serviceFactory
																																.getSecuritySDKService(
																																		ConstantPartOfURL.sdk_switch)
																																.verifySignature(
																																		algorithm,
																																		cert,
																																		input,
																																		sign,
																																		signStructType,
																																		"扩展字段");
																													}
																													LogHelper
																															.e("-----验签结果码--->>",
																																	""
																																			+ vo4);

																													// 构造业务用户日志
																													String auxiliary = ""
																															+ algorithm
																															+ cert
																															+ Base64
																																	.encodeToString(
																																			sign,
																																			Base64.DEFAULT)
																															+ Base64
																																	.encodeToString(
																																			sign,
																																			Base64.DEFAULT);
																													// 按返回码处理用户提示
																													if (res == 0) {
																														// 验签成功
																														netResultVo
																																.setResultDesc("验签成功");
																														netResultVo
																																.setResultCode("0");
																														resultForShield
																																.callback(netResultVo);
																														// 插入一条业务用户日志
																														ExternalITFServiceNormalImpl
																																.recordUserLog(
																																		Variables.BusinessCode,
																																		Variables.businessUserID,
																																		Variables.processName,
																																		"0",
																																		"",
																																		auxiliary,
																																		"",
																																		"验签成功");
																														// 关闭进度框
																														processFinish(context);
																													} else {
																														// 验签失败
																														netResultVo
																																.setResultDesc("验签失败");
																														// Any non-zero SDK code counts as failure and is
																														// reported as "1", not the SDK's own code.
																														netResultVo
																																.setResultCode("1");
																														resultForShield
																																.callback(netResultVo);
																														// 插入一条业务用户日志
																														ExternalITFServiceNormalImpl
																																.recordUserLog(
																																		Variables.BusinessCode,
																																		Variables.businessUserID,
																																		Variables.processName,
																																		"1",
																																		"",
																																		auxiliary,
																																		"",
																																		"验签失败");
																														// 关闭进度框
																														processFinish(context);
																													}
																												}

																												// 获取算法标识失败
																												@Override
																												public void getFailResult(
																														NetResultVo vo4) {
																													resultForShield
																															.callback(vo4);
																													processFinish(context);
																												}
																											});
																						}

																						// 登录失败
																						@Override
																						public void getFailResult(
																								NetResultVo vo3) {
																							resultForShield
																									.callback(vo3);
																							processFinish(context);
																						}
																					});

																}

																// 平台编号检测失败
																@Override
																public void getFailResult(
																		NetResultVo vo2) {
																	resultForShield
																			.callback(vo2);
																	processFinish(context);
																}
															});
										}

										// SDK初始化失败
										@Override
										public void getFailResult(
												NetResultVo vo1) {
											resultForShield
													.callback(vo1);
											processFinish(context);

										}
									});

						}

						// SDK版本检测失败
						@Override
						public void getFailResult(NetResultVo vo) {
							resultForShield.callback(vo);
							processFinish(context);
						}
					});

		}
	}

	@Override
	public void verifySignature(String businessUserID, String businessCode,
			int algorithm, byte[] input, String cert, byte[] sign,
			final String signStructType, String extend1,
			final ResultForShieldInterface resultForShield) {
		// Variant that requires a named structure type and an extension value. Instead of login
		// and business query, it finds the equipment ID from the user and algorithm, runs
		// initinalCheck, then verifies locally with extend1.
		final NetResultVo netResultVo = new NetResultVo();
		netResultVo.setResultCode("-3");
		// 参数校验
		if (businessUserID == null || businessUserID.equals("")) {
			netResultVo.setResultDesc("参数错误：业务用户标识字段不正确");
			resultForShield.callback(netResultVo);
		} else if (businessCode == null || businessCode.equals("")) {
			netResultVo.setResultDesc("参数错误：业务编号字段不正确");
			resultForShield.callback(netResultVo);
		} else if ((103 != algorithm) && (101 != algorithm)) {
			netResultVo.setResultDesc("参数错误：摘要算法标识字段不正确");
			resultForShield.callback(netResultVo);
		} else if (input == null || input.length <= 0) {
			netResultVo.setResultDesc("参数错误：签名原文字段不正确");
			resultForShield.callback(netResultVo);
		} else if (cert == null || cert.equals("")) {
			netResultVo.setResultDesc("参数错误：X509证书字段不正确");
			resultForShield.callback(netResultVo);
		} else if (sign == null || sign.length <= 0) {
			netResultVo.setResultDesc("参数错误：签名值字段不正确");
			resultForShield.callback(netResultVo);
		} else if (!"bare_signbare_sign".equals(signStructType)
				&& !"P7_attached".equals(signStructType)
				&& !"P7_detach".equals(signStructType)
				&& !"custom_made".equals(signStructType)&& !"P1".equals(signStructType)) {
			// Only "bare_signbare_sign", "P7_attached", "P7_detach", "custom_made" and "P1" are
			// accepted.
			netResultVo.setResultDesc("签名值结构类型字段不正确");
			resultForShield.callback(netResultVo);
		} else {
			// 显示进度圈
			showNonTextRoundProcessDialog(context);
			// 保存入参参数到全局变量
			this.businessCode = businessCode;
			this.businessUserID = businessUserID;
			this.algorithm = algorithm;
			this.input = input;
			this.cert = cert;
			this.sign = sign;
			// Server steps in order: local SDK init, equipment lookup by user and algorithm, then
			// initinalCheck with code "1001".
			externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
				@Override
				public void getSuccessResult(NetResultVo vo) {
					externalITFService.getEquipmentID(businessUserID,
							algorithm, new ExternalITFServiceNormalImpl.NetResult() {
								@Override
								public void getSuccessResult(
										NetResultVo vo1) {
									// The equipment ID comes from the server and is used only for
									// initinalCheck.
									String equipmentID = vo1
											.getEquipmentID();
									externalITFService.initinalCheck(
											businessUserID, businessCode,
											equipmentID, "1001",
											new ExternalITFServiceNormalImpl.NetResult() {
												@Override
												public void getSuccessResult(
														NetResultVo vo2) {
													// The static flags come from initinalCheck here, not
													// from a business query.
													AlgFlag = vo2
															.getAlgFlag();
													CAFlag = vo2
															.getCAFlag();
													PubKeyType = vo2
															.getPubKeyType();

													LogHelper
															.e("-----验签入参--算法标识--->>",
																	algorithm + "");
													LogHelper.e("-----验签入参--证书--->>",
															cert);
													LogHelper
															.e("-----验签入参--签名原文--->>",
																	Base64.encodeToString(
																			input,
																			Base64.DEFAULT));
													LogHelper
															.e("-----验签入参--签名值--->>",
																	Base64.encodeToString(
																			sign,
																			Base64.DEFAULT));
													LogHelper
															.e("-----验签入参--结构--->>",
																	signStructType);
													// 验签返回结果
													int res = 0;
													// SDK验签接口
													res = serviceFactory
															.getSecuritySDKService(
																	ConstantPartOfURL.sdk_switch)
															.verifySignature(
																	algorithm,
																	cert,
																	input,
																	sign,
																	signStructType,
																	extend1);
													LogHelper
															.e("-----验签结果码--->>",
																	res + "");

													// 构造业务用户日志
													String auxiliary = ""
															+ algorithm
															+ cert
															+ Base64.encodeToString(
																	sign,
																	Base64.DEFAULT)
															+ Base64.encodeToString(
																	sign,
																	Base64.DEFAULT);
													// 按返回码处理用户提示
													switch (res) {
													// 0 is the only success code; every other value
													// falls to default and is reported as "1".
													case 0:
														// 验签成功
														netResultVo
																.setResultDesc("验签成功");
														netResultVo
																.setResultCode("0");
														resultForShield
																.callback(netResultVo);
														// 插入一条业务用户日志
														ExternalITFServiceNormalImpl
																.recordUserLog(
																		Variables.BusinessCode,
																		Variables.businessUserID,
																		Variables.processName,
																		"0", "",
																		auxiliary,
																		"",
																		"验签成功");
														// 关闭进度框
														processFinish(context);
														break;
													default:
														// 验签失败
														netResultVo
																.setResultDesc("验签失败");
														netResultVo
																.setResultCode("1");
														resultForShield
																.callback(netResultVo);
														// 插入一条业务用户日志
														ExternalITFServiceNormalImpl
																.recordUserLog(
																		Variables.BusinessCode,
																		Variables.businessUserID,
																		Variables.processName,
																		"1", "",
																		auxiliary,
																		"",
																		"验签失败");
														// 关闭进度框
														processFinish(context);
														break;
													}
												}

												@Override
												public void getFailResult(
														NetResultVo vo2) {
													// An initinalCheck failure is forwarded to the
													// caller; this callback does not call processFinish.
													resultForShield
															.callback(vo2);
												}
											});
								}

								@Override
								public void getFailResult(
										NetResultVo vo1) {
									// Here the UI is closed before the caller receives the
									// equipment lookup failure, the reverse of the order used
									// elsewhere.
									processFinish(context);
									resultForShield.callback(vo1);
								}
							});
				}

				@Override
				public void getFailResult(NetResultVo vo) {
					resultForShield.callback(vo);
					processFinish(context);
				}
			});

		}

	}
}
