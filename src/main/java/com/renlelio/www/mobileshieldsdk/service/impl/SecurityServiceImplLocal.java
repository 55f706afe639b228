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
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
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
import com.renlelio.www.mobileshieldsdk.util.CertTimeCheck;
import com.renlelio.www.mobileshieldsdk.activity.SetPinActivity;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SymResultVo;

/**
 * The constructor is private, so instances come only from the two getInstance methods, which keep
 * one shared object. Every entry point below writes its request into that object's fields before
 * an asynchronous step, and later steps and callbacks read those fields back rather than the
 * original arguments.
 */
public class SecurityServiceImplLocal implements SecurityService {

    private static DigestResultVo abstractResultVo;
    /**
     * Obtained once in getInstance(Context). processFinish uses it to finish every activity it
     * tracks, so any flow that ends through processFinish relies on getInstance(Context) having
     * been called at least once before.
     */
    private static ActivtyManager activtyManager;
    private static AsyEncAndDecResultVo asyEncAndDecResultVo;
    private static AsyResultVo asyResultVo;
    /**
     * context and securePreOperate are static, so every instance uses whichever values were set
     * last.
     *
     * Static and overwritten by every getInstance(Context) call, so it always holds the most
     * recently passed context.
     *
     * Static, so every instance shares this context and the PIN helper below.
     *
     * Static, so every instance shares the one context used for showing and closing the progress
     * dialog.
     */
    private static Context context;
    /**
     * Built only together with the first instance in getInstance(Context), so it keeps the context
     * of that first call. It encrypts and decrypts the PINs exchanged with callers. It also stores
     * apply numbers, PIN error counts, lock times, certificate flags and platform codes under keys
     * made by appending a suffix to an ID, for example businessUserID + "pin".
     */
    private static SecurePreOperate securePreOperate;
    /**
     * The single instance handed out by both getInstance methods; whichever of them runs first
     * creates it, and later calls return the same object.
     */
    private static SecurityService securityServiceImpl;
    /**
     * Set in the constructor from ServiceFactoryImpl.getInstance(context). The private getHash,
     * getHash(int, byte[]), the symmetric methods and both verifySignature overloads reach the SDK
     * through this factory, while most other paths use the securitySDKService field taken from it
     * at construction.
     */
    private static ServiceFactory serviceFactory;
    private static SignatureByHashResultVo signatureByHashResultVo;
    private static SignatureResultVo signatureResultVo;
    public static String appId = "";
    // 算法标识
    //算法标识
    // 自定义算法跟证书数据 默认为空
    public static String AlgFlag = "";
    // CA标识
    //ca标识
    public static String CAFlag = "";
    /**
     * Static like AlgFlag and CAFlag and mirrored into Variables. The busQuery path in
     * signaturepart refreshes all three from the server result. The signing methods reload AlgFlag
     * and CAFlag from stored certificate flags under businessUserID plus LocalAlgFlag or
     * LocalCAFlag, and verifySignature copies all three back from Variables. Each downLoadCert
     * call receives all three.
     */
    public static String PubKeyType = "";
    /**
     * Static holder of the latest symmetric encryption output. Both symEncrypt overloads overwrite
     * it, read it for the returned result and for the handler fields, and leave it set afterwards
     * for every instance.
     */
    private static byte[] enpassWord = null;
    /**
     * Static holder of the latest symmetric decryption output. Both symDecrypt overloads write and
     * read it the same way the encrypt methods use enpassWord.
     */
    private static byte[] depassWord = null;
    /**
     * Assigned only by the signature overload that takes equipmentId. signatureDatas and resetPin
     * put it at the start of their cached-code keys, and Java string concatenation turns an
     * unassigned value into the text "null" inside those keys.
     */
    private String EquipmentID;
    // 算法
    private int algorithm;
    // 申请号
    private String applyNum;
    // 非对称密钥
    private byte[] asyKey;
    // 业务编号
    private String businessCode;
    //业务流水号
    private String businessNo;
    // 业务用户标识
    private String businessUserID;
    private int cacheTime;
    // 签名证书
    //oldPin：旧证书密码，newPin:新证书密码,BusinessCode业务编号,BusinessUserID业务用户标识
    private String cert;
    /**
     * Last ResultVo from the SDK PIN check. Both checkPin overloads overwrite it and map its
     * result code to the string they return.
     */
    private ResultVo checkresult;
    /**
     * Filled by modifyPin from getContainerIDByEquipmentID. That flow uses it as the key prefix
     * for its error count, lock time and cached password, and as the container passed to the SDK
     * for unlock, check and change.
     */
    private String containerId;
    // 对称算法
    private int contentEncryAlgorithm;
    // 非对称算法
    private int encryKeyAlgorithm;
    // 密钥形式标识: 1 字节密钥, 2 字符串密钥
    private int encryptFlag;
    /**
     * Enterprise details read by resetPin to build the certificate subject; consulted only when
     * userVo is null.
     */
    private EntVo entVo;
    private String envelopedData;
    //pin输入错误次数
    private int errorNum;
    // 待加密数据
    // 加解密输入数据
    //原文
    private byte[] input;
    //服务器时间
    private String mServiceTime;
    /**
     * Copies of modifyPin's PINs. The nested callbacks there read the method parameters directly,
     * so these fields only record the latest values passed in.
     */
    private String newPin;
    private String oldPin;
    // 操作标记
    private String operateFlag;
    /**
     * Decoded envelope bytes saved by the public ParseP7EnvelopedData. The PIN-screen callback,
     * which runs later, and asypart's type-4 branch pass them to the private ParseP7EnvelopedData.
     */
    private byte[] pkcs7Envelope;
    /**
     * Context of the PIN screen that reported a 9999 failure in signaturepart. resetPin opens the
     * set-PIN screen on it, so that failure callback must have run before resetPin is called.
     */
    private Context resetPinContext;
    /**
     * Random AES key string from EncryptionUtil. Each envelope builder makes a fresh one here
     * before calling MakeP7EnvelopedData.
     */
    private String sig;
    // 签名结果
    // 签名值
    private byte[] sign;
    // 待签名原文字节
    private byte[] signContentByte;
    // 签名结构类型
    private String signStructType;
    /**
     * The bytes of sig in the platform default charset, as String.getBytes() returns them; passed
     * to MakeP7EnvelopedData as the content key.
     */
    private byte[] symkey;
    private String userCode;
    private String userName;
    /**
     * Personal details read first by resetPin. When this is non-null it supplies the subject
     * fields and entVo is not read.
     */
    private UserVo userVo;
    private String TAG = "SecurityServiceImpl";
    /**
     * One dialog helper per instance. Every show and dismiss call in this class goes through it,
     * so nested flows share one loading dialog and a dismiss from any step closes it.
     */
    private RoundProcessDialog roundProcessDialogloding = new RoundProcessDialog();
    // 签名证书下载
    private String signCertDownload = "";
    private InputPinActivityCallBackResultVo inputPinCallBackResultVo = null;
    //result 0 success， 1 error
    private String handlerResult = "0";
    /**
     * handlerResult, handlerDesc, handlerInput and handlerOutput are read by myHandler when it
     * writes the user log for message 1009. Each sender sets them just before posting. The failure
     * branches leave handlerOutput untouched, so it keeps whatever value an earlier operation set.
     */
    private String handlerDesc = "";
    private String handlerInput = "input is null";
    private String handlerOutput = "output is null";
    // 操作是否为直接在作为本地加解密使用
    // 开启本地签名标志
    // flag if is local operation
    /**
     * When true, the recordUserLog calls after encrypt and sign are skipped; callbacks still fire.
     *
     * Every public entry point in this class sets this to true, which suppresses the user-log
     * writes in decrypt.
     */
    private boolean localOperateFlag = false;
    /**
     * Set by modifyPin to the current time in milliseconds and compared with lockPinTime to decide
     * whether a locked PIN has waited a full day.
     */
    private long oneMinBefore = 0L;
    private long oneMinAfter = 0L;
    /**
     * Lock timestamp that modifyPin reads from the containerId + "locktime" entry before deciding
     * whether to unlock.
     */
    private long lockPinTime = 0L;
    // 1009: 检查SDK初始化后上报用户日志
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1009:
                    // The failure callback is empty, so no user log is written when the SDK check
                    // fails; only the success path reports.
                    externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {

                        @Override
                        public void getFailResult(NetResultVo netResultVo) {

                        }

                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            LogHelper.e("-----business-1---->>", "test" + Variables.BusinessCode);
                            LogHelper.e("-----business-2---->>", "test" + Variables.businessUserID);
                            // Logs under Variables.BusinessCode and Variables.businessUserID,
                            // which only some entry points update. The result, input, output and
                            // description come from the handler fields staged by the sender.
                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                                    Variables.businessUserID, Variables.processName, handlerResult, "",
                                    handlerInput, handlerOutput, handlerDesc);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * These three switches select which implementation of each service the factory returns. Field
     * initialisers run before the constructor body, so the constructor can pass them straight to
     * the factory.
     */
    private String netSwitch = ConstantPartOfURL.net_switch;
    private String viewSwitch = ConstantPartOfURL.view_switch;
    private String sdkSwitch = ConstantPartOfURL.sdk_switch;
    // 联网模块接口
    // 业务服务接口
    private ExternalITFService externalITFService;
    private SecuritySDKService securitySDKService;
    private ViewService viewService;
    // the returned structure for business
    private NetResultVo netResult;

    /**
     * Reads the static context, which is why getInstance(Context) stores it before constructing.
     * getInstance() constructs with whatever context was stored last, which is null if none was
     * ever given.
     */
    private SecurityServiceImplLocal() {
        serviceFactory = ServiceFactoryImpl.getInstance(context);
        externalITFService = serviceFactory.getExternalITFService(netSwitch);
        securitySDKService = serviceFactory.getSecuritySDKService(sdkSwitch);
        viewService = serviceFactory.getViewService(viewSwitch);
        netResult = new NetResultVo();
    }

