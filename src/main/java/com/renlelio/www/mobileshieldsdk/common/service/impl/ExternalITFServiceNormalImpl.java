/*
 * Carries out each external-interface call as an asynchronous form POST to the certificate
 * platform, plus the local key, CSR and certificate-store work some calls need. Each public method
 * builds name/value pairs for post. post adds the common fields, runs the request on a shared
 * cached thread pool, decodes the answer into a NetResultVo, optionally runs an After step on that
 * worker thread, and posts success or failure to the main looper. Certificate applications go
 * through apply, which first makes the CSR and then posts with the install step that saves the
 * issued certificate. State is shared through the static Variables fields, the context given to
 * SetContext, and the SecurePreOperate store.
 */
package com.renlelio.www.mobileshieldsdk.common.service.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.constant.ErrorCodeConstants;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.okutils.okhttputils.OkHttpUtils;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.Enterprise;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.renlelio.www.mobileshieldsdk.util.ConfigManager;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 对外接口的正式实现: 每个接口把参数以表单 POST 到证书服务平台 (ConfigManager.INTERFACE_URL + 接口名),
 * 平台答 {"status":"Y","o":{NetResultVo 字段}} 或 {"status":"N","msg":"{\"msg\":描述,\"ResultCode\":码}"}。
 * 请求和本地的密钥、证书工作在网络线程上做, 结果回到主线程交给 NetResult。
 */
public class ExternalITFServiceNormalImpl implements ExternalITFService {
    private static final String TAG = "ExternalITFService";
    /**
     * One Gson instance both decodes answers and serializes User and Enterprise parameters; Gson
     * instances are thread-safe, so pool threads can share it.
     */
    private static final Gson GSON = new Gson();
    /**
     * A cached pool hands each task an idle or new thread, so requests run concurrently and
     * complete in no fixed order.
     */
    private static final ExecutorService NET = Executors.newCachedThreadPool();
    /**
     * Created lazily by getInstance; recordUserLog also goes through this single instance.
     */
    private static ExternalITFServiceNormalImpl instance;

    /**
     * Set by SetContext and read by the install and register steps to open SecurePreOperate. Those
     * steps run on pool threads, so SetContext must be called before such requests.
     */
    protected Context context;

    /** 网络请求结果回调 */
    public interface NetResult {
        /**
         * Both methods are called on the main thread.
         */
        void getSuccessResult(NetResultVo netResultVo);

        void getFailResult(NetResultVo netResultVo);
    }

    /** 平台答复成功后在网络线程上做的本地工作; 返回 null 为成功, 否则为失败结果 */
    interface After {
        /**
         * Also gets the raw o object, from which steps read fields such as appId and applyNum
         * directly.
         */
        NetResultVo run(NetResultVo vo, JsonObject o) throws Exception;
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized ExternalITFServiceNormalImpl getInstance() {
        if (instance == null) {
            instance = new ExternalITFServiceNormalImpl();
        }
        return instance;
    }

    @Override
    public ExternalITFService SetContext(Context context) {
        this.context = context;
        // Returns this so the call can be chained.
        return this;
    }

    /** 测试应用标识, 测试实现为 true */
    protected boolean isTestApp() {
        // Sent as the testApp form field on every request.
        return false;
    }

    /**
     * Builds a bare result with only the code and description set.
     */
    private static NetResultVo result(String code, String desc) {
        NetResultVo vo = new NetResultVo();
        vo.setResultCode(code);
        vo.setResultDesc(desc);
        return vo;
    }

    private static SecuritySDKService sdk() {
        // Looks up the factory on every call rather than caching the service.
        return ServiceFactoryImpl.getInstance().getSecuritySDKService(ConstantPartOfURL.sdk_switch);
    }

    private void post(String code, NetResult netResult, String... params) {
        // Same as the full post with no After step.
        post(code, netResult, null, params);
    }

    /**
     * 发送一个接口请求; params 为 名,值 成对。平台的答复、拒绝 (带平台的结果码) 和网络错误 (-4) 回到主线程。
     */
    private void post(final String code, final NetResult netResult, final After after, final String... params) {
        // Read on the caller's thread before the hand-off, so the pool task uses the value
        // captured here.
        final boolean test = isTestApp();
        NET.execute(new Runnable() {
            @Override
            public void run() {
                NetResultVo vo;
                boolean ok = false;
                try {
                    // The common fields come first on every request. FormBody.Builder.add appends,
                    // so a caller pair with the same name, such as cipherEquipmentID or sysflag in
                    // register, becomes a second field of that name rather than replacing it.
                    FormBody.Builder form = new FormBody.Builder()
                            .add("appId", Variables.appId)
                            .add("sdkVersion", ConstantPartOfURL.sdk_version)
                            .add("sdkCode", ConfigManager.getInstance().getValueFormFile(ConfigManager.SDK_CODE))
                            .add("sysflag", ConstantPartOfURL.sysflag_code)
                            .add("cipherEquipmentID", Variables.CipherEquipmentID)
                            .add("testApp", String.valueOf(test));
                    // Reads params two at a time; a trailing name without a value is skipped, and
                    // a null value is sent as an empty string. For example, ("a","1","b",null,"c")
                    // sends a=1 and an empty b, and drops c.
                    for (int i = 0; i + 1 < params.length; i += 2) {
                        form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
                    }
                    // The endpoint is the configured base URL with the interface name appended
                    // directly, with nothing in between.
                    String url = ConfigManager.getInstance().getValueFormFile(ConfigManager.INTERFACE_URL) + code;
                    // A blocking call on the pool thread; any I/O failure jumps to the catch
                    // below.
                    Response response = OkHttpUtils.getOkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute();
                    JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    response.close();
                    // Any status other than "Y" is handled as a refusal.
                    ok = "Y".equals(answer.get("status").getAsString());
                    // On refusal, msg holds a JSON string that is parsed a second time, so its
                    // ResultCode and msg fields fill the NetResultVo just as o does on success.
                    JsonObject o = ok ? answer.getAsJsonObject("o") : JsonParser.parseString(answer.get("msg").getAsString()).getAsJsonObject();
                    vo = GSON.fromJson(o, NetResultVo.class);
                    if (!ok) {
                        // The refusal text is copied into resultDesc from the inner object's msg
                        // field.
                        vo.setResultDesc(o.get("msg").getAsString());
                    } else if (after != null) {
                        // Runs on this pool thread before the main-thread hand-off. A non-null
                        // return turns the call into a failure carrying that result, and an
                        // exception thrown by the step lands in the catch below.
                        NetResultVo failed = after.run(vo, o);
                        if (failed != null) {
                            vo = failed;
                            ok = false;
                        }
                    }
                } catch (Exception e) {
                    // Network, JSON-shape and After-step exceptions all end here and become the
                    // same system-exception result.
                    LogHelper.e(TAG, code + ":" + e);
                    vo = result(ErrorCodeConstants.SYSTEM_EXCEPTION, "系统异常(网络)");
                    ok = false;
                }
                // Fire-and-forget calls pass null and get no callback at all.
                if (netResult != null) {
                    final NetResultVo resultVo = vo;
                    final boolean success = ok;
                    // Delivers on the main thread so callbacks can touch views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                netResult.getSuccessResult(resultVo);
                            } else {
                                netResult.getFailResult(resultVo);
                            }
                        }
                    });
                }
            }
        });
    }

    /** 平台给出本应用的 appId, 再以平台地址初始化SDK (信息同步得到密码设备ID) */
    private After init(final boolean local) {
        return new After() {
            @Override
            public NetResultVo run(NetResultVo vo, JsonObject o) {
                // The appId the platform returns replaces Variables.appId before the SDK call, and
                // is sent as the common appId field on every later request.
                Variables.appId = o.get("appId").getAsString();
                // The SDK is given the configured base URL plus "platform" as its certificate
                // location.
                String platform = ConfigManager.getInstance().getValueFormFile(ConfigManager.INTERFACE_URL) + "platform";
                // 本地初始化不与平台同步; 本进程还没有密码设备ID时先同步, 证书才能存入此设备
                ResultVo init = local && !Variables.CipherEquipmentID.isEmpty() ? sdk().initSDKLocal(Variables.appId, false, platform, 30000)
                        : sdk().initSDK(Variables.appId, false, platform, 30000);
                // A nonzero SDK code fails the whole call even though the platform answered Y.
                if (init.getResultCode() != 0) {
                    return result(ErrorCodeConstants.SYSTEM_EXCEPTION, "初始化SDK失败(" + init.getResultCode() + ")");
                }
                // A null device ID from the SDK leaves the previous Variables.CipherEquipmentID in
                // place.
                if (init.getCipherDeviceId() != null) {
                    Variables.CipherEquipmentID = init.getCipherDeviceId();
                }
                // null tells post the step succeeded.
                return null;
            }
        };
    }

    /** 业务的算法标识 (01 RSA, 02 SM2) 或算法 (101, 102, 103) */
    private static int algorithm(String algFlag) {
        // Trace: "01" gives 101, and a three-character flag such as "102" parses to 102. "02",
        // null or a flag of any other length gives 103. A three-character flag that is not a
        // number throws NumberFormatException.
        return "01".equals(algFlag) ? 101 : algFlag != null && algFlag.length() == 3 ? Integer.parseInt(algFlag) : 103;
    }

    /** 平台签发的证书存入业务用户的容器; 审核中的申请记下申请号, 待下载 */
    private After install(final String businessUserID, final String algFlag, final String pin) {
        return new After() {
            @Override
            public NetResultVo run(NetResultVo vo, JsonObject o) {
                SecurePreOperate store = new SecurePreOperate(context);
                // Still under review: the apply number is stored under businessUserID + "ApplyNum"
                // so a later downLoadCert can fetch the certificate.
                if (ErrorCodeConstants.CERT_AUDIT.equals(vo.getResultCode())) {
                    store.setApplyNum(businessUserID + "ApplyNum", o.get("applyNum").getAsString());
                } else if (ErrorCodeConstants.SUCCESS.equals(vo.getResultCode())) {
                    // Saves only the signing certificate, in the container named by
                    // businessUserID, with the device ID as policyTag and empty encryption fields.
                    int rc = sdk().importCertInfo(Variables.appId, algorithm(algFlag), Variables.CipherEquipmentID, businessUserID,
                            pin, vo.getSignCert(), "", "", 201);
                    if (rc != 0) {
                        // A save failure turns the platform's success into DOWNLOAD_ERROR, with
                        // the SDK code in the text.
                        return result(ErrorCodeConstants.DOWNLOAD_ERROR, "保存证书失败(" + rc + ")");
                    }
                    // The pending apply number is cleared only after the certificate is stored.
                    store.setApplyNum(businessUserID + "ApplyNum", "");
                    // These Variables fields then hold the most recently installed certificate for
                    // the rest of the process.
                    Variables.CertId = vo.getCertID();
                    Variables.SignCert = vo.getSignCert();
                    Variables.EncrptCert = vo.getEncCert();
                    Variables.PfxCertPin = vo.getPfxCertPin();
                    Variables.SignCertSn = vo.getSignCertSn();
                }
                // Any other result code is left as the platform sent it and still reported as
                // success.
                return null;
            }
        };
    }

    /** CSR 主题, "属性,值;" 串, 与 CertServiceImpl 的格式相同 */
    private static String subject(String userName, String unitName, String org, String city, String province, String country) {
        // Example: subject("A", "", "B", null, "C", null) gives
        // "commonName,A;organizationName,B;stateOrProvinceName,C;countryName,CN"; empty or null
        // parts are skipped and the country defaults to CN.
        String subject = "commonName," + userName + ";";
        String[][] parts = {{"organizationalUnitName", unitName}, {"organizationName", org}, {"localityName", city},
                {"stateOrProvinceName", province}};
        for (String[] part : parts) {
            if (part[1] != null && !part[1].isEmpty()) {
                subject += part[0] + "," + part[1] + ";";
            }
        }
        return subject + "countryName," + (country == null || country.isEmpty() ? "CN" : country);
    }

    /** 业务用户容器里生成密钥对和 CSR */
    private static String csr(String businessUserID, String pin, String algFlag, String subject) {
        // The key pair and CSR are made in the container named by businessUserID; a null result or
        // a nonzero code yields null.
        ResultVo vo = sdk().generateCSR(Variables.appId, algorithm(algFlag), pin, businessUserID, subject, 1);
        return vo == null || vo.getResultCode() != 0 ? null : vo.getCsr();
    }

    /**
     * 申请证书: 业务用户容器里以 PIN码生成密钥对和 CSR, 连同参数交平台签发 (接口 code); 签发的证书存入容器,
     * 审核中的申请留待 downLoadCert。
     */
    private void apply(final String code, final String businessUserID, final String pin, final String algFlag, final String subject,
                       final NetResult netResult, final String... params) {
        // Key and CSR generation runs on the pool, not on the caller's thread.
        NET.execute(new Runnable() {
            @Override
            public void run() {
                String csr = csr(businessUserID, pin, algFlag, subject);
                // No request is sent when no CSR could be made; the failure reaches the main
                // thread the same way post delivers results.
                if (csr == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            netResult.getFailResult(result(ErrorCodeConstants.CREAT_CSR, "生成CSR失败"));
                        }
                    });
                    return;
                }
                // Appends the pair ("csr", csr) to the caller's params; for example, 14 entries
                // become 16, with the CSR as the last value.
                String[] all = Arrays.copyOf(params, params.length + 2);
                all[params.length] = "csr";
                all[params.length + 1] = csr;
                // post queues a second pool task carrying the install step, and this task ends
                // right after.
                post(code, netResult, install(businessUserID, algFlag, pin), all);
            }
        });
    }

    /**
     * 业务用户日志, 异步上报平台, 结果不回调
     */
    public static void recordUserLog(String businessCode, String businessUserID, String processName, String flag,
                                     String errorCode, String input, String output, String desc) {
        // With a null callback, the platform's answer is dropped and any exception only reaches
        // the log.
        getInstance().post("recordUserLog", null, "businessCode", businessCode, "businessUserID", businessUserID,
                "processName", processName, "flag", flag, "errorCode", errorCode, "input", input, "output", output, "desc", desc);
    }

    @Override
    public void accessAuth(String userId, String appId, String authCode, Context context, NetResult netResult) {
        // The appId argument goes out as authAppId, separate from the common appId field.
        post("accessAuth", netResult, "businessUserID", userId, "authAppId", appId, "authCode", authCode);
    }

    @Override
    public void initinalCheck(String businessUserID, String businessCode, String equipmentID, String platCode, NetResult netResult) {
        post("initinalCheck", netResult, "businessUserID", businessUserID, "businessCode", businessCode, "equipmentID", equipmentID, "platCode", platCode);
    }

    @Override
    public void initinalCheckForDT(String businessUserID, String businessCode, String equipmentID, String platCode, NetResult netResult) {
        // Sends the same endpoint and fields as initinalCheck.
        initinalCheck(businessUserID, businessCode, equipmentID, platCode, netResult);
    }

    @Override
    public void initSDKLocal(NetResult netResult) {
        // Hits the same checkInitSDK endpoint as checkInitSDK, but with the local-init step.
        post("checkInitSDK", netResult, init(true));
    }

    @Override
    public void initSDKLocalForDT(NetResult netResult) {
        initSDKLocal(netResult);
    }

    @Override
    public void checkInitSDK(NetResult netResult) {
        // The non-local step always calls initSDK, never initSDKLocal.
        post("checkInitSDK", netResult, init(false));
    }

    @Override
    public void checkSdkVersion(NetResult netResult) {
        // Sends only the common fields.
        post("checkSdkVersion", netResult);
    }

    @Override
    public void checkPlatCode(String businessUserID, NetResult netResult) {
        post("checkPlatCode", netResult, "businessUserID", businessUserID);
    }

    @Override
    public void checkPlatCodeForApplyCert(String businessUserID, NetResult netResult) {
        // Sends the same request as checkPlatCode.
        checkPlatCode(businessUserID, netResult);
    }

    @Override
    public void checkPlatCodeForAuth(String businessCode, NetResult netResult) {
        post("checkPlatCodeForAuth", netResult, "businessCode", businessCode);
    }

    @Override
    public void register(final String businessUserID, String deviceId, String cipherEquipmentID, String sysflag, NetResult netResult) {
        // After a successful register, the platform's platFormId is saved under businessUserID +
        // "platFormId"; on refusal, nothing is saved.
        post("register", netResult, new After() {
            @Override
            public NetResultVo run(NetResultVo vo, JsonObject o) {
                new SecurePreOperate(context).setPlatCode(businessUserID + "platFormId", vo.getPlatFormId());
                return null;
            }
        }, "businessUserID", businessUserID, "deviceId", deviceId, "cipherEquipmentID", cipherEquipmentID, "sysflag", sysflag);
    }

    @Override
    public void userLogin(String businessUserID, String businessCode, NetResult netResult) {
        post("userLogin", netResult, "businessUserID", businessUserID, "businessCode", businessCode);
    }

    @Override
    public void getEquipmentID(String businessUserID, int algorithm, NetResult netResult) {
        // The int algorithm is sent as its decimal string.
        post("getEquipmentID", netResult, "businessUserID", businessUserID, "algorithm", String.valueOf(algorithm));
    }

    @Override
    public void checkEquipmentID(String businessUserID, int algorithm, NetResult netResult) {
        post("checkEquipmentID", netResult, "businessUserID", businessUserID, "algorithm", String.valueOf(algorithm));
    }

    @Override
    public void getContainerIDByEquipmentID(String equipmentID, String businessUserID, NetResult netResult) {
        post("getContainerIDByEquipmentID", netResult, "equipmentID", equipmentID, "businessUserID", businessUserID);
    }

    @Override
    public void savePfxCert(String certId, String signCert, String encCert, String pfxCertPin, String businessUserID, NetResult netResult) {
        post("savePfxCert", netResult, "certId", certId, "signCert", signCert, "encCert", encCert, "pfxCertPin", pfxCertPin,
                "businessUserID", businessUserID);
    }

    @Override
    public void signatureDataSyn(String appID, String seedValue, String jwt, String userId, String certId, String confirmPassword) {
        // No callback is given, so the result is discarded.
        post("signatureDataSyn", null, "seedValue", seedValue, "jwt", jwt, "businessUserID", userId, "certId", certId,
                "confirmPassword", confirmPassword);
    }

    @Override
    public void getCertByID(String appId, String businessUserID, String certDN, NetResult netResult) {
        post("getCertByID", netResult, "businessUserID", businessUserID, "certDN", certDN);
    }

    @Override
    public void getCertByIDSignature(String businessUserID, String certId, NetResult netResult) {
        post("getCertByIDSignature", netResult, "businessUserID", businessUserID, "certId", certId);
    }

    @Override
    public void downLoadCert(String businessCode, String businessUserID, String applyNum, String algFlag, String caFlag,
                             String pubKeyType, String pin, NetResult netResult) {
        // Uses the same install step as apply: a finished download saves the certificate and
        // clears the stored apply number, while a still-pending one records applyNum again.
        post("downLoadCert", netResult, install(businessUserID, algFlag, pin), "businessCode", businessCode,
                "businessUserID", businessUserID, "applyNum", applyNum, "algFlag", algFlag, "caFlag", caFlag, "pubKeyType", pubKeyType, "pin", pin);
    }

    /**
     * pin and algFlag feed both the local CSR and the form fields, and the request goes to the
     * certReissue endpoint with the CSR appended.
     */
    @Override
    public void certReissue(String pin, String algFlag, String pubKeyType, String certificateNum, String certificateType,
                            String businessUserID, String businessCode, NetResult netResult) {
        // 补办: 主题为 checkCertReissue 答复的用户信息 (CertServiceImpl 存入 Variables)
        apply("certReissue", businessUserID, pin, algFlag, subject(Variables.UserName, Variables.unitname, Variables.userorg,
                Variables.city, Variables.Province, Variables.CountryName), netResult, "pin", pin, "algFlag", algFlag, "pubKeyType", pubKeyType, "certificateNum", certificateNum,
                "certificateType", certificateType, "businessUserID", businessUserID, "businessCode", businessCode);
    }

    @Override
    public void checkCertReissue(String businessCode, String businessUserID, String deviceId, NetResult netResult) {
        post("checkCertReissue", netResult, "businessCode", businessCode, "businessUserID", businessUserID, "deviceId", deviceId);
    }

    @Override
    public void extendCertMethod(String businessCode, String businessUserID, String pin, String startDate, String endDate,
                                 String realTimeFlag, int algorithm, String caFlag, NetResult netResult) {
        // algorithm goes out as a decimal string; this is a plain post, so nothing is saved
        // locally from the answer.
        post("extendCertMethod", netResult, "businessCode", businessCode, "businessUserID", businessUserID, "pin", pin,
                "startDate", startDate, "endDate", endDate, "realTimeFlag", realTimeFlag, "algorithm", String.valueOf(algorithm), "caFlag", caFlag);
    }

    @Override
    public void userLoginForSignature(String businessUserID, String businessCode, NetResult netResult) {
        post("userLoginForSignature", netResult, "businessUserID", businessUserID, "businessCode", businessCode);
    }

    @Override
    public void bussQueryForAuth(String businessCode, NetResult netResult) {
        // Sends the same request as busQuery.
        busQuery(businessCode, netResult);
    }

    @Override
    public void busQuery(String businessCode, NetResult netResult) {
        post("busQuery", netResult, "businessCode", businessCode);
    }

    @Override
    public void genElectronicSign(String businessCode, String platFormID, String signUniqueId, String fileUniqueId,
                                  int digestAlgorithm, int signatureAlgorithm, byte[] sign, NetResult netResult) {
        // sign is Base64-encoded on one line; a null array becomes an empty field.
        post("genElectronicSign", netResult, "businessCode", businessCode, "platFormID", platFormID, "signUniqueId", signUniqueId,
                "fileUniqueId", fileUniqueId, "digestAlgorithm", String.valueOf(digestAlgorithm),
                "signatureAlgorithm", String.valueOf(signatureAlgorithm), "sign", base64(sign));
    }

    @Override
    public void genElectronicSignDigest(String businessCode, String platFormID, String keyword, String moveType, String searchOrder,
                                        byte[] signatureDocument, String fileType, String cert, int digestAlgorithm,
                                        String signatureImageType, byte[] signatureImage, Integer moveSize, Integer heightMoveSize,
                                        NetResult netResult) {
        // A null moveSize or heightMoveSize goes out as an empty field rather than being left out;
        // the document and image bytes are Base64-encoded.
        post("genElectronicSignDigest", netResult, "businessCode", businessCode, "platFormID", platFormID, "keyword", keyword,
                "moveType", moveType, "searchOrder", searchOrder, "signatureDocument", base64(signatureDocument), "fileType", fileType,
                "cert", cert, "digestAlgorithm", String.valueOf(digestAlgorithm), "signatureImageType", signatureImageType,
                "signatureImage", base64(signatureImage), "moveSize", moveSize == null ? null : String.valueOf(moveSize),
                "heightMoveSize", heightMoveSize == null ? null : String.valueOf(heightMoveSize));
    }

    @Override
    public void verifyElectronicSign(String businessCode, String platFormID, int digestAlgorithm, int signatureAlgoFlag,
                                     byte[] pdf, NetResult netResult) {
        // The PDF bytes are Base64-encoded into a single form field.
        post("verifyElectronicSign", netResult, "businessCode", businessCode, "platFormID", platFormID,
                "digestAlgorithm", String.valueOf(digestAlgorithm), "signatureAlgoFlag", String.valueOf(signatureAlgoFlag), "pdf", base64(pdf));
    }

    private static String base64(byte[] data) {
        // NO_WRAP keeps the encoded value on one line for the form field.
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    @Override
    public void asyEncAndDecDataSyn(String userId, String appId, String seedValue, String jwt, String symAlg, byte[] plainText,
                                    String symPadding, String symFeedBack, String asymAlg, String digAlg, String signType) {
        // No callback; plainText is Base64-encoded like the other byte parameters.
        post("asyEncAndDecDataSyn", null, "businessUserID", userId, "seedValue", seedValue, "jwt", jwt, "symAlg", symAlg,
                "plainText", base64(plainText), "symPadding", symPadding, "symFeedBack", symFeedBack, "asymAlg", asymAlg,
                "digAlg", digAlg, "signType", signType);
    }

    @Override
    public void createEnterprise(Enterprise enterprise, String businessCode, String businessUserID, String platformId,
                                 String containerId, NetResult netResult) {
        // The enterprise object is sent as its Gson JSON in a single field.
        post("createEnterprise", netResult, "enterprise", GSON.toJson(enterprise), "businessCode", businessCode,
                "businessUserID", businessUserID, "platformId", platformId, "containerId", containerId);
    }

    @Override
    public void csrUserCreate(User user, String platformId, String businessUserID, String businessCode, String containerId,
                              NetResult netResult) {
        // The user object is sent as its Gson JSON in a single field.
        post("csrUserCreate", netResult, "user", GSON.toJson(user), "platformId", platformId, "businessUserID", businessUserID,
                "businessCode", businessCode, "containerId", containerId);
    }

    @Override
    public void applyCertForActivity(Enterprise enterprise, String businessCode, String businessUserID, String platformId,
                                     String pubKeyType, String certType, String csrAlgorithm, String pin, String certDN, String caFlag,
                                     NetResult netResult) {
        // The CSR subject uses only the enterprise name, city, province and country. csrAlgorithm
        // also serves as the algorithm flag, and the request goes to applyCertForEnterprise.
        apply("applyCertForEnterprise", businessUserID, pin, csrAlgorithm, subject(enterprise.getEntName(), null, null, enterprise.getCity(),
                enterprise.getProvince(), enterprise.getCountryName()), netResult, "enterprise", GSON.toJson(enterprise), "businessCode", businessCode,
                "businessUserID", businessUserID, "platformId", platformId, "pubKeyType", pubKeyType, "certType", certType,
                "csrAlgorithm", csrAlgorithm, "pin", pin, "certDN", certDN, "caFlag", caFlag);
    }

    @Override
    public void verifyActionCode(String actionCode, NetResult netResult) {
        post("verifyActionCode", netResult, "actionCode", actionCode);
    }

    @Override
    public void verifyActionCodeByPhone(String actionCode, String phone) {
        // Fire-and-forget: the caller learns nothing of the outcome.
        post("verifyActionCodeByPhone", null, "actionCode", actionCode, "phone", phone);
    }

    @Override
    public void applyCertByAuthForActivity(String businessCode, String businessUserID, String actionCode, String pin,
                                           String algFlag, String pubKeyType, String platCode, NetResult netResult) {
        // The subject is just the user ID plus the country; for ID U it is
        // "commonName,U;countryName,CN".
        apply("applyCertByAuthForActivity", businessUserID, pin, algFlag, subject(businessUserID, null, null, null, null, null), netResult,
                "businessCode", businessCode, "businessUserID", businessUserID,
                "actionCode", actionCode, "pin", pin, "algFlag", algFlag, "pubKeyType", pubKeyType, "platCode", platCode);
    }

    @Override
    public void applyCertByPhoneForActivity(String businessCode, String businessUserID, String actionCode, String pin,
                                            String algFlag, String pubKeyType, String platCode, NetResult netResult) {
        // phone comes from Variables.Phone, which PhoneInputActivationCodeActivity.submit sets, so
        // it carries whatever that static field last held.
        apply("applyCertByPhoneForActivity", businessUserID, pin, algFlag, subject(businessUserID, null, null, null, null, null), netResult,
                "businessCode", businessCode, "businessUserID", businessUserID, "phone", Variables.Phone,
                "actionCode", actionCode, "pin", pin, "algFlag", algFlag, "pubKeyType", pubKeyType, "platCode", platCode);
    }

    @Override
    public void applyCertForForgetActivity(String userId, String userName, String phone, String email, String identType,
                                           String identify, String certType, String keyType, String keyLength, String certValidity,
                                           String organization, String department, String title, String sex, String birthDate,
                                           String nationality, String address, String postalCode, String identAuth,
                                           String actionCode, String useScope, String platCode, NetResult netResult) {
        // A plain post with no CSR and no install step, unlike the other certificate applications.
        post("applyCertForForgetActivity", netResult, "businessUserID", userId, "userName", userName, "phone", phone, "email", email,
                "identType", identType, "identify", identify, "certType", certType, "keyType", keyType, "keyLength", keyLength,
                "certValidity", certValidity, "organization", organization, "department", department, "title", title, "sex", sex,
                "birthDate", birthDate, "nationality", nationality, "address", address, "postalCode", postalCode,
                "identAuth", identAuth, "actionCode", actionCode, "useScope", useScope, "platCode", platCode);
    }

    /**
     * 录入信息申请证书: 业务用户容器里以 PIN码生成密钥对和 CSR, 连同用户信息交平台签发; 签发的证书存入容器,
     * 审核中的申请留待 downLoadCert。
     */
    @Override
    public void applyCertForActivity(final User user, final String businessCode, final String businessUserID, final String pin,
                                     final String userName, final String cardType, final String cardNum, final String city,
                                     final String province, final String email, final String mobilePhone, final String unitName,
                                     final String userOrg, final String gender, final String postalCode, final String address,
                                     final String countryName, final String algFlag, final String caFlag, final String pubKeyType,
                                     final String certDN, final NetResult netResult) {
        // The subject uses userName, unitName, userOrg, city, province and countryName; the user
        // object itself is not sent.
        apply("applyCertForActivity", businessUserID, pin, algFlag, subject(userName, unitName, userOrg, city, province, countryName),
                netResult, "businessCode", businessCode,
                "businessUserID", businessUserID, "pin", pin, "userName", userName, "cardType", cardType, "cardNum", cardNum,
                "city", city, "province", province, "email", email, "mobilePhone", mobilePhone, "unitName", unitName,
                "userOrg", userOrg, "gender", gender, "postalCode", postalCode, "address", address, "countryName", countryName,
                "algFlag", algFlag, "caFlag", caFlag, "pubKeyType", pubKeyType, "certDN", certDN);
    }

    @Override
    public void applyCertForDT(User user, String userID, String userName, String phone, String certValidity, String identType,
                               String identify, String email, String platCode, NetResult netResult) {
        // A plain post with the user object as Gson JSON; no local key or certificate work is
        // done.
        post("applyCertForDT", netResult, "user", GSON.toJson(user), "businessUserID", userID, "userName", userName, "phone", phone,
                "certValidity", certValidity, "identType", identType, "identify", identify, "email", email, "platCode", platCode);
    }

    @Override
    public void verifyUser(String identificationNumber, String userNameZh, String certImage, String authToken, String platCode,
                           NetResult netResult) {
        post("verifyUser", netResult, "identificationNumber", identificationNumber, "userNameZh", userNameZh, "certImage", certImage,
                "authToken", authToken, "platCode", platCode);
    }

    @Override
    public void updateCertUserInfo(User user, String businessCode, String businessUserID, String startDate, String endDate,
                                   String pin, String algFlag, String caFlag, String pubKeyType, String realTimeFlag,
                                   String userName, NetResult netResult) {
        // A plain post with no install step, so nothing from the answer is saved locally.
        post("updateCertUserInfo", netResult, "user", GSON.toJson(user), "businessCode", businessCode, "businessUserID", businessUserID,
                "startDate", startDate, "endDate", endDate, "pin", pin, "algFlag", algFlag, "caFlag", caFlag, "pubKeyType", pubKeyType,
                "realTimeFlag", realTimeFlag, "userName", userName);
    }

    @Override
    public void updateCert(String businessCode, String businessUserID, String month, String startDate, String pin,
                           String countryName, String province, String city, String org, String unit, String algFlag,
                           String caFlag, String pubKeyType, String realTimeFlag, String userName, NetResult netResult) {
        // Like updateCertUserInfo, a plain post; the answer is passed to the callback unchanged.
        post("updateCert", netResult, "businessCode", businessCode, "businessUserID", businessUserID, "month", month,
                "startDate", startDate, "pin", pin, "countryName", countryName, "province", province, "city", city, "org", org,
                "unit", unit, "algFlag", algFlag, "caFlag", caFlag, "pubKeyType", pubKeyType, "realTimeFlag", realTimeFlag,
                "userName", userName);
    }

    @Override
    public void updateCertStatus(String businessCode, String businessUserID, int operateType, int type, String platCode,
                                 NetResult netResult) {
        // operateType and type are sent as decimal strings.
        post("updateCertStatus", netResult, "businessCode", businessCode, "businessUserID", businessUserID,
                "operateType", String.valueOf(operateType), "type", String.valueOf(type), "platCode", platCode);
    }
}