    /**
     * ```text
     * P7拆封数字信封
     * ```
     *
     * @param pkcs7Envelope 数字信封
     */
    private void ParseP7EnvelopedData(byte[] pkcs7Envelope, String userCode, ResultForShieldInterface cInterface) {

        // The userCode parameter carries the PIN from every caller in this class and goes to the
        // SDK together with Variables.businessUserID. On success it is replaced by its
        // securePreOperate encryption and returned as the result description. The caller thus gets
        // the PIN back in the encrypted form that the pin arguments accept.
        LogHelper.e(TAG, "pkcs7Envelope length：" + (pkcs7Envelope == null ? 0 : pkcs7Envelope.length));
        LogHelper.e(TAG, "businessUserID：" + Variables.businessUserID);
        // A null return is the only failure signal here; any non-null array, even an empty one, is
        // treated as decrypted data and reported with code 0.
        byte[] data = securitySDKService.ParseP7EnvelopedData(Variables.businessUserID, userCode, pkcs7Envelope);
        if (null != data) {
            netResult.setResultCode("0");
            userCode = securePreOperate.encrypt(userCode);
            netResult.setResultDesc(userCode);
            netResult.setDecData(data);
            cInterface.callback(netResult);
            processFinish(context);
            // The public ParseP7EnvelopedData sets localOperateFlag to true before reaching here,
            // so both log writes in this method are skipped on that path. They run only when the
            // flag is still false.
            if (!localOperateFlag) {
                ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                        Variables.businessUserID, Variables.processName, "0", "", userCode + ":" + pkcs7Envelope, "length:" + data.length, "拆解p7数字信封成功");
            }
        } else {
            // Code -19 reports an envelope that could not be opened. The shared netResult keeps
            // any decData left from an earlier success.
            netResult.setResultCode("-19");
            netResult.setResultDesc("拆解数字信封失败!");
            cInterface.callback(netResult);
            processFinish(context);
            if (!localOperateFlag) {
                ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                        Variables.businessUserID, Variables.processName, "1", "", userCode + ":" + pkcs7Envelope, "null", "拆解p7数字信封失败");
            }
        }

    }

    /**
     * ```text
     * 非对称加/解密 参数基本校验
     * ```
     */
    private void asyCheckParams(final int flag, final byte[] data, final ResultForShieldInterface cInterface,
                                final String pin) {
        // Checks run in a fixed order and only the first problem is reported, as -3 through
        // returnResultasy. No dialog has been shown yet, so these paths do not call processFinish.
        // The first checks read the fields that asyEncrypt or asyDecrypt stored just before.
        if (businessUserID == null || businessUserID.equals("")) {
            cInterface.callback(returnResultasy(1, "参数错误：业务用户标识字段不正确", "-3", null));
        } else if (businessCode == null || businessCode.equals("")) {
            cInterface.callback(returnResultasy(1, "参数错误：业务编号字段不正确", "-3", null));
        } else if (algorithm != 101 && algorithm != 103) {
            cInterface.callback(returnResultasy(1, "参数错误：算法标识字段不正确", "-3", null));
        } else if (flag == 1
                && encryptFlag != 1 && encryptFlag != 2) {
            cInterface.callback(returnResultasy(1, "参数错误：加密标识字段不正确", "-3", null));
        } else if (flag == 1 && (asyKey == null || asyKey.length == 0)) {
            cInterface.callback(returnResultasy(1, "参数错误：公钥/证书字段不正确", "-3", null));
        } else if (flag == 1 && (data == null || data.length == 0)) {
            cInterface.callback(returnResultasy(1, "参数错误：待处理字段不正确", "-3", null));
        } else {// 基本检验通过,看sdk是否可用

            LogHelper.e("--------->>", "流程提示1");
            // SDK initialisation is asynchronous. The work continues only in its success callback,
            // and a failure result is passed to the caller unchanged before processFinish.
            externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {

                @Override
                public void getSuccessResult(NetResultVo netResultVo) {// 成功后走异步加密流程

                    // This global assignment stays in place for every later operation, since
                    // nothing in this class clears it.
                    if (Variables.CipherEquipmentID == null || Variables.CipherEquipmentID.equals("")) {// 加密机设备id为空时使用业务用户标识
                        Variables.CipherEquipmentID = businessUserID;
                    }

                    // Encryption (flag 1) needs no PIN and runs at once. Decryption (flag 2) needs
                    // a PIN, either typed on the PIN screen or supplied by the caller in encrypted
                    // form.
                    if (flag == 1) {
                        encrypt(context, 1, cInterface);
                    } else if (flag == 2) {

                        if ("".equals(pin)) {
                            // 打开pin码获取界面
                            securePreOperate.setInfoOfCustomer("businessUserIDIntent", businessUserID);
                            // The user ID is stored under businessUserIDIntent before the screen
                            // opens. Only the success callback acts on the screen's result; the
                            // dialog is then shown again on the screen's context before decrypt
                            // runs.
                            viewService.showInputPinActivity(context, new InputPinActivityInterface() {

                                @Override
                                public void callBackSucess(Context context,
                                                           InputPinActivityCallBackResultVo result) {// 获取pin码成功后的回调

                                    LogHelper.e("---非对称加解密方法------->>", "走非对称加解密流程");
                                    // decrypt ends every path with processFinish, which also
                                    // dismisses this dialog.
                                    showNonTextRoundProcessDialog(context);
                                    decrypt(context, result.getPin(), 2, cInterface);
                                }

                                @Override
                                public void callBackFail(Context context,
                                                         InputPinActivityCallBackResultVo result) {

                                }
                            });
                        } else {// 存在pin码，检查是否合法

                            // The supplied pin is expected in the encrypted form that decrypt
                            // returns as its description. It is decrypted with securePreOperate
                            // before checkPin counts a right or wrong attempt.
                            String oldPin = securePreOperate.decrypt(pin);
                            String check = checkPin(oldPin);
                            if ("0".equals(check)) {

                                showNonTextRoundProcessDialog(context);
                                decrypt(context, oldPin, 2, cInterface);
                            } else if ("pin已锁".equals(check)) {
                                // -23 reports a locked PIN, returned when the SDK check gave -50.
                                netResult.setResultCode("-23");
                                netResult.setResultDesc("pin码已锁");
                                cInterface.callback(netResult);
                                processFinish(context);
                            } else {
                                // Every other checkPin outcome lands here as -20. That includes
                                // "pin码错误", the empty string for an SDK code checkPin does not
                                // map, and the text returned from its exception path.
                                netResult.setResultCode("-20");
                                netResult.setResultDesc("pin码错误");
                                cInterface.callback(netResult);
                                processFinish(context);
                            }
                        }

                    }
                }

                @Override
                public void getFailResult(NetResultVo netResultVo) {
                    cInterface.callback(netResultVo);
                    processFinish(context);
                }
            });

        }
    }

	
	/**
	 * Routes an asymmetric request by type, given a certificate lookup and the stored apply
	 * numbers. With a certificate, type 1 checks validity and encrypts, 3 checks validity and
	 * builds a PKCS#7 envelope, 4 opens this.pkcs7Envelope, and any other type decrypts. Without
	 * one, a stored apply or update number leads to a certificate download with the PIN before
	 * encrypting or decrypting; with no number the request ends with -6.
	 */
	private void asypart(final int type,
			final ResultForShieldInterface listener,String pin)
	{
		// Certificate lookup by Variables.appId and index 0 for this user. A null or empty value
		// sends control to the no-certificate branch at the end of this method.
		String cert = securitySDKService.getCert(Variables.appId,0,businessUserID);
		// The applyNum field gets the number stored for a first application, and the local
		// ApplyNumUpdate gets the one stored for a certificate update. Both are keyed by
		// businessUserID plus a suffix.
		applyNum = securePreOperate.getApplyNum(businessUserID+"ApplyNum");
		String ApplyNumUpdate = securePreOperate.getApplyNum(businessUserID+"ApplyNumUpdate");
		if(cert != null && !"".equals(cert))
		{
			//有证书走下面
			if(type == 1)
			{
				// CertTimeCheck gives a positive value for a valid certificate, 0 for an expired
				// one and a negative value on error, and each branch below follows that three-way
				// split.
				long status = CertTimeCheck.checkCertTimeByCert(context,mServiceTime, Variables.appId,businessUserID);
				if (status > 0) {
	    			//没过期,直接加密
					LogHelper.e("---------->>", "证书正常");
					encrypt(context,1,listener);
	    		} else if (status == 0){
	    			// Marks the certificate as expired in storage under businessUserID +
	    			// "OUTTIMECERT" before reporting -9.
	    			securePreOperate.setInfoOfCustomer(businessUserID+"OUTTIMECERT", "outtime");//存储证书状态为过期
					LogHelper.e("---------->>", "证书已过期");
					NetResultVo netResultVo = returnResultasy(type,"证书已过期","-9", null);
					listener.callback(netResultVo);
					processFinish(context);
	    		} else {
	    			LogHelper.e("---------->>", "系统异常");
	    			NetResultVo netResultVo = returnResultasy(type,"验证证书有效出错--系统异常","-4", null);
					listener.callback(netResultVo);
					processFinish(context);
	    		}				
			}
			else if(type == 3)
			{
			    long status = CertTimeCheck.checkCertTimeByCert(context,mServiceTime, Variables.appId,businessUserID);
				if (status > 0) {
	    			//没过期,非对称封装
					LogHelper.e("---------->>", "证书正常");
					LogHelper.e("---------->>", "开始封装数字信封");
					LogHelper.e("-----证书----->>", "开始封装数字信封" + this.cert);// 证书
					// Decodes this.cert, the Base64 certificate stored by envelopedData, not the
					// local cert looked up above, so envelopedData must have set the field first.
					byte[] certByte = Base64.decode(this.cert.getBytes(), Base64.NO_WRAP);
					// 生成随机密钥
					sig = EncryptionUtil.getAutoCreateAESKey();
					// A fresh random content key is made for each envelope, and symkey takes its
					// bytes in the platform default charset.
					symkey = sig.getBytes();
					LogHelper.e("-----秘钥byte----->>", "开始封装数字信封" + symkey);// 秘钥
					LogHelper.e("-----对称全部入参1----->>", "开始封装数字信封" + contentEncryAlgorithm);
					LogHelper.e("-----对称全部入参3----->>", "开始封装数字信封" + Base64.encodeToString(input, Base64.NO_WRAP));
					LogHelper.e("-----非对称全部入参8----->>", "开始封装数字信封" + encryKeyAlgorithm);
					// Arguments are the key-encryption algorithm, the decoded certificate, the
					// content algorithm, the content key and the plaintext. A null return is the
					// only failure signal.
					byte[] PKCS7EnvolopedData = securitySDKService.MakeP7EnvelopedData(
											encryKeyAlgorithm,
											certByte,
											contentEncryAlgorithm,
											symkey,
											input
										);
					if(PKCS7EnvolopedData == null)
					{
						netResult.setResultCode("-18");//数字信封错误码
						netResult.setResultDesc("封装数字信封失败");
						listener.callback(netResult);
						processFinish(context);
						// These log writes in the envelope branch run whatever localOperateFlag
						// holds, unlike those in encrypt, decrypt and the signing workers.
						ExternalITFServiceNormalImpl.recordUserLog(  Variables.BusinessCode,
										Variables.businessUserID,
										Variables.processName,
										"0",
										"",
										"CertX509",
										"null",
										"封装p7数字信封失败"
									);
					}
					else
					{
						netResult.setResultCode("0");
						netResult.setResultDesc("成功");
						netResult.setEnvelopedData(PKCS7EnvolopedData);
						listener.callback(netResult);
						processFinish(context);
						ExternalITFServiceNormalImpl.recordUserLog(  Variables.BusinessCode,
								Variables.businessUserID,
								Variables.processName,
								"0",
								"",
								Base64.encodeToString(PKCS7EnvolopedData,Base64.NO_WRAP),
								Base64.encodeToString(PKCS7EnvolopedData, Base64.NO_WRAP),
								"封装p7数字信封成功"
							);
					}
				} else if (status == 0){
					//存储证书状态为过期
					securePreOperate.setInfoOfCustomer(businessUserID+"OUTTIMECERT", "outtime");
					LogHelper.e("---------->>", "证书已过期");
					NetResultVo netResultVo = returnResultasy(type,"证书已过期","-9", null);
					listener.callback(netResultVo);
					processFinish(context);
					ExternalITFServiceNormalImpl.recordUserLog(  Variables.BusinessCode,
							Variables.businessUserID,
							Variables.processName,
							"1",
							"",
							"checkCertTimeByCert",
							""+status,
							"封装p7数字信封失败（检测证书有有效期）"
						);
				} else {
					LogHelper.e("---------->>", "系统异常");
					NetResultVo netResultVo = returnResultasy(type,"验证证书有效出错--系统异常","-4", null);
					listener.callback(netResultVo);
					processFinish(context);
					ExternalITFServiceNormalImpl.recordUserLog(  Variables.BusinessCode,
							Variables.businessUserID,
							Variables.processName,
							"1",
							"",
							"checkCertTimeByCert",
							""+status,
							"封装p7数字信封失败（检测证书有有效期）"
						);
				}		
			}
			else if(type == 4)
			{
				LogHelper.e("---------->>>", "拆数字信封");
				LogHelper.e("------更新证书流水号---->>>", applyNum+"");
				
				// A stored update number means a renewed certificate is waiting. The download is
				// started with the PIN and the envelope is then opened without waiting for it.
				if (ApplyNumUpdate != null
						&& !"".equals(ApplyNumUpdate)) {// 流水号存在,存在证书更新
					if ("".equals(pin)) {
						// operateFlag and applyNum are set before the PIN screen opens. The
						// download callbacks below then use the update number and clear the
						// ApplyNumUpdate entry.
						operateFlag = "update";
						this.applyNum = ApplyNumUpdate;
						securePreOperate.setInfoOfCustomer("businessUserIDIntent",businessUserID);
						dismissRoundProcessDialog(context);// 关闭进度条
						viewService.showInputPinActivity(context,new InputPinActivityInterface() {

							@Override
							public void callBackSucess(
									Context context,
									final InputPinActivityCallBackResultVo vo) {
								if("0".equals(vo.getResultCode()))
								{
									// Started without waiting for the result. On success the
									// stored number for the current operateFlag is cleared and the
									// PFX certificate is saved; a failed download is ignored.
									externalITFService.downLoadCert(businessCode,
											businessUserID, applyNum, AlgFlag,
											CAFlag,
											PubKeyType, vo.getPin(),
											new ExternalITFServiceNormalImpl.NetResult(){
												@Override
												public void getSuccessResult(NetResultVo vo) {
													LogHelper.e("-------异步下载证书结果码-->>", vo.getResultCode());
													LogHelper.e("-------异步下载证书结果描述-->>", vo.getResultDesc());
													if("0".equals(vo.getResultCode()))
													{
														// operateFlag is read when this callback runs, so
														// another operation that changes it first decides
														// which stored number gets cleared.
														if("update".equals(operateFlag))
															securePreOperate.setApplyNum(businessUserID+"ApplyNumUpdate", "");
														else
															securePreOperate.setApplyNum(businessUserID+"ApplyNum", "");
														externalITFService.savePfxCert(vo.getCertID(), 
																					   vo.getSignCert(), 
										                                               vo.getEncCert(),
										                       						   vo.getPfxCertPin(),
										                       						   businessUserID,
										                       						   new ExternalITFServiceNormalImpl.NetResult(){

																					@Override
																					public void getSuccessResult(
																							NetResultVo vo) {
																						LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																					}

																					@Override
																					public void getFailResult(
																							NetResultVo vo) {
																						LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																					}
										                       					});
													}
												}

												@Override
												public void getFailResult(NetResultVo vo) {
												
												}
										
									});
									showNonTextRoundProcessDialog(context);
								}
								else
								{
									// A non-zero PIN-screen result is passed to the caller with
									// its own code and description.
									NetResultVo netResultVo = returnResultasy(type,vo.getResultDesc(),vo.getResultCode(), null);
									listener.callback(netResultVo);
									// Uses the class's static context, because the callback's
									// context parameter shadows it inside this anonymous class.
									processFinish(SecurityServiceImplLocal.context);
								}
							}

							@Override
							public void callBackFail(Context context,
									final InputPinActivityCallBackResultVo vo) {
								
							}
						});
					}	else {
						// The caller's encrypted PIN is decrypted with securePreOperate and
						// checked before any download starts, so a wrong PIN stops the flow here.
						String base64Pin = securePreOperate.decrypt(pin);
						String back = checkPin(base64Pin);
						if("0".equals(back))
						{
							operateFlag = "update";
							this.applyNum = ApplyNumUpdate;
							externalITFService.downLoadCert(businessCode,
									businessUserID, applyNum, AlgFlag, CAFlag,
									PubKeyType, base64Pin,
									new ExternalITFServiceNormalImpl.NetResult(){

								@Override
								public void getSuccessResult(NetResultVo vo) {
									LogHelper.e("-------异步下载证书结果码-->>", vo.getResultCode());
									LogHelper.e("-------异步下载证书结果描述-->>", vo.getResultDesc());
									if("0".equals(vo.getResultCode()))
									{
										if("update".equals(operateFlag))
											securePreOperate.setApplyNum(businessUserID+"ApplyNumUpdate", "");
										else
											securePreOperate.setApplyNum(businessUserID+"ApplyNum", "");
										externalITFService.savePfxCert(vo.getCertID(), 
																		   vo.getSignCert(), 
										                                   vo.getEncCert(),
										                       			   vo.getPfxCertPin(),
										                       			   businessUserID,
										                       			   new ExternalITFServiceNormalImpl.NetResult(){

																				@Override
																				public void getSuccessResult(
																						NetResultVo vo) {
																					LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																				}

																				@Override
																				public void getFailResult(
																						NetResultVo vo) {
																					LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																				}
										    		               });
									}
								}

								@Override
								public void getFailResult(NetResultVo vo) {
								
								}
						
							});
							// Opens the envelope straight after starting the download, without
							// waiting for it, using the decrypted PIN.
							ParseP7EnvelopedData(pkcs7Envelope,base64Pin,listener);
							
						}
						else
						{
							// Only "0" is tested in the type-4 branches, so a locked PIN is also
							// reported here as -20 rather than -23.
							NetResultVo netResultVo = returnResultasy(type, "pin码错误","-20", null);
							listener.callback(netResultVo);
							processFinish(context);
						}
					}
				} else {// 流水号不存
					// No update is waiting. operateFlag is cleared so later signing flows do not
					// treat this user as being in an apply or update.
					operateFlag = "";
					long status = CertTimeCheck.checkCertTimeByCert(context, mServiceTime, Variables.appId,businessUserID);
					if (status > 0) {// 证书没过期,进行拆数字信封
						if ("".equals(pin)) {// pin为空,跳转到输入页面
							LogHelper.e(TAG, "非对称解密，跳转输Pin页面>>");
							securePreOperate.setInfoOfCustomer("businessUserIDIntent",businessUserID);
							dismissRoundProcessDialog(context);// 关闭进度条
							viewService.showInputPinActivity(context,new InputPinActivityInterface() {

								@Override
								public void callBackSucess(Context context,
										final InputPinActivityCallBackResultVo vo) {
								
									if("0".equals(vo.getResultCode()))
									{
										showNonTextRoundProcessDialog(context);
										// Opens the envelope with the PIN the screen returned;
										// ParseP7EnvelopedData calls back and runs processFinish
										// itself.
										ParseP7EnvelopedData(pkcs7Envelope,vo.getPin(),listener);
									}
									else
									{
										NetResultVo netResultVo = returnResultasy(type,vo.getResultDesc(),vo.getResultCode(), null);
										listener.callback(netResultVo);
										processFinish(SecurityServiceImplLocal.context);
									}

								}

								@Override
								public void callBackFail(Context context,
										final InputPinActivityCallBackResultVo vo) {
									
								}
							});
						} else {
							String base64Pin = securePreOperate.decrypt(pin);
							String back = checkPin(base64Pin);
							if("0".equals(back))
							{
								ParseP7EnvelopedData(pkcs7Envelope,base64Pin,listener);
							}
							else
							{
								NetResultVo netResultVo = returnResultasy(type, "pin码错误","-20", null);
								listener.callback(netResultVo);
								processFinish(context);
							}
						}
					}
					else if (status == 0){
						securePreOperate.setInfoOfCustomer(businessUserID+"OUTTIMECERT", "outtime");//存储证书状态为过期
    					LogHelper.e("---------->>", "证书已过期");
    					NetResultVo netResultVo = returnResultasy(type,"证书已过期","-9", null);
						listener.callback(netResultVo);
						processFinish(context);
    				} else {
						LogHelper.e("---------->>", "系统异常");
						NetResultVo netResultVo = returnResultasy(type,"系统异常","-4", null);
						listener.callback(netResultVo);
						processFinish(context);
    				}					
				}
			}
			else
			{
				// Any type other than 1, 3 and 4 ends here and decrypts. When an update number is
				// stored, a certificate download is started with the PIN first.
				LogHelper.e("------更新证书流水号---->>>", applyNum+"");
				
				if (ApplyNumUpdate != null
						&& !"".equals(ApplyNumUpdate)) {// 流水号存在,存在证书更新
					if ("".equals(pin)) {
						operateFlag = "update";
						this.applyNum = ApplyNumUpdate;
						securePreOperate.setInfoOfCustomer("businessUserIDIntent",businessUserID);
						dismissRoundProcessDialog(context);// 关闭进度条
						viewService.showInputPinActivity(context,new InputPinActivityInterface() {

							@Override
							public void callBackSucess(
									Context context,
									final InputPinActivityCallBackResultVo vo) {
								if("0".equals(vo.getResultCode()))
								{
									externalITFService.downLoadCert(businessCode,
											businessUserID, applyNum, AlgFlag,
											CAFlag,
											PubKeyType, vo.getPin(),
											new ExternalITFServiceNormalImpl.NetResult(){
												@Override
												public void getSuccessResult(NetResultVo vo) {
													LogHelper.e("-------异步下载证书结果码-->>", vo.getResultCode());
													LogHelper.e("-------异步下载证书结果描述-->>", vo.getResultDesc());
													if("0".equals(vo.getResultCode()))
													{
														if("update".equals(operateFlag))
															securePreOperate.setApplyNum(businessUserID+"ApplyNumUpdate", "");
														else
															securePreOperate.setApplyNum(businessUserID+"ApplyNum", "");
														externalITFService.savePfxCert(vo.getCertID(), 
																					   vo.getSignCert(), 
										                                               vo.getEncCert(),
										                       						   vo.getPfxCertPin(),
										                       						   businessUserID,
										                       						   new ExternalITFServiceNormalImpl.NetResult(){

																					@Override
																					public void getSuccessResult(
																							NetResultVo vo) {
																						LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																					}

																					@Override
																					public void getFailResult(
																							NetResultVo vo) {
																						LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																					}
										                       					});
													}
												}

												@Override
												public void getFailResult(NetResultVo vo) {
												
												}
										
									});
									// The dialog is shown and the operation starts at once, while
									// the certificate download started above may still be running.
									showNonTextRoundProcessDialog(context);
									if(type == 1)
									{
										//加密
										encrypt(context,1,listener);
									}
									else if(type == 2)
									{
										//解密
										decrypt(context,vo.getPin(),2,listener);
									}
								}
								else
								{
									NetResultVo netResultVo = returnResultasy(type,vo.getResultDesc(),vo.getResultCode(), null);
									listener.callback(netResultVo);
									processFinish(SecurityServiceImplLocal.context);
								}
							}

							@Override
							public void callBackFail(Context context,
									final InputPinActivityCallBackResultVo vo) {
								
							}
						});
					}	else {
						String base64Pin = securePreOperate.decrypt(pin);
						String back = checkPin(base64Pin);
						if("0".equals(back))
						{
							operateFlag = "update";
							this.applyNum = ApplyNumUpdate;
							externalITFService.downLoadCert(businessCode,
									businessUserID, applyNum, AlgFlag, CAFlag,
									PubKeyType, base64Pin,
									new ExternalITFServiceNormalImpl.NetResult(){

								@Override
								public void getSuccessResult(NetResultVo vo) {
									LogHelper.e("-------异步下载证书结果码-->>", vo.getResultCode());
									LogHelper.e("-------异步下载证书结果描述-->>", vo.getResultDesc());
									if("0".equals(vo.getResultCode()))
									{
										if("update".equals(operateFlag))
											securePreOperate.setApplyNum(businessUserID+"ApplyNumUpdate", "");
										else
											securePreOperate.setApplyNum(businessUserID+"ApplyNum", "");
										externalITFService.savePfxCert(vo.getCertID(), 
																		   vo.getSignCert(), 
										                                   vo.getEncCert(),
										                       			   vo.getPfxCertPin(),
										                       			   businessUserID,
										                       			   new ExternalITFServiceNormalImpl.NetResult(){

																				@Override
																				public void getSuccessResult(
																						NetResultVo vo) {
																					LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																				}

																				@Override
																				public void getFailResult(
																						NetResultVo vo) {
																					LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																				}
										    		               });
									}
								}

								@Override
								public void getFailResult(NetResultVo vo) {
								
								}
						
							});
							if(type == 1)
							{
								//加密
								encrypt(context,1,listener);
							}
							else if(type == 2)
							{
								//解密
								decrypt(context,base64Pin,2,listener);
							}
						}
						else if("pin已锁".equals(back))
						{
							NetResultVo netResultVo = returnResultasy(type, "pin码已锁","-23", null);
							listener.callback(netResultVo);
							processFinish(context);
						}
						else
						{
							NetResultVo netResultVo = returnResultasy(type, "pin码错误","-20", null);
							listener.callback(netResultVo);
							processFinish(context);
						}
					}
				} else {// 流水号不存
					operateFlag = "";
					// Same validity split as above; only a valid certificate leads on to the PIN
					// and decryption.
					long status = CertTimeCheck.checkCertTimeByCert(context, mServiceTime, Variables.appId,businessUserID);
					if (status > 0) {// 证书没过期,进行解密
						if ("".equals(pin)) {// pin为空,跳转到输入页面
							LogHelper.e(TAG, "非对称解密，跳转输Pin页面>>");
							securePreOperate.setInfoOfCustomer("businessUserIDIntent",businessUserID);
							dismissRoundProcessDialog(context);// 关闭进度条
							viewService.showInputPinActivity(context,new InputPinActivityInterface() {

								@Override
								public void callBackSucess(Context context,
										final InputPinActivityCallBackResultVo vo) {
								
									if("0".equals(vo.getResultCode()))
									{
										showNonTextRoundProcessDialog(context);
										//解密
										decrypt(context,vo.getPin(),2,listener);
									}
									else
									{
										NetResultVo netResultVo = returnResultasy(type,vo.getResultDesc(),vo.getResultCode(), null);
										listener.callback(netResultVo);
										processFinish(SecurityServiceImplLocal.context);
									}

								}

								@Override
								public void callBackFail(Context context,
										final InputPinActivityCallBackResultVo vo) {
									
								}
							});
						} else {
							String base64Pin = securePreOperate.decrypt(pin);
							String back = checkPin(base64Pin);
							if("0".equals(back))
							{
								//解密
								decrypt(context,base64Pin,2,listener);
							}
							else if("pin已锁".equals(back))
							{
								NetResultVo netResultVo = returnResultasy(type, "pin码已锁","-23", null);
								listener.callback(netResultVo);
								processFinish(context);
							}
							else
							{
								NetResultVo netResultVo = returnResultasy(type, "pin码错误","-20", null);
								listener.callback(netResultVo);
								processFinish(context);
							}
						}
					}
					else if (status == 0){
						securePreOperate.setInfoOfCustomer(businessUserID+"OUTTIMECERT", "outtime");//存储证书状态为过期
    					LogHelper.e("---------->>", "证书已过期");
    					NetResultVo netResultVo = returnResultasy(type,"证书已过期","-9", null);
						listener.callback(netResultVo);
						processFinish(context);
    				} else {
						LogHelper.e("---------->>", "系统异常");
						NetResultVo netResultVo = returnResultasy(type,"系统异常","-4", null);
						listener.callback(netResultVo);
						processFinish(context);
    				}					
				}
			}
						
		}
		else
		{
			//没有证书走下面  1.先判断流水号是否存在   如果存在  ---》正常申请证书     不存在   ---》更新证书
			//再下载证书
			LogHelper.e("------申请证书流水号---->>>", applyNum+"");//申请流水号
			// With no certificate, a first-application number selects "apply". Failing that, an
			// update number selects "update" and replaces applyNum; otherwise operateFlag is
			// cleared and the request ends with -6. Example: ApplyNum "" and ApplyNumUpdate "U1"
			// give operateFlag "update" and applyNum "U1".
			if(applyNum == null || applyNum.trim().equals(""))
			{
				if(ApplyNumUpdate != null && !ApplyNumUpdate.trim().equals(""))//如果更新证书流水号存在，则更行证书操作
				{
					this.applyNum = ApplyNumUpdate;
					operateFlag = "update";
				}
				else//更新证书流水号也不存在，说明证书也就不存在
				{
					operateFlag = "";
				}
			}
			else//如果存在正常申请的证书操作
			{
				operateFlag = "apply";
			}
			// Either flag means a certificate can be fetched with the user's PIN before the
			// requested encryption or decryption runs.
			if("apply".equals(operateFlag) || "update".equals(operateFlag))//如果证书流水号存在，即对应证书操作flag存在
			{
				if("".equals(pin))
				{
					securePreOperate.setInfoOfCustomer("businessUserIDIntent",businessUserID);
					dismissRoundProcessDialog(context);//关闭进度条
					viewService.showInputPinActivity(context,new InputPinActivityInterface() {
						
						@Override
						public void callBackSucess(Context context,
								final InputPinActivityCallBackResultVo vo) {
							if("0".equals(vo.getResultCode()))
							{
								securePreOperate.getCertFlag(businessUserID+"CertFlag");
								// Downloads with the applyNum chosen above and the static AlgFlag,
								// CAFlag and PubKeyType; the operation below does not wait for it.
								externalITFService.downLoadCert(businessCode,
										businessUserID, applyNum, AlgFlag, CAFlag,
										PubKeyType, vo.getPin(),new ExternalITFServiceNormalImpl.NetResult(){

											@Override
											public void getSuccessResult(NetResultVo vo) {
												LogHelper.e("-------异步下载证书结果码-->>", vo.getResultCode());
												LogHelper.e("-------异步下载证书结果描述-->>", vo.getResultDesc());
												if("0".equals(vo.getResultCode()))
												{
													if("update".equals(operateFlag))
														securePreOperate.setApplyNum(businessUserID+"ApplyNumUpdate", "");
													else
														securePreOperate.setApplyNum(businessUserID+"ApplyNum", "");
													externalITFService.savePfxCert(vo.getCertID(), 
																				   vo.getSignCert(), 
												                           	   vo.getEncCert(),
												                           	   vo.getPfxCertPin(),
												                           	   businessUserID,
												                           	   new ExternalITFServiceNormalImpl.NetResult(){

																					@Override
																					public void getSuccessResult(
																							NetResultVo vo) {
																						LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																					}

																					@Override
																					public void getFailResult(
																							NetResultVo vo) {
																						LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																					}
												    		      						   });
												}
											}

											@Override
											public void getFailResult(NetResultVo vo) {
												
											}
								});
								showNonTextRoundProcessDialog(context);
								// Runs the requested operation right after starting the download,
								// on whatever key material is present now.
								if(type == 1)
								{
									//加密
									encrypt(context,1,listener);
								}
								else if(type == 2)
								{
									//解密
									decrypt(context,vo.getPin(),2,listener);
								}
							}
						}

						@Override
						public void callBackFail(Context context,
								final InputPinActivityCallBackResultVo vo) {
							
						}
					});
				}
				else
				{
					String base64Pin = securePreOperate.decrypt(pin);
					String back = checkPin(base64Pin);
					// A supplied PIN is checked before the download, so a wrong or locked PIN
					// stops the flow before anything is fetched.
					if("0".equals(back))
					{
						externalITFService.downLoadCert(businessCode, businessUserID, applyNum, AlgFlag, CAFlag, PubKeyType, base64Pin, new ExternalITFServiceNormalImpl.NetResult(){
							@Override
							public void getSuccessResult(NetResultVo vo) {
								LogHelper.e("-------异步下载证书结果码-->>", vo.getResultCode());
								LogHelper.e("-------异步下载证书结果描述-->>", vo.getResultDesc());
								if("0".equals(vo.getResultCode()))
								{
									if("update".equals(operateFlag))
										securePreOperate.setApplyNum(businessUserID+"ApplyNumUpdate", "");
									else
										securePreOperate.setApplyNum(businessUserID+"ApplyNum", "");
									
									externalITFService.savePfxCert(vo.getCertID(), 
																   vo.getSignCert(), 
																   vo.getEncCert(),
																   vo.getPfxCertPin(),
																   businessUserID,
																   new ExternalITFServiceNormalImpl.NetResult(){
	
																		@Override
																		public void getSuccessResult(
																				NetResultVo vo) {
																			LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																		}
	
																		@Override
																		public void getFailResult(
																				NetResultVo vo) {
																			LogHelper.e("-------非对称加解密异步下载证书--证书同步--结果-->>", vo.getResultCode()+"--"+vo.getResultDesc());
																		}
														   		   });
								}
							}
							@Override
							public void getFailResult(NetResultVo vo) {
							
							}
						
						});
						if(type == 1)
						{
							//加密
							encrypt(context,1,listener);
						}
						else if(type == 2)
						{
							//解密
							decrypt(context,base64Pin,2,listener);
						}
					}
					else if("pin已锁".equals(back))
					{
						netResult.setResultCode("-23");//pin已锁
						netResult.setResultDesc("pin码已锁");
						listener.callback(netResult);
						processFinish(context);
					}
					else {
						netResult.setResultCode("-20");//pin错误
						netResult.setResultDesc("pin码错误");
						listener.callback(netResult);
						processFinish(context);
					}
				}
			}
			else
			{
				operateFlag = "";
				// -6 reports that there is neither a certificate nor a stored number to download
				// one with.
				NetResultVo netResultVo = returnResultasy(type,"证书不存在","-6", null);
				listener.callback(netResultVo);
				processFinish(context);
			}
		}
	}

    /**
     * 验pin
     *
     * @param pin 要验证的pin码
     * @return 返回验证pin的状态信息
     */
    private String checkPin(String pin) {
        // 读出已经错误的pin数次
        int inputPinNum = securePreOperate
                .getInputPinNum(businessUserID + "pin");
        // Reads the stored error count under businessUserID + "pin" first, then asks the SDK. SDK
        // result -50 stores count+1 and returns "pin已锁"; 0 resets the count to 0 and returns "0";
        // -13 re-reads the count, adds one and returns "pin码错误". Any other code returns "" and
        // leaves the count alone. Example: a stored count of 2 with SDK result -13 stores 3.
        try {
            checkresult = securitySDKService.checkPin(pin,
                    businessUserID);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e("-----sdk验pin结果---->",checkresult.getResultCode()+"-----"+checkresult.getResidueTime());
            return "验pin失败";
        }

        String returnValue = "";
        if (checkresult.getResultCode() == -50) {
            inputPinNum += 1;
            // 将pin码锁定后，在缓存中记录，以便显示
            securePreOperate.setInputPinNum(businessUserID + "pin",
                    inputPinNum);
            returnValue = "pin已锁";
        } else if (checkresult.getResultCode() == 0) {
            // 证书验证pin成功后,去掉缓存中的pin,用于缓存pin的锁定状态

            securePreOperate.setInputPinNum(businessUserID + "pin", 0);
            returnValue = "0";
        } else if (checkresult.getResultCode() == -13) {
            inputPinNum = securePreOperate
                    .getInputPinNum(businessUserID + "pin") + 1;
            securePreOperate.setInputPinNum(businessUserID + "pin",
                    inputPinNum);
            returnValue = "pin码错误";
        }
        return returnValue;
    }

    /**
     * 验pin
     *
     * @param pin    要验证的pin码
     * @param appcid 证书cid
     * @return 返回验证pin的状态信息
     */
    private String checkPin(String pin, String appcid) {
        // 读出已经错误的pin数次
        int inputPinNum = securePreOperate.getInputPinNum(appcid + "pin");
        // Same mapping as checkPin(String), but the SDK checks the given container and the counter
        // key is appcid + "pin". modifyPin uses this so errors are counted per container rather
        // than per business user.
        try {
            checkresult = securitySDKService.checkPin(pin, appcid);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e("-----sdk验pin结果---->",checkresult.getResultCode()+"-----"+checkresult.getResidueTime());
            return "验pin失败";
        }

        String returnValue = "";
        if (checkresult.getResultCode() == -50) {
            inputPinNum += 1;
            // 将pin码锁定后，在缓存中记录，以便显示
            securePreOperate.setInputPinNum(appcid + "pin", inputPinNum);
            returnValue = "pin已锁";
        } else if (checkresult.getResultCode() == 0) {
            // 证书验证pin成功后,去掉缓存中的pin,用于缓存pin的锁定状态
            securePreOperate.setInputPinNum(appcid + "pin", 0);
            returnValue = "0";
        } else if (checkresult.getResultCode() == -13) {
            inputPinNum = securePreOperate.getInputPinNum(appcid + "pin") + 1;
            securePreOperate.setInputPinNum(appcid + "pin", inputPinNum);
            returnValue = "pin码错误";
        }
        return returnValue;
    }

    /**
     * 生成CSR
     */
    private void createCSRNEW(String pin, String subjectDn, String keyContainer,
                              ExternalITFServiceNormalImpl.NetResult result) {
        // Asks the SDK for a CSR with Variables.appId, the current algorithm field, the key
        // container, subject, PIN and a final argument of 1. Any exception is turned into a -13
        // failure callback with a user log, so this method never throws to its caller.
        NetResultVo resultVo = new NetResultVo();
        try {
            LogHelper.e("------csrinput--1-------》", Variables.appId);
            LogHelper.e("------csrinput--2-------》", algorithm + "...");
            LogHelper.e("------csrinput--3-------》", keyContainer);
            LogHelper.e("------csrinput--4-------》", subjectDn);
            ResultVo csrResult = securitySDKService.generateCSR(Variables.appId,
                    algorithm, keyContainer, subjectDn, pin, 1);
            LogHelper.e("resultVo", "" + csrResult.getResultCode());
            LogHelper.e("resultVo", "" + csrResult.getPublicKey());
            // Only result code 0 succeeds; the CSR text is returned in the pubkey field of the
            // result.
            if (csrResult.getResultCode() == 0) {
                String csr = csrResult.getCsr();
                LogHelper.e("------------ publicKey---》", csr);
                resultVo.setResultCode("0");
                resultVo.setResultDesc("密码重置成功");
                resultVo.setPubkey(csr);
                result.getSuccessResult(resultVo);
            } else {
                resultVo.setResultCode("-13");
                resultVo.setResultDesc("密码重置失败!");
                result.getFailResult(resultVo);
                ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                        Variables.businessUserID, Variables.processName, "1", "", "",
                        "" + csrResult.getResultCode(), "密码重置失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultVo.setResultCode("-13");
            resultVo.setResultDesc("密码重置失败");
            result.getFailResult(resultVo);
            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                    Variables.businessUserID, Variables.processName, "1", "", "",
                    "密码重置失败(catch异常)", "密码重置失败");
        }
    }

    /**
     * 非对称加密
     */
    private void encrypt(Context context, final int requestCode,
                         final ResultForShieldInterface resultListener) {
        // 加密数据
        byte[] encryptData = null;
            // Reads algorithm, asyKey, input and encryptFlag from fields set by asyEncrypt.
            // encryptFlag 1 passes asyKey as raw bytes, and 2 turns it into a String with the
            // platform charset and uses the String overload. Any other value leaves encryptData
            // null, which reports -1.
            LogHelper.e(TAG, "加密方法------->>");
            LogHelper.e(TAG, "加密方法------->>" + algorithm + asyKey + input);
            try {
                if (encryptFlag == 1) {
                    encryptData = securitySDKService.asyEncrypt(algorithm,
                            asyKey, input);
                } else if (encryptFlag == 2) {
                    String keyString = new String(asyKey);
                    encryptData = securitySDKService.asyEncrypt(algorithm,
                            keyString, input);
                }
                LogHelper.e(TAG, "加密结果------->>" + encryptData);
                // Only null counts as failure. An empty array reaches returnResultasy, which then
                // leaves encData unset while the code is 0.
                if (!"".equals(encryptData) && encryptData != null) {
                    LogHelper.e(TAG, "非对称解密,加密密文---->>" + new String(encryptData) + "-----base64.encode---->>" + Base64.encodeToString(encryptData, Base64.NO_PADDING | Base64.NO_WRAP));
                    resultListener.callback(returnResultasy(requestCode, "加密成功",
                            "0", encryptData));
                    processFinish(context);
                    // Every path started by asyEncrypt sets localOperateFlag to true first, so
                    // these log writes are skipped there.
                    if (!localOperateFlag) {
                        if (encryptFlag == 1) {
                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                                    Variables.businessUserID, Variables.processName, "0", "", algorithm+""+asyKey+""+input, ""+encryptData, "非对称加密成功");
                        } else if (encryptFlag == 2) {
                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                                    Variables.businessUserID, Variables.processName, "0", "", algorithm+""+new String(asyKey)+""+input, ""+encryptData, "非对称加密成功");
                        }
                    }
                }else {
                    resultListener.callback(returnResultasy(requestCode, "加密失败",
                            "-1", null));
                    processFinish(context);
                    if (!localOperateFlag) {
                        if (encryptFlag == 1) {
                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                                    Variables.businessUserID, Variables.processName, "1", "", algorithm+""+asyKey+""+input, ""+encryptData, "非对称加密失败");
                        } else if (encryptFlag == 2) {
                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                                    Variables.businessUserID, Variables.processName, "1", "", algorithm+""+new String(asyKey)+""+input, ""+encryptData, "非对称加密失败");
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception in the try block reports -4, including one thrown by the caller's
                // own callback, which is then called a second time.
                LogHelper.e(TAG,"error------->>"+ e);
                resultListener.callback(returnResultasy(requestCode, "系统异常", "-4",
                        null));
                processFinish(context);
                if (!localOperateFlag) {
                    ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode,
                            Variables.businessUserID, Variables.processName, "1", "", String.valueOf(encryptData), "", "非对称加密系统异常");
                }
            }
    }

    // 返回结果
    private NetResultVo returnResult(String desc, String code, byte[] data) {
        // Builds a fresh result with the data in encData whatever the operation; only the hashing
        // paths use it.
        NetResultVo result = new NetResultVo();
        result.setResultDesc(desc);
        result.setResultCode(code);
        result.setEncData(data);
        return result;
    }

    /**
     * 签名方法
     */
    private void signatureData(String content, byte[] encryptData,
                               String resultType, ResultForShieldInterface resultListener,
                               Context context) {
        // The content parameter receives the PIN from every caller in this class, and encryptData
        // receives the bytes to sign. AlgFlag "01" maps to algorithm 101 and "02" to 103; any
        // other flag leaves 0 for the SDK.
        int signAlg = 0;
        if ("01".equals(AlgFlag)) {
            signAlg = 101;
        } else if ("02".equals(AlgFlag)) {
            signAlg = 103;
        }
        // Takes the factory from the no-argument getInstance rather than the serviceFactory field.
        ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance();
        // resultType "1" signs the encryptData bytes, and "2" signs the signContentByte field
        // stored by signatureByHash. Any other value leaves sign holding its previous value, which
        // the null check below then judges.
        if ("1".equals(resultType)) {

            // 对原文进行签名
            if(CAFlag.equals("SDCA00")){
                LogHelper.e("进去","山东");
                // CA flag "SDCA00" uses signatureShanD; any other flag uses the generic signature
                // call below.
                sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signatureShanD(signAlg,
                        1, encryptData, content, businessUserID, 0);
            }else {
                // Any value other than the empty string, null included, takes the call with a
                // structure type and the "扩展字段" extension argument.
                if (!"".equals(signStructType)) {
                    // 使用制定签名结构类型签名
                    sign = serviceFactory
                            .getSecuritySDKService(ConstantPartOfURL.sdk_switch)
                            .signature(
                                    signAlg,
                                    1,
                                    encryptData,
                                    content,
                                    businessUserID,
                                    signStructType,"扩展字段"
                            );
                } else {
                    // 普通签名
                    sign = serviceFactory
                            .getSecuritySDKService(ConstantPartOfURL.sdk_switch)
                            .signature(
                                    signAlg,
                                    1,
                                    encryptData, content, businessUserID, 0);
                }
            }
        } else if ("2".equals(resultType)) {
            // 非标准签名的核心流程
            LogHelper.e("--------->>","非标准签名的核心流程");
            LogHelper.e("----1----->>","---"+signAlg);
            LogHelper.e("----2----->>","---"+signContentByte);
            LogHelper.e("----3----->>","---"+content);
            LogHelper.e("----4----->>","---"+businessUserID);
            LogHelper.e("----5----->>","---"+0);
            sign = serviceFactory
                    .getSecuritySDKService(ConstantPartOfURL.sdk_switch)
                    .signature(
                            signAlg,
                            2,
                            signContentByte, content, businessUserID, 0);
        }
        LogHelper.e("sign",""+sign);
        // -7 reports a failed signature. The public signing methods set localOperateFlag to true,
        // so no failure log is written on their paths.
        if (sign == null) {
            netResult.setResultCode(-7 + "");
            netResult.setResultDesc("签名失败");
            resultListener.callback(netResult);
            processFinish(context);
            if (!localOperateFlag) {
                if ("1".equals(resultType)) {
                    ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", signAlg + "" + "1" + "" + signContentByte + "" + content + "" + businessUserID + "" + 0, "" + sign, "标准签名失败");
                } else if ("2".equals(resultType)) {
                    ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", signAlg + "" + "2" + "" + signContentByte + "" + content + "" + businessUserID + "" + 0, "" + sign, "非标准签名失败");
                }
            }
        } else {
            String businessUserId = businessUserID;

            LogHelper.e("---------------->>","签名后取证书"+businessUserID);
            // Returns the stored certificate for the user, replaced by signCertDownload during an
            // apply or update when that field is non-empty. The public signing methods reset
            // signCertDownload to "" first, so on their paths the stored certificate is returned.
            String signCert = serviceFactory
                    .getSecuritySDKService(ConstantPartOfURL.sdk_switch)
                    .getCert(Variables.appId, 0, businessUserId);
            // 如果是证书申请或者证书更新，那么应该要将更新后的证书给暴露出来
            if (("apply".equals(operateFlag) || "update".equals(operateFlag))
                    && signCertDownload != null
                    && !"".equals(signCertDownload)) {
                signCert = signCertDownload;
            }
            // Signature serial is the stored platform code followed by the current time in
            // milliseconds; for example, code "AB" and 1234 ms give "AB1234".
            String signSerialNumberForSignature = securePreOperate
                    .getPlatCode(businessUserId + "platFormId")
                    + System.currentTimeMillis();
            netResult.setResultCode("0");
            // The description carries the encrypted PIN, as decrypt does, so the caller can pass
            // it back as the pin argument next time.
            String sendSourceData = securePreOperate.encrypt(content);
            netResult.setResultDesc(sendSourceData);
            // 将签名数据转换成base64
            String signData = Base64.encodeToString(sign,
                    Base64.NO_WRAP);
            netResult.setSignData(signData);
            netResult.setSignCert(signCert);
            // The request serial repeats the businessNo given to the public signing call.
            netResult.setSerialNumberForRequest(businessNo);
            netResult.setSerialNumberForSignature(signSerialNumberForSignature);
            resultListener.callback(netResult);
            processFinish(context);
            LogHelper.e("内部流程走万","成功");
            if (!localOperateFlag) {
                if ("1".equals(resultType)) {
                    ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", signAlg + "" + "1" + "" + signContentByte + "" + sendSourceData + "" + businessUserID + "" + 0, "" + sign, "标准签名成功");
                } else if ("2".equals(resultType)) {
                    ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", signAlg + "" + "2" + "" + signContentByte + "" + sendSourceData + "" + businessUserID + "" + 0, "" + sign, "非标准签名成功");
                }
            }
        }
    }

    /**
     * Always replaces the static context, but SecurePreOperate is built only with the first
     * instance and keeps that first context. ActivtyManager is fetched once. If getInstance()
     * built the instance earlier, securePreOperate is still null after this call.
     */
    public static SecurityService getInstance(Context context) {
        SecurityServiceImplLocal.context = context;
        if (securityServiceImpl == null) {
            securityServiceImpl = new SecurityServiceImplLocal();
            securePreOperate = new SecurePreOperate(context);
        }
        if (activtyManager == null) {
            activtyManager = ActivtyManager.getInstance();
        }
        return securityServiceImpl;
    }

    /**
     * Does not set context, securePreOperate or activtyManager. When it creates the instance, the
     * constructor uses the context stored last, and flows that need the PIN helper or
     * processFinish depend on getInstance(Context) having run.
     */
    public static SecurityService getInstance() {
        if (securityServiceImpl == null) {
            securityServiceImpl = new SecurityServiceImplLocal();
            return securityServiceImpl;
        } else {
            return securityServiceImpl;
        }
    }

    /**
     * Ends a flow: dismisses the dialog for the given context, then finishes all activities
     * tracked by ActivtyManager.
     */
    private void processFinish(Context context) {
        dismissRoundProcessDialog(context);
        activtyManager.finishAllActivity();
    }

    /**
     * Parses hashMethod with Integer.parseInt; the public caller accepts only "301", "303" or
     * "304", so this parse succeeds there. The success result carries the digest as Base64 text in
     * bytes, not the raw digest. Message 1009 is posted after the callback so the handler logs the
     * staged input and output.
     */
    private void getHash(final String hashMethod, byte[] input,
                         ResultForShieldInterface resultListener) {
        // 获取摘要
        byte[] encData =serviceFactory
                .getSecuritySDKService(ConstantPartOfURL.sdk_switch).getHash(Integer.parseInt(hashMethod), input);
        if ("".equals(encData)) {
            resultListener.callback(returnResult("摘要错误", "1", null));
            handlerResult = "1";
            handlerDesc = "摘要失败";
            handlerInput = Base64.encodeToString(input,
                    Base64.NO_WRAP);
            Message msg = new Message();
            msg.what = 1009;
            myHandler.sendMessage(msg);
        } else {
            resultListener.callback(returnResult("成功", "0", Base64.encode(encData,Base64.NO_WRAP)));
            handlerResult = "0";
            handlerDesc = "摘要成功";
            handlerInput = Base64.encodeToString(input,
                    Base64.NO_WRAP);
            handlerOutput = Base64.encodeToString(encData,
                    Base64.NO_WRAP);
            Message msg = new Message();
            msg.what = 1009;
            myHandler.sendMessage(msg);
        }
    }

	
	/** 签名流程 */
	private void signatureDatas(String pin, byte[] signContent, String flag,
			ResultForShieldInterface resultForShield, Context context) {
		// Unlike signatureData, takes the algorithm from the cached platform code under
		// EquipmentID + businessUserID + "CSRalgorithm", parsed to an int. It falls back to 0 when
		// the value is missing or not numeric.
		LogHelper.e("-------------->", "---进入四合一签名---");
		String algorithm = securePreOperate.getPlatCode(EquipmentID
				+ businessUserID + "CSRalgorithm"); // 先获取是哪种算法
		int encryptFlag = 0;
		try {
			encryptFlag = Integer.parseInt(algorithm);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		ServiceFactory serviceFactory = ServiceFactoryImpl.getInstance();
		// Replaces the businessUserID field with the businessUserIDIntent value from the PIN step.
		// The rest of this call, and any later operation, uses it; the second signature overload
		// stored a container ID there.
		businessUserID = securePreOperate
				.getInfoOfCustomer("businessUserIDIntent");
		if ("1".equals(flag)) // 标准签名
		{
			if (CAFlag.equals("SDCA00")) // 为山东的签名
			{
				LogHelper.e("进去", "山东");
				sign = serviceFactory.getSecuritySDKService(
						ConstantPartOfURL.sdk_switch).signatureShanD(
						encryptFlag, 1, signContent, pin, businessUserID, 0);
			} else
			{
				LogHelper.e("----sdk签名入参----->>", "-1--"+encryptFlag);
				LogHelper.e("----sdk签名入参----->>", "-2--"+signContent);
				LogHelper.e("----sdk签名入参----->>", "-3--******");
				LogHelper.e("----sdk签名入参----->>", "-4--"+businessUserID);
				LogHelper.e("----sdk签名入参----->>", "-5--"+signStructType);
				sign = serviceFactory.getSecuritySDKService(
						ConstantPartOfURL.sdk_switch).signature(encryptFlag,
						1, signContent, pin, businessUserID, signStructType, "扩展字段");  // 直接签名流程接口
			}
		} else if ("2".equals(flag)) // 非标准签名
		{
			LogHelper.e("--------->>", "非标准签名的核心流程");
			LogHelper.e("----1----->>", "---"+encryptFlag);
			LogHelper.e("----2----->>", "---"+signContentByte);
			LogHelper.e("----3----->>", "---******");
			LogHelper.e("----4----->>", "---"+businessUserID);
			LogHelper.e("----5----->>", "---"+0);
			// Flag "2" signs the signContentByte field, not the signContent argument, so
			// signatureByHash must have stored it beforehand.
			sign = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).signature(encryptFlag, 2, signContentByte, pin, businessUserID, signStructType, "扩展字段");
		}
		LogHelper.e("sign", sign+"");
		
		if (sign == null) { // 签名为null,表示签名失败
			netResult.setResultCode("-7");
			netResult.setResultDesc("签名失败");
			resultForShield.callback(netResult);//返回错误码
			processFinish(context);
			if(!localOperateFlag){
				
			if("1".equals(flag)){//标准签名
				ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", encryptFlag+flag+signContentByte+businessUserID+0, sign+"", "标准签名失败");
			}else if("2".equals(flag)){//非标准签名
				ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", encryptFlag+flag+signContentByte+businessUserID+0, sign+"", "非标准签名失败");
			}
			}
			return;//返回
		}
		
		String certSign = serviceFactory.getSecuritySDKService(
				ConstantPartOfURL.sdk_switch)
				.getCert(Variables.appId, 0, businessUserID); // 获取签名证书
		
		if( ("apply".equals(operateFlag)||"update".equals(operateFlag))
				&& signCertDownload != null && !"".equals(signCertDownload)){
			certSign = signCertDownload;//证书申请或更新时，返回下载的签名证书
		}
		
		// Signature serial is the stored platform code for the (possibly replaced) businessUserID
		// followed by the current milliseconds, built the same way as in signatureData.
		String platFormId = securePreOperate.getPlatCode((businessUserID
				+ "platFormId"));
		platFormId = platFormId + System.currentTimeMillis(); // 平台标识+时间戳

		netResult.setResultCode("0");
		pin = securePreOperate.encrypt(pin);// 对pin进行加密
		netResult.setResultDesc(pin);
		// Flag 2 is Base64.NO_WRAP, matching the encoding signatureData uses.
		netResult.setSignData(Base64.encodeToString(this.sign, 2));// 签名值做Base64编码
		netResult.setSignCert(certSign); // 签名证书
		netResult.setSerialNumberForRequest(businessNo);
		netResult.setSerialNumberForSignature(platFormId);
		resultForShield.callback(netResult);

		processFinish(context);
		
		if(!localOperateFlag){
			
		if("1".equals(flag)){//标准签名
			ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", encryptFlag+flag+signContentByte+businessUserID+0, sign+"", "标准签名成功");
		}else if("2".equals(flag)){//非标准签名
			ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", encryptFlag+flag+signContentByte+businessUserID+0, sign+"", "非标准签名成功");
		}
		}
	}

	/** 签名流程start */
	private void signaturepart(final byte[] signContent, final String flag,
			final String pin, final ResultForShieldInterface resultForShield) {
		//先查询业务资料
		externalITFService.busQuery(businessCode,
				new ExternalITFServiceNormalImpl.NetResult() {
					
					// busQuery success refreshes the static AlgFlag, CAFlag and PubKeyType and
					// mirrors them into Variables before signing. signatureData then maps that
					// fresh AlgFlag, and downLoadCert sends the fresh values.
					@Override
					public void getSuccessResult(NetResultVo result) {
						LogHelper.e("----业务资料查询接口---->>", "成功");
						AlgFlag = result.getAlgFlag();// 算法标识
						CAFlag = result.getCAFlag();// ca标识
						PubKeyType = result.getPubKeyType();
						Variables.AlgFlag = AlgFlag;
						Variables.CAFlag = CAFlag;
						Variables.PubKeyType = PubKeyType;
						securePreOperate.getCertFlag(businessUserID + "CertFlag");
						
						 // busQuery does not change operateFlag. The value left by an earlier
						 // asypart or modifyPin decides whether this counts as an apply or update.
						 if("apply".equals(operateFlag)||"update".equals(operateFlag))
						{   //证书申请、证书更新
							            
							if ("".equals(pin)) {
								securePreOperate.setInfoOfCustomer("businessUserIDIntent",businessUserID);
								
								dismissRoundProcessDialog(context);
								//证书申请、证书更新时，如果pin为空，证书密码必须输入
								viewService.showInputPinActivity(context, new InputPinActivityInterface() {
							
									@Override
									public void callBackFail(Context context,
											InputPinActivityCallBackResultVo inputResult) {
									}

									@Override
									public void callBackSucess(
											final Context context,
											final InputPinActivityCallBackResultVo inputResult) {		
									
									// -4 from the PIN screen is passed on with the screen's own
									// description.
									if("-4".equals(inputResult.getResultCode())){
										netResult.setResultCode("-4");
										netResult.setResultDesc(inputResult.getResultDesc());
										resultForShield.callback(netResult);
										processFinish(context);		
									}else if("0".equals(inputResult.getResultCode())){
											//交易流水号不为空的话，要下载证书
											applyNum = securePreOperate.getApplyNum(businessUserID+"ApplyNum");							
											
											String applyNumUpdate = securePreOperate.getApplyNum(businessUserID+"ApplyNumUpdate");
											// Falls back to the update number when no
											// first-application number is stored; for example, ""
											// and "U1" give applyNum "U1".
											if(applyNum.isEmpty() && !applyNumUpdate.isEmpty()) 
											{ applyNum=applyNumUpdate; } 
										    if(!applyNum.isEmpty())
									        { 
											
											externalITFService.downLoadCert(businessCode, businessUserID, applyNum,
													AlgFlag, CAFlag, PubKeyType,
													inputResult.getPin(), new ExternalITFServiceNormalImpl.NetResult() {
												
												@Override
												public void getSuccessResult(
														NetResultVo certResult) {
													LogHelper.e("-------签名---异步下载证书结果码-->>", certResult.getResultCode());
													LogHelper.e("-------签名---异步下载证书结果描述-->>", certResult.getResultDesc());
													if("0".equals(certResult.getResultCode())){
														externalITFService.savePfxCert(certResult.getCertID(),
																certResult.getSignCert(), certResult.getEncCert(),
																certResult.getPfxCertPin(), businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
																			
																			@Override
																			public void getSuccessResult(NetResultVo result) {
																								
																			}
																			
																			@Override
																			public void getFailResult(NetResultVo result) {																				
																			}
																		}); 
													}
												}
												
												@Override
												public void getFailResult(
														NetResultVo result) {
													LogHelper.e("-------签名---异步下载证书结果码-->>", result.getResultCode());
													LogHelper.e("-------签名---异步下载证书结果描述-->>", result.getResultDesc());
												}
											});
									       }										
																	
											//传入的pin即为解密后的pin									
											showNonTextRoundProcessDialog(context);  //展示等待动画
											
											// Signing starts at once with the typed PIN, while the
											// download above may still be running.
											signatureData(inputResult.getPin(), signContent, flag,
													resultForShield, context);//进入签名核心流程
									}
								}
									
							});
														
							}else {								
								// A supplied PIN is decrypted and checked first. The download then
								// uses whatever applyNum the field already holds.
								String decryptedPin = securePreOperate.decrypt(pin);
								String returnPin = checkPin(decryptedPin);
								if ("0".equals(returnPin)) {	//返回0，表示pin码正确且证书存在
								 //先下载证书，再调用签名方法
								
								externalITFService.downLoadCert(businessCode,
										 businessUserID, applyNum, AlgFlag, CAFlag, PubKeyType,
											decryptedPin, new ExternalITFServiceNormalImpl.NetResult() {
											
											@Override
											public void getSuccessResult(NetResultVo result) {
												LogHelper.e("-------签名---异步下载证书结果码-->>", result.getResultCode());
												LogHelper.e("-------签名---异步下载证书结果描述-->>", result.getResultDesc());	
											}
											
											@Override
											public void getFailResult(NetResultVo result) {
												LogHelper.e("-------签名---异步下载证书结果码-->>", result.getResultCode());
												LogHelper.e("-------签名---异步下载证书结果描述-->>", result.getResultDesc());		
												}
									   });
																	
									signatureData(decryptedPin, signContent, flag,resultForShield, context);
								} else if ("pin已锁".equals(returnPin)) {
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
						}else{
							// 弹出签名对话框，输入密码
						
							if ("".equals(pin)) {   																	 
								securePreOperate.setInfoOfCustomer("businessUserIDIntent",businessUserID);
								
								dismissRoundProcessDialog(context);
								viewService.showInputPinActivity(context, new InputPinActivityInterface() {
									
									@Override
									public void callBackFail(Context context,
											InputPinActivityCallBackResultVo inputResult) {
									}

									@Override
									public void callBackSucess(
											final Context context,
											final InputPinActivityCallBackResultVo inputResult) {
									
									if("-4".equals(inputResult.getResultCode())){
										netResult.setResultCode("-4");
										netResult.setResultDesc(inputResult.getResultDesc());
										resultForShield.callback(netResult);
										processFinish(context);		
										
										ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", "businessUserIDIntent"+businessUserID, "", "签名失败");
									}else if("0".equals(inputResult.getResultCode())){
										
										// Time is compared in milliseconds: 60000 or more reports
										// -22, so 59999 continues to signing and 60000 times out.
										if (inputResult.getTime() >= 60000) { // 当大于一分钟时
											netResult.setResultCode("-22");
											netResult.setResultDesc("签名超时");
											resultForShield.callback(netResult);
											processFinish(context);
											ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", "businessUserIDIntent"+businessUserID, "", "签名超时");
										} else {
											LogHelper.e("---签名方法------->>", "走签名流程");
											showNonTextRoundProcessDialog(context);  //展示等待动画
											
											signatureData(inputResult.getPin(), signContent, flag,
													resultForShield, context);
										}
									}
								}
									
							});
								
							} else{
								// processFinish runs before the PIN check on this path, and the
								// error branches below call it again.
								processFinish(context);
								String decryptedPin = securePreOperate.decrypt(pin);
								String returnPin = checkPin(decryptedPin);
								if ("0".equals(returnPin)) {	//返回0，表示pin码正确且证书存在
									signatureData(decryptedPin, signContent, flag,resultForShield, context);
								} else if ("pin已锁".equals(returnPin)) {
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
					
					@Override
					public void getFailResult(NetResultVo result) {
						LogHelper.e("---------->>", "业务资料查询失败");
						resultForShield.callback(result);
						processFinish(context);
					}
				});
	}

	
    /**
     * 	签名
	 * @param signContent
	 * @param flag
	 * @param encryptedPin
	 * @param result
	 * @param resultForShield
	 */
    private void signaturepart(final byte[] signContent, final String flag, final String encryptedPin,
			NetResultVo result,
			final ResultForShieldInterface resultForShield) {

		// Uses a business-query result the caller already holds. Only CAFlag and PubKeyType are
		// read from it; AlgFlag keeps its current value and is copied into Variables unchanged.
		final NetResultVo signResult = result;
		LogHelper.e("----业务资料查询接口---->>", "成功");
		String businessUserIDIntent = "";

		CAFlag = signResult.getCAFlag();

		PubKeyType = signResult.getPubKeyType();

		Variables.AlgFlag = AlgFlag;
		Variables.CAFlag = CAFlag;
		Variables.PubKeyType = PubKeyType;

		securePreOperate.getCertFlag(businessUserID+"CertFlag");
		// Outside apply or update, the PIN goes to signatureDatas. During apply or update it goes
		// to signatureData after a certificate download has been started.
		if (!"apply".equals(operateFlag) && !"update".equals(operateFlag)) {
			if("".equals(encryptedPin)){
				dismissRoundProcessDialog(context);
				viewService.showInputPinActivity(context,
						new InputPinActivityInterface() {
					@Override
					public void callBackSucess(Context context,
							InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {

						if ("-4".equals(inputPinActivityCallBackResultVo
								.getResultCode()) ) {
							netResult.setResultCode("-4");
							netResult.setResultDesc(inputPinActivityCallBackResultVo
									.getResultDesc());
							resultForShield.callback(netResult);
							processFinish(context);
							ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName,
									"1", "", "businessUserIDIntent"+businessUserID,
									"", "签名失败");
						} else if ("0".equals(inputPinActivityCallBackResultVo
								.getResultCode())) {
							long time = inputPinActivityCallBackResultVo
									.getTime();
							if (time >= 60000) {
								netResult.setResultCode("-22");
								netResult.setResultDesc("签名超时");
								resultForShield.callback(netResult);
								processFinish(context);
								ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName,
										"1", "", "businessUserIDIntent"+businessUserID,
										"", "签名超时");
							} else {
								LogHelper.e("---签名方法------>>", "走签名流程");

								showNonTextRoundProcessDialog(context);
								signatureDatas(inputPinActivityCallBackResultVo
										.getPin(), signContent, flag,
										resultForShield, context);
							}
						}
					}

					@Override
					public void callBackFail(Context context,
							InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
						LogHelper.e("----------inputPinActivityCallBackResultVo.getResultCode()------------", inputPinActivityCallBackResultVo.getResultCode());
						// Only 9999 is reported to the caller. This path stores the context for
						// resetPin and does not call processFinish, so the PIN screen's context
						// stays usable.
						if("9999".equals(inputPinActivityCallBackResultVo.getResultCode())){
							resetPinContext = context;
							netResult.setResultCode("9999");
							netResult.setResultDesc(inputPinActivityCallBackResultVo.getResultDesc());
							resultForShield.callback(netResult);
						}
					}
				});

			}else{
				processFinish(context);
				String pin = securePreOperate.decrypt(encryptedPin);
				// 非对称签名
				// 判断PIN码
				String resultPin = checkPin(pin);
				if ("0".equals(resultPin)) {
					signatureDatas(pin, signContent, flag, resultForShield,
							context);
				} else if ("pin已锁".equals(resultPin)) {
					netResult.setResultCode("-23");
					netResult.setResultDesc("pin码已锁");
					resultForShield.callback(netResult);
					processFinish(context);
					return;
				}else {
					netResult.setResultCode("-20");
					netResult.setResultDesc("pin码错误");
					resultForShield.callback(netResult);
					processFinish(context);
					return;
				}
			}
		} else {
			// 申请或更新后的签名，同时异步下载证书
			if ("".equals(encryptedPin)) {
				businessUserIDIntent = businessUserID;
				securePreOperate.setInfoOfCustomer("businessUserIDIntent",
						businessUserIDIntent);
				dismissRoundProcessDialog(context);
				viewService.showInputPinActivity(context,
						new InputPinActivityInterface() {
					@Override
					public void callBackSucess(Context context,
							InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {

						if ("-4".equals(inputPinActivityCallBackResultVo
								.getResultCode()) ) {
							netResult.setResultCode("-4");
							netResult.setResultDesc(inputPinActivityCallBackResultVo
									.getResultDesc());
							resultForShield.callback(netResult);
							processFinish(context);
						} else if ("0".equals(inputPinActivityCallBackResultVo
								.getResultCode())) {
							String applyNumUpdate = "";
							applyNum = securePreOperate.getApplyNum(businessUserID+"ApplyNum");
							applyNumUpdate = securePreOperate.getApplyNum(businessUserID+"ApplyNumUpdate");
							if(applyNum.isEmpty()&&!applyNumUpdate.isEmpty()){
								applyNum = applyNumUpdate;
							}

							if(!applyNum.isEmpty()){
								externalITFService.downLoadCert(businessCode,
										businessUserID, applyNum, AlgFlag,
										CAFlag, PubKeyType,
										inputPinActivityCallBackResultVo
												.getPin(),
										new ExternalITFServiceNormalImpl.NetResult() {
											@Override
											public void getSuccessResult(NetResultVo result) {
												LogHelper
														.e("-------签名---异步下载证书结果码-->>",
																result.getResultCode());
												LogHelper
														.e("-------签名---异步下载证书结果描述-->>",
																result.getResultDesc());
												if ("0".equals(result
														.getResultCode())) {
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
											public void getFailResult(NetResultVo result) {
												LogHelper
														.e("-------签名---异步下载证书结果码-->>",
																result.getResultCode());
												LogHelper
														.e("-------签名---异步下载证书结果描述-->>",
																result.getResultDesc());
											}
										});
							}
							showNonTextRoundProcessDialog(context);
							signatureData(inputPinActivityCallBackResultVo
									.getPin(), signContent, flag,
									resultForShield, context);
						}
					}

					@Override
					public void callBackFail(Context context,
							InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
						// Here the context is stored for every failure, but only 9999 is reported
						// to the caller.
						resetPinContext = context;
						if("9999".equals(inputPinActivityCallBackResultVo.getResultCode())){
							netResult.setResultCode(inputPinActivityCallBackResultVo.getResultCode());
							netResult.setResultDesc(inputPinActivityCallBackResultVo.getResultDesc());
							resultForShield.callback(netResult);
						}
					}
				});

			} else {
				String pin = securePreOperate.decrypt(encryptedPin);
				// 非对称签名
				// 判断PIN码
				String resultPin = checkPin(pin);
				// The download and the signing start together; signing does not wait for the
				// certificate.
				if ("0".equals(resultPin)) {
					// 异步下载证书
					externalITFService.downLoadCert(businessCode,
							businessUserID, applyNum,
							AlgFlag, CAFlag, PubKeyType, pin,
							new ExternalITFServiceNormalImpl.NetResult() {
								@Override
								public void getSuccessResult(NetResultVo result) {
									LogHelper
											.e("-------签名---异步下载证书结果码-->>",
													result.getResultCode());
									LogHelper
											.e("-------签名---异步下载证书结果描述-->>",
													result.getResultDesc());
								}
								@Override
								public void getFailResult(NetResultVo result) {
									LogHelper
											.e("-------签名---异步下载证书结果码-->>",
													result.getResultCode());
									LogHelper
											.e("-------签名---异步下载证书结果描述-->>",
													result.getResultDesc());
								}
							});
					signatureData(pin, signContent, flag, resultForShield,
							context);
				} else if ("pin已锁".equals(resultPin)) {
					netResult.setResultCode("-23");
					netResult.setResultDesc("证书密码已锁");
					resultForShield.callback(netResult);
					processFinish(context);
					return;
				}else {
					netResult.setResultCode("-20");
					netResult.setResultDesc("证书密码错误");
					resultForShield.callback(netResult);
					processFinish(context);
					return;
				}
			}
		}

	}

	/**
	 *	解析pkcs7结构
	 */
	@Override
	public void ParseP7EnvelopedData(String businessUserID, String businessCode, String encryptData,
									 String pin, final ResultForShieldInterface rInterface) {
		// Stores the IDs and sets localOperateFlag before any check, so the private
		// ParseP7EnvelopedData writes no user logs for this flow.
		this.businessUserID = businessUserID;
		this.businessCode = businessCode;
		localOperateFlag = true;
		LogHelper.e("logs", "进入拆解数字证书流程>>");
		// 判断参数的有效性
		// 判断businessUserID
		if (businessUserID == null || businessUserID.equals("")) {
			netResult.setResultCode("-3");
			netResult.setResultDesc("参数错误：业务用户标识字段不正确");
			rInterface.callback(netResult);
			return;
		}
		// 判断businessCode
		if (businessCode == null || businessCode.equals("")) {
			netResult.setResultCode("-3");
			netResult.setResultDesc("参数错误：业务编号字段不正确");
			rInterface.callback(netResult);
			return;
		}
		// 判断envelope
		if (encryptData == null || "".equals(encryptData)) {
			netResult.setResultCode("-3");
			netResult.setResultDesc("参数错误：加密内容");
			rInterface.callback(netResult);
			return;
		}
		showNonTextRoundProcessDialog(context);
		this.businessUserID = businessUserID;
		this.businessCode = businessCode;
		// Base64.decode throws IllegalArgumentException on malformed input, and this call is
		// outside any try block.
		pkcs7Envelope = Base64.decode(encryptData,Base64.NO_WRAP);
		localOperateFlag = true;
		LogHelper.e("--------->>", "流程提示1");
		externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
			@Override
			public void getSuccessResult(final NetResultVo result) {
				if (Variables.CipherEquipmentID == null || Variables.CipherEquipmentID.equals("")) {
					// 没有密码设备ID时，默认使用业务用户ID
					Variables.CipherEquipmentID = businessUserID;
				}

				if ("".equals(pin)){
					// The dialog is closed before the PIN screen opens and shown again on the
					// screen's context once a PIN arrives.
					dismissRoundProcessDialog(context);
					securePreOperate.setInfoOfCustomer("businessUserIDIntent", businessUserID);

					viewService.showInputPinActivity(context, new InputPinActivityInterface() {
								@Override
								public void callBackSucess(Context context,
														   InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
									if ("0".equals(inputPinActivityCallBackResultVo
											.getResultCode())) {
										showNonTextRoundProcessDialog(context);
										ParseP7EnvelopedData(pkcs7Envelope,
												inputPinActivityCallBackResultVo
														.getPin(), rInterface);
									}else {
										// Type 4 matches neither data branch of returnResultasy,
										// so only the code and description reach the caller.
										NetResultVo pinResultVo = returnResultasy(4, inputPinActivityCallBackResultVo
												.getResultDesc(),inputPinActivityCallBackResultVo
												.getResultCode(), null);
										rInterface.callback(pinResultVo);
										processFinish(SecurityServiceImplLocal.context);
									}
								}

								@Override
								public void callBackFail(Context context,
														 InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
								}
							});
				}else {
					// A supplied PIN is decrypted and checked; the locked and wrong cases each
					// call back and end the flow.
					String pin2 = securePreOperate.decrypt(pin);
					//如果有pin 判断pin对不对
					String resultPin = checkPin(pin2);
					if ("0".equals(resultPin)) {
						ParseP7EnvelopedData(pkcs7Envelope, pin2, rInterface);
					} else if ("pin已锁".equals(resultPin)) {
						netResult.setResultCode("-23");
						netResult.setResultDesc("pin码已锁");
						rInterface.callback(netResult);
						processFinish(context);
					}else {
						netResult.setResultCode("-20");
						netResult.setResultDesc("pin码错误");
						rInterface.callback(netResult);
						processFinish(context);
					}
				}
			}
			@Override
			public void getFailResult(NetResultVo result) {
				rInterface.callback(result);
				processFinish(context);
			}
		});

	}

	@Override
	public byte[] SOF_Base64Decode(String data) {
		return null;
	}

	@Override
	public String SOF_Base64Encode(byte[] data) {
		return null;
	}

	@Override
	public byte[] SOF_CertDecryptData(int type, String data) {
		return null;
	}

	@Override
	public String SOF_CertEncryptData(String cert, byte[] data) {
		return null;
	}

	@Override
	public byte[] SOF_DecryptData(long keyId, byte[] data) {
		return null;
	}

	@Override
	public boolean SOF_DestroySymmKey(long keyId) {
		return false;
	}

	@Override
	public byte[] SOF_EncryptData(long keyId, byte[] data) {
		return null;
	}

	@Override
	public byte[] SOF_EnvelopeDecrypt(byte[] envelope) {
		return null;
	}

	@Override
	public boolean SOF_EnvelopeDecryptFromFile(String inFile, String outFile) {
		return false;
	}

	@Override
	public byte[] SOF_EnvelopeEncrypt(String cert, byte[] data) {
		return null;
	}

	@Override
	public boolean SOF_EnvelopeEncryptFromFile(String cert, String inFile,
											   String outFile) {
		return false;
	}

	@Override
	public String SOF_GenRandom(int length) {
		return null;
	}

	@Override
	public String SOF_GenSymmKey(String alg) {
		return null;
	}

	@Override
	public long SOF_GetSymmKeyID(int type, String key) {
		return 0;
	}

	@Override
	public String SOF_SignData(String cert, byte[] data) {
		return null;
	}

	@Override
	public boolean SOF_VerifySignedDataByP7(String signedData) {
		return false;
	}

	/**
	 * 	非对称解密
	 */
	@Override
	public void asyDecrypt(String businessUserID, String businessCode, int algorithm,
						   byte[] decrypt, String pin, final ResultForShieldInterface rInterface) {
		// Stores the request in the fields that asyCheckParams and decrypt read later, then
		// validates with flag 2. The pin argument is passed through, where "" opens the PIN
		// screen.
		this.businessUserID = businessUserID;
		this.businessCode = businessCode;
		this.algorithm = algorithm;
		this.input = decrypt;
		localOperateFlag = true;
		LogHelper.e("logs", "进入非对称解密流程>>");
		asyCheckParams(2, decrypt, rInterface, pin);

	}


	/**
	 * 非对称加密
	 */
	@Override
	public void asyEncrypt(String businessUserID, String businessCode, int algorithm,
						   int encryptFlag, byte[] asyKey, byte[] encrypt,
						   final ResultForShieldInterface rInterface) {
		// Stores the key, its form flag and the plaintext in fields for encrypt, then validates
		// with flag 1 and an empty pin, since encryption needs none.
		this.businessUserID = businessUserID;
		this.businessCode = businessCode;
		this.algorithm = algorithm;
		this.encryptFlag = encryptFlag;
		this.asyKey = asyKey;
		this.input = encrypt;
		localOperateFlag = true;
		LogHelper.e("logs", "进入非对称加密流程>>");
		asyCheckParams(1, encrypt, rInterface, "");
	}

	/**
	 * 用已校验的pin码解密input，并通过回调返回结果
	 *
	 * @param context         当前界面
	 * @param pin             pin码
	 * @param operateType     结果类型
	 * @param resultForShield 回调
	 */
	public void decrypt(Context context, String pin, int operateType, ResultForShieldInterface resultForShield) {
		// Reads algorithm, input and businessUserID from fields, so asyDecrypt or asypart must
		// have set them. input.length is read before the try block, so a null input throws here
		// instead of reporting -4.
		LogHelper.e(TAG, "进入非对称解密");
		LogHelper.e(TAG,
				"非对称解密,待解密数据长度---->>" + input.length);
		byte[] decryptResult = null;
		try {
			decryptResult = securitySDKService.asyDecrypt(algorithm, input, pin, businessUserID);
			LogHelper.e("解密", "" + decryptResult);
			// Only null fails. On success the description is the encrypted PIN, which a caller can
			// pass back as asyDecrypt's pin argument to skip the PIN screen.
			if (!"".equals(decryptResult) && decryptResult != null) {
				LogHelper.e(TAG,
						"非对称解密,解密后数据长度---->>" + decryptResult.length);
				String encryptedPin = securePreOperate.encrypt(pin);
				resultForShield.callback(returnResultasy(operateType, encryptedPin, "0", decryptResult));
				processFinish(context);
				if (!localOperateFlag) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
							Variables.processName, "0", "", "" + algorithm + input + encryptedPin + businessUserID,
							"" + decryptResult, "非对称解密成功");
				}
			} else {
				resultForShield.callback(returnResultasy(operateType, "解密失败", "-1", null));
				processFinish(context);
				if (!localOperateFlag) {
					ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
							Variables.processName, "1", "", "" + algorithm + input + businessUserID,
							"" + decryptResult, "非对称解密失败");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// -4 also covers an exception thrown by the caller's callback, which is then called a
			// second time.
			resultForShield.callback(returnResultasy(operateType, "系统异常", "-4", null));
			processFinish(context);
			if (!localOperateFlag) {
				ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
						Variables.processName, "1", "", "" + decryptResult, "",
						"非对称解密系统异常");
			}
		}
	}

    public void dismissRoundProcessDialog(Context Context) {
        roundProcessDialogloding.dissmissProcessDialog(Context);
    }


    @Override
    public void envelopedData(String businessUserID, String businessCode, String contentEncryAlgorithm, String encryKeyAlgorithm, byte[] input, String cert, final ResultForShieldInterface rInterface) {

        // Checks the arguments, then builds a PKCS#7 envelope after SDK initialisation. input and
        // cert are also stored in fields, while the callback below reads the method parameters.
        LogHelper.e("打印入参-1-------》》", businessUserID);
        LogHelper.e("打印入参-2-------》》", businessCode);
        LogHelper.e("打印入参-3-------》》", contentEncryAlgorithm);
        LogHelper.e("打印入参-4-------》》", encryKeyAlgorithm);
        LogHelper.e("打印入参-5-------》》", input == null ? null : String.valueOf(input.length));
        LogHelper.e("打印入参-6-------》》", cert);

        // Integer.parseInt runs before the checks, so a null or non-numeric algorithm string
        // throws NumberFormatException instead of reporting -3.
        this.contentEncryAlgorithm = Integer.parseInt(contentEncryAlgorithm);
        this.encryKeyAlgorithm = Integer.parseInt(encryKeyAlgorithm);

        LogHelper.e("logs", "进入封装数字证书密流程>>");

        //2. 判断传入参数
        if (businessUserID == null || businessUserID.equals("")) {
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：业务用户标识字段不正确");
            rInterface.callback(netResult);
        } else if (businessCode == null || businessCode.equals("")) {
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：业务编号字段不正确");
            rInterface.callback(netResult);
        } else if (!(this.contentEncryAlgorithm == 201 || this.contentEncryAlgorithm == 202)) {
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：内容加密算法标识");
            rInterface.callback(netResult);
        } else if (!(this.encryKeyAlgorithm == 101 || this.encryKeyAlgorithm == 102 || this.encryKeyAlgorithm == 103)) {
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：加密密钥加密算法标识");
            rInterface.callback(netResult);
        } else if (input == null) {
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：加密内容");
            rInterface.callback(netResult);
        } else if (cert == null || cert.equals("")) {
            netResult.setResultCode("-3");
            netResult.setResultDesc("参数错误：X509证书");
            rInterface.callback(netResult);
        } else {

            showNonTextRoundProcessDialog(context);

            //3. 未初始化SDK,首先调用初始化SDK
            this.businessUserID = businessUserID;
            this.businessCode = businessCode;
            this.input = input;
            this.cert = cert;

            LogHelper.e("--------->>", "流程提示1");

            externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getFailResult(NetResultVo result) {
                    rInterface.callback(result);
                    processFinish(context);
                }

                @Override
                public void getSuccessResult(NetResultVo result) {
                    if (Variables.CipherEquipmentID == null
                            || Variables.CipherEquipmentID.equals("")) {
                        Variables.CipherEquipmentID = businessUserID;
                    }
                    // The dialog is closed before the work starts, and processFinish dismisses it
                    // again at the end.
                    dismissRoundProcessDialog(context);
                    //3. 业务逻辑
                    LogHelper.e("---P7数字信封封装方法------->>", "走P7数字信封封装流程");

                    byte[] derCert = Base64.decode(cert.getBytes(), Base64.NO_WRAP);

                    // A fresh random content key is made for each envelope; symkey keeps its
                    // bytes.
                    sig = EncryptionUtil.getAutoCreateAESKey();
                    symkey = sig.getBytes();
                    LogHelper.e("-----秘钥byte----->>", "开始封装数字信封" + symkey.length);
                    LogHelper.e("-----对称全部入参1----->>", "开始封装数字信封" + SecurityServiceImplLocal.this.contentEncryAlgorithm);
                    LogHelper.e("-----对称全部入参3----->>", "开始封装数字信封" + input.length);
                    LogHelper.e("-----非对称全部入参8----->>", "开始封装数字信封" + SecurityServiceImplLocal.this.encryKeyAlgorithm);

                    byte[] encryptResultBytes = securitySDKService.MakeP7EnvelopedData(SecurityServiceImplLocal.this.encryKeyAlgorithm, derCert, SecurityServiceImplLocal.this.contentEncryAlgorithm, symkey, input);
                    // -18 reports a failed envelope. On success the envelope bytes go into
                    // envelopedData of the shared netResult.
                    if (encryptResultBytes == null) {
                        netResult.setResultCode("-18");
                        netResult.setResultDesc("封装数字信封失败");
                        rInterface.callback(netResult);
                        processFinish(context);
                    } else {
                        netResult.setResultCode("0");
                        netResult.setResultDesc("成功");
                        netResult.setEnvelopedData(encryptResultBytes);
                        rInterface.callback(netResult);
                        processFinish(context);
                    }
                }
            });
        }
    }

    @Override
    public void generateElectronicSign(String businessUserID, String businessCode, String equipmentID, String primitiveID,
                                       String certID, byte[] originalText, String digestAlgorithm,
                                       int timeFlag, int operateFlag, String certPEM,
                                       Integer mECDCVC, Integer halfAuthCodeLenth, final ResultForShieldInterface rInterface) {
    }


    /**
     * 数字摘要
     */
    @Override
    public void getHash(String businessUserID, String businessCode, String algorithm, byte[] input, final ResultForShieldInterface rInterface) {
        //2. 判断传入参数
        if (businessUserID == null || businessUserID.equals("")) {
            // Rejections return a fresh result through returnResult with -3 and no dialog, so no
            // processFinish follows.
            rInterface.callback(returnResult("参数错误：业务用户标识字段不正确", "-3", null));
        } else if (businessCode == null || businessCode.equals("")) {
            rInterface.callback(returnResult("参数错误：业务编号字段不正确", "-3", null));
        } else if (!("301".equals(algorithm) || "303".equals(algorithm) || "304".equals(algorithm))) {
            // Only "301", "303" and "304" pass, which keeps the parseInt calls below from failing.
            rInterface.callback(returnResult("参数错误：摘要算法标识字段不正确", "-3", null));
        } else if (input == null || input.length == 0) {
            rInterface.callback(returnResult("参数错误: 摘要原文为空", "-3", null));
        } else {
            showNonTextRoundProcessDialog(context);

            //3. 未初始化SDK,首先调用初始化SDK
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            this.algorithm = Integer.parseInt(algorithm);

            this.input = input;
            externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getFailResult(NetResultVo result) {
                    rInterface.callback(result);
                    processFinish(context);
                }

                @Override
                public void getSuccessResult(NetResultVo result) {
                    if (Variables.CipherEquipmentID == null
                            || Variables.CipherEquipmentID.equals("")) {
                        Variables.CipherEquipmentID = businessUserID;
                    }
                    //3. 业务逻辑
                    getHash(algorithm, input, rInterface);
                    processFinish(context);
                }
            });
        }
    }

    @Override
    public byte[] getHash(int algorithm, byte[] originalText){
    	// Runs synchronously without checks: the SDK result is returned directly, with no dialog,
    	// callback or log.
    	return serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).getHash(algorithm,originalText);
    }


    @Override
    public String getVersion() {
        return ConstantPartOfURL.sdk_version;
    }




    @Override
    public void modifyPin(String businessUserID, String businessCode, String equipmentID, String oldPIN, String newPIN, String appName, final ResultForShieldInterface rInterface) {

        // Code -3 is set once, and each failed check adds only its description before calling
        // back.
        netResult.setResultCode("-3");
        // The equipment ID must be exactly 32 characters and each PIN exactly 6; the first failing
        // check is the one reported.
        if (equipmentID == null || equipmentID.length() != 32 || equipmentID.length() == 0) {
            netResult.setResultDesc("手机盾设备ID字段不正确");
            rInterface.callback(netResult);
        } else if (oldPIN == null || oldPIN.length() == 0) {
            netResult.setResultDesc("请输入旧证书密码");
            rInterface.callback(netResult);
        } else if (!((oldPIN != null && oldPIN.length() == 6))) {
            netResult.setResultDesc("请输入6位字符旧密码");
            rInterface.callback(netResult);
        } else if (newPIN == null || newPIN.length() == 0) {
            netResult.setResultDesc("请输入新证书密码");
            rInterface.callback(netResult);
        } else if (!((newPIN != null && newPIN.length() == 6))) {
            netResult.setResultDesc("请输入6位字符新密码");
            rInterface.callback(netResult);
        } else {

            showNonTextRoundProcessDialog(context);

            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            this.oldPin = oldPIN;
            this.newPin = newPIN;

            // Updates the global IDs so the user logs written in this flow carry this call's
            // values.
            Variables.BusinessCode = businessCode;
            Variables.businessUserID = businessUserID;

            // Steps run in sequence: SDK init, then the container lookup for the equipment ID,
            // then initinalCheck with "1001", then the PIN work. A failure at any step is passed
            // to the caller and ends the flow with processFinish.
            externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getFailResult(NetResultVo result) {
                    rInterface.callback(result);
                    processFinish(context);
                }

                @Override
                public void getSuccessResult(NetResultVo result) {
                    externalITFService.getContainerIDByEquipmentID(equipmentID, businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getFailResult(NetResultVo result) {
                            rInterface.callback(result);
                            processFinish(context);
                        }

                        @Override
                        public void getSuccessResult(NetResultVo result) {
                            containerId = result.getContainerId();
                            LogHelper.e("----最新取出的容器ID--->>", businessUserID);
                            externalITFService.initinalCheck(businessUserID, businessCode, equipmentID, "1001", new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getFailResult(NetResultVo result) {
                                    rInterface.callback(result);
                                    processFinish(context);
                                }

                                @Override
                                public void getSuccessResult(NetResultVo result) {
                                    LogHelper.e("initinalCheck", "成功");
                                    // Stores the operateFlag from initinalCheck in the field,
                                    // where the later signing and asymmetric flows read it to tell
                                    // apply and update from normal use.
                                    operateFlag = result.getOperateFlag();
                                    oneMinBefore = System.currentTimeMillis();

                                    LogHelper.e("----容器id--->>", "--" + containerId);

                                    errorNum = securePreOperate.getInputPinNum(containerId + "pin");
                                    LogHelper.e("-----开始次数-1--->>", errorNum + "...");

                                    lockPinTime = securePreOperate.getLockTime(containerId + "locktime");
                                    LogHelper.e("-----开始次数-0--->>", lockPinTime + "...");

                                    // With 5 or more stored errors, the PIN is unlocked only after
                                    // a full day, 1000*60*60*24 = 86,400,000 ms, since the lock
                                    // time. Example: lock at 10,000,000 and now 96,400,000 gives
                                    // exactly 86,400,000, so it unlocks. Otherwise the PIN check
                                    // below still runs.
                                    if (errorNum >= 5) {
                                        LogHelper.e("-----开始次数--2-->>", errorNum + "");
                                        LogHelper.e("-----时间差值--2-->>", oneMinBefore - lockPinTime + "....");
                                        if (oneMinBefore - lockPinTime >= 1000 * 60 * 60 * 24) {//锁定已满一天则解锁pin
                                            LogHelper.e("-----开始时间---->>", (oneMinBefore - lockPinTime >= 1000 * 60 * 60 * 24) + "");
                                            // The error count is cleared only when the SDK unlock
                                            // returns 0; any other code leaves the count as it
                                            // was.
                                            int resultCode = ServiceFactoryImpl.getInstance().getSecuritySDKService(ConstantPartOfURL.sdk_switch).UnLockPin(containerId);
                                            if (resultCode == 0) {
                                                LogHelper.e("-----解锁成功--2-->>", resultCode + "....");
                                                securePreOperate.setInputPinNum(containerId + "pin", 0);
                                            }
                                            LogHelper.e("-----解锁成功--3-->>", resultCode + "....");
                                        }
                                    }
                                    // The PIN is checked against the container, so errors count
                                    // under containerId + "pin", the same key the unlock step
                                    // reads.
                                    String checkPinResult = checkPin(oldPIN, containerId);
                                    if ("0".equals(checkPinResult)) {
                                        // On success the cached password entry and the error count
                                        // for the container are cleared before calling back with
                                        // code 0.
                                        if (ServiceFactoryImpl.getInstance().getSecuritySDKService(ConstantPartOfURL.sdk_switch).modPin(oldPIN, newPIN, containerId, 3333).getResultCode() == 0) {
                                            LogHelper.e("resultVo.getResultCode()---->>", "成功");
                                            securePreOperate.setCache(containerId + "password", "");
                                            securePreOperate.setInputPinNum(containerId + "pin", 0);
                                            netResult.setResultCode("0");
                                            netResult.setResultDesc("pin码修改成功");
                                            rInterface.callback(netResult);
                                            processFinish(context);
                                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", containerId + 3333, "", "修改pin成功");
                                        }

                                    } else if ("pin已锁".equals(checkPinResult)) {

                                        netResult.setResultCode("-23");
                                        netResult.setResultDesc("证书密码已锁");
                                        rInterface.callback(netResult);
                                        processFinish(context);
                                        ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", "", checkPinResult, "证书密码锁定");
                                    } else {
                                        netResult.setResultCode("-20");
                                        netResult.setResultDesc("证书密码错误");
                                        rInterface.callback(netResult);
                                        processFinish(context);
                                        ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", "", checkPinResult, "证书密码错误");
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    @Override
    public void resetPin(final ResultForShieldInterface rInterface) {
        // Opens the set-PIN screen on resetPinContext, so a 9999 PIN-screen failure in
        // signaturepart must have stored it. The screen's success callback builds a subject from
        // userVo or entVo, deletes the old certificate and requests a new CSR.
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
                // userVo takes priority; entVo supplies the fields only when userVo is null. With
                // both null, only the default country is used.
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
                    if (!entAdress.isEmpty()){
                        // Each comma-separated part of the address adds its own unit pair; for
                        // example, "A,B" gives
                        // "organizationalUnitName,A;organizationalUnitName,B;".
                        String [] ou = entAdress.split("[,]");
                        for (int i = 0; i <ou.length ; i++) {


        					organizationalUnitName1 += "organizationalUnitName,"
        							+ ou[i] + ";";
                        }
                    }

                    organizationName = entVo.getEntProvince();
                    countryName = entVo.getEntCountry();
                }
                // Pairs are "name,value" ended by semicolons, in this order: commonName,
                // organizationalUnitName, organizationName, the address units, localityName,
                // stateOrProvinceName, countryName. Example: commonName "X" and nothing else gives
                // "commonName,X;countryName,CN".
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
                if (!"".equals(organizationalUnitName1)) {
                    subject = subject + organizationalUnitName1;
                }
                if (localityName != null && !"".equals(localityName)) {
                    subject += "localityName," + localityName + ";";
                }
                if (stateOrProvinceName != null && !"".equals(stateOrProvinceName)) {
                    subject += "stateOrProvinceName," + stateOrProvinceName + ";";
                }
                // countryName is always present, defaults to CN and is the only pair without a
                // trailing semicolon.
                if (countryName != null && !"".equals(countryName)) {
                    subject += "countryName," + countryName;
                } else {
                    subject += "countryName," + "CN";
                }
                LogHelper.e("subject",subject);

                // The container ID and the CSR algorithm come from cached platform codes keyed by
                // EquipmentID + businessUserID plus a suffix.
                String containerId = securePreOperate.getPlatCode(EquipmentID + businessUserID + "ContainerId");
                String Algorithm = securePreOperate.getPlatCode(EquipmentID + businessUserID + "CSRalgorithm");

                try {
                    // A missing or non-numeric cached value leaves the algorithm field as it was.
                    algorithm = Integer.parseInt(Algorithm);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LogHelper.e("获取算法失败", "error");
                }
                // The old certificate in the container is deleted before the new request; its
                // result code is only logged.
                int delCsr = securitySDKService.delCertByCId(Variables.appId, containerId);
                LogHelper.e("----删除旧csr结果码--->>>", delCsr + "");
                ((SetPinActivity) context).finish();
                final String finalSubject = subject;
                createCSRNEW(subject, containerId, result.getPin(), new ExternalITFServiceNormalImpl.NetResult() {
                    @Override
                    public void getFailResult(NetResultVo netResult) {
                        rInterface.callback(netResult);
                    }

                    @Override
                    public void getSuccessResult(NetResultVo netResult) {
                        // On success, EquipmentID is added to the result before the callback, and
                        // a user log records the subject and the CSR.
                        netResult.setEquipmentID(EquipmentID);
                        rInterface.callback(netResult);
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
     * Always builds a new result, unlike the shared netResult. Code 1 puts the data in encData, 2
     * puts it in decData, and other codes set neither. Data is attached when null or non-empty;
     * for example, (2, desc, "0", new byte[0]) leaves decData unset.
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
        // Shows the modal loading dialog through the shared helper; processFinish or
        // dismissRoundProcessDialog closes it.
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
        // Every argument is dereferenced without a null check, so all must be non-null. Limits
        // are: content non-empty, user ID 1 to 32 characters, business code 1 to 10, business type
        // 1 to 2, business number 1 to 32.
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
            showNonTextRoundProcessDialog(context);
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            this.signCertDownload = "";
            this.businessNo = businessNo;
            Variables.BusinessCode = businessCode;
            Variables.businessUserID = businessUserID;
            this.signStructType = signStructType;
            // AlgFlag and CAFlag are reloaded from the flags stored for this user, replacing any
            // value a business query left.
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
                    if (Variables.CipherEquipmentID == null || Variables.CipherEquipmentID.equals("")) {
                        Variables.CipherEquipmentID = businessUserID;
                    }
                    if ("".equals(pin)) {
                        dismissRoundProcessDialog(context);
                        securePreOperate.setInfoOfCustomer("businessUserIDIntent", businessUserID);
                        viewService.showInputPinActivity(context, new InputPinActivityInterface() {
                            @Override
                            public void callBackSucess(Context context, InputPinActivityCallBackResultVo result) {
                                // A -4 from the PIN screen is passed on with its description.
                                if ("-4".equals(result.getResultCode())) {
                                    netResult.setResultCode("-4");
                                    netResult.setResultDesc(result.getResultDesc());
                                    resultForShield.callback(netResult);
                                } else if ("0".equals(result.getResultCode())) {
                                    // Time is in milliseconds: 60000 or more reports -22 instead
                                    // of signing.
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
                        // The dialog is dismissed while the PIN is decrypted and checked, and
                        // shown again only if signing goes ahead.
                        dismissRoundProcessDialog(context);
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
//    签名
    @Override
    public void signature(final byte[] signContent, final String businessUserID, final String businessCode, final String businessType,
                          final String businessNo, final String pin, final String equipmentId, final String signStructType, final String signValueType,
                          final ResultForShieldInterface resultForShield) {
        // Adds two checks to the first overload: an equipment ID of 1 to 32 characters and a
        // non-empty signStructType. No dialog is shown before SDK initialisation on this path.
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
                        // Stores the container ID for this equipment and user as
                        // businessUserIDIntent. signatureDatas later reads it back and uses it as
                        // businessUserID.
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
                                        // A typed PIN goes to signatureDatas, which uses the
                                        // container ID and EquipmentID. A supplied PIN below goes
                                        // to signatureData, which keeps the business user ID.
                                        signatureDatas(result.getPin(), signContent, "1", resultForShield, context);
                                    }
                                }
                            }

                            @Override
                            public void callBackFail(Context context, InputPinActivityCallBackResultVo result) {
                            }
                        });
                    } else {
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

    @Override
    public void signatureByHash(byte[] signContent, int algFlag, String businessUserID, String businessCode, String businessType,
                       String businessNo, String pin, ResultForShieldInterface resultForShield) {
        // 错误码的初始化
        netResult.setResultCode("-3");

        //验证签名内容字段是否正确
        if(signContent.length == 0){
            // Same limits as signature. algFlag is checked only for being non-zero; the algorithm
            // signatureData uses comes from the AlgFlag loaded below.
            netResult.setResultDesc("签名内容字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证杂凑算法字段是否正确
        else if(algFlag == 0){
            netResult.setResultDesc("杂凑算法字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证业务用户标识字段是否正确
        else if(!(businessUserID.length() <= 32) || businessUserID.length() == 0){
            netResult.setResultDesc("业务用户标识字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证业务编号字段是否正确
        else if(!(businessCode.length() <= 10) || businessCode.length() == 0){
            netResult.setResultDesc("业务编号字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证业务类型字段是否正确
        else if(!(businessType.length() <= 2)||businessType.isEmpty()){
            netResult.setResultDesc("业务类型字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证业务流水号字段是否正确
        else if(!(businessNo.length() <= 32) || businessNo.length() == 0){
            netResult.setResultDesc("业务流水号字段不正确");
            resultForShield.callback(netResult);
            return;
        }

        showNonTextRoundProcessDialog(context);

        this.businessCode = businessCode;
        this.businessUserID= businessUserID;
        this.signCertDownload= "";

        // Stored because signatureData signs this field, not its byte argument, when resultType is
        // "2".
        this.signContentByte = signContent;
        this.businessNo = businessNo;

        Variables.BusinessCode = businessCode;
        Variables.businessUserID = businessUserID;
        // An empty structure type makes signatureData take its plain signature call.
        this.signStructType = "";
        this.localOperateFlag = true;

        AlgFlag = securePreOperate.getCertFlag(Variables.businessUserID+"LocalAlgFlag");
        CAFlag = securePreOperate.getCertFlag(Variables.businessUserID+"LocalCAFlag");

        LogHelper.e("--------->>","流程提示2");
        externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getFailResult(NetResultVo netResultVo) {
                resultForShield.callback(netResultVo);
                processFinish(context);
            }

            @Override
            public void getSuccessResult(NetResultVo netResultVo) {
                if (Variables.CipherEquipmentID == null || Variables.CipherEquipmentID.equals("") ){
                    Variables.CipherEquipmentID = businessUserID;
                }

                if("".equals(pin)){
                    dismissRoundProcessDialog(context);
                    securePreOperate.setInfoOfCustomer("businessUserIDIntent",businessUserID);
                    //  拉起输入pin进行签名
                    viewService.showInputPinActivity(context, new InputPinActivityInterface() {
                        @Override
                        public void callBackFail(Context context, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
                        }

                        @Override
                        public void callBackSucess(Context context, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {

                            if ("-4".equals(inputPinActivityCallBackResultVo.getResultCode())) {
                                netResult.setResultCode("-4");
                                netResult.setResultDesc(inputPinActivityCallBackResultVo.getResultDesc());
                                resultForShield.callback(netResult);
                            } else if ("0".equals(inputPinActivityCallBackResultVo.getResultCode())) {

                                if (inputPinActivityCallBackResultVo.getTime() >= 60000L) {
                                    netResult.setResultCode("-22");
                                    netResult.setResultDesc("签名超时");
                                    resultForShield.callback(netResult);
                                    return;
                                }
                                LogHelper.e("---签名方法------->>","走签名流程");

                                showNonTextRoundProcessDialog(context);

                                // Flag "2" makes signatureData sign the signContentByte stored
                                // above.
                                signatureData(inputPinActivityCallBackResultVo.getPin(),signContent, "2", resultForShield, context);
                            }
                        }
                    });
                } else {
                    dismissRoundProcessDialog(context);
                    // 解密业务方传入的加密pin码
                    String encryptP = securePreOperate.decrypt(pin);

                    String check = checkPin(encryptP);

                    if ("0".equals(check)) {
                        showNonTextRoundProcessDialog(context);
                        signatureData(encryptP,signContent, "2", resultForShield, context);
                    } else if ("pin已锁".equals(check)) {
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

    @Override
    public void signatureByHash(byte[] signContent, int algFlag, String businessUserID, String businessCode, String businessType,
                                String businessNo, String pin, String telId,String signStructType,String cipherEquipmentId, ResultForShieldInterface resultForShield) {
        // 错误码的初始化
        netResult.setResultCode("-3");

        //验证签名内容字段是否正确
        if(signContent == null || signContent.length == 0){
            // Unlike the other overload, a null signContent is rejected here rather than throwing.
            netResult.setResultDesc("签名内容字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证杂凑算法字段是否正确
        else if(algFlag == 0){
            netResult.setResultDesc("杂凑算法字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证业务用户标识字段是否正确
        else if(!(businessUserID.length() <= 32) || businessUserID.length() == 0){
            netResult.setResultDesc("业务用户标识字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证业务编号字段是否正确
        else if(!(businessCode.length() <= 10) || businessCode.length() == 0){
            netResult.setResultDesc("业务编号字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证业务类型字段是否正确
        else if(!(businessType.length() <= 2)||businessType.isEmpty()){
            netResult.setResultDesc("业务类型字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证业务流水号字段是否正确
        else if(!(businessNo.length() <= 32) || businessNo.length() == 0){
            netResult.setResultDesc("业务流水号字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证手机相关ID字段是否正确
        else if(telId == null || telId.length() > 32 || telId.equals("")){
            netResult.setResultDesc("手机盾设备ID字段不正确");
            resultForShield.callback(netResult);
            return;
        }
        //验证签名值结构字段是否正确
        else if(signStructType == null || signStructType.equals("")){
            netResult.setResultDesc("签名值结构字段不正确");
            resultForShield.callback(netResult);
            return;
        }

        this.businessCode = businessCode;
        this.businessUserID= businessUserID;
        this.signCertDownload= "";

        this.businessNo = businessNo;

        Variables.BusinessCode = businessCode;
        Variables.businessUserID = businessUserID;
        this.signStructType = signStructType;

        // Stored before SDK initialisation, because both signing workers read this field when the
        // flag is "2".
        this.signContentByte = signContent;
        this.localOperateFlag = true;

        AlgFlag = securePreOperate.getCertFlag(Variables.businessUserID+"LocalAlgFlag");
        CAFlag = securePreOperate.getCertFlag(Variables.businessUserID+"LocalCAFlag");

        LogHelper.e("--------->>","流程提示1");
        externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getFailResult(NetResultVo netResultVo) {
                resultForShield.callback(netResultVo);
                processFinish(context);
            }

            @Override
            public void getSuccessResult(NetResultVo netResultVo) {
                if (Variables.CipherEquipmentID == null || Variables.CipherEquipmentID.equals("") ){
                    Variables.CipherEquipmentID = businessUserID;
                }

                if("".equals(pin)){

                    //以设备ID+业务用户标识获取平台编码
                    String userID = securePreOperate.getPlatCode(telId+businessUserID+"ContainerId");
                    securePreOperate.setInfoOfCustomer("businessUserIDIntent",userID);

                    //  拉起输入pin进行签名
                    viewService.showInputPinActivity(context, new InputPinActivityInterface() {
                        @Override
                        public void callBackFail(Context context, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
                        }

                        @Override
                        public void callBackSucess(Context context, InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {

                            if ("-4".equals(inputPinActivityCallBackResultVo.getResultCode())) {
                                netResult.setResultCode("-4");
                                netResult.setResultDesc(inputPinActivityCallBackResultVo.getResultDesc());
                                resultForShield.callback(netResult);
                            } else if ("0".equals(inputPinActivityCallBackResultVo.getResultCode())) {

                                if(inputPinActivityCallBackResultVo.getTime()>=60000L){
                                    netResult.setResultCode("-22");
                                    netResult.setResultDesc("签名超时");
                                    resultForShield.callback(netResult);
                                    return;
                                }

                                LogHelper.e("---签名方法------->>","走签名流程");
                                showNonTextRoundProcessDialog(context);

                                // Typed PINs go through signatureDatas with the container ID,
                                // while a supplied PIN below goes through signatureData with the
                                // business user ID.
                                signatureDatas(inputPinActivityCallBackResultVo.getPin(),signContent, "2", resultForShield, context);
                            }
                        }
                    });
                } else {
                    // 解密业务方传入的加密pin码
                    String encryptP = securePreOperate.decrypt(pin);

                    String check = checkPin(encryptP);

                    if ("0".equals(check)) {
                        showNonTextRoundProcessDialog(context);
                        signatureData(encryptP,signContent, "2", resultForShield, context);

                    } else if ("pin已锁".equals(check)) {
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

    @Override
    public SymResultVo symDecrypt(String ownerId, String pin, int symFlag, int wrapKeyFlag, byte[] wrapKeyPlainData, byte[] iv,
                                  byte[] encData) {
        //返回结果
        SymResultVo result = new SymResultVo();

        //验证参数是否正确
        if (encData == null || encData.length == 0 || ownerId == null || ownerId.equals("") || pin == null || pin.equals("") || iv == null || iv.length == 0
                || wrapKeyPlainData == null || wrapKeyPlainData.length == 0) {
            // Rejects empty data, owner, pin, IV or wrapped-key data with -3. symFlag is not
            // checked in this overload.
            result.setResultCode("-3");
            result.setResultDesc("参数错误");
            return result;
        }

        try {
            // The SDK is always called with 202 whatever symFlag holds; wrapKeyFlag and the
            // wrapped-key data pass through unchanged.
            depassWord = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).symDecrypt(202, wrapKeyFlag, wrapKeyPlainData, iv, encData);

            LogHelper.e("解密", "" + depassWord);

            // Only null counts as failure. Message 1009 is posted on both outcomes, after the
            // handler fields are staged.
            if ("".equals(depassWord) || depassWord == null  ) {
                result.setResultCode("-1");
                result.setResultDesc("解密失败");
                result.setDecData(depassWord);

                handlerResult = "1";
                handlerDesc = "对称解密失败";

                handlerInput = Base64.encodeToString(encData, 2);

                Message message = new Message();
                message.what = 1009;
                myHandler.sendMessage(message);

            } else {
                result.setResultCode("0");
                result.setResultDesc("成功");
                result.setDecData(depassWord);

                handlerResult = "0";
                handlerDesc = "对称解密成功";

                handlerInput = Base64.encodeToString(encData, 2);
                handlerOutput = Base64.encodeToString(depassWord, 2);

                Message message = new Message();
                message.what = 1009;
                myHandler.sendMessage(message);

            }
        } catch (Exception e) {
            // An exception gives -1, and no message 1009 is posted.
            result.setResultCode("-1");
            result.setResultDesc("解密失败");
        }
        return result;
    }

    @Override
    public SymResultVo symDecrypt(String ownerId, String pin, int symFlag, byte[] iv, byte[] encData) {
        //返回结果
        SymResultVo result = new SymResultVo();

        //验证参数是否正确
        if (encData == null || encData.length == 0 || ownerId == null || ownerId.equals("") || pin == null || pin.equals("") || symFlag != 202 || iv == null || iv.length == 0) {
            // This overload also requires symFlag to be exactly 202 and takes no wrapped-key data.
            result.setResultCode("-3");
            result.setResultDesc("参数错误");
            return result;
        }

        try {
            depassWord = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).symDecrypt(202,iv, encData);

            LogHelper.e("解密", "" + depassWord);

            if ("".equals(depassWord) || depassWord == null ) {
                result.setResultCode("-1");
                result.setResultDesc("解密失败");
                result.setDecData(depassWord);

                handlerResult = "1";
                handlerDesc = "对称解密失败";

                handlerInput = Base64.encodeToString(encData, 2);

                Message message = new Message();
                message.what = 1009;

                myHandler.sendMessage(message);

            } else {
                result.setResultCode("0");
                result.setResultDesc("成功");
                result.setDecData(depassWord);

                handlerResult = "0";
                handlerDesc = "对称解密成功";

                handlerInput = Base64.encodeToString(encData, 2);
                handlerOutput = Base64.encodeToString(depassWord, 2);

                Message message = new Message();
                message.what = 1009;
                myHandler.sendMessage(message);
            }

        } catch (Exception e) {
            result.setResultCode("-1");
            result.setResultDesc("解密失败");
        }

        return result;

    }

    /**
     * 对称加密
     */
    @Override
    public SymResultVo symEncrypt(String ownerId, String pin, int symFlag, int wrapKeyFlag, byte[] wrapKeyPlainData, byte[] iv,
                                  byte[] plainData) {
        //返回结果
        SymResultVo result = new SymResultVo();

        //验证参数是否正确
        if (plainData == null || plainData.length == 0 || ownerId == null || ownerId.equals("") || pin == null || pin.equals("") || iv == null || iv.length == 0
                || wrapKeyPlainData == null || wrapKeyPlainData.length == 0) {
            // Same checks as symDecrypt with a wrapped key; any empty or null field returns -3 at
            // once.
            LogHelper.e("", "1");
            result.setResultCode("-3");
            result.setResultDesc("参数错误");
            return result;
        }

        try {
            enpassWord = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).symEncrypt(202, wrapKeyFlag, wrapKeyPlainData, iv, plainData);

            // The ciphertext is logged before the null check. Base64.encodeToString throws on
            // null, and the catch then returns -1 without posting message 1009.
            LogHelper.e("加密", Base64.encodeToString(enpassWord, 3));

            if ("".equals(enpassWord) || enpassWord == null ) {
                result.setResultCode("-1");
                result.setResultDesc("加密失败");
                result.setEncData(enpassWord);

                handlerResult = "1";
                handlerDesc = "对称加密失败";
                handlerInput = Base64.encodeToString(plainData, 2);

                Message message = new Message();
                message.what = 1009;
                myHandler.sendMessage(message);
            } else {
                LogHelper.e("", "jinqu");
                result.setResultCode("0");
                result.setResultDesc("成功");
                result.setEncData(enpassWord);

                handlerResult = "0";
                handlerDesc = "对称加密成功";

                handlerInput = Base64.encodeToString(plainData, 2);
                handlerOutput = Base64.encodeToString(enpassWord, 2);

                Message message = new Message();
                message.what = 1009;
                myHandler.sendMessage(message);
            }
        } catch (Exception e) {
            LogHelper.e("", "2");
            result.setResultCode("-1");
            result.setResultDesc("加密失败");
        }
        return result;
    }

    @Override
    public SymResultVo symEncrypt(String businessUserID, String businessCode, int algorithm, byte[] key,
                                  byte[] data) {
        SymResultVo symResultVo = new SymResultVo();
        // Requires non-empty data, IDs and key and algorithm exactly 202; anything else returns -3
        // without calling the SDK.
        if (data == null || data.length == 0 || businessUserID == null || businessUserID.equals("")
                || businessCode == null || businessCode.equals("") || algorithm != 202 || key == null
                || key.length == 0) {
            LogHelper.e("", "1");
            symResultVo.setResultCode("-3");
            symResultVo.setResultDesc("参数错误");
        } else {
            try {
                enpassWord = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).symEncrypt(202, key,
                        data);
                // Base64.NO_WRAP | Base64.CRLF is used only for this log line; as above, a null
                // result throws here and is caught as -1.
                LogHelper.e("加密", Base64.encodeToString(enpassWord, Base64.NO_WRAP | Base64.CRLF));
                if ("".equals(enpassWord) || enpassWord == null) {
                    symResultVo.setResultCode("-1");
                    symResultVo.setResultDesc("加密失败");
                    symResultVo.setEncData(enpassWord);
                    // 结束后本地发送接口响应结果消息
                    handlerResult = "1";
                    handlerDesc = "对称加密失败";
                    handlerInput = Base64.encodeToString(data, Base64.NO_WRAP);
                    Message message = new Message();
                    message.what = 1009;
                    myHandler.sendMessage(message);
                } else {
                    LogHelper.e("", "jinqu");
                    symResultVo.setResultCode("0");
                    symResultVo.setResultDesc("成功");
                    symResultVo.setEncData(enpassWord);
                    // 结束后本地发送接口响应结果消息
                    handlerResult = "0";
                    handlerDesc = "对称加密成功";
                    handlerInput = Base64.encodeToString(data, Base64.NO_WRAP);
                    handlerOutput = Base64.encodeToString(enpassWord, Base64.NO_WRAP);
                    Message message = new Message();
                    message.what = 1009;
                    myHandler.sendMessage(message);
                }
            } catch (Exception e2) {
                LogHelper.e("", "2");
                symResultVo.setResultCode("-1");
                symResultVo.setResultDesc("加密失败");
            }
        }
        return symResultVo;
    }

    @Override
    public void verifyElectronicSign(String businessUserID, String businessCode, int algorithm, int option,
                                     byte[] signValue, ResultForShieldInterface resultForShield) {


    }

    @Override
    public void verifySignature(final String businessUserID, final String businessCode, final int algorithm,
                                byte[] input, final String cert, byte[] sign, final String signStructType,
                                final ResultForShieldInterface resultForShield) {
        // Uses its own result object rather than the shared netResult, so the fields of earlier
        // calls never leak into this result.
        final NetResultVo netResultVo = new NetResultVo();

        // -3 is set once, and each failed check adds only its description before returning.
        netResultVo.setResultCode("-3");
        if (businessUserID == null || businessUserID.equals("")) {
            // 业务用户标识为空
            netResultVo.setResultDesc("参数错误：业务用户标识字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        // 检查业务编码是否合法
        if (businessCode == null || businessCode.equals("")) {
            netResultVo.setResultDesc("参数错误：业务编号字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        // 检查摘要算法标识是否合法
        if (103 != algorithm && 101 != algorithm) {
            netResultVo.setResultDesc("参数错误：摘要算法标识字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (input == null || input.length <= 0) {
            netResultVo.setResultDesc("参数错误：签名原文字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (cert == null || cert.equals("")) {
            netResultVo.setResultDesc("参数错误：X509证书字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (sign == null || sign.length <= 0) {
            netResultVo.setResultDesc("参数错误：签名值字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        // 设置相关参数的值
        this.businessCode = businessCode;
        this.businessUserID = businessUserID;
        this.algorithm = algorithm;
        this.input = input;
        this.cert = cert;
        this.sign = sign;
        Variables.BusinessCode = businessCode;
        Variables.businessUserID = businessUserID;
        this.signStructType = signStructType;
        this.localOperateFlag = true;

        // Flags are copied from Variables, so they hold whatever the last signing or business
        // query stored there.
        AlgFlag = Variables.AlgFlag;

        CAFlag = Variables.CAFlag;
        PubKeyType = Variables.PubKeyType;

        LogHelper.e("--------->>", "流程提示1");
        LogHelper.e("-----验签入参--算法标识--->>", algorithm + "");
        LogHelper.e("-----验签入参--证书--->>", cert);
        LogHelper.e("-----验签入参--签名原文--->>", Base64.encodeToString(input, Base64.DEFAULT));
        LogHelper.e("-----验签入参--签名值--->>", Base64.encodeToString(sign, Base64.DEFAULT));

        externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getSuccessResult(NetResultVo result) {
                if (Variables.CipherEquipmentID == null || Variables.CipherEquipmentID.equals("")) {
                    // 未设置密码设备标识时使用业务用户标识
                    Variables.CipherEquipmentID = businessUserID;
                }
                int value = -1;
                // An empty signStructType uses the plain verify call; anything else, null
                // included, uses the call with the structure type and the "扩展字段" extension
                // argument.
                if ("".equals(signStructType)) {
                    value = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch)
                            .verifySignature(algorithm, cert, input, sign);

                } else {
                    LogHelper.e("---------->", "广西so验签");
                    value = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch)
                            .verifySignature(algorithm, cert, input, sign, signStructType,
                                    "扩展字段");
                }
                // SDK value 0 means the signature matched; any other value reports code "1", not a
                // negative code.
                if (value == 0) {
                    // 验签一致
                    netResultVo.setResultDesc("验签成功");
                    netResultVo.setResultCode("0");
                    resultForShield.callback(netResultVo);
                    processFinish(context);
                } else {
                    netResultVo.setResultDesc("验签失败");
                    netResultVo.setResultCode("1");
                    resultForShield.callback(netResultVo);
                    processFinish(context);
                }
            }

            @Override
            public void getFailResult(NetResultVo result) {
                resultForShield.callback(result);
                processFinish(context);
            }
        });


    }


    /**
     * 功能描述:验签，校验签名值结构类型后直接在本地验签
     */
    @Override
    public void verifySignature(final String businessUserID, final String businessCode, final int algorithm,
                                byte[] input,
                                final String cert, byte[] sign, final String signStructType, final String extField, final ResultForShieldInterface resultForShield) {

        // Same checks as the other overload, plus a fixed list of structure types. Verification
        // then runs at once on the calling thread without initSDKLocal.
        final NetResultVo netResultVo = new NetResultVo();

        // 执行入参校验
        netResultVo.setResultCode("-3");
        if (businessUserID == null || businessUserID.equals("")) {
            // 业务用户标识为空
            netResultVo.setResultDesc("参数错误：业务用户标识字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        // 检查业务编码是否合法
        if (businessCode == null || businessCode.equals("")) {
            netResultVo.setResultDesc("参数错误：业务编号字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        // 检查摘要算法标识是否合法
        if (103 != algorithm && 101 != algorithm) {
            netResultVo.setResultDesc("参数错误：摘要算法标识字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (input == null || input.length <= 0) {
            netResultVo.setResultDesc("参数错误：签名原文字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (cert == null || cert.equals("")) {
            netResultVo.setResultDesc("参数错误：X509证书字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }
        if (sign == null || sign.length <= 0) {
            netResultVo.setResultDesc("参数错误：签名值字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }

        // Only these exact structure names pass; any other value, including the empty string,
        // reports -3.
        if (!("bare_signbare_sign".equals(signStructType)
                || "P7_attached".equals(signStructType) || "P7_detach".equals(signStructType)
                || "custom_made".equals(signStructType) || "P1".equals(signStructType))) {
            netResultVo.setResultDesc("签名值结构类型字段不正确");
            resultForShield.callback(netResultVo);
            return;
        }


        // 设置相关参数的值
        this.businessCode = businessCode;
        this.businessUserID = businessUserID;
        this.algorithm = algorithm;
        this.input = input;
        this.cert = cert;
        this.sign = sign;
        Variables.BusinessCode = businessCode;
        Variables.businessUserID = businessUserID;
        this.signStructType = signStructType;
        this.localOperateFlag = true;

        AlgFlag = Variables.AlgFlag;

        CAFlag = Variables.CAFlag;
        PubKeyType = Variables.PubKeyType;

        LogHelper.e("--------->>", "流程提示1");
        LogHelper.e("-----验签入参--算法标识--->>", algorithm + "");
        LogHelper.e("-----验签入参--证书--->>", cert);
        LogHelper.e("-----验签入参--签名原文--->>", Base64.encodeToString(input, Base64.DEFAULT));
        LogHelper.e("-----验签入参--签名值--->>", Base64.encodeToString(sign, Base64.DEFAULT));


        // Runs synchronously. processFinish still runs afterwards, closing the tracked activities
        // even though this method showed no dialog.
        int value = -1;
        if ("".equals(signStructType)) {
            value = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch)
                    .verifySignature(algorithm, cert, input, sign);

        } else {
            LogHelper.e("---------->", "广西so验签");
            value = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch)
                    .verifySignature(algorithm, cert, input, sign, signStructType,
                            "扩展字段");
        }
        if (value == 0) {
            // 验签一致
            netResultVo.setResultDesc("验签成功");
            netResultVo.setResultCode("0");
            resultForShield.callback(netResultVo);
            processFinish(context);
        } else {
            netResultVo.setResultDesc("验签失败");
            netResultVo.setResultCode("1");
            resultForShield.callback(netResultVo);
            processFinish(context);
        }


    }
}
