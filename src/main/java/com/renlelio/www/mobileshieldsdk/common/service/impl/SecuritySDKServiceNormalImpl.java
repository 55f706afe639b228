/*
 * Acts as a process-wide singleton that apps call for certificate import, key-pair storage,
 * signing, encryption, PIN handling and device wipe. It wraps a BaseService and a native
 * CryptographicLib that is fetched lazily. Most public methods run in the same order: check
 * arguments, refuse with -23 until hasInit is set (by initSDK through policySyn, or by
 * initSDKLocal), hash the user PIN with getHash(301, ...) and Base64, then delegate to base or
 * mCore. Failures are written to the static mResult, which getLastErrorCode reports. The
 * importCertInfo family unwraps server-supplied encrypted key structures, imports the key pair
 * into a container and stores the certificates through AgentSettingsUtil under labels built by
 * BaseService tag helpers, while small Thread subclasses report status changes, erasures and logs
 * to the server.
 */
package com.renlelio.www.mobileshieldsdk.common.service.impl;

import android.content.Context;

import android.util.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.base.SIDUnique;
import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.SecureCredential.bean.User;
import com.renlelio.SecureCredential.keyboard.ModPin;
import com.renlelio.SecureCredential.keyboard.PutPin;
import com.renlelio.SecureCredential.model.SecurityPolicySynModel;
import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.ResultUtil;
import com.renlelio.SecureCredential.util.StringUtil;
import com.renlelio.base.se.LogHelper;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 安全组件实现
 */
public class SecuritySDKServiceNormalImpl implements SecuritySDKService {
    private String TAG = "SecuritySDKServiceNormalImpl";
    /**
     * Context captured by the first getIntence call. It is used for AgentSettingsUtil storage and
     * is handed to the PIN keyboards; later getIntence calls with a different Context do not
     * replace it.
     */
    private Context mContext;
    /**
     * Last error code, shared by every method and returned by getLastErrorCode. It is static and
     * is only written when a path assigns it, so a successful call after a failure can still
     * report the earlier failure code; for example, a successful symDecrypt leaves a previous -3
     * in place.
     */
    private static int mResult;
    /**
     * Singleton built by getIntence. Instance methods call sdk.getHash to hash PINs; because the
     * constructor is private, any instance in use came from getIntence, so sdk is already set when
     * those methods run.
     */
    private static SecuritySDKServiceNormalImpl sdk;
    /**
     * Gate read by most operations, which return -23 while it is false. policySyn (reached from
     * initSDK) sets it whatever its outcome, and initSDKLocal sets it after a successful
     * initService; nothing in this class resets it.
     */
    private static boolean hasInit = false;
    /**
     * App id recorded by initSDK, initSDKLocal and generateCSR, and replaced by a fixed value when
     * testFlag is set. PostLogThread reads it, it is passed to the ModPin and PutPin keyboards,
     * and modPin gives it to NewmodPin.
     */
    private static String checkAppId;
    /**
     * Performs the network, storage and most cryptographic calls. It is built once in the
     * constructor from the same Context as mContext.
     */
    BaseService base = null;
    /**
     * Never reassigned in this class, so checkAppId keeps the caller's app id and initService
     * always receives false.
     */
    private boolean testFlag = false;
    /**
     * Flag for android.util.Base64. The value 2 is Base64.NO_WRAP, so strings produced with it
     * carry no line breaks; the literal 2 used when hashing PINs is the same flag.
     */
    private int Base64Type = 2;
    /**
     * Each keyboard-based call (modPin with a container only, asyDecrypt without a PIN, applyCert
     * without a PIN, signature with three arguments) assigns a new cached thread pool here and
     * shuts it down in its finally block.
     */
    ExecutorService executorService;

    /**
     * Native crypto library handle. It is obtained from CryptographicFactory by the first method
     * that needs it and then shared statically. encrypt() uses it without that null check, so it
     * depends on an earlier call such as initSDK having set it.
     */
    private static CryptographicLib mCore;

    /**
     * Instances come only from getIntence. The constructor creates the BaseService bound to the
     * given Context.
     */
    private SecuritySDKServiceNormalImpl(Context context) {
        mContext = context;
        base = new BaseService(context);
    }

    /**
     * Reports a certificate status change for an app and container to the server through
     * sendUpdateCertStatusReq. The result code is only logged and never reaches the caller.
     * destroyDevice and destroyAllCerts pass an empty container id.
     */
    class UpdateCertStatusThread extends Thread {
        private String appId;
        private String containerId;

        public UpdateCertStatusThread(String appId, String containerId) {
            this.appId = appId;
            this.containerId = containerId;
        }

        @Override
        public void start() {
            super.start();
            // A result code of 0 goes to the success log line and anything else to the error line;
            // in both cases only the log reflects it.
            int result = base.sendUpdateCertStatusReq(this.appId,
                    this.containerId).getResultCode();
            if (result != 0) {
                GetLog.ShowLog(TAG,
                        "delCertByCId by containerId, error rs:" + result, "E");
            } else {
                GetLog.ShowLog(TAG,
                        "delCertByCId by containerId, Sucess rs:" + result, "E");
            }
        }
    }

    /**
     * 调用擦除同步
     *
     */
    class eraseCertStatusThread extends Thread {
        private String appId;
        private String containerId;
        private String cipherEquipmentID;

        /**
         * Built only by clearDevice, after the local PIN store has been destroyed. It carries the
         * cipher device id returned by the policy sync. The container id is always empty for this
         * request.
         */
        public eraseCertStatusThread(String appId, String cipherEquipmentID) {
            this.appId = appId;
            containerId = "";
            this.cipherEquipmentID = cipherEquipmentID;
        }

        @Override
        public void start() {
            super.start();
            GetLog.ShowLog(TAG, "调用擦除同步开始执行", "D");
            // Only the result code of eraserCertStatusReq is used, and only for the log line
            // below.
            int result = base.eraserCertStatusReq(this.appId,
                    this.containerId, this.cipherEquipmentID).getResultCode();
            if (result != 0) {
                GetLog.ShowLog(TAG,
                        "调用擦除同步 by containerId, error rs:" + result,
                        "E");
            } else {
                GetLog.ShowLog(TAG,
                        "调用擦除同步 by containerId, Sucess rs:" + result,
                        "E");
            }
        }
    }


    /**
     * @Title: getIntence
     * @Description: 获取实例
     * @param context
     *            上下文
     * @return SecuritySDKServiceNormalImpl 安全组件实现
     */
    public static SecuritySDKServiceNormalImpl getIntence(Context context) {
        // Lazy singleton. The first Context wins, and later calls return the same object even when
        // they pass a different Context.
        if (sdk == null) {
            sdk = new SecuritySDKServiceNormalImpl(context);
        }
        return sdk;
    }

    /**
     * 信息同步
     */
    private ResultVo policySyn(String appID, boolean offline, String pSoVersion) {

        // Sends the policy sync request and turns the server's status strings into one result code
        // on the returned ResultVo. A non-200 HTTP status is mapped by NetResultCheck. Otherwise
        // the header and business codes are checked in turn, and the app, cipher device, device
        // and certificate statuses are inspected only when both checks yield 0. The method also
        // records the cipher device id, the out-of-date container map and the server time, marks
        // the SDK initialised, and starts the log upload.
        ResultVo resultVo = new ResultVo();
        GetLog.ShowLog(TAG, "信息同步入参" + appID, "E");
        GetLog.ShowLog(TAG, "信息同步入参" + offline, "E");
        GetLog.ShowLog(TAG, "信息同步入参" + pSoVersion, "E");
        SecurityPolicySynModel synModel = base
                .securityPolicySynReq(appID, false, pSoVersion);
        // Only HTTP 200 goes on to the header and business checks. Any other status becomes a
        // network error code and skips all status handling, although serviceTime is still copied
        // further down.
        int netResult = synModel.getNetResult();
        if (netResult == 200) {
            GetLog.ShowLog(TAG, "信息同步回参1", "E");
            mResult = ResultUtil.resultCheck(synModel.getHeadResult());
            if (mResult == 0) {
                GetLog.ShowLog(TAG, "信息同步回参2", "E");
                mResult = ResultUtil.businessCheck(synModel.getBusinessCode());
                GetLog.ShowLog(TAG, "信息同步回参3" + mResult, "E");
                if (mResult == 0) {
                    GetLog.ShowLog(TAG, "信息同步回参4" + mResult, "E");
                    String appStatus = synModel.getmAppStatus();

                    String cipherEquipmentStatus = synModel
                            .getmCipherEquipmentStatus();
                    String devStatus = synModel.getmDevStatus();
                    String certStatus = synModel.getmCertStatus();
                    String cipherDeviceId = synModel.getmCipherEquipmentID();

                    GetLog.ShowLog(TAG, "信息同步回参", "E");
                    GetLog.ShowLog(TAG, appStatus, "E");
                    GetLog.ShowLog(TAG,
                            "软设备密码id" + synModel.getmCipherEquipmentID(), "E");
                    GetLog.ShowLog(TAG, devStatus, "E");
                    GetLog.ShowLog(TAG, certStatus, "E");
                    GetLog.ShowLog(TAG,
                            "cipherEquipmentStatus" + cipherEquipmentStatus,
                            "E");

                    // These checks run in a fixed order and each match overwrites mResult, so the
                    // last matching status wins. For example, appStatus "2" together with
                    // devStatus "2" ends at -6, because the devStatus check comes after the
                    // appStatus one. A "5" in any field gives -999 only if no later check matches.
                    if ("5".equals(appStatus) || "5".equals(cipherEquipmentStatus)
                            || "5".equals(devStatus) || "5".equals(certStatus)) {
                        mResult = -999;
                    }
                    if ("2".equals(appStatus)) {
                        mResult = -5;
                    }
                    if ("2".equals(cipherEquipmentStatus)) {
                        mResult = -39;
                    }
                    if ("2".equals(devStatus)) {
                        mResult = -6;
                    }
                    if ("1".equals(certStatus)) {
                        mResult = -41;
                    }
                    if ("3".equals(appStatus)) {
                        mResult = -43;
                    }
                    if ("3".equals(cipherEquipmentStatus)) {
                        mResult = -40;
                    }
                    // Cipher device status "4" wipes local data through clearDevice before
                    // reporting -22. clearDevice's own return code is not read, so -22 is returned
                    // whether or not the wipe succeeded.
                    if ("4".equals(cipherEquipmentStatus)) {
                        // 本地状态为停用时擦除终端
                        clearDevice(appID, cipherDeviceId);
                        mResult = -22;
                    }
                    if ("2".equals(certStatus)) {
                        mResult = -46;
                    }
                    if ("3".equals(devStatus)) {
                        mResult = -30;
                    }
                    // The cipher device id is copied whenever the header and business checks pass,
                    // including when one of the status checks above has set an error code.
                    resultVo.setCipherDeviceId(synModel.getmCipherEquipmentID());
                    // The list is separated by '$' (escaped because split takes a regex). Each
                    // entry is a container id followed by a two-character status, so every entry
                    // must be at least two characters long. A status ending in "3" is stored as
                    // "2", and anything else as "1". Example: "abc01$xyz03" gives the map abc→"1",
                    // xyz→"2".
                    if (synModel.getmOutOfDataContainers() != null
                            && !"".equals(synModel.getmOutOfDataContainers())) {
                        String outOfDataContainers = synModel
                                .getmOutOfDataContainers();
                        String[] containers = outOfDataContainers.split("\\$");
                        Map<String, String> map = new HashMap<>();
                        for (int i = 0; i < containers.length; i++) {
                            // substring(0, length - 2) drops the two status characters. The next
                            // statement takes everything from the id's length onward, which is
                            // exactly those two characters; for "xyz03" that gives id "xyz" and
                            // status "03".
                            String outOfDataContainerId = containers[i].substring(0,
                                    containers[i].length() - 2);
                            String containerStatus = containers[i]
                                    .substring(outOfDataContainerId.length());
                            if (containerStatus.endsWith("3")) {
                                containerStatus = "2";
                            } else {
                                containerStatus = "1";
                            }
                            map.put(outOfDataContainerId, containerStatus);
                        }
                        resultVo.setIsLate(map);
                    }

                }
            }

        } else {
            mResult = ResultUtil.NetResultCheck(netResult);

        }
        // Server time is copied whenever the model carries one, even if the HTTP call failed or a
        // status check produced an error.
        if (synModel.getServiceTime() != null) {
            GetLog.ShowLog(TAG, "时间存在", "D");
            resultVo.setServiceTime(synModel.getServiceTime());
        }

        resultVo.setResultCode(mResult);
        // Set before returning whatever mResult holds, so every operation gated by hasInit becomes
        // usable after one sync attempt, successful or not. The log upload started next sends for
        // the static checkAppId, which initSDK assigns before it calls this method.
        hasInit = true;
        // 清理上传
        new PostLogThread().start();
        return resultVo;
    }

    /**
     * SM2公钥编码
     */
    private static byte[] sm2PubKeyDerEncode(byte[] pubKey) {
        // Builds a 91-byte array: a fixed 27-byte header followed by the key, leaving room for
        // exactly 64 key bytes (27 + 64 = 91). A shorter key leaves trailing zero bytes, and a key
        // longer than 64 bytes runs past the array and throws ArrayIndexOutOfBoundsException.
        // verifySigBySM2Pubkey strips the same 27 bytes back off. Null input returns null.
        if (pubKey != null) {
            byte[] derHeader = new byte[] { 0x30, 0x59, 0x30, 0x13, 0x06, 0x07,
                    0x2A, (byte) 0x86, 0x48, (byte) 0xCE, 0x3D, 0x02, 0x01,
                    0x06, 0x08, 0x2A, (byte) 0x81, 0x1C, (byte) 0xCF, 0x55,
                    0x01, (byte) 0x82, 0x2D, 0x03, 0x42, 0x00, 0x04 };
            byte[] derEncodedPublicKey = new byte[91];
            for (int i = 0; i < derHeader.length; i++) {
                derEncodedPublicKey[i] = derHeader[i];
            }
            for (int i = 0; i < pubKey.length; i++) {
                derEncodedPublicKey[derHeader.length + i] = pubKey[i];
            }
            return derEncodedPublicKey;
        } else {
            return null;
        }
    }

    /**
     * 清除缓存数据发送到服务器
     *
     */
    class PostLogThread extends Thread {
        /**
         * Uploads cached logs for the app in the static checkAppId. It is started at the end of
         * every policySyn call.
         */
        @Override
        public void start() {
            super.start();
            base.postLogsReq(checkAppId);
        }
    }

    /**
     * Null input, certificate or key data returns null without touching mResult. Otherwise the
     * call goes straight to the native library, which is fetched on first use. No hasInit check
     * applies.
     */
    @Override
    public byte[] MakeP7EnvelopedData(int algorithm, byte[] input, int symAlgorithm,
            byte[] certData,
            byte[] keyData) {
        if ((input == null) || (certData == null) || (keyData == null)) {
            return null;
        }
        if (mCore == null) {
            mCore = CryptographicFactory.getCryLib();
        }
        return mCore.MakeP7EnvelopedData(algorithm, input, symAlgorithm, certData, keyData);
    }

    /**
     * Uses the same guard as the five-argument form. This overload takes the certificate before
     * symAlgorithm and passes that order through unchanged.
     */
    @Override
    public byte[] MakeP7EnvelopedData(byte[] input, byte[] certData, int symAlgorithm,
            byte[] keyData) {
        if ((input == null) || (certData == null) || (keyData == null)) {
            return null;
        }
        if (mCore == null) {
            mCore = CryptographicFactory.getCryLib();
        }
        return mCore.MakeP7EnvelopedData(input, certData, symAlgorithm, keyData);
    }

    /**
     * The PIN is not passed as typed: it is hashed with getHash(301, ...) and Base64-encoded
     * without line breaks, and the library then opens the envelope with the key held in that
     * container. There is no hasInit check here.
     */
    @Override
    public byte[] ParseP7EnvelopedData(String containerId, String pin, byte[] envelopedData) {
        if ((containerId == null) || (pin == null) || (envelopedData == null)) {
            return null;
        }
        if (mCore == null) {
            mCore = CryptographicFactory.getCryLib();
        }
        String pin_hash = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2);
        return mCore.ParseP7EnvelopedData(containerId, pin_hash, envelopedData);
    }

    /**
     * Needs no PIN or container, and has no hasInit check. Null data returns null without setting
     * mResult.
     */
    @Override
    public byte[] ParseP7EnvelopedData(byte[] envelopedData) {
        if (envelopedData == null) {
            return null;
        }
        if (mCore == null) {
            mCore = CryptographicFactory.getCryLib();
        }
        return mCore.ParseP7EnvelopedData(envelopedData);
    }

    /**
     * PIN码解锁
     *
     */
    @Override
    public int UnLockPin(String uploadType) {
        // Refuses with -23 until the SDK is initialised. The uploadType string is passed to
        // base.UnLockpin unchanged and its code is returned as is.
        if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "UnLockPin no init ", "D");
            return mResult;
        }
        return base.UnLockpin(uploadType);
    }

    /**
     * 证书导入
     *
     * @param appId
     *            应用标识
     * @param algorithm
     *            签名算法
     * @param nEncryptCertLenght
     *            导入密钥对时传入的长度
     * @param certReEncrypt
     *            导入密钥对时传入的数据
     * @param policyTag
     *            策略标签
     * @param containerId
     *            容器标识
     * @param pin
     *            密码
     * @param signCert
     *            签名证书
     * @param encrypt
     *            加密证书
     * @param encryptPriKeyStruct
     *            加密密钥对密文结构
     * @param synAlgorithm
     *            加密算法
     * @param encryptKeyType
     *            加密私钥结构
     * @param encCertPin
     *            p12文件保护口令
     * @return int 返回码
     */
    @Override
    public int importCertInfo(String appId, int algorithm, int nEncryptCertLenght,
            byte[] certReEncrypt, String policyTag, String containerId, String pin,
            String signCert, String encrypt, String encryptPriKeyStruct,
            int synAlgorithm, String encryptKeyType, String encCertPin) {
        // When encrypt is non-empty (dual certificates), this checks the six required parameters,
        // initialisation and the PIN. It then imports the encryption key pair according to
        // synAlgorithm (206, 202, or 201/203) and the suffix of encryptKeyType (encKey_p7,
        // encKey_gb or encKey_pfx), stores the encryption certificate, and finally stores the
        // signature certificate. With an empty encrypt, only the signature certificate is stored.
        // This overload forwards nEncryptCertLenght and certReEncrypt to the SM4 and AES library
        // imports.
        LogHelper.d(TAG, "------------->>写入证书开始");
        // checkNull covers only these six values. algorithm and synAlgorithm are concatenated into
        // strings, so they are never null; encrypt, policyTag and the key structure are not part
        // of this check.
        String[] params = {appId, "" + algorithm, containerId, pin, signCert,
                "" + synAlgorithm};
        int result;
        // This branch selects the dual-certificate path. The test relies on equals being safe with
        // a null argument, so a null encrypt falls to the single-certificate branches below.
        if (!("".equals(encrypt)) && (encrypt != null)) {// 判断加密证书是否为空
            LogHelper.d(TAG, "加密证书：" + encrypt);
            // 获取证书中公钥
            CertInfo sig2 = analysisCert(encrypt.getBytes());
            LogHelper.d(TAG, "加密证书公钥：" + sig2.getPubkey());
            if (!(StringUtil.checkNull(params))) {
                GetLog.ShowLog(TAG, "params error", "D");
                result = -3;
            } else if (!hasInit) {
                result = -23;
            } else if (((checkPin(pin, containerId))).getResultCode() != 0) {// 验证密码
                result = ((checkPin(pin, containerId))).getResultCode();
            } else {
                // The library is fetched here if no earlier call has done so, because the import
                // calls below go to mCore directly.
                if (mCore == null) {
                    mCore = CryptographicFactory.getCryLib();
                }
                // 密码哈希
                String pin_hash = Base64.encodeToString(getHash(301, pin.getBytes()), 2);
                // Always true at this point, since the outer branch already required a non-empty
                // encrypt. pin_hash above uses the same scheme as checkPin and the signing
                // methods: getHash(301, ...) followed by Base64 with flag 2 (NO_WRAP).
                if (!"".equals(encrypt) && (encrypt != null)) {
                    // The branch is chosen by synAlgorithm alone: 206 takes this unwrap path, 202
                    // the next branch, and 201 or 203 the last one; any other value returns -301
                    // there.
                    if (synAlgorithm == 206) {// sm1
                        // The test below compares the type to "encKey_pfx" exactly, while the else
                        // branch uses endsWith. A type such as "x_encKey_pfx" therefore enters
                        // this unwrap branch, matches neither p7 nor gb, leaves retData null and
                        // returns -9999. An empty key structure or an exact "encKey_pfx" goes to
                        // the PKCS#12 path instead.
                        LogHelper.d(TAG, "------------->>SM1");
                        LogHelper.d(TAG,
                                "------------->>EncryptedPrivateKey"
                                        + encryptPriKeyStruct);
                        //先判断结构类型，是pfx还是国密、p7
                        if (!("".equals(encryptPriKeyStruct))
                                && (encryptPriKeyStruct != null) && !"encKey_pfx".equals(encryptKeyType)) {
                            LogHelper.d(TAG, "------------->>SM1in");
                            LogHelper.d(TAG, "------------->>SM1in" + encryptKeyType);
                            byte[] retData;
                            // The encKey_p7 and encKey_gb suffixes use different extraction calls
                            // on base, both with the hashed PIN and the container. Any other
                            // suffix leaves retData null.
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                // 获取p7封装结构中的对称密钥密文
                                retData = base.GetSM1KeyFromP7Structure(pin_hash,
                                        algorithm, Base64.decode(
                                                encryptPriKeyStruct.getBytes(),
                                                Base64Type), containerId);
                                LogHelper.d(TAG, "encKey_p7" + retData);
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                retData = base.GetSymKeyFromEnvelope(pin_hash, algorithm,
                                        Base64.decode(encryptPriKeyStruct.getBytes(),
                                                Base64Type), containerId);
                                LogHelper.d(TAG, "encKey_gb" + retData);
                            } else {
                                retData = null;
                            }
                            // A null reply means no symmetric key could be recovered, and the
                            // method returns -9999 before anything is stored.
                            if (retData == null) {// 判断是否有对称密钥
                                LogHelper.d(TAG, "没有秘钥");
                                return -9999;
                            }
                            int nslen = retData.length;
                            LogHelper.d(TAG, "长度：" + nslen);
                            // A reply of three bytes or fewer is treated as an error; its first
                            // byte is a library status code that CoreComponentResultCheck maps to
                            // this method's return value.
                            if (nslen <= 3) {// 判断是否是错误信息
                                LogHelper.d(TAG, "错误了：" + retData[0]);
                                return ResultUtil
                                        .CoreComponentResultCheck(retData[0]);
                            }
                            // 待解信封第一部分，长度由最后一个字节给出
                            byte[] key_enc11 = new byte[retData[nslen - 1]];
                            // Worked split: with nslen 10 and a last byte of 4, key_enc11 gets
                            // bytes 0–3. The trailing length byte belongs to neither part.
                            for (int i = 0; i < retData[nslen - 1]; i++) {
                                key_enc11[i] = retData[i];
                            }
                            // 待解信封第二部分
                            byte[] key_enc22 = new byte[nslen - 1 - retData[nslen - 1]];
                            // Continuing the example, key_enc22 has 10 − 1 − 4 = 5 bytes and
                            // receives bytes 4–8, stopping just before the length byte.
                            for (int i = retData[nslen - 1], j = 0; i < nslen - 1; i++, j++) {
                                key_enc22[j] = retData[i];
                            }
                            String key_enc11_base64 = Base64.encodeToString(key_enc11,
                                    Base64Type);
                            String key_enc22_base64 = Base64.encodeToString(key_enc22,
                                    Base64Type);

                            LogHelper.d(TAG, "对称秘钥：" + key_enc11_base64);
                            LogHelper.d(TAG, "密文：" + key_enc22_base64);
                            // 获取证书的公钥
                            CertInfo enc2 = analysisCert(signCert.getBytes());
                            // The public key used both to unwrap the envelope and in the encKey_p7
                            // import below comes from signCert, not from encrypt, whatever the
                            // variable name suggests.
                            LogHelper.d(TAG, "加密证书公钥：" + enc2.getPubkey());

                            // 解开信封
                            String str_envelope = base.digitalEnvelopeAnalysis(
                                    appId, key_enc11_base64,
                                    Base64.encodeToString(
                                            sm2PubKeyDerEncode(Base64.decode(
                                                    enc2.getPubkey(),
                                                    Base64Type)), Base64Type),
                                    key_enc22_base64, containerId);
                            // digitalEnvelopeAnalysis receives both envelope parts and the
                            // header-prefixed public key as Base64 strings. A null reply returns
                            // -9998, and nothing has been stored yet.
                            if (str_envelope == null) {
                                LogHelper.d(TAG, "解信封失败：");
                                return -9998;
                            }
                            LogHelper.d(TAG, "成功解信封");
                            // Preset to -9998. One of the two branches below always replaces it,
                            // because only the p7 and gb suffixes can produce a non-null retData.
                            result = -9998;
                            byte[] encKeyPair = sm2PubKeyDerEncode(Base64.decode(
                                    enc2.getPubkey(),
                                    Base64Type));
                            // Both suffixes import with symmetric algorithm 202 and the unwrapped
                            // key. encKey_p7 passes the header-prefixed public key from signCert,
                            // while encKey_gb passes the decoded encryption certificate instead.
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                result = mCore.ImportP7StructureEncKeyPair(
                                        pin_hash,
                                        algorithm,
                                        encKeyPair,
                                        Base64.decode(
                                                str_envelope.getBytes(),
                                                Base64Type),
                                        containerId,
                                        202);
                                LogHelper.d(TAG, "mCore.ImportP7导入" + result);
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                LogHelper.d(TAG, "mCore.ImportGM导入sm1");
                                result = mCore.ImportP7StructureEncKeyPair(
                                        pin_hash,
                                        algorithm,
                                        Base64.decode(encrypt.getBytes(), Base64Type),
                                        Base64.decode(
                                                str_envelope.getBytes(),
                                                Base64Type),
                                        containerId,
                                        202);
                                LogHelper.d(TAG, "mCore.ImportGM导入" + result);
                            }

                            // A failed import returns its code immediately, so neither certificate
                            // is written to storage.
                            if (result != 0) {// 是否导入密钥对成功
                                return result;
                            }
                        } else {//pfx结构
                            // Reached for an exact "encKey_pfx" or an empty key structure. Only a
                            // type ending in encKey_pfx continues; anything else, including an
                            // empty structure with a p7 or gb type, returns -3.
                            if (!encryptKeyType.endsWith("encKey_pfx")) {
                                GetLog.ShowLog(TAG, "params error---EncryptedPrivateKey" + encryptPriKeyStruct, "D");
                                LogHelper.d(TAG, "params error---EncryptedPrivateKey");
                                return -3;
                            }
                            LogHelper.d(TAG, "------------->>pfx/p12文件");
                            // 8192-byte output buffer for the certificate that the library
                            // extracts from the PKCS#12 data. Afterwards the first encCertLen_p12
                            // bytes are copied out and replace encrypt.
                            byte[] encCert_p12 = new byte[8192];
                            Integer encCertLen_p12 = new Integer(8192);
                            LogHelper.d(TAG, "---------->>algorithm: " + algorithm);
                            LogHelper.d(TAG, "---------->>encrypt: " + encrypt);
                            LogHelper.d(TAG, "---------->>encCertPin: ");
                            LogHelper.d(TAG, "---------->>containerId: " + containerId);
                            LogHelper.d(TAG, "---------->>encCert_p12: " + encCert_p12);
                            LogHelper.d(TAG, "---------->>encCertLen_p12: " + encCertLen_p12);
                            // encCertPin is Base64-decoded before use, so callers must pass the
                            // PKCS#12 password Base64-encoded, not as plain text.
                            result = mCore.ImportP12StructureEncKeyPair(pin_hash, algorithm,
                                    Base64.decode(encrypt.getBytes(), Base64Type),
                                    Base64.decode(encCertPin.getBytes(), Base64Type),
                                    containerId, encCert_p12, encCertLen_p12);
                            LogHelper.d(TAG, "------开始调用p12导入结果------->>" + result);
                            if (result != 0) {// 是否导入密钥对成功
                                return result;
                            }
                            // Trims the 8192-byte buffer to encCertLen_p12 bytes before
                            // re-encoding.
                            byte[] encCertByte = new byte[encCertLen_p12];
                            System.arraycopy(encCert_p12, 0, encCertByte, 0, encCertLen_p12);
                            LogHelper.d(TAG, "------开始调用p12导入结果------->>" + new String(encCertByte));
                            // From here on encrypt holds the certificate extracted from the
                            // PKCS#12 data, Base64 without line breaks, and that value is what
                            // gets stored under the encryption label.
                            encrypt = new String(Base64.encode(encCertByte, Base64Type));
                        }
                    } else if (synAlgorithm == 202) {// sm4
                        LogHelper.d(TAG, "------------->>SM4");
                        LogHelper.d(TAG, "------EncryptedPrivateKey------->>"
                                + encryptPriKeyStruct);
                        LogHelper.d(TAG, "------encryptKeyType------->>"
                                + encryptKeyType);
                        // For SM4, an empty or null key structure skips the import entirely, yet
                        // the encryption certificate is still stored below.
                        if (!("".equals(encryptPriKeyStruct))
                                && (encryptPriKeyStruct != null)) {
                            LogHelper.d(TAG, "------encryptKeyType1111------->>"
                                    + encryptKeyType);
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                LogHelper.d(TAG,
                                        "------开始调用p7导入------->>SM4");
                                LogHelper.d(TAG,
                                        "------开始调用p7导入------->>新版导入密钥对");
                                // nEncryptCertLenght and certReEncrypt are forwarded exactly as
                                // the caller gave them. The eleven-argument overload passes 111
                                // and a zero-filled 16-byte array in these two positions.
                                result = mCore.ImportP7StructureEncKeyPair(pin_hash,
                                        algorithm, nEncryptCertLenght, certReEncrypt, Base64.decode(
                                                encrypt, Base64Type),
                                        Base64.decode(
                                                encryptPriKeyStruct.getBytes(),
                                                Base64Type), containerId, synAlgorithm);
                                LogHelper.d(TAG, "------开始调用p7导入结果------->>"
                                        + result);
                                if (result != 0) {
                                    return result;
                                }
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                // The encKey_gb suffix uses the GM import with the same argument
                                // layout as the p7 import above.
                                result = mCore.ImportGMStructureEncKeyPair(pin_hash,
                                        algorithm, nEncryptCertLenght, certReEncrypt, Base64.decode(
                                                encrypt, Base64Type),
                                        Base64.decode(
                                                encryptPriKeyStruct.getBytes(),
                                                Base64Type), containerId, synAlgorithm);
                                if (result != 0) {
                                    return result;
                                }
                            } else {
                                // Inside SM4 an unrecognised key type returns -301, whereas the
                                // SM1 branch reports -3 for the same situation.
                                if (!encryptKeyType.endsWith("encKey_pfx")) {
                                    return -301;
                                }
                                byte[] encCert_p12 = new byte[8192];
                                Integer encCertLen_p12 = new Integer(8192);
                                int p12Result = mCore.ImportP12StructureEncKeyPair(pin_hash,
                                        algorithm, Base64.decode(encrypt.getBytes(), Base64Type),
                                        Base64.decode(encCertPin.getBytes(), Base64Type),
                                        containerId, encCert_p12, encCertLen_p12);
                                LogHelper.d(TAG, "------开始调用p12导入结果------->>" + p12Result);
                                if (p12Result != 0) {
                                    return p12Result;
                                }
                                byte[] encCertByte = new byte[encCertLen_p12];
                                System.arraycopy(encCert_p12, 0, encCertByte, 0, encCertLen_p12);
                                encrypt = new String(Base64.encode(encCertByte, Base64Type));
                            }
                        }
                    } else {
                        // Only 201 and 203 reach the code below. Any other synAlgorithm returns
                        // -301 before any key work is done or anything is stored.
                        if (synAlgorithm != 201 && synAlgorithm != 203) {
                            return -301;// 算法不支持
                        }
                        LogHelper.d(TAG, "------------->>AES");
                        // As in the SM4 branch, an empty key structure skips the import but still
                        // lets the encryption certificate be stored.
                        if (!("".equals(encryptPriKeyStruct))
                                && (encryptPriKeyStruct != null)) {
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                LogHelper.d(TAG, "------------->>AES--------encKey_p7");
                                result = mCore.ImportP7StructureEncKeyPair(pin_hash,
                                        algorithm, nEncryptCertLenght, certReEncrypt, Base64.decode(
                                                encrypt, Base64Type),
                                        Base64.decode(
                                                encryptPriKeyStruct.getBytes(),
                                                Base64Type), containerId, synAlgorithm);
                                if (result != 0) {
                                    return result;
                                }
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                result = mCore.ImportGMStructureEncKeyPair(pin_hash,
                                        algorithm, nEncryptCertLenght, certReEncrypt, Base64.decode(
                                                encrypt, Base64Type),
                                        Base64.decode(
                                                encryptPriKeyStruct.getBytes(),
                                                Base64Type), containerId, synAlgorithm);
                                if (result != 0) {
                                    return result;
                                }
                            } else {
                                if (!encryptKeyType.endsWith("encKey_pfx")) {
                                    return -301;
                                }
                                byte[] encCert_p12 = new byte[8192];
                                Integer encCertLen_p12 = new Integer(8192);
                                result = mCore.ImportP12StructureEncKeyPair(pin_hash,
                                        algorithm, Base64.decode(encrypt.getBytes(), Base64Type),
                                        Base64.decode(encCertPin.getBytes(), Base64Type),
                                        containerId, encCert_p12, encCertLen_p12);
                                if (result != 0) {
                                    return result;
                                }
                                byte[] encCertByte = new byte[encCertLen_p12];
                                System.arraycopy(encCert_p12, 0, encCertByte, 0, encCertLen_p12);
                                encrypt = new String(Base64.encode(encCertByte, Base64Type));
                            }
                        }
                    }

                    // The encryption label comes from getEncryptCertTag(appId, policyTag,
                    // containerId), and the signature label below uses the same three values with
                    // getSigCertTag, so both certificates of one container are keyed by the same
                    // triple.
                    String label = BaseService.getEncryptCertTag(appId,
                            policyTag, containerId);
                    LogHelper.d(TAG, "------加密证书保存标签------->>" + label);
                    LogHelper.d(TAG, "------加密证书保存参数1------->>" + encrypt);
                    LogHelper.d(TAG, "------加密证书保存参数2------->>" + mContext);
                    // The encryption certificate is written before the signature certificate.
                    // Every early return above happens before this point, so a failed import
                    // stores neither certificate.
                    AgentSettingsUtil.setmCert(mContext, encrypt, label);//本地存储加密证书
                    LogHelper.d(TAG, "------加密证书保存参数5------->>");
                    // These reads use Variables.appId rather than the appId argument, and their
                    // results are only logged.
                    String oid = getCert(Variables.appId, 1, containerId);
                    LogHelper.d(TAG, "------加密证书保存参数6------->>");
                    String oi2d = getCert(Variables.appId, 0, containerId);
                    LogHelper.d(TAG, "------加密证书保存参数3------->>" + oid);
                    LogHelper.d(TAG, "------加密证书保存参数4------->>" + oi2d);
                }
                // Runs for every dual-certificate path that reaches this point, after the
                // encryption certificate has been saved. The result is then forced to 0.
                String sigLabel = BaseService.getSigCertTag(appId, policyTag, containerId);
                AgentSettingsUtil.setmCert(mContext, signCert, sigLabel);
                result = 0;
            }

        } else if (!(StringUtil.checkNull(params))) {// 单证书流程
            GetLog.ShowLog(TAG, "params error", "D");
            result = -3;
        } else {
            // Single-certificate path. Initialisation and the PIN are not checked here; after the
            // parameter check, only the signature certificate is stored and read back for the log.
            LogHelper.d(TAG, "------加密证书保存标签------->>" + appId);
            LogHelper.d(TAG, "------加密证书保存参数1------->>" + policyTag);
            LogHelper.d(TAG, "------加密证书保存参数2------->>" + containerId);
            String label = BaseService.getSigCertTag(appId, policyTag,
                    containerId);
            AgentSettingsUtil.setmCert(mContext, signCert, label);
            String oid = getCert(Variables.appId, 0, containerId);
            LogHelper.d(TAG, "------加密证书保存参数3------->>" + oid);
            result = 0;
        }
        return result;
    }

    /**
     * Older dual-certificate import with no encryptKeyType. SM1 always unwraps through
     * GetSymKeyFromEnvelope, SM4 calls the six-argument ImportP7StructureEncKeyPair, and the
     * remaining branch accepts only 201, not 203. The header-prefixed public key of the encryption
     * certificate is built before the init check and later passed to the SM1 import.
     */
    @Override
    public int importCertInfo(String appId, int algorithm, String policyTag,
            String containerId, String pin, String signCert, String encrypt,
            String encryptPriKeyStruct, int synAlgorithm) {
        LogHelper.d(TAG, "------------->>写入证书开始");
        String[] params = {appId, "" + algorithm, containerId, pin, signCert,
                "" + synAlgorithm};
        int result;
        // The same non-empty test as the other overloads selects the dual-certificate path; a null
        // or empty encrypt goes to the single-certificate branch below.
        if (!("".equals(encrypt)) && (encrypt != null)) {// 判断加密证书是否为空
            CertInfo sig2 = analysisCert(encrypt.getBytes());
            LogHelper.d(TAG, "加密证书公钥：" + sig2.getPubkey());
            // Prefixes the encryption certificate's raw public key with the fixed header from
            // sm2PubKeyDerEncode. The resulting encKeyPair is what the SM1 import below receives.
            byte[] encKeyPair = sm2PubKeyDerEncode(Base64.decode(sig2.getPubkey(), Base64Type));
            String derPubKey = Base64.encodeToString(encKeyPair, Base64Type);
            LogHelper.d(TAG, "加头公钥：" + derPubKey);
            // The six-value check happens after the certificate has already been parsed, so the
            // parse runs even for calls that are then rejected with -3.
            if (!(StringUtil.checkNull(params))) {
                GetLog.ShowLog(TAG, "params error", "D");
                result = -3;
            } else if (!hasInit) {
                result = -23;
            } else if (((checkPin(pin, containerId))).getResultCode() != 0) {// 验证密码
                result = ((checkPin(pin, containerId))).getResultCode();
            } else {
                if (mCore == null) {
                    mCore = CryptographicFactory.getCryLib();
                }
                // 密码哈希
                String pin_hash = Base64.encodeToString(getHash(301, pin.getBytes()), 2);
                if (!"".equals(encrypt) && (encrypt != null)) {
                    // The only key types here are by algorithm: 206 unwraps and imports, 202 and
                    // 201 import directly, and anything else returns -301.
                    if (synAlgorithm == 206) {// sm1
                        LogHelper.d(TAG, "------------->>SM1");
                        if (!("".equals(encryptPriKeyStruct))
                                && (encryptPriKeyStruct != null)) {
                            // Unlike the thirteen-argument overload, there is no key-type choice:
                            // the envelope extraction is always used for SM1.
                            byte[] retData = base.GetSymKeyFromEnvelope(pin_hash, algorithm,
                                    Base64.decode(encryptPriKeyStruct.getBytes(),
                                            Base64Type), containerId);
                            // A null reply returns -9999, and a reply of three bytes or fewer is
                            // mapped from its first byte, exactly as in the other overloads.
                            if (retData == null) {// 判断是否有对称密钥
                                LogHelper.d(TAG, "没有秘钥");
                                return -9999;
                            }
                            int nslen = retData.length;
                            LogHelper.d(TAG, "长度：" + nslen);
                            if (nslen <= 3) {// 判断是否是错误信息
                                LogHelper.d(TAG, "错误了：" + retData[0]);
                                return ResultUtil
                                        .CoreComponentResultCheck(retData[0]);
                            }
                            // 待解信封第一部分，长度由最后一个字节给出
                            byte[] key_enc11 = new byte[retData[nslen - 1]];
                            // Same split as elsewhere: the last byte is the length of the first
                            // part, and the second part runs up to but not including that byte.
                            for (int i = 0; i < retData[nslen - 1]; i++) {
                                key_enc11[i] = retData[i];
                            }
                            // 待解信封第二部分
                            byte[] key_enc22 = new byte[nslen - 1 - retData[nslen - 1]];
                            for (int i = retData[nslen - 1], j = 0; i < nslen - 1; i++, j++) {
                                key_enc22[j] = retData[i];
                            }
                            String key_enc11_base64 = Base64.encodeToString(key_enc11,
                                    Base64Type);
                            String key_enc22_base64 = Base64.encodeToString(key_enc22,
                                    Base64Type);

                            LogHelper.d(TAG, "对称秘钥：" + key_enc11_base64);
                            LogHelper.d(TAG, "密文：" + key_enc22_base64);
                            // Unwrapping uses the signature certificate's public key, while the
                            // import below uses encKeyPair, which was built from the encryption
                            // certificate.
                            CertInfo enc2 = analysisCert(signCert.getBytes());
                            LogHelper.d(TAG, "加密证书公钥：" + enc2.getPubkey());
                            // 解开信封
                            String str_envelope = base.digitalEnvelopeAnalysis(
                                    appId, key_enc11_base64,
                                    Base64.encodeToString(
                                            sm2PubKeyDerEncode(Base64.decode(
                                                    enc2.getPubkey(),
                                                    Base64Type)), Base64Type),
                                    key_enc22_base64, containerId);
                            // A null unwrap result returns -9998 before anything is stored.
                            if (str_envelope == null) {
                                LogHelper.d(TAG, "解信封失败：");
                                return -9998;
                            }
                            LogHelper.d(TAG, "成功解信封");
                            // Imports with symmetric algorithm 202 and the Base64-decoded
                            // unwrapped key; a non-zero code is returned at once.
                            result = mCore.ImportP7StructureEncKeyPair(pin_hash, algorithm,
                                    encKeyPair, Base64.decode(str_envelope.getBytes(), Base64Type),
                                    containerId, 202);
                            if (result != 0) {
                                return result;
                            }
                        }
                    } else if (synAlgorithm == 202) {// sm4
                        // With an empty key structure the SM4 import is skipped and only the
                        // certificates are stored.
                        LogHelper.d(TAG, "------------->>SM4");
                        if (!("".equals(encryptPriKeyStruct))
                                && (encryptPriKeyStruct != null)) {
                            // Uses the six-argument import with no length or buffer values.
                            result = mCore.ImportP7StructureEncKeyPair(pin_hash, algorithm,
                                    Base64.decode(encrypt, Base64Type),
                                    Base64.decode(encryptPriKeyStruct.getBytes(), Base64Type),
                                    containerId, synAlgorithm);
                            if (result != 0) {
                                return result;
                            }
                        }
                    } else {
                        // Only 201 continues; 203, which the newer overloads accept, returns -301
                        // here.
                        if (synAlgorithm != 201) {
                            return -301;
                        }
                        LogHelper.d(TAG, "------------->>AES");
                        if (!("".equals(encryptPriKeyStruct))
                                && (encryptPriKeyStruct != null)) {
                            // synAlgorithm is passed both as the key algorithm and as the
                            // symmetric algorithm, unlike the SM4 branch, which passes algorithm
                            // first.
                            result = mCore.ImportP7StructureEncKeyPair(pin_hash, synAlgorithm,
                                    Base64.decode(encrypt, Base64Type),
                                    Base64.decode(encryptPriKeyStruct.getBytes(), Base64Type),
                                    containerId, synAlgorithm);
                            if (result != 0) {
                                return result;
                            }
                        }
                    }
                    // Stores the encryption certificate as given. This overload has no PKCS#12
                    // path, so encrypt is never replaced.
                    String label = BaseService.getEncryptCertTag(appId, policyTag, containerId);
                    AgentSettingsUtil.setmCert(mContext, encrypt, label);
                }
                String sigLabel = BaseService.getSigCertTag(appId, policyTag, containerId);
                AgentSettingsUtil.setmCert(mContext, signCert, sigLabel);
                result = 0;
            }
        } else if (!(StringUtil.checkNull(params))) {// 单证书流程
            GetLog.ShowLog(TAG, "params error", "D");
            result = -3;
        } else {
            // Single-certificate path: no PIN or init check, only the signature certificate is
            // stored.
            String label = BaseService.getSigCertTag(appId, policyTag, containerId);
            AgentSettingsUtil.setmCert(mContext, signCert, label);
            result = 0;
        }
        return result;
    }

    /**
     * Follows the same flow as the thirteen-argument import. The SM4 and AES library imports pass
     * the fixed values 111 and a zero-filled 16-byte array where that overload forwards
     * nEncryptCertLenght and certReEncrypt.
     */
    @Override
    public int importCertInfo(String appId, int algorithm, String policyTag,
            String containerId, String pin, String signCert, String encrypt,
            String encryptPriKeyStruct, int synAlgorithm, String encryptKeyType,
            String encCertPin) {
        LogHelper.d(TAG, "------------->>写入证书开始");
        String[] params = {appId, "" + algorithm, containerId, pin, signCert,
                "" + synAlgorithm};
        int result;
        // Non-empty encrypt selects the dual-certificate path; the certificate is parsed for its
        // public key before any validation.
        if (!("".equals(encrypt)) && (encrypt != null)) {// 判断加密证书是否为空
            LogHelper.d(TAG, "加密证书：" + encrypt);
            // 获取证书中公钥
            CertInfo sig2 = analysisCert(encrypt.getBytes());
            LogHelper.d(TAG, "加密证书公钥：" + sig2.getPubkey());
            // The parameter check, init check and PIN check are applied in this order, and the
            // first failure decides the result code.
            if (!(StringUtil.checkNull(params))) {
                GetLog.ShowLog(TAG, "params error", "D");
                result = -3;
            } else if (!hasInit) {
                result = -23;
            } else if (((checkPin(pin, containerId))).getResultCode() != 0) {// 验证密码
                result = ((checkPin(pin, containerId))).getResultCode();
            } else {
                // Fetched on first use because the import calls below use mCore directly.
                if (mCore == null) {
                    mCore = CryptographicFactory.getCryLib();
                }
                // 密码哈希
                String pin_hash = Base64.encodeToString(getHash(301, pin.getBytes()), 2);
                // Always true here because the outer branch already required a non-empty encrypt.
                // The PIN hash above uses getHash(301, ...) and flag 2, as everywhere else.
                if (!"".equals(encrypt) && (encrypt != null)) {
                    // synAlgorithm 206 takes the unwrap path; the exact-match "encKey_pfx" test
                    // below decides between envelope unwrapping and the PKCS#12 branch.
                    if (synAlgorithm == 206) {// sm1
                        LogHelper.d(TAG, "------------->>SM1");
                        LogHelper.d(TAG,
                                "------------->>EncryptedPrivateKey"
                                        + encryptPriKeyStruct);
                        //先判断结构类型，是pfx还是国密、p7
                        if (!("".equals(encryptPriKeyStruct))
                                && (encryptPriKeyStruct != null) && !"encKey_pfx".equals(encryptKeyType)) {
                            LogHelper.d(TAG, "------------->>SM1in");
                            LogHelper.d(TAG, "------------->>SM1in" + encryptKeyType);
                            byte[] retData;
                            // encKey_p7 and encKey_gb use different extraction calls; any other
                            // suffix leaves retData null, which returns -9999.
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                // 获取p7封装结构中的对称密钥密文
                                retData = base.GetSM1KeyFromP7Structure(pin_hash,
                                        algorithm, Base64.decode(
                                                encryptPriKeyStruct.getBytes(),
                                                Base64Type), containerId);
                                LogHelper.d(TAG, "encKey_p7" + retData);
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                retData = base.GetSymKeyFromEnvelope(pin_hash, algorithm,
                                        Base64.decode(encryptPriKeyStruct.getBytes(),
                                                Base64Type), containerId);
                                LogHelper.d(TAG, "encKey_gb" + retData);
                            } else {
                                retData = null;
                            }
                            // A null reply means no symmetric key was recovered, and -9999 is
                            // returned with nothing stored.
                            if (retData == null) {// 判断是否有对称密钥
                                LogHelper.d(TAG, "没有秘钥");
                                return -9999;
                            }
                            int nslen = retData.length;
                            LogHelper.d(TAG, "长度：" + nslen);
                            // Three bytes or fewer is treated as an error reply whose first byte
                            // is a library status code.
                            if (nslen <= 3) {// 判断是否是错误信息
                                LogHelper.d(TAG, "错误了：" + retData[0]);
                                return ResultUtil
                                        .CoreComponentResultCheck(retData[0]);
                            }
                            // 待解信封第一部分，长度由最后一个字节给出
                            byte[] key_enc11 = new byte[retData[nslen - 1]];
                            // The last byte gives the first part's length. For example, with 20
                            // bytes and a last byte of 16, the first part is bytes 0–15 and the
                            // second part bytes 16–18.
                            for (int i = 0; i < retData[nslen - 1]; i++) {
                                key_enc11[i] = retData[i];
                            }
                            // 待解信封第二部分
                            byte[] key_enc22 = new byte[nslen - 1 - retData[nslen - 1]];
                            // The second part stops before index nslen - 1, so the length byte
                            // itself is never copied.
                            for (int i = retData[nslen - 1], j = 0; i < nslen - 1; i++, j++) {
                                key_enc22[j] = retData[i];
                            }
                            String key_enc11_base64 = Base64.encodeToString(key_enc11,
                                    Base64Type);
                            String key_enc22_base64 = Base64.encodeToString(key_enc22,
                                    Base64Type);

                            LogHelper.d(TAG, "对称秘钥：" + key_enc11_base64);
                            LogHelper.d(TAG, "密文：" + key_enc22_base64);
                            // 获取证书的公钥
                            CertInfo enc2 = analysisCert(signCert.getBytes());
                            // As in the other overloads, the public key for unwrapping comes from
                            // signCert even though it is logged as the encryption certificate's
                            // key.
                            LogHelper.d(TAG, "加密证书公钥：" + enc2.getPubkey());

                            // 解开信封
                            String str_envelope = base.digitalEnvelopeAnalysis(
                                    appId, key_enc11_base64,
                                    Base64.encodeToString(
                                            sm2PubKeyDerEncode(Base64.decode(
                                                    enc2.getPubkey(),
                                                    Base64Type)), Base64Type),
                                    key_enc22_base64, containerId);
                            // A null unwrap result returns -9998 and stores nothing.
                            if (str_envelope == null) {
                                LogHelper.d(TAG, "解信封失败：");
                                return -9998;
                            }
                            LogHelper.d(TAG, "成功解信封");
                            result = -9998;
                            byte[] encKeyPair = sm2PubKeyDerEncode(Base64.decode(
                                    enc2.getPubkey(),
                                    Base64Type));
                            // encKey_p7 imports with the header-prefixed signCert key, and
                            // encKey_gb with the decoded encryption certificate; both use
                            // symmetric algorithm 202.
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                result = mCore.ImportP7StructureEncKeyPair(
                                        pin_hash,
                                        algorithm,
                                        encKeyPair,
                                        Base64.decode(
                                                str_envelope.getBytes(),
                                                Base64Type),
                                        containerId,
                                        202);
                                LogHelper.d(TAG, "mCore.ImportP7导入" + result);
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                LogHelper.d(TAG, "mCore.ImportGM导入sm1");
                                result = mCore.ImportP7StructureEncKeyPair(
                                        pin_hash,
                                        algorithm,
                                        Base64.decode(encrypt.getBytes(), Base64Type),
                                        Base64.decode(
                                                str_envelope.getBytes(),
                                                Base64Type),
                                        containerId,
                                        202);
                                LogHelper.d(TAG, "mCore.ImportGM导入" + result);
                            }

                            if (result != 0) {// 是否导入密钥对成功
                                return result;
                            }
                        } else {//pfx结构
                            // Reached for an exact "encKey_pfx" or an empty key structure; only
                            // the pfx suffix continues, and anything else returns -3.
                            if (!encryptKeyType.endsWith("encKey_pfx")) {
                                GetLog.ShowLog(TAG, "params error---EncryptedPrivateKey" + encryptPriKeyStruct, "D");
                                LogHelper.d(TAG, "params error---EncryptedPrivateKey");
                                return -3;
                            }
                            LogHelper.d(TAG, "------------->>pfx/p12文件");
                            // The PKCS#12 import writes the extracted certificate into this
                            // 8192-byte buffer; its first encCertLen_p12 bytes replace encrypt
                            // afterwards.
                            byte[] encCert_p12 = new byte[8192];
                            Integer encCertLen_p12 = new Integer(8192);
                            LogHelper.d(TAG, "---------->>algorithm: " + algorithm);
                            LogHelper.d(TAG, "---------->>encrypt: " + encrypt);
                            LogHelper.d(TAG, "---------->>encCertPin: ");
                            LogHelper.d(TAG, "---------->>containerId: " + containerId);
                            LogHelper.d(TAG, "---------->>encCert_p12: " + encCert_p12);
                            LogHelper.d(TAG, "---------->>encCertLen_p12: " + encCertLen_p12);
                            // Both the PKCS#12 data and its password are Base64-decoded before the
                            // import.
                            result = mCore.ImportP12StructureEncKeyPair(pin_hash, algorithm,
                                    Base64.decode(encrypt.getBytes(), Base64Type),
                                    Base64.decode(encCertPin.getBytes(), Base64Type),
                                    containerId, encCert_p12, encCertLen_p12);
                            LogHelper.d(TAG, "------开始调用p12导入结果------->>" + result);
                            if (result != 0) {// 是否导入密钥对成功
                                return result;
                            }
                            byte[] encCertByte = new byte[encCertLen_p12];
                            System.arraycopy(encCert_p12, 0, encCertByte, 0, encCertLen_p12);
                            LogHelper.d(TAG, "------开始调用p12导入结果------->>" + new String(encCertByte));
                            // The stored encryption certificate is the one extracted from the
                            // PKCS#12 data, not the caller's string.
                            encrypt = new String(Base64.encode(encCertByte, Base64Type));
                        }
                    } else if (synAlgorithm == 202) {// sm4
                        LogHelper.d(TAG, "------------->>SM4");
                        LogHelper.d(TAG, "------EncryptedPrivateKey------->>"
                                + encryptPriKeyStruct);
                        LogHelper.d(TAG, "------encryptKeyType------->>"
                                + encryptKeyType);
                        // An empty key structure skips the SM4 import, yet the certificates are
                        // still stored below.
                        if (!("".equals(encryptPriKeyStruct))
                                && (encryptPriKeyStruct != null)) {
                            LogHelper.d(TAG, "------encryptKeyType1111------->>"
                                    + encryptKeyType);
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                LogHelper.d(TAG,
                                        "------开始调用p7导入------->>SM4");
                                // Passes the fixed 111 and a zero-filled 16-byte array in the
                                // length and buffer positions.
                                result = mCore.ImportP7StructureEncKeyPair(pin_hash,
                                        algorithm, 111, new byte[16], Base64.decode(
                                                encrypt, Base64Type),
                                        Base64.decode(
                                                encryptPriKeyStruct.getBytes(),
                                                Base64Type), containerId, synAlgorithm);
                                LogHelper.d(TAG, "------开始调用p7导入结果------->>"
                                        + result);
                                if (result != 0) {
                                    return result;
                                }
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                // The GM import uses the same fixed length and buffer values as
                                // the p7 import.
                                result = mCore.ImportGMStructureEncKeyPair(pin_hash,
                                        algorithm, 111, new byte[16], Base64.decode(
                                                encrypt, Base64Type),
                                        Base64.decode(
                                                encryptPriKeyStruct.getBytes(),
                                                Base64Type), containerId, synAlgorithm);
                                if (result != 0) {
                                    return result;
                                }
                            } else {
                                // An unrecognised type returns -301 here, while the SM1 branch
                                // returns -3 for the same case.
                                if (!encryptKeyType.endsWith("encKey_pfx")) {
                                    return -301;
                                }
                                byte[] encCert_p12 = new byte[8192];
                                Integer encCertLen_p12 = new Integer(8192);
                                int p12Result = mCore.ImportP12StructureEncKeyPair(pin_hash,
                                        algorithm, Base64.decode(encrypt.getBytes(), Base64Type),
                                        Base64.decode(encCertPin.getBytes(), Base64Type),
                                        containerId, encCert_p12, encCertLen_p12);
                                LogHelper.d(TAG, "------开始调用p12导入结果------->>" + p12Result);
                                if (p12Result != 0) {
                                    return p12Result;
                                }
                                byte[] encCertByte = new byte[encCertLen_p12];
                                System.arraycopy(encCert_p12, 0, encCertByte, 0, encCertLen_p12);
                                encrypt = new String(Base64.encode(encCertByte, Base64Type));
                            }
                        }
                    } else {
                        // Only 201 and 203 reach the code below; other values return -301 with
                        // nothing stored.
                        if (synAlgorithm != 201 && synAlgorithm != 203) {
                            return -301;// 算法不支持
                        }
                        LogHelper.d(TAG, "------------->>AES");
                        if (!("".equals(encryptPriKeyStruct))
                                && (encryptPriKeyStruct != null)) {
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                // The AES imports use the same fixed 111 and 16 zero bytes as the
                                // SM4 ones.
                                result = mCore.ImportP7StructureEncKeyPair(pin_hash,
                                        algorithm, 111, new byte[16], Base64.decode(
                                                encrypt, Base64Type),
                                        Base64.decode(
                                                encryptPriKeyStruct.getBytes(),
                                                Base64Type), containerId, synAlgorithm);
                                if (result != 0) {
                                    return result;
                                }
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                result = mCore.ImportGMStructureEncKeyPair(pin_hash,
                                        algorithm, 111, new byte[16], Base64.decode(
                                                encrypt, Base64Type),
                                        Base64.decode(
                                                encryptPriKeyStruct.getBytes(),
                                                Base64Type), containerId, synAlgorithm);
                                if (result != 0) {
                                    return result;
                                }
                            } else {
                                if (!encryptKeyType.endsWith("encKey_pfx")) {
                                    return -301;
                                }
                                byte[] encCert_p12 = new byte[8192];
                                Integer encCertLen_p12 = new Integer(8192);
                                result = mCore.ImportP12StructureEncKeyPair(pin_hash,
                                        algorithm, Base64.decode(encrypt.getBytes(), Base64Type),
                                        Base64.decode(encCertPin.getBytes(), Base64Type),
                                        containerId, encCert_p12, encCertLen_p12);
                                if (result != 0) {
                                    return result;
                                }
                                byte[] encCertByte = new byte[encCertLen_p12];
                                System.arraycopy(encCert_p12, 0, encCertByte, 0, encCertLen_p12);
                                encrypt = new String(Base64.encode(encCertByte, Base64Type));
                            }
                        }
                    }

                    // The encryption label comes from the same (appId, policyTag, containerId)
                    // triple that the signature label uses below.
                    String label = BaseService.getEncryptCertTag(appId,
                            policyTag, containerId);
                    LogHelper.d(TAG, "------加密证书保存标签------->>" + label);
                    LogHelper.d(TAG, "------加密证书保存参数1------->>" + encrypt);
                    LogHelper.d(TAG, "------加密证书保存参数2------->>" + mContext);
                    AgentSettingsUtil.setmCert(mContext, encrypt, label);//本地存储加密证书
                    LogHelper.d(TAG, "------加密证书保存参数5------->>");
                    // These reads use Variables.appId rather than the appId argument and are only
                    // logged.
                    String oid = getCert(Variables.appId, 1, containerId);
                    LogHelper.d(TAG, "------加密证书保存参数6------->>");
                    String oi2d = getCert(Variables.appId, 0, containerId);
                    LogHelper.d(TAG, "------加密证书保存参数3------->>" + oid);
                    LogHelper.d(TAG, "------加密证书保存参数4------->>" + oi2d);
                }
                // The signature certificate is written last; every early return above leaves both
                // certificates unstored.
                String sigLabel = BaseService.getSigCertTag(appId, policyTag, containerId);
                AgentSettingsUtil.setmCert(mContext, signCert, sigLabel);
                result = 0;
            }

        } else if (!(StringUtil.checkNull(params))) {// 单证书流程
            GetLog.ShowLog(TAG, "params error", "D");
            result = -3;
        } else {
            // Single-certificate path: after the parameter check, the signature certificate is
            // stored without any PIN or init check.
            LogHelper.d(TAG, "------加密证书保存标签------->>" + appId);
            LogHelper.d(TAG, "------加密证书保存参数1------->>" + policyTag);
            LogHelper.d(TAG, "------加密证书保存参数2------->>" + containerId);
            String label = BaseService.getSigCertTag(appId, policyTag,
                    containerId);
            AgentSettingsUtil.setmCert(mContext, signCert, label);
            String oid = getCert(Variables.appId, 0, containerId);
            LogHelper.d(TAG, "------加密证书保存参数3------->>" + oid);
            result = 0;
        }
        return result;
    }

    /**
     * Follows the same flow as the eleven-argument import, but the SM4 and AES branches call the
     * six-argument library imports, with no length or buffer values.
     */
    @Override
    public int importCertInfo(String appId, int algorithm, String policyTag,
            String containerId, String pin, String signCert, String encrypt,
            String encryptPriKeyStruct, int synAlgorithm, String encryptKeyType,
            String encCertPin, String sDeriveAlg) {
        LogHelper.d(TAG, "------------->>写入证书开始");
        String[] params = {appId, "" + algorithm, containerId, pin, signCert,
                "" + synAlgorithm};
        int result;
        // Non-empty encrypt selects the dual-certificate path; otherwise only the signature
        // certificate is stored after the parameter check.
        if (!("".equals(encrypt)) && (encrypt != null)) {// 判断加密证书是否为空
            LogHelper.d(TAG, "加密证书：" + encrypt);
            // 获取证书中公钥
            CertInfo sig2 = analysisCert(encrypt.getBytes());
            LogHelper.d(TAG, "加密证书公钥：" + sig2.getPubkey());
            if (!(StringUtil.checkNull(params))) {
                GetLog.ShowLog(TAG, "params error", "D");
                result = -3;
            } else if (!hasInit) {
                result = -23;
            } else if (((checkPin(pin, containerId))).getResultCode() != 0) {// 验证密码
                result = ((checkPin(pin, containerId))).getResultCode();
            } else {
                if (mCore == null) {
                    mCore = CryptographicFactory.getCryLib();
                }
                // 密码哈希
                String pin_hash = Base64.encodeToString(getHash(301, pin.getBytes()), 2);
                // Always true here. pin_hash above is built with getHash(301, ...) and flag 2,
                // matching what checkPin compares.
                if (!"".equals(encrypt) && (encrypt != null)) {
                    // 206 unwraps through an envelope or takes the PKCS#12 path, depending on
                    // encryptKeyType; 202 and 201/203 import directly.
                    if (synAlgorithm == 206) {// sm1
                        LogHelper.d(TAG, "------------->>SM1");
                        LogHelper.d(TAG,
                                "------------->>EncryptedPrivateKey"
                                        + encryptPriKeyStruct);
                        //先判断结构类型，是pfx还是国密、p7
                        if (!("".equals(encryptPriKeyStruct))
                                && (encryptPriKeyStruct != null) && !"encKey_pfx".equals(encryptKeyType)) {
                            LogHelper.d(TAG, "------------->>SM1in");
                            LogHelper.d(TAG, "------------->>SM1in" + encryptKeyType);
                            byte[] retData;
                            // encKey_p7 and encKey_gb choose the extraction call; other suffixes
                            // give a null retData and -9999.
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                // 获取p7封装结构中的对称密钥密文
                                retData = base.GetSM1KeyFromP7Structure(pin_hash,
                                        algorithm, Base64.decode(
                                                encryptPriKeyStruct.getBytes(),
                                                Base64Type), containerId);
                                LogHelper.d(TAG, "encKey_p7" + retData);
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                retData = base.GetSymKeyFromEnvelope(pin_hash, algorithm,
                                        Base64.decode(encryptPriKeyStruct.getBytes(),
                                                Base64Type), containerId);
                                LogHelper.d(TAG, "encKey_gb" + retData);
                            } else {
                                retData = null;
                            }
                            // A null reply returns -9999 before anything is stored.
                            if (retData == null) {// 判断是否有对称密钥
                                LogHelper.d(TAG, "没有秘钥");
                                return -9999;
                            }
                            int nslen = retData.length;
                            LogHelper.d(TAG, "长度：" + nslen);
                            // Short replies of three bytes or fewer carry a library status code in
                            // their first byte.
                            if (nslen <= 3) {// 判断是否是错误信息
                                LogHelper.d(TAG, "错误了：" + retData[0]);
                                return ResultUtil
                                        .CoreComponentResultCheck(retData[0]);
                            }
                            // 待解信封第一部分，长度由最后一个字节给出
                            byte[] key_enc11 = new byte[retData[nslen - 1]];
                            // The last byte is the first part's length; the bytes after that part,
                            // up to the length byte, form the second part.
                            for (int i = 0; i < retData[nslen - 1]; i++) {
                                key_enc11[i] = retData[i];
                            }
                            // 待解信封第二部分
                            byte[] key_enc22 = new byte[nslen - 1 - retData[nslen - 1]];
                            // Copies the second part, stopping before the trailing length byte.
                            for (int i = retData[nslen - 1], j = 0; i < nslen - 1; i++, j++) {
                                key_enc22[j] = retData[i];
                            }
                            String key_enc11_base64 = Base64.encodeToString(key_enc11,
                                    Base64Type);
                            String key_enc22_base64 = Base64.encodeToString(key_enc22,
                                    Base64Type);

                            LogHelper.d(TAG, "对称秘钥：" + key_enc11_base64);
                            LogHelper.d(TAG, "密文：" + key_enc22_base64);
                            // 获取证书的公钥
                            CertInfo enc2 = analysisCert(signCert.getBytes());
                            LogHelper.d(TAG, "加密证书公钥：" + enc2.getPubkey());

                            // 解开信封
                            String str_envelope = base.digitalEnvelopeAnalysis(
                                    appId, key_enc11_base64,
                                    Base64.encodeToString(
                                            sm2PubKeyDerEncode(Base64.decode(
                                                    enc2.getPubkey(),
                                                    Base64Type)), Base64Type),
                                    key_enc22_base64, containerId);
                            // Unwrapping failure returns -9998 with nothing stored.
                            if (str_envelope == null) {
                                LogHelper.d(TAG, "解信封失败：");
                                return -9998;
                            }
                            LogHelper.d(TAG, "成功解信封");
                            result = -9998;
                            byte[] encKeyPair = sm2PubKeyDerEncode(Base64.decode(
                                    enc2.getPubkey(),
                                    Base64Type));
                            // Both suffixes import with symmetric algorithm 202; p7 passes the
                            // header-prefixed signCert key and gb the decoded encryption
                            // certificate.
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                result = mCore.ImportP7StructureEncKeyPair(
                                        pin_hash,
                                        algorithm,
                                        encKeyPair,
                                        Base64.decode(
                                                str_envelope.getBytes(),
                                                Base64Type),
                                        containerId,
                                        202);
                                LogHelper.d(TAG, "mCore.ImportP7导入" + result);
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                LogHelper.d(TAG, "mCore.ImportGM导入sm1");
                                result = mCore.ImportP7StructureEncKeyPair(
                                        pin_hash,
                                        algorithm,
                                        Base64.decode(encrypt.getBytes(), Base64Type),
                                        Base64.decode(
                                                str_envelope.getBytes(),
                                                Base64Type),
                                        containerId,
                                        202);
                                LogHelper.d(TAG, "mCore.ImportGM导入" + result);
                            }

                            if (result != 0) {// 是否导入密钥对成功
                                return result;
                            }
                        } else {//pfx结构
                            // Only the pfx suffix continues past this point; an empty key
                            // structure with another type returns -3.
                            if (!encryptKeyType.endsWith("encKey_pfx")) {
                                GetLog.ShowLog(TAG, "params error---EncryptedPrivateKey" + encryptPriKeyStruct, "D");
                                LogHelper.d(TAG, "params error---EncryptedPrivateKey");
                                return -3;
                            }
                            LogHelper.d(TAG, "------------->>pfx/p12文件");
                            // 8192-byte buffer that receives the certificate extracted from the
                            // PKCS#12 data.
                            byte[] encCert_p12 = new byte[8192];
                            Integer encCertLen_p12 = new Integer(8192);
                            LogHelper.d(TAG, "---------->>algorithm: " + algorithm);
                            LogHelper.d(TAG, "---------->>encrypt: " + encrypt);
                            LogHelper.d(TAG, "---------->>encCertPin: ");
                            LogHelper.d(TAG, "---------->>containerId: " + containerId);
                            LogHelper.d(TAG, "---------->>encCert_p12: " + encCert_p12);
                            LogHelper.d(TAG, "---------->>encCertLen_p12: " + encCertLen_p12);
                            // The PKCS#12 password must arrive Base64-encoded, since it is decoded
                            // here before use.
                            result = mCore.ImportP12StructureEncKeyPair(pin_hash, algorithm,
                                    Base64.decode(encrypt.getBytes(), Base64Type),
                                    Base64.decode(encCertPin.getBytes(), Base64Type),
                                    containerId, encCert_p12, encCertLen_p12);
                            LogHelper.d(TAG, "------开始调用p12导入结果------->>" + result);
                            if (result != 0) {// 是否导入密钥对成功
                                return result;
                            }
                            byte[] encCertByte = new byte[encCertLen_p12];
                            System.arraycopy(encCert_p12, 0, encCertByte, 0, encCertLen_p12);
                            LogHelper.d(TAG, "------开始调用p12导入结果------->>" + new String(encCertByte));
                            // encrypt is replaced by the extracted certificate, and that is what
                            // gets stored.
                            encrypt = new String(Base64.encode(encCertByte, Base64Type));
                        }
                    } else if (synAlgorithm == 202) {// sm4
                        LogHelper.d(TAG, "------------->>SM4");
                        LogHelper.d(TAG, "------EncryptedPrivateKey------->>"
                                + encryptPriKeyStruct);
                        LogHelper.d(TAG, "------encryptKeyType------->>"
                                + encryptKeyType);
                        // An empty key structure skips the SM4 import but the certificates are
                        // still stored.
                        if (!("".equals(encryptPriKeyStruct))
                                && (encryptPriKeyStruct != null)) {
                            LogHelper.d(TAG, "------encryptKeyType1111------->>"
                                    + encryptKeyType);
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                LogHelper.d(TAG,
                                        "------开始调用p7导入------->>SM4");
                                // Six-argument import: no length or buffer values are passed in
                                // this overload.
                                result = mCore.ImportP7StructureEncKeyPair(pin_hash,
                                        algorithm, Base64.decode(
                                                encrypt, Base64Type),
                                        Base64.decode(
                                                encryptPriKeyStruct.getBytes(),
                                                Base64Type), containerId, synAlgorithm);
                                LogHelper.d(TAG, "------开始调用p7导入结果------->>"
                                        + result);
                                if (result != 0) {
                                    return result;
                                }
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                // GM structures use the matching six-argument GM import.
                                result = mCore.ImportGMStructureEncKeyPair(pin_hash,
                                        algorithm, Base64.decode(
                                                encrypt, Base64Type),
                                        Base64.decode(
                                                encryptPriKeyStruct.getBytes(),
                                                Base64Type), containerId, synAlgorithm);
                                if (result != 0) {
                                    return result;
                                }
                            } else {
                                // Unrecognised types return -301 here.
                                if (!encryptKeyType.endsWith("encKey_pfx")) {
                                    return -301;
                                }
                                byte[] encCert_p12 = new byte[8192];
                                Integer encCertLen_p12 = new Integer(8192);
                                int p12Result = mCore.ImportP12StructureEncKeyPair(pin_hash,
                                        algorithm, Base64.decode(encrypt.getBytes(), Base64Type),
                                        Base64.decode(encCertPin.getBytes(), Base64Type),
                                        containerId, encCert_p12, encCertLen_p12);
                                LogHelper.d(TAG, "------开始调用p12导入结果------->>" + p12Result);
                                if (p12Result != 0) {
                                    return p12Result;
                                }
                                byte[] encCertByte = new byte[encCertLen_p12];
                                System.arraycopy(encCert_p12, 0, encCertByte, 0, encCertLen_p12);
                                encrypt = new String(Base64.encode(encCertByte, Base64Type));
                            }
                        }
                    } else {
                        // Only 201 and 203 reach the AES imports; other values return -301.
                        if (synAlgorithm != 201 && synAlgorithm != 203) {
                            return -301;// 算法不支持
                        }
                        LogHelper.d(TAG, "------------->>AES");
                        if (!("".equals(encryptPriKeyStruct))
                                && (encryptPriKeyStruct != null)) {
                            if (encryptKeyType.endsWith("encKey_p7")) {
                                // Same six-argument form as the SM4 branch, with synAlgorithm as
                                // the last argument.
                                result = mCore.ImportP7StructureEncKeyPair(pin_hash,
                                        algorithm, Base64.decode(
                                                encrypt, Base64Type),
                                        Base64.decode(
                                                encryptPriKeyStruct.getBytes(),
                                                Base64Type), containerId, synAlgorithm);
                                if (result != 0) {
                                    return result;
                                }
                            } else if (encryptKeyType.endsWith("encKey_gb")) {
                                result = mCore.ImportGMStructureEncKeyPair(pin_hash,
                                        algorithm, Base64.decode(
                                                encrypt, Base64Type),
                                        Base64.decode(
                                                encryptPriKeyStruct.getBytes(),
                                                Base64Type), containerId, synAlgorithm);
                                if (result != 0) {
                                    return result;
                                }
                            } else {
                                if (!encryptKeyType.endsWith("encKey_pfx")) {
                                    return -301;
                                }
                                byte[] encCert_p12 = new byte[8192];
                                Integer encCertLen_p12 = new Integer(8192);
                                result = mCore.ImportP12StructureEncKeyPair(pin_hash,
                                        algorithm, Base64.decode(encrypt.getBytes(), Base64Type),
                                        Base64.decode(encCertPin.getBytes(), Base64Type),
                                        containerId, encCert_p12, encCertLen_p12);
                                if (result != 0) {
                                    return result;
                                }
                                byte[] encCertByte = new byte[encCertLen_p12];
                                System.arraycopy(encCert_p12, 0, encCertByte, 0, encCertLen_p12);
                                encrypt = new String(Base64.encode(encCertByte, Base64Type));
                            }
                        }
                    }

                    // Stores the encryption certificate under the label built from (appId,
                    // policyTag, containerId).
                    String label = BaseService.getEncryptCertTag(appId,
                            policyTag, containerId);
                    LogHelper.d(TAG, "------加密证书保存标签------->>" + label);
                    LogHelper.d(TAG, "------加密证书保存参数1------->>" + encrypt);
                    LogHelper.d(TAG, "------加密证书保存参数2------->>" + mContext);
                    AgentSettingsUtil.setmCert(mContext, encrypt, label);//本地存储加密证书
                    // Read back with Variables.appId only for the log lines that follow.
                    String oid = getCert(Variables.appId, 1, containerId);
                    String oi2d = getCert(Variables.appId, 0, containerId);
                    LogHelper.d(TAG, "------加密证书保存参数3------->>" + oid);
                    LogHelper.d(TAG, "------加密证书保存参数4------->>" + oi2d);
                }
                // The signature certificate is stored last, so any early return above leaves both
                // unstored.
                String sigLabel = BaseService.getSigCertTag(appId, policyTag, containerId);
                AgentSettingsUtil.setmCert(mContext, signCert, sigLabel);
                result = 0;
            }

        } else if (!(StringUtil.checkNull(params))) {// 单证书流程
            GetLog.ShowLog(TAG, "params error", "D");
            result = -3;
        } else {
            // Single-certificate path with no PIN or init check.
            LogHelper.d(TAG, "------加密证书保存标签------->>" + appId);
            LogHelper.d(TAG, "------加密证书保存参数1------->>" + policyTag);
            LogHelper.d(TAG, "------加密证书保存参数2------->>" + containerId);
            String label = BaseService.getSigCertTag(appId, policyTag,
                    containerId);
            AgentSettingsUtil.setmCert(mContext, signCert, label);
            String oid = getCert(Variables.appId, 0, containerId);
            LogHelper.d(TAG, "------加密证书保存参数3------->>" + oid);
            result = 0;
        }
        return result;
    }

    @Override
    public int importCertInfoWithoutKey(String policyTag,
                              String appId,
                              String pin,
                              String sigCert, String encCert) {
        // Stores caller-supplied certificates without importing any key. Only initialisation is
        // required; then encCert and sigCert, or sigCert alone when encCert is empty, are written
        // to local storage. The labels are built from policyTag, appId and pin, in that order,
        // which differs from the (appId, policyTag, containerId) order used by the key-importing
        // variants. sigCert is not checked for null or empty.
        int result = 0;
        LogHelper.d(TAG, "------------->>写入证书开始");
        if (!hasInit) {
            result = -23;
        } else {
            if (mCore == null) {
                mCore = CryptographicFactory.getCryLib();
            }

            // A null or empty encCert selects the single-certificate branch.
            if (!"".equals(encCert) && (encCert != null)) {//双证书流程
                LogHelper.d(TAG, "保存密钥对成功:");
                // The encryption certificate is stored before the signature certificate, and both
                // use the same three-value label input.
                String enLabel = BaseService.getEncryptCertTag(policyTag, appId, pin);
                AgentSettingsUtil.setmCert(mContext, encCert, enLabel);
                String sigLabel = BaseService.getSigCertTag(policyTag, appId, pin);
                AgentSettingsUtil.setmCert(mContext, sigCert, sigLabel);
            } else {// 单证书处理
                LogHelper.d(TAG, "单证书流程");
                String label = BaseService.getSigCertTag(policyTag, appId, pin);
                AgentSettingsUtil.setmCert(mContext, sigCert, label);
            }
        }
        return result;
    }

    //江西特殊处理证书的流程
    @Override
    public int importCertInfo_JX(String policyTag,
                              String appId,
                              String pin,
                              String sigCert, String encCert) {
        // Follows the same flow as importCertInfoWithoutKey, with the same label order, but each
        // certificate arrives wrapped in a PKCS#7 structure. GetCertFromPKCS7BStructure pulls the
        // bare certificate out, and its Base64 form without line breaks is what gets stored.
        int result = 0;
        LogHelper.d(TAG, "------------->>写入证书开始");
        if (!hasInit) {
            result = -23;
        } else {
            if (mCore == null) {
                mCore = CryptographicFactory.getCryLib();
            }

            if (!"".equals(encCert) && (encCert != null)) {//双证书流程
                // Certificates are Base64-decoded before extraction, so callers pass the PKCS#7
                // structures as Base64 text.
                byte[] sigCert_jx = base.GetCertFromPKCS7BStructure(Base64.decode(sigCert, Base64Type));
                LogHelper.d(TAG, "sig_jx:" + Base64.encodeToString(sigCert_jx, Base64Type));
                byte[] encCert_jx = base.GetCertFromPKCS7BStructure(Base64.decode(encCert, Base64Type));
                LogHelper.d(TAG, "---江西---encrypt_jx------->>" + new String(Base64.encode(encCert_jx, Base64Type)));
                LogHelper.d(TAG, "保存密钥对成功:");
                String enLabel = BaseService.getEncryptCertTag(policyTag, appId, pin);
                AgentSettingsUtil.setmCert(mContext, Base64.encodeToString(encCert_jx, Base64Type), enLabel);
                String sigLabel = BaseService.getSigCertTag(policyTag, appId, pin);
                AgentSettingsUtil.setmCert(mContext, Base64.encodeToString(sigCert_jx, Base64Type), sigLabel);
            } else {// 单证书处理
                LogHelper.d(TAG, "单证书流程");
                // The single-certificate path unwraps only sigCert.
                byte[] sigCert_jx = base.GetCertFromPKCS7BStructure(Base64.decode(sigCert, Base64Type));
                String label = BaseService.getSigCertTag(policyTag, appId, pin);
                AgentSettingsUtil.setmCert(mContext, Base64.encodeToString(sigCert_jx, Base64Type), label);
            }
        }
        return result;
    }

    //江西特殊处理证书的流程
    @Override
    public int importCertInfo_JX(String appId, int algorithm, String policyTag,
            String containerId, String pin, String signCert, String encrypt,
            String encryptPriKeyStruct, int synAlgorithm) {
        // Supports only synAlgorithm 206 for dual certificates (other values give -301) and
        // requires a non-empty key structure (-3 otherwise). Both certificates are unwrapped from
        // PKCS#7 before use and storage. Unlike most import variants, the PIN hash is computed
        // inside the SM1 branch, and the certificates are stored only when the key-pair import
        // returns 0.
        LogHelper.d(TAG, "------------->>写入证书开始");
        int result;
        // The last value is the key structure after string concatenation, so a null structure
        // becomes the text "null" and passes this check; the explicit test further down then still
        // rejects it with -3.
        if (!(StringUtil.checkNull(new String[]{appId, "" + algorithm, containerId, pin, signCert,
                "" + encryptPriKeyStruct}))) {
            GetLog.ShowLog(TAG, "params error", "D");
            result = -3;
        } else if (!hasInit) {
            result = -23;
        } else {
            LogHelper.d(TAG, "-----pin-------->>");
            // checkPin runs before the library is fetched, and it runs again on failure to obtain
            // the code to return.
            if (((checkPin(pin, containerId))).getResultCode() != 0) {// 验证密码
                LogHelper.d(TAG, "--------pin结果吗----->>" + checkPin(pin, containerId).getResultCode());
                result = ((checkPin(pin, containerId))).getResultCode();
            } else {
                if (mCore == null) {
                    mCore = CryptographicFactory.getCryLib();
                }
                if (!"".equals(encrypt) && (encrypt != null)) {
                    LogHelper.d(TAG, "------------->>加密证书不为空");
                    // Any synAlgorithm other than 206 ends with -301 without touching storage.
                    if (synAlgorithm == 206) {// sm1
                        if (!("".equals(encryptPriKeyStruct))
                                && (encryptPriKeyStruct != null)) {
                            LogHelper.d(TAG, "--------进入----->>拆解");
                            LogHelper.d(TAG, "--------进入1----->>");
                            LogHelper.d(TAG, "--------进入2----->>" + algorithm);
                            LogHelper.d(TAG, "--------进入3--String--->>" + encryptPriKeyStruct);
                            LogHelper.d(TAG, "--------进入4----->>" + containerId);
                            // Same hashing as checkPin: getHash(301, ...) then Base64 with flag 2.
                            String pin_hash = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2);
                            LogHelper.d(TAG, "--------哈希pin----->>");
                            // The symmetric key ciphertext is extracted with the
                            // GetSM1KeyFromJiangXiStructure call on base; a null reply ends with
                            // -9999 and a reply of three bytes or fewer ends with a mapped library
                            // code.
                            byte[] retData = base.GetSM1KeyFromJiangXiStructure(pin_hash, algorithm,
                                    Base64.decode(encryptPriKeyStruct.getBytes(), Base64Type), containerId);
                            LogHelper.d(TAG, "--------拆解的结果----->>" + retData);
                            if (retData != null) {
                                int nslen = retData.length;
                                LogHelper.d(TAG, "长度：" + nslen);
                                // This variant nests its checks instead of returning early. A
                                // reply of three bytes or fewer skips this block and reaches
                                // CoreComponentResultCheck on its first byte below.
                                if (nslen > 3) {
                                    // 待解信封第一部分，长度由最后一个字节给出
                                    byte[] key_enc11 = new byte[retData[nslen - 1]];
                                    // The last byte gives the first part's length; for a 12-byte
                                    // reply ending in 8, the parts are bytes 0–7 and 8–10.
                                    for (int i = 0; i < retData[nslen - 1]; i++) {
                                        key_enc11[i] = retData[i];
                                    }
                                    // 待解信封第二部分
                                    byte[] key_enc22 = new byte[nslen - 1 - retData[nslen - 1]];
                                    for (int i = retData[nslen - 1], j = 0; i < nslen - 1; i++, j++) {
                                        key_enc22[j] = retData[i];
                                    }
                                    String key_enc11_base64 = Base64.encodeToString(key_enc11,
                                            Base64Type);
                                    String key_enc22_base64 = Base64.encodeToString(key_enc22,
                                            Base64Type);

                                    LogHelper.d(TAG, "对称秘钥：" + key_enc11_base64);
                                    LogHelper.d(TAG, "密文：" + key_enc22_base64);
                                    // The signature certificate is extracted from PKCS#7 first.
                                    // analysisCert then receives the Base64 text of the bare
                                    // certificate, and its public key drives the unwrap.
                                    byte[] sigCert_jx = base.GetCertFromPKCS7BStructure(Base64.decode(signCert, Base64Type));
                                    LogHelper.d(TAG, "sig_jx:" + Base64.encodeToString(sigCert_jx, Base64Type));
                                    CertInfo sigInfo = analysisCert(Base64.encode(sigCert_jx, Base64Type));
                                    LogHelper.d(TAG, "签名证书公钥：" + sigInfo.getPubkey());
                                    // 解开信封
                                    String str_envelope = base.digitalEnvelopeAnalysis(
                                            appId, key_enc11_base64,
                                            Base64.encodeToString(
                                                    sm2PubKeyDerEncode(Base64.decode(
                                                            sigInfo.getPubkey(),
                                                            Base64Type)), Base64Type),
                                            key_enc22_base64, containerId);
                                    LogHelper.d(TAG, "--------cip----->>");
                                    // A null unwrap result skips this block and returns -9998
                                    // below.
                                    if (str_envelope != null) {
                                        LogHelper.d(TAG, "成功解信封");
                                        LogHelper.d(TAG, "------江西--pin----->>");
                                        LogHelper.d(TAG, "------江西--algorithm----->>" + algorithm);
                                        LogHelper.d(TAG, "------江西--encrypt----->>" + encrypt);
                                        LogHelper.d(TAG, "------江西--containerId----->>" + containerId);
                                        LogHelper.d(TAG, "------江西--AlgorithmConstant.SYM_SM4----->>202");
                                        // The encryption certificate is also extracted from its
                                        // PKCS#7 wrapper; the bare bytes are what gets imported
                                        // and later stored.
                                        byte[] encrypt_jx = base.GetCertFromPKCS7BStructure(Base64.decode(encrypt, Base64Type));
                                        LogHelper.d(TAG, "---江西---encrypt_jx------->>" + new String(Base64.encode(encrypt_jx, Base64Type)));
                                        // Imports with the fixed 111 and a zero-filled 16-byte
                                        // array and symmetric algorithm 202, using the
                                        // Base64-decoded unwrapped key.
                                        result = mCore.ImportP7StructureEncKeyPair(pin_hash,
                                                algorithm,
                                                111,
                                                new byte[16],
                                                encrypt_jx,
                                                Base64.decode(
                                                        str_envelope.getBytes(),
                                                        Base64Type),
                                                containerId,
                                                202);

                                        LogHelper.d(TAG, "---江西---ir------->>" + result);

                                        // On a non-zero import code nothing is stored and that
                                        // code is returned as is.
                                        if (result == 0) {// 导入密钥对成功后保存证书
                                            LogHelper.d(TAG, "保存密钥对成功:");
                                            String enLabel = BaseService.getEncryptCertTag(appId, policyTag, containerId);
                                            AgentSettingsUtil.setmCert(mContext, Base64.encodeToString(encrypt_jx, Base64Type),
                                                    enLabel);
                                            String sigLabel = BaseService.getSigCertTag(appId, policyTag, containerId);
                                            AgentSettingsUtil.setmCert(mContext, Base64.encodeToString(sigCert_jx, Base64Type),
                                                    sigLabel);
                                            result = 0;
                                        }
                                        return result;
                                    }
                                    LogHelper.d(TAG, "解信封失败：");
                                    return -9998;
                                }
                                // Reached only for replies of three bytes or fewer; the first byte
                                // is mapped to the return code.
                                LogHelper.d(TAG, "错误了：" + retData[0]);
                                result = ResultUtil.CoreComponentResultCheck(retData[0]);
                            } else {
                                LogHelper.d(TAG, "没有秘钥");
                                result = -9999;
                            }
                        } else {
                            // A null or empty key structure in the SM1 branch is a parameter
                            // error.
                            result = -3;
                        }
                    } else {
                        // Only 206 is handled for dual certificates in this variant.
                        result = -301;
                    }
                } else {
                    // The single-certificate path here still requires initialisation and a correct
                    // PIN, unlike importCertInfo, and stores the certificate extracted from its
                    // PKCS#7 wrapper.
                    LogHelper.d(TAG, "单证书流程");
                    byte[] sigCert_jx = base.GetCertFromPKCS7BStructure(Base64.decode(signCert, Base64Type));
                    String label = BaseService.getSigCertTag(appId, policyTag, containerId);
                    AgentSettingsUtil.setmCert(mContext, Base64.encodeToString(sigCert_jx, Base64Type), label);
                    result = 0;
                }
            }
        }
        return result;
    }

    /**
     * Only null checks apply; there is no initialisation gate and mResult is not set.
     */
    public int verifyServerSig(byte[] input, byte[] cert) {
        return ((input == null) || (cert == null)) ? -3 : base
                .verifyServerSig(input, cert);

    }

    /**
     * 单证书注销
     *
     * @param cerId
     *            证书标识
     * @param containerId
     *            容器标识
     * @return int 返回码 成功/失败
     */
    @Override
    public int delCertByCId(String cerId, String containerId) {
        // The status report is started before the local deletion, and the returned code is the
        // local deletion's; the report's outcome is only logged.
        if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "delCertByCId no init ", "D");
            return mResult;
        }
        // The cerId argument is passed where the thread expects an app id.
        new UpdateCertStatusThread(cerId, containerId).start();
        return base.delCertByCId(cerId, containerId);
    }

    /**
     * Reports the status change with an empty container id, then destroys the PIN store. Only when
     * that returns 0 are all local data and the user certificate record wiped. A non-zero
     * destoryPin code is returned and leaves local data in place. No hasInit check applies.
     */
    @Override
    public int destroyDevice(String appId) {
        new UpdateCertStatusThread(appId, "").start();
        int nRet = base.destoryPin();
        if (nRet == 0) {
            AgentSettingsUtil.clearAllData(mContext);
            AgentSettingsUtil.unSetUsermCertificate(mContext);
        }

        return nRet;
    }

    /**
     * Runs the same sequence as destroyDevice, but on success deleteAllCerts removes only the
     * stored certificates rather than all data.
     */
    @Override
    public int destroyAllCerts(String appId) {
        new UpdateCertStatusThread(appId, "").start();
        int nRet = base.destoryPin();
        if (nRet == 0) {
            GetLog.ShowLog(TAG, "destroyAllCerts ing... ", "D");
            AgentSettingsUtil.deleteAllCerts(mContext);
            AgentSettingsUtil.unSetUsermCertificate(mContext);
        }

        return nRet;
    }

    /**
     * Wipe used by policySyn when the server reports cipher device status "4". Unlike
     * destroyDevice, it notifies the server through eraseCertStatusThread, passing the cipher
     * device id from the sync, and only after the local wipe succeeded.
     */
    public int clearDevice(String appID, String cipherDeviceId) {
        int nRet = base.destoryPin();
        if (nRet == 0) {
            AgentSettingsUtil.clearAllData(mContext);
            AgentSettingsUtil.unSetUsermCertificate(mContext);
            GetLog.ShowLog(TAG, "调用擦除同步 ", "D");
            // Started only on success, so a failed destoryPin leaves the server unnotified and the
            // code is returned to the caller.
            new eraseCertStatusThread(appID, cipherDeviceId).start();
        }

        return nRet;
    }

    /**
     * 签名方法
     *
     * @param pAlgorithm
     *            算法id
     * @param options
     *            1为带哈希签名，其他为不带哈希签名
     * @param pInput
     *            源数据
     * @param userpin
     *            pin码
     * @param containerId
     *            容器id
     * @return byte[] 签名值
     */
    @Override
    public byte[] signature(int pAlgorithm, int options, byte[] pInput, String userpin,
            String containerId, int hashAlgorithm) {
        // The PIN is hashed before the argument checks. options 1 selects base.signature and any
        // other value selects SignDataWithNoHash. Failures return null with mResult set to -3 or
        // -23; a null from base leaves mResult unchanged.
        byte[] sigRS = null;
        GetLog.ShowLog(TAG, "开始签名：algorithm=" + pAlgorithm + ";input=" + pInput
                + ";containerId=" + containerId, "D");
        // Hashing follows the same getHash(301, ...) and NO_WRAP Base64 scheme as checkPin, so
        // base receives the same PIN form it verifies.
        String pin = Base64.encodeToString(sdk.getHash(301, userpin.getBytes()), 2);
        if ((pInput == null) || (pin == null) || (containerId == null)) {
            mResult = -3;
            GetLog.ShowLog(TAG, "signature params error ", "D");
        } else if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "signature no init ", "D");
        } else {
            // base signs with the key held in containerId; the algorithm id is passed through
            // unchanged.
            sigRS = options == 1 ? base.signature(pAlgorithm, pInput, pin, containerId)
                    : base.SignDataWithNoHash(pAlgorithm, pInput, pin, containerId);
        }
        return sigRS;
    }

    /**
     * 设备签名方法
     *
     * @param userpin
     *            待签名数据
     * @return String 签名值
     */
    @Override
    public String signatureByDev(String userpin) {
        // Signs the argument's bytes (platform default charset) with the device key, identified by
        // BaseService.checkAppId, a static on BaseService and not this class's checkAppId. No
        // hasInit check applies, and the library is fetched here if needed.
        if (mCore == null) {
            mCore = CryptographicFactory.getCryLib();
        }
        byte[] pu = userpin.getBytes();
        byte[] sigRS = mCore.SignatureByDevKey(pu, pu.length,
                BaseService.checkAppId);
        GetLog.ShowLog(TAG, "sigRs：" + sigRS, "E");
        if (sigRS != null) {
            // Flag 0 is Base64.DEFAULT, which inserts line breaks, unlike the NO_WRAP strings
            // produced elsewhere in this class.
            return Base64.encodeToString(sigRS, 0);
        }
        return null;
    }

    /**
     * 对称加密
     *
     * @param pAlgorithm
     *            算法id
     * @param input
     *            源数据
     * @param key
     *            密钥
     * @param iv
     *            iv
     * @return byte[] 加密后的数据
     */
    @Override
    public byte[] symEncrypt(int pAlgorithm, int options, byte[] input,
            byte[] key, byte[] iv) {
        // The key is checked as text: an empty key or a null iv gives -3, and a key shorter than
        // 16 characters gives -31. A null result from base sets -1. input is not checked and there
        // is no hasInit check.
        byte[] resultdata = null;
        String keyStr = new String(key);
        if ((keyStr == null) || (keyStr.equals("")) || (iv == null)) {
            mResult = -3;
            GetLog.ShowLog(TAG, "symencrypt params error ", "D");
        } else {
            // Length is counted in characters of the decoded string, so for plain ASCII keys 16
            // bytes give 16 characters and pass.
            if (keyStr.length() < 16) {
                mResult = -31;
            } else {
                resultdata = base.symEncrypt(pAlgorithm, options, input, key,
                        iv);
                if (resultdata == null) {
                    mResult = -1;
                }
            }

        }
        return resultdata;
    }

    /**
     * 对称加密
     *
     * @param pAlgorithm
     *            算法id
     * @param key
     *            密钥
     * @param input
     *            源数据
     * @return byte[] 加密后的数据
     */
    @Override
    public byte[] symEncrypt(int pAlgorithm, byte[] key, byte[] input) {
        // Uses the same text-based key checks as the five-argument form, but tests input instead
        // of iv. A 16-character key passes; 15 characters give -31.
        byte[] resultdata = null;
        String keyStr = new String(key);
        if ((keyStr == null) || (keyStr.equals("")) || (input == null)) {
            mResult = -3;
            GetLog.ShowLog(TAG, "symencrypt params error ", "D");
        } else {
            if (keyStr.length() < 16) {
                mResult = -31;
            } else {
                resultdata = base.symEncrypt(pAlgorithm, key, input);
                if (resultdata == null) {
                    mResult = -1;
                }
            }

        }
        return resultdata;
    }

    /**
     * 对称解密
     *
     * @param pAlgorithm
     *            算法id
     * @param options
     *            运算属性：0----代表加密|1----代表签名
     * @param input
     *            源数据
     * @param key
     *            密钥
     * @param iv
     *            iv
     * @return byte[] 解密后的数据
     */
    @Override
    public byte[] symDecrypt(int pAlgorithm, int options, byte[] input,
            byte[] key, byte[] iv) {
        // Checks the key bytes directly (null or empty) and the iv. No minimum key length and no
        // hasInit check apply. A null result sets -1 and returns null.
        byte[] resultdata = null;
        if ((key == null) || (key.length == 0) || (iv == null)) {
            mResult = -3;
            GetLog.ShowLog(TAG, "symencrypt params error ", "D");
        } else {
            resultdata = base.symDecrypt(pAlgorithm, options, input, key, iv);
            if (resultdata == null) {
                mResult = -1;
                return resultdata;
            }
        }
        return resultdata;
    }

    /**
     * 对称解密
     *
     * @param pAlgorithm
     *            算法id
     * @param key
     *            密钥
     * @param input
     *            源数据
     * @return byte[] 解密后的数据
     */
    @Override
    public byte[] symDecrypt(int pAlgorithm, byte[] key, byte[] input) {
        // Same checks as the five-argument decrypt, with input in place of iv; no minimum key
        // length applies.
        byte[] resultdata = null;
        if ((key == null) || (key.length == 0) || (input == null)) {
            mResult = -3;
            GetLog.ShowLog(TAG, "symencrypt params error ", "D");
        } else {
            resultdata = base.symDecrypt(pAlgorithm, key, input);
            if (resultdata == null) {
                mResult = -1;
                return resultdata;
            }
        }
        return resultdata;
    }

    /**
     * SDK初始化
     *
     * @param appId
     *            应用唯一标识
     * @param offline
     *            是否离线
     * @param certLocation
     *            根证路径
     * @param ArithmeticType
     *            算法类型
     * @return ResultVo 返回结果封装类
     */
    @Override
    public ResultVo initSDK(String appId, boolean offline, String certLocation,
            int ArithmeticType) {
        // Initialises with a server sync. It validates appId and certLocation, records checkAppId,
        // runs base.initService, then policySyn (which sets hasInit and returns the ResultVo that
        // becomes this result), and finally initComponent. An initComponent failure overwrites the
        // sync's result code; success keeps it.
        if (mCore == null) {
            mCore = CryptographicFactory.getCryLib();
        }

        GetLog.ShowLog(TAG, "So-Version:" + mCore.getLibVersion(), "D");
        ResultVo localResultVo = new ResultVo();
        if (!StringUtil.checkNull(new String[]{appId, certLocation})) {
            GetLog.ShowLog(TAG, "initService params error ", "D");
            mResult = -3;
            localResultVo.setResultCode(mResult);
            return localResultVo;
        }
        // Recorded before initService, so a failed initialisation still changes the app id that
        // later log uploads and keyboards use.
        checkAppId = appId;
        if (testFlag) {
            checkAppId = "1111";
        }
        // If this fails, mResult becomes -24 but the ResultVo carries initService's own code, and
        // hasInit stays as it was.
        int nRet = base.initService(appId, certLocation, ArithmeticType,
                testFlag);
        if (nRet != 0) {
            mResult = -24;
            localResultVo.setResultCode(nRet);
            return localResultVo;
        } else {
            // The native library version is sent with the sync request. The returned object
            // replaces localResultVo, so its server time, cipher device id and container map reach
            // the caller.
            localResultVo = policySyn(appId, false, mCore.getLibVersion());
            if (localResultVo.getServiceTime() != null) {
                LogHelper.d(TAG, "时间存在："
                        + localResultVo.getServiceTime());
            }
            // initComponent runs after the sync even when the sync reported an error; only its own
            // failure changes the result code.
            mResult = base.initComponent(offline);
            if (mResult != 0) {
                localResultVo.setResultCode(mResult);
            }
        }

        return localResultVo;
    }

    /**
     * 本地端初始化服务接口
     *
     * @param appId
     *            应用唯一标识
     * @param offline
     *            是否离线
     * @param certLocation
     *            根证路径
     * @param ArithmeticType
     *            算法类型
     * @return ResultVo 返回结果封装类
     */
    @Override
    public ResultVo initSDKLocal(String appId, boolean offline,
            String certLocation, int ArithmeticType) {
        // Initialises locally, with no server sync. After initService succeeds it puts the native
        // library version on the result, runs initComponent, and sets hasInit even if
        // initComponent fails (its code is then on the result). No status checks or log upload
        // happen here.
        if (mCore == null) {
            mCore = CryptographicFactory.getCryLib();
        }
        GetLog.ShowLog(TAG, "So-Version:" + mCore.getLibVersion(), "E");
        ResultVo localResultVo = new ResultVo();

        if (!StringUtil.checkNull(new String[]{appId, certLocation})) {
            GetLog.ShowLog(TAG, "initService params error ", "D");
            mResult = -3;
            localResultVo.setResultCode(mResult);
        } else {
            checkAppId = appId;
            if (testFlag) {
                checkAppId = "1111";
            }
            int nRet = base.initService(appId, certLocation, ArithmeticType,
                    testFlag);
            if (nRet != 0) {
                mResult = -24;
                localResultVo.setResultCode(nRet);
            } else {
                // A fresh ResultVo replaces the one created above; on this path it carries only
                // the version and, on failure, initComponent's code.
                localResultVo = new ResultVo();
                // 从mCore中获取软件版本返回
                String soVersion = mCore.getLibVersion();

                GetLog.ShowLog(TAG, "So-Version:" + soVersion, "E");

                localResultVo.setSoVersion(soVersion);
                mResult = base.initComponent(offline);
                if (mResult != 0) {
                    localResultVo.setResultCode(mResult);
                }
                // Set whenever initService succeeded, independent of the initComponent result.
                hasInit = true;
            }
        }

        return localResultVo;
    }

    /**
     * PIN码修改
     *
     * @param oldpin
     *            旧密码
     * @param newPin
     *            新密码
     * @param containerId
     *            容器id
     * @return ResultVo 返回结果封装类
     */
    @Override
    public ResultVo modPin(String oldpin, String newPin, String containerId,
            int pAlgorithm) {
        // Both PINs are hashed first, so the checkNull call tests the Base64 hashes, not the typed
        // strings. For algorithm 104 the change is made through NewmodPin with checkAppId and,
        // only if that returns 0, repeated through base.modPin. Every other algorithm uses
        // base.modPin alone.
        ResultVo resultVo = new ResultVo();
        String pin = Base64.encodeToString(sdk.getHash(301, oldpin.getBytes()), 2);

        String newpin = Base64.encodeToString(sdk.getHash(301, newPin.getBytes()), 2);

        // An empty typed PIN still yields a non-empty hash string, so this check mainly catches a
        // null containerId.
        if (!StringUtil.checkNull(new String[]{newpin, pin, containerId})) {
            mResult = -3;
            GetLog.ShowLog(TAG, "modPin params error ", "D");
            resultVo.setResultCode(mResult);
            return resultVo;
        } else if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "modPin no init ", "D");
            resultVo.setResultCode(mResult);
            return resultVo;
        }
        // When NewmodPin fails, its ResultVo is returned and the local modPin is not attempted.
        if (pAlgorithm != 104) {
            resultVo = base.modPin(pin, newpin, containerId);
        } else {
            resultVo = base.NewmodPin(pin, newpin, containerId, checkAppId);
            if (resultVo.getResultCode() == 0) {
                resultVo = base.modPin(pin, newpin, containerId);
            }

        }
        return resultVo;
    }

    /**
     * 验证旧密码正确性
     *
     * @param oldpin
     *            旧密码
     * @param containerId
     *            容器id
     * @return ResultVo 返回结果封装类
     */
    @Override
    public ResultVo checkPin(String oldpin, String containerId) {
        // Hashes the PIN the same way as every other entry point, so base.checkPin compares hash
        // against hash. The import methods use this as their PIN gate and return its code
        // unchanged.
        ResultVo resultVo = new ResultVo();
        String pin = Base64.encodeToString(sdk.getHash(301, oldpin.getBytes()), 2);
        if (!hasInit) {
            mResult = -23;
            resultVo.setResultCode(mResult);
            GetLog.ShowLog(TAG, "checkPin no init ", "D");
            return resultVo;
        } else {
            resultVo = base.checkPin(pin, containerId);
            return resultVo;
        }
    }

    /**
     * 修改密码(通过密码键盘输入)
     *
     * @param containerId
     *            容器id
     * @param pAlgorithm
     *            算法id
     * @return ResultVo 返回结果封装类
     */
    @Override
    public ResultVo modPin(String containerId, int pAlgorithm) {
        // Shows the change-PIN keyboard on a fresh thread pool and blocks the calling thread on
        // the latch handed to ModPin until the latch reaches zero. Interruption gives -2, a
        // non-zero verifyResult gives -13 and an empty new PIN gives -1. Otherwise base.modPin
        // receives the board's old and new PIN fields as they are; no hashing happens in this
        // method.
        ResultVo resultVo = new ResultVo();

        if (!hasInit) {
            mResult = -23;
            resultVo.setResultCode(mResult);
            GetLog.ShowLog(TAG, "modPin no init ", "D");
            return resultVo;
        }

        // A new cached pool is created for each call and replaces the one in the field.
        executorService = Executors.newCachedThreadPool();
        CountDownLatch cd = new CountDownLatch(1);
        ModPin pinBoard = new ModPin(cd, mContext, base, checkAppId, containerId);
        executorService.execute(pinBoard);
        try {
            // Blocks until the latch count reaches zero; the latch was created with a count of 1
            // and handed to the board.
            cd.await();

        } catch (InterruptedException e) {
            resultVo.setResultCode(-2);
            return resultVo;
        } finally {
            // shutdownNow runs in finally, so the pool is released whether the wait completed or
            // was interrupted.
            executorService.shutdownNow();
        }

        // A non-zero verifyResult from the board is reported as -13, whatever its actual value.
        if (pinBoard.verifyResult != 0) {
            resultVo.setResultCode(-13);
            return resultVo;
        }

        String newPin = pinBoard.newPin;
        if ("".equals(newPin) || (newPin == null)) {
            resultVo.setResultCode(-1);
            return resultVo;
        } else {
            // The old PIN comes from the board as well, so both values are whatever form ModPin
            // produced.
            return base.modPin(pinBoard.oldPin, newPin, containerId);
        }

    }

    /**
     * 非对称加密
     *
     * @param pAlgorithm
     *            算法id
     * @param cert
     *            证书
     * @param input
     *            源数据
     * @return byte[] 加密后的数据
     */
    @Override
    public byte[] asyEncrypt(int pAlgorithm, String cert, byte[] input) {
        // Extracts the public key from the certificate through analysisCert and passes its string
        // bytes to base. A parse failure or a missing key returns null without setting mResult.
        // Algorithm 104 is sent as 103.
        byte[] resultdata = null;
        if ((cert == null) || (input == null) || "".equals(cert)) {
            mResult = -3;
            GetLog.ShowLog(TAG, "asyEncrypt params error ", "D");
        } else if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "asyEncrypt no init ", "D");
            return resultdata;
        } else {
            // analysisCert needs initialisation, which has just been confirmed, so a null here
            // comes from base failing to parse.
            CertInfo pub = analysisCert(cert.getBytes());
            if (pub == null) {
                return null;
            }
            String pubkey = pub.getPubkey();
            if (pubkey == null) {
                return null;
            }
            // The mapping applies only to 104; every other id is passed through unchanged.
            if (104 == pAlgorithm) {
                pAlgorithm = 103;
            }
            LogHelper.d(TAG, "pubKey: " + pubkey);
            resultdata = base.asyEncrypt(pAlgorithm, pubkey.getBytes(), input);
            if (resultdata == null) {
                mResult = -1;
                return resultdata;
            }
        }
        return resultdata;
    }

    /**
     * 非对称加密(外部公钥)
     *
     * @param pAlgorithm
     *            算法id
     * @param pubKey
     *            公钥
     * @param input
     *            源数据
     * @return byte[] 加密后的数据
     */
    @Override
    public byte[] asyEncrypt(int pAlgorithm, byte[] pubKey, byte[] input) {
        // Encrypts with a caller-supplied public key through mCore directly, applying the same
        // 104→103 mapping. mCore is set at this point because hasInit only becomes true through
        // initSDK or initSDKLocal, and both obtain the library first.
        byte[] resultdata = null;
        if ((pubKey == null) || (input == null)) {
            mResult = -3;
            GetLog.ShowLog(TAG, "asyEncrypt params error ", "D");
        } else if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "asyEncrypt no init ", "D");
        } else {
            int algorithm = 104 == pAlgorithm ? 103 : pAlgorithm;
            LogHelper.d(TAG, "pubKey: " + pubKey);
            // A null from the library sets mResult to -1; the null is returned as is.
            resultdata = mCore.ExtPubKeyEncrypt(algorithm, pubKey, input);
            if (resultdata == null) {
                mResult = -1;
            }
        }
        return resultdata;
    }

    /**
     * 非对称解密
     *
     * @param pAlgorithm
     *            算法id
     * @param input
     *            加密后的数据
     * @param pin
     *            密码
     * @param containerId
     *            容器id
     * @return byte[] 解密后的数据
     */
    @Override
    public byte[] asyDecrypt(int pAlgorithm, byte[] input, String pin, String containerId) {
        // The hashed PIN selects the container key. Null arguments give -3, an uninitialised SDK
        // gives -23, and both return null.
        byte[] resultdata = null;
        if ((input == null) || (pin == null) || (containerId == null)) {
            mResult = -3;
            GetLog.ShowLog(TAG, "asyDecrypt params error ", "D");
            return resultdata;
        } else if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "asyDecrypt no init ", "D");
            return resultdata;
        } else {
            // Same hashing as checkPin; base receives the Base64 hash, not the typed PIN.
            String pin_hash = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2);
            return base.asyDecrypt(pAlgorithm, input, pin_hash, containerId);
        }
    }

    /**
     * 非对称解密(通过密码键盘输入pin码)
     *
     * @param pAlgorithm
     *            算法id
     * @param input
     *            加密后的数据
     * @param containerId
     *            容器id
     * @return byte[] 解密后的数据
     */
    @Override
    public byte[] asyDecrypt(int pAlgorithm, byte[] input, String containerId) {
        // Collects the PIN through the PutPin board and waits on its latch. Interruption and an
        // empty PIN both set -2 and return null. The board's inputPin is passed to base as read,
        // with no hashing in this method.
        byte[] resultdata = null;
        if ((input == null) || (containerId == null)) {
            mResult = -3;
            GetLog.ShowLog(TAG, "asyDecrypt params error ", "D");
            return resultdata;
        } else if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "asyDecrypt no init ", "D");
            return resultdata;
        } else {
            executorService = Executors
                    .newCachedThreadPool();
            CountDownLatch cd = new CountDownLatch(1);
            // The board receives checkAppId and the container id along with the latch it is
            // expected to release.
            PutPin pinBoard = new PutPin(cd, mContext, base, checkAppId, containerId);
            executorService.execute(pinBoard);
            try {
                cd.await();

            } catch (InterruptedException e) {
                mResult = -2;
                return resultdata;
            } finally {
                executorService.shutdownNow();
            }
            String userPin = pinBoard.inputPin;
            if ("".equals(userPin) || (userPin == null)) {
                mResult = -2;
                return resultdata;
            }
            // The decrypt result from base is returned directly; a null here leaves mResult
            // unchanged.
            return base.asyDecrypt(pAlgorithm, input, userPin, containerId);
        }
    }

    /**
     * 生成csr证书申请文件
     *
     * @param appID
     *            应用标识
     * @param applyType
     *            申请方式
     * @param deviceInfo
     *            设备信息
     * @param cID
     *            容器id
     * @param pin
     *            密码
     * @param strP
     *            区域id
     * @return ResultVo 返回封装对象
     */
    @Override
    public ResultVo generateCSR(String appID, int applyType,
            String deviceInfo, String cID, String pin, int strP) {
        // Asks base for a certificate signing request after checking appID, deviceInfo and pin;
        // cID is not among the checked values. checkAppId is overwritten before the init check, so
        // even a call rejected with -23 changes the app id used later by log uploads and
        // keyboards.
        if (mCore == null) {
            mCore = CryptographicFactory.getCryLib();
        }
        GetLog.ShowLog(TAG, "So-Version:" + mCore.getLibVersion(), "D");
        ResultVo localResultVo = new ResultVo();
        if (!StringUtil.checkNull(new String[]{appID, deviceInfo, pin})) {
            GetLog.ShowLog(TAG, "initService params error ", "D");
            mResult = -3;
            localResultVo.setResultCode(mResult);
            return localResultVo;
        }
        // Reached only when the three required values are present.
        checkAppId = appID;
        if (testFlag) {
            checkAppId = "1111";
        }
        if (!hasInit) {
            localResultVo.setResultCode(-23);
            return localResultVo;
        }

        // The PIN goes to genCSR unhashed and ahead of cID in base's argument order.
        return base.genCSR(appID, applyType, deviceInfo, pin, cID, strP);

    }

    /**
     * 解密
     *
     * @param service
     *            加密信息
     * @return String 明文
     */
    @Override
    public String decryptByDeviceKey(byte[] service) {
        // Null input sets -3 and returns null; otherwise base decrypts with the device key. No
        // hasInit check applies.
        String result = null;
        if (service == null) {
            mResult = -3;
        } else {
            result = base.decryptAgentParam(service);
        }
        return result;
    }

    /**
     * 获取证书列表
     *
     * @param appId
     *            应用标识
     * @param containerId
     *            容器id
     * @return ResultVo 返回结果封装类
     */
    @Override
    public ResultVo getContainerIdList(String appId, String containerId) {
        // No argument or hasInit checks; base's ResultVo is returned unchanged.
        return base.getContainerIdList(appId, containerId);

    }

    /**
     * 证书解析
     *
     * @param input
     *            源数据
     * @return CertInfo 证书封装
     */
    @Override
    public CertInfo analysisCert(byte[] input) {
        // Returns null for null input or before initialisation, setting -3 or -23 respectively.
        // The import variants, asyEncrypt, verifySignature and checkCertTime all go through this
        // method to read certificate public keys and dates.
        CertInfo certInfo = null;
        if (input == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "analysisCert params error ", "D");
        } else if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "analysisCert no init ", "D");
        } else {
            certInfo = base.analysisCert(input);
        }
        return certInfo;
    }

    /**
     * 证书申请(通过密码键盘输入pin码)
     *
     * @param user
     *            用户信息
     * @param appID
     *            应用标识
     * @param applyType
     *            申请方式
     * @param cerNum
     *            证书数
     * @param strTag
     *            策略标识
     * @return ResultVo 返回封装类
     */
    @Override
    public ResultVo applyCert(User user, String appID, int applyType,
            int cerNum, String strTag) {
        // Unlike the other ResultVo methods, an argument error returns null here. A new container
        // id is generated and placed on localResultVo, but that object is returned only on
        // interruption (-47) or an empty PIN (-1). On success the result comes from
        // sendApplyCertReq, which receives an empty notAfter.
        ResultVo localResultVo = new ResultVo();
        if (!StringUtil.checkNull(new String[]{appID, strTag})) {
            mResult = -3;
            GetLog.ShowLog(TAG, "getCert params error ", "D");
            return null;
        } else if (!hasInit) {
            localResultVo.setResultCode(-23);
            return localResultVo;
        }

        executorService = Executors
                .newCachedThreadPool();
        CountDownLatch cd = new CountDownLatch(1);
        // The container id comes from SIDUnique with the app id's length as its argument, and is
        // passed to the PIN board.
        String containerId = SIDUnique.getSIDUnique(appID.length());
        localResultVo.setContainerId(containerId);
        PutPin pinBoard = new PutPin(cd, mContext, base, checkAppId, containerId);
        executorService.execute(pinBoard);
        try {
            cd.await();

        } catch (InterruptedException e) {
            // Interruption here reports -47, while the other keyboard methods use -2.
            localResultVo.setResultCode(-47);
            return localResultVo;
        } finally {
            executorService.shutdownNow();
        }
        GetLog.ShowLog(TAG, "\u5bee\u7b46in\u59af\u2033\u7d21,applyCert,pinBoard.inputPin=",
                "D");
        String userPin = pinBoard.inputPin;
        if ("".equals(userPin) || userPin == null) {
            localResultVo.setResultCode(-1);
            return localResultVo;
        }
        // The typed PIN from the board is sent as is; the generated containerId is not passed to
        // this request.
        return base.sendApplyCertReq(user, appID, userPin, applyType, cerNum, strTag, "");
    }

    /**
     * 证书申请
     *
     * @param user
     *            用户信息
     * @param appID
     *            应用标识
     * @param pin
     *            密码
     * @param applyType
     *            申请方式
     * @param cerNum
     *            证书数
     * @param strTag
     *            策略标识
     * @return ResultVo 返回封装类
     */
    @Override
    public ResultVo applyCert(User user, String appID, String pin,
            int applyType, int cerNum, String strTag, String notAfter) {
        // Checks only appID and pin. The PIN goes to sendApplyCertReq as given, with no hashing in
        // this method, along with the caller's notAfter.
        ResultVo localResultVo = new ResultVo();
        if (!StringUtil.checkNull(new String[]{appID, pin})) {
            GetLog.ShowLog(TAG, "params error", "D");
            localResultVo.setResultCode(-3);
            return localResultVo;
        } else if (!hasInit) {
            localResultVo.setResultCode(-23);
            return localResultVo;
        }

        // base's ResultVo replaces the local one entirely.
        localResultVo = base.sendApplyCertReq(user, appID, pin,
                applyType, cerNum, strTag, notAfter);
        return localResultVo;
    }

    /**
     * 获取证书
     *
     * @param appId
     *            应用标识
     * @param signOrEnc
     *            证书类型
     * @param cID
     *            容器id
     * @return String 证书
     */
    @Override
    public String getCert(String appId, int signOrEnc, String cID) {
        // Returns the stored certificate as a String, or null when appId is empty, the SDK is not
        // initialised, or base has none. The import methods call it to read back what they stored.
        String cert = null;

        if (!StringUtil.checkNull(new String[]{appId})) {
            mResult = -3;
            GetLog.ShowLog(TAG, "getCert params error ", "D");
        } else if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "getCert no init ", "D");
        } else if (base.getCert(appId, signOrEnc, cID) != null) {
            cert = new String(base.getCert(appId, signOrEnc, cID));
        }

        return cert;
    }

    /**
     * 哈希
     *
     * @param pAlgorithm
     *            算法id
     * @param input
     *            源数据
     * @return byte[] 杂凑值
     */
    @Override
    public byte[] getHash(int pAlgorithm, byte[] input) {
        // This is the hashing point used with algorithm 301 for every PIN in this class. Null
        // input sets -3 and returns null. There is no hasInit check.
        byte[] sigRS = null;
        if (input == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "getHash params error ", "D");
            return sigRS;
        }
        // base's result is returned as is, so a null from base flows on into Base64.encodeToString
        // in the PIN-hashing callers.
        return base.getHash(pAlgorithm, input);
    }

    @Override
    public int getLastErrorCode() {
        return mResult;
    }

    /**
     * 签名
     *
     * @param pAlgorithm
     *            算法id
     * @param options
     *            1为带哈希签名，其他为不带哈希签名
     * @param pInput
     *            源数据
     * @param userpin
     *            pin码
     * @param containerId
     *            容器id
     * @param signType
     *            签名格式：bare_signbare_sign / P7_attached / P7_detach / custom_made / P1
     * @return byte[] 签名值
     */
    @Override
    public byte[] signature(int pAlgorithm, int options, byte[] pInput,
            String userpin, String containerId, String signType, String signParam) {
        // signType selects the format. "bare_signbare_sign" gives a raw signature (hashed when
        // options is 1, otherwise through SignDataWithNoHash). "P7_attached" or "P7_detach" go to
        // signatureP7 with options passed on. "P1" goes to SignDataFormatP1 in both modes. Any
        // other value, including "custom_made", returns null without setting mResult.
        byte[] sigRs = null;
        GetLog.ShowLog(TAG, "开始签名：algorithm=" + pAlgorithm + ";input=" + pInput
                + ";containerId=" + containerId, "D");
        // Hashed before the argument checks with the same scheme as checkPin.
        String pin = Base64.encodeToString(sdk.getHash(301, userpin.getBytes()), 2);
        if ((pInput == null) || (pin == null) || (containerId == null)) {
            mResult = -3;
            GetLog.ShowLog(TAG, "signature params error ", "D");
        } else if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "signature no init ", "D");
        } else if (options == 1) {
            // The comparisons call equals on signType, so signType must be non-null whenever the
            // checks above pass.
            if (signType.equals("bare_signbare_sign")) {
                LogHelper.e("---sdk--bare_signbare_sign----->>", "签名");
                sigRs = base.signature(pAlgorithm, pInput, pin, containerId);
            } else if (!signType.equals("P7_attached") && !signType.equals("P7_detach")) {
                // Only an exact "P1" reaches SignDataFormatP1; "custom_made" and unknown types
                // leave sigRs null.
                if (!signType.equals("custom_made") && signType.equals("P1")) {
                    LogHelper.e("---sdk--P1----->>", "签名");
                    sigRs = base.SignDataFormatP1(pAlgorithm, pInput, pin, containerId);
                }
            } else {
                LogHelper.e("---sdk--P7_attached----->>", "签名");
                sigRs = base.signatureP7(pAlgorithm, pInput, pin, containerId, signType, options);
            }
        } else if (signType.equals("bare_signbare_sign")) {
            // With options other than 1, the bare format signs the input without hashing, while
            // the P7 and P1 formats use the same calls as above.
            sigRs = base.SignDataWithNoHash(pAlgorithm, pInput, pin, containerId);
        } else if (!signType.equals("P7_attached") && !signType.equals("P7_detach")) {
            if (!signType.equals("custom_made") && signType.equals("P1")) {
                sigRs = base.SignDataFormatP1(pAlgorithm, pInput, pin, containerId);
            }
        } else {
            sigRs = base.signatureP7(pAlgorithm, pInput, pin, containerId, signType, options);
        }
        return sigRs;
    }

    /**
     * 签名(通过密码键盘输入pin码)
     *
     * @param pAlgorithm
     *            算法id
     * @param pInput
     *            源数据
     * @param containerId
     *            容器标识
     * @return byte[] 签名值
     */
    @Override
    public byte[] signature(int pAlgorithm, byte[] pInput,
            String containerId) {
        // The PIN comes from the PutPin board. Interruption sets -2, and an empty PIN returns null
        // without setting mResult. Only the hash-then-sign path of base.signature is used.
        byte[] sigRS = null;
        if ((pInput == null) || (containerId == null)) {
            mResult = -3;
            GetLog.ShowLog(TAG, "signature params error ", "D");
            return sigRS;
        } else if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "signaturePinModel no init ", "D");
            return sigRS;

        } else {
            // A fresh pool per call; it is shut down in finally whether the wait completes or not.
            executorService = Executors
                    .newCachedThreadPool();
            CountDownLatch countDownLatch = new CountDownLatch(1);
            PutPin inputPinWindow = new PutPin(countDownLatch, mContext, base, checkAppId, containerId);
            executorService.execute(inputPinWindow);
            try {
                countDownLatch.await();

            } catch (InterruptedException e) {
                mResult = -2;
                return sigRS;

            } finally {
                executorService.shutdownNow();
            }

            String userPin = inputPinWindow.inputPin;
            GetLog.ShowLog(TAG, "\u5bee\u7b46in,signature,userPin=",
                    "V");

            // An empty or missing PIN returns null without setting any error code.
            if (("").equals(userPin) || (null == userPin)) {
                return sigRS;
            }
            return base.signature(pAlgorithm, pInput, userPin, containerId);

        }
    }

    /**
     * 加密
     *
     * @param plain
     *            源数据
     * @return String 密文
     */
    @Override
    public String encrypt(String plain) {
        // Encrypts under the server certificate held by the native library and returns Base64 with
        // flag 0 (DEFAULT, with line breaks). plain is not null-checked, and mCore must already
        // have been set by an earlier call.
        byte[] output = mCore.EncryptByServerCert(plain.getBytes());
        if (output == null) {
            GetLog.ShowLog(TAG, "encode EncryptByServerCert error", "E");
            return null;
        } else {
            String outputStr = Base64.encodeToString(output, 0);
            return outputStr;
        }
    }

    @Override
    public int checkCertTime(String appId, String serverDate, String policyTag, String containerId) {
        // Returns -3 for missing arguments, -1 when no certificate is stored, -2 when parsing
        // fails, 102 once the server date is not before the expiry date, 101 when 30 days or fewer
        // remain, and 0 otherwise.
        int result = 0;
        if (!StringUtil.checkNull(new String[]{appId, serverDate, policyTag, containerId})) {
            GetLog.ShowLog(TAG, "参数错误 ", "D");
            result = -3;
        } else {
            // The key is built by plain concatenation with the suffix "sig", not through
            // getSigCertTag as in the import methods.
            String certKey = appId + policyTag + containerId + "sig";
            String sigCert = AgentSettingsUtil.getmCert(mContext, certKey);
            if (sigCert != null && !sigCert.equals("")) {
                // analysisCert returns null before initialisation, so an uninitialised SDK reports
                // -2 here rather than -23.
                CertInfo info = analysisCert(sigCert.getBytes());
                if (info == null) {
                    GetLog.ShowLog(TAG, "证书解析失败 ", "D");
                    result = -2;
                } else {
                    GetLog.ShowLog(TAG, "证书到期时间：" + info.getNotAfter(), "D");
                    new Date(System.currentTimeMillis());
                    // serverDate must be in yyyy-MM-dd form. Both dates are parsed by this one
                    // formatter in the device's default time zone.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    Date serverTime;
                    Date notAfterDate;
                    try {
                        serverTime = format.parse(serverDate);
                        // notAfter must have at least eight characters in yyyyMMdd form; the first
                        // eight are rearranged into yyyy-MM-dd so that the same formatter parses
                        // both dates.
                        String notAfter = info.getNotAfter();
                        // 证书到期时间格式为yyyyMMdd...
                        notAfterDate = format.parse(notAfter.substring(0, 4) + "-"
                                + notAfter.substring(4, 6) + "-" + notAfter.substring(6, 8));
                    } catch (ParseException e) {
                        GetLog.ShowLog(TAG, "证书解析失败 ", "D");
                        return -2;
                    }
                    // Equal dates count as not before, so a certificate expiring on the server
                    // date gives 102.
                    boolean before = serverTime.before(notAfterDate);
                    GetLog.ShowLog(TAG, "服务器时间是否小于证书时间：" + before, "D");
                    if (before) {
                        // Days are whole 86,400,000 ms periods, truncated toward zero. If the
                        // expiry falls 20 days after the server date, days is 20.
                        long days = (notAfterDate.getTime() - serverTime.getTime()) / 86400000L;
                        GetLog.ShowLog(TAG, "证书距离到期时间还有---->" + days + "<----天", "D");
                        // At exactly 30 days the result is 101; at 31 or more it stays 0. For
                        // example, 45 days remaining returns 0.
                        if (days <= 30L) {
                            result = 101;
                        }
                    } else {
                        result = 102;
                    }
                }
            } else {
                GetLog.ShowLog(TAG, "未查询到证书 ", "D");
                result = -1;
            }
        }
        return result;
    }

    @Override
    public int fileDecrypt(int pAlgorithm, String inPath, String outPath, byte[] key, boolean isDelete) {
        // The key is checked as text, so an empty key fails with -3. No minimum length applies
        // here, unlike fileEncrypt.
        if (!StringUtil.checkNull(new String[]{outPath, inPath, new String(key)})) {
            mResult = -3;
            GetLog.ShowLog(TAG, "fileDecrypt params error ", "D");
            return mResult;
        } else if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "fileDecrypt no init ", "D");
            return mResult;
        }
        return base.fileDecrypt(pAlgorithm, inPath, outPath, key, isDelete);
    }

    @Override
    public int fileEncrypt(int pAlgorithm, String inPath, String outPath, byte[] key, boolean isDelete) {
        // Arguments and the 16-byte minimum key length are checked before initialisation, so a
        // short key reports -31 even when the SDK is not initialised. For example, a 12-byte key
        // returns -31 and a 16-byte key passes.
        if (!StringUtil.checkNull(new String[]{inPath, outPath, new String(key)})) {
            mResult = -3;
            GetLog.ShowLog(TAG, "fileEncrypt params error ", "D");
            return mResult;
        } else if (key.length < 16) {
            mResult = -31;
            return mResult;
        } else if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "fileEncrypt no init ", "D");
            return mResult;
        }
        return base.fileEncrypt(pAlgorithm, inPath, outPath, key, isDelete);
    }

    @Override
    public ResultVo generateKeyPair(String appId, int algorithm, String containerId, String pin, String strTag) {
        // Checks only appId and containerId; pin and strTag go to base as given. The result comes
        // entirely from base once initialised.
        ResultVo resultVo = new ResultVo();
        if (!StringUtil.checkNull(new String[]{appId, containerId})) {
            GetLog.ShowLog(TAG, "params error", "D");
            resultVo.setResultCode(-3);
        } else if (!hasInit) {
            resultVo.setResultCode(-23);
        } else {
            resultVo = base.generateKeyPair(appId, algorithm, containerId, pin, strTag);
        }
        return resultVo;
    }

    @Override
    public ResultVo generateKeyPair_non(String appId, int algorithm, String containerId, String pin,
            String strTag, String extInfo) {
        // Same checks as generateKeyPair; extInfo is passed through unchanged.
        ResultVo resultVo = new ResultVo();
        if (!StringUtil.checkNull(new String[]{appId, containerId})) {
            GetLog.ShowLog(TAG, "params error", "D");
            resultVo.setResultCode(-3);
        } else if (!hasInit) {
            resultVo.setResultCode(-23);
        } else {
            resultVo = base.generateKeyPair_non(appId, algorithm, containerId, pin, strTag, extInfo);
        }
        return resultVo;
    }

    @Override
    public String getAppFingerprint(int hashAlgorithm, int type, String packageName) {
        // Needs initialisation; returns null and sets -23 otherwise. All three arguments are
        // passed to base unchanged.
        if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "getAppFingerprint no init ", "D");
            return null;
        }
        return base.getAppFingerprint(hashAlgorithm, type, packageName);
    }

    @Override
    public int importCertInfo_AH(String appId, int algorithm, String policyTag,
            String containerId, String pin, String signCert, String encrypt,
            String encryptPriKeyStruct, int synAlgorithm) {
        // Picks its path from the number of '|' separators in encryptPriKeyStruct, not from
        // synAlgorithm, which is only logged. Two separators mean an SM1 structure whose middle
        // segment is unwrapped through mCore.GetSM1KeyFromGMStructure. Any other count is split at
        // the first '|' into private-key and symmetric-key ciphertexts for
        // ImportHeBeiStructureEncKeyPair. Both certificates are stored after a successful import.
        LogHelper.d(TAG, "------------->>河北写入证书开始");
        // The encryption certificate is parsed before validation and the result is discarded.
        analysisCert(encrypt.getBytes());
        int result;
        if (!StringUtil.checkNull(new String[]{appId, "" + algorithm, containerId, pin, signCert,
                "" + encryptPriKeyStruct})) {
            GetLog.ShowLog(TAG, "params error", "D");
            result = -3;
        } else if (!hasInit) {
            result = -23;
        } else {
            LogHelper.d(TAG, "-----pin-------->>");
            if (checkPin(pin, containerId).getResultCode() != 0) {
                LogHelper.d(TAG, "--------pin结果吗----->>" + checkPin(pin, containerId).getResultCode());
                result = checkPin(pin, containerId).getResultCode();
            } else {
                if (mCore == null) {
                    mCore = CryptographicFactory.getCryLib();
                }
                if (!"".equals(encrypt) && encrypt != null) {
                    LogHelper.d(TAG, "------------->>加密证书不为空");
                    LogHelper.d("-----synAlgorithm------", synAlgorithm + "....");
                    // 含两个分隔符时为SM1结构，中间一段为对称密钥密文
                    int countStr = Util.countStr(encryptPriKeyStruct, "|");
                    // Example: for "A|B|C", countStr is 2; afterFirst is "B|C" and symKeyPart is
                    // "B".
                    if (countStr == 2) {
                        // Everything after the first separator is kept, so the second indexOf
                        // finds the separator that ends the middle segment.
                        String afterFirst = encryptPriKeyStruct.substring(encryptPriKeyStruct.indexOf("|") + 1,
                                encryptPriKeyStruct.length());
                        String symKeyPart = afterFirst.substring(0, afterFirst.indexOf("|"));
                        LogHelper.d(TAG, "------------->>SM1|个数" + countStr);
                        // An empty middle segment skips the import, yet both certificates are
                        // still stored below.
                        if (!"".equals(symKeyPart) && symKeyPart != null) {
                            LogHelper.d(TAG, "--------进入----->>SM1" + countStr);
                            if ("".equals(symKeyPart) || symKeyPart == null) {
                                LogHelper.d(TAG, "没有秘钥");
                                return -9999;
                            }
                            LogHelper.d(TAG, "--------进入----->>拆解");
                            LogHelper.d(TAG, "--------进入1----->>");
                            LogHelper.d(TAG, "--------进入2----->>" + algorithm);
                            LogHelper.d(TAG, "--------进入3--String--->>" + symKeyPart);
                            LogHelper.d(TAG, "--------进入4----->>" + containerId);
                            String pin_hash = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2);
                            LogHelper.d(TAG, "--------哈希pin----->>");
                            // The extraction goes to mCore directly rather than through base. A
                            // null reply returns -9998, unlike the other variants, which return
                            // -9999 for a null extraction.
                            byte[] retData = mCore.GetSM1KeyFromGMStructure(pin_hash, algorithm,
                                    Base64.decode(symKeyPart.getBytes(), Base64Type), containerId);
                            LogHelper.d(TAG, "--------拆解的结果----->>" + retData);
                            if (retData == null) {
                                LogHelper.d(TAG, "解信封失败：");
                                return -9998;
                            }
                            int nslen = retData.length;
                            LogHelper.d(TAG, "长度：" + nslen);
                            if (nslen <= 3) {// 判断是否是错误信息
                                LogHelper.d(TAG, "错误了：" + retData[0]);
                                return ResultUtil.CoreComponentResultCheck(retData[0]);
                            }
                            // 待解信封第一部分，长度由最后一个字节给出
                            byte[] key_enc11 = new byte[retData[nslen - 1]];
                            for (int i = 0; i < retData[nslen - 1]; i++) {
                                key_enc11[i] = retData[i];
                            }
                            // 待解信封第二部分
                            byte[] key_enc22 = new byte[nslen - 1 - retData[nslen - 1]];
                            for (int i = retData[nslen - 1], j = 0; i < nslen - 1; i++, j++) {
                                key_enc22[j] = retData[i];
                            }
                            String key_enc11_base64 = Base64.encodeToString(key_enc11, Base64Type);
                            String key_enc22_base64 = Base64.encodeToString(key_enc22, Base64Type);
                            LogHelper.d(TAG, "对称秘钥：" + key_enc11_base64);
                            LogHelper.d(TAG, "密文：" + key_enc22_base64);
                            CertInfo sigInfo = analysisCert(signCert.getBytes());
                            LogHelper.d(TAG, "签名证书公钥：" + sigInfo.getPubkey());
                            String str_envelope = base.digitalEnvelopeAnalysis(appId, key_enc11_base64,
                                    Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(sigInfo.getPubkey(),
                                            Base64Type)), Base64Type), key_enc22_base64, containerId);
                            LogHelper.d(TAG, "--------cip----->>");
                            // After a successful unwrap, the import uses symmetric algorithm 202
                            // and the decoded encryption certificate; a non-zero code is returned
                            // before storage.
                            if (str_envelope != null) {
                                LogHelper.d(TAG, "成功解信封");
                                LogHelper.d(TAG, "------AH--pin----->>");
                                LogHelper.d(TAG, "------AH--algorithm----->>" + algorithm);
                                LogHelper.d(TAG, "------AH--encrypt----->>" + encrypt);
                                LogHelper.d(TAG, "------AH--containerId----->>" + containerId);
                                LogHelper.d(TAG, "------AH--AlgorithmConstant.SYM_SM4----->>202");
                                // Six-argument import with no length or buffer values.
                                result = mCore.ImportP7StructureEncKeyPair(pin_hash, algorithm,
                                        Base64.decode(encrypt.getBytes(), Base64Type),
                                        Base64.decode(str_envelope.getBytes(), Base64Type), containerId, 202);
                                LogHelper.d(TAG, "---shandong---ir------->>" + result);
                                if (result != 0) {
                                    return result;
                                }
                            } else {
                                LogHelper.d(TAG, "解信封失败：");
                                return -9998;
                            }
                        }
                    } else {
                        LogHelper.d(TAG, "------------->>SM4");
                        LogHelper.d(TAG, "-------containerId------>>" + containerId);
                        // An empty structure returns -9999; this also covers a structure with no
                        // separators at all only when it is empty.
                        if ("".equals(encryptPriKeyStruct) || encryptPriKeyStruct == null) {
                            LogHelper.d(TAG, "没有秘钥");
                            return -9999;
                        }
                        LogHelper.d(TAG, "------------->>截取密钥");
                        // Example: "P|S" gives priKeyCipher "P" and symKeyCipher "S". With four
                        // segments, such as "P|S|T|U", this branch is taken and the symmetric part
                        // keeps the later separators as "S|T|U". The structure must contain at
                        // least one '|'.
                        String priKeyCipher = encryptPriKeyStruct.substring(0, encryptPriKeyStruct.indexOf("|"));
                        LogHelper.d(TAG, "------------->>私钥密文" + priKeyCipher);
                        String symKeyCipher = encryptPriKeyStruct.substring(encryptPriKeyStruct.indexOf("|") + 1);
                        LogHelper.d(TAG, "------------->>对称密钥密文" + symKeyCipher);
                        String pin_hash = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2);
                        // Both ciphertexts and the certificate are Base64-decoded before the
                        // import; a non-zero code returns before storage.
                        result = mCore.ImportHeBeiStructureEncKeyPair(pin_hash, algorithm,
                                Base64.decode(encrypt.getBytes(), Base64Type),
                                Base64.decode(priKeyCipher.getBytes(), Base64Type),
                                Base64.decode(symKeyCipher.getBytes(), Base64Type), containerId);
                        if (result != 0) {
                            return result;
                        }
                    }
                    // Stores the encryption certificate and then the signature certificate, both
                    // as given.
                    LogHelper.d(TAG, "保存密钥对成功:");
                    String enLabel = BaseService.getEncryptCertTag(appId, policyTag, containerId);
                    AgentSettingsUtil.setmCert(mContext, encrypt, enLabel);
                    String sigLabel = BaseService.getSigCertTag(appId, policyTag, containerId);
                    AgentSettingsUtil.setmCert(mContext, signCert, sigLabel);
                    result = 0;
                } else {
                    // Without an encryption certificate, initialisation and a correct PIN are
                    // still required before the signature certificate is stored.
                    String sigLabel = BaseService.getSigCertTag(appId, policyTag, containerId);
                    AgentSettingsUtil.setmCert(mContext, signCert, sigLabel);
                    result = 0;
                }
            }
        }
        return result;
    }

    @Override
    public int importCertInfo_DA_GuiZhou(String appId, int algorithm, String policyTag,
            String containerId, String pin, String signCert, String encrypt,
            String encryptPriKeyStruct, int synAlgorithm) {
        // SM1 unwraps with GetSM1KeyFromGZStructure and imports with the fixed 111 and a
        // zero-filled 16-byte array. SM4, and AES with 201 only, import directly, with AES passing
        // synAlgorithm as the key algorithm. Certificates are stored as given, encryption first,
        // then signature. Without an encryption certificate the PIN is still verified before the
        // signature certificate is stored.
        LogHelper.d(TAG, "------------->>写入证书开始");
        int result;
        if (!StringUtil.checkNull(new String[]{appId, "" + algorithm, containerId, pin, signCert,
                "" + encryptPriKeyStruct})) {
            GetLog.ShowLog(TAG, "params error", "D");
            result = -3;
        } else if (!hasInit) {
            result = -23;
        } else {
            LogHelper.d(TAG, "-----pin-------->>");
            if (checkPin(pin, containerId).getResultCode() != 0) {
                LogHelper.d(TAG, "--------pin结果吗----->>" + checkPin(pin, containerId).getResultCode());
                result = checkPin(pin, containerId).getResultCode();
            } else {
                if (mCore == null) {
                    mCore = CryptographicFactory.getCryLib();
                }
                LogHelper.d(TAG, "------------->>加密锁证书是否为空");
                if (!"".equals(encrypt) && encrypt != null) {
                    LogHelper.d(TAG, "------------->>加密不为空");
                    // 206 unwraps, 202 imports directly, 201 imports as AES, and anything else
                    // returns -301.
                    if (synAlgorithm == 206) {
                        LogHelper.d(TAG, "--------进入----->>SM1");
                        if (!"".equals(encryptPriKeyStruct) && encryptPriKeyStruct != null) {
                            LogHelper.d(TAG, "--------进入----->>拆解");
                            LogHelper.d(TAG, "--------进入1----->>");
                            LogHelper.d(TAG, "--------进入2----->>" + algorithm);
                            LogHelper.d(TAG, "--------进入3--String--->>" + encryptPriKeyStruct);
                            LogHelper.d(TAG, "--------进入4----->>" + containerId);
                            String pin_hash = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2);
                            LogHelper.d(TAG, "--------哈希pin----->>");
                            // A null reply returns -9999, and a reply of three bytes or fewer
                            // returns the mapped library code in its first byte.
                            byte[] retData = base.GetSM1KeyFromGZStructure(pin_hash, algorithm,
                                    Base64.decode(encryptPriKeyStruct.getBytes(), Base64Type), containerId);
                            LogHelper.d(TAG, "--------拆解的结果----->>" + retData);
                            if (retData == null) {
                                LogHelper.d(TAG, "没有秘钥");
                                return -9999;
                            }
                            int nslen = retData.length;
                            LogHelper.d(TAG, "长度：" + nslen);
                            if (nslen <= 3) {// 判断是否是错误信息
                                LogHelper.d(TAG, "错误了：" + retData[0]);
                                return ResultUtil.CoreComponentResultCheck(retData[0]);
                            }
                            // 待解信封第一部分，长度由最后一个字节给出
                            byte[] key_enc11 = new byte[retData[nslen - 1]];
                            for (int i = 0; i < retData[nslen - 1]; i++) {
                                key_enc11[i] = retData[i];
                            }
                            // 待解信封第二部分
                            byte[] key_enc22 = new byte[nslen - 1 - retData[nslen - 1]];
                            for (int i = retData[nslen - 1], j = 0; i < nslen - 1; i++, j++) {
                                key_enc22[j] = retData[i];
                            }
                            String key_enc11_base64 = Base64.encodeToString(key_enc11, Base64Type);
                            String key_enc22_base64 = Base64.encodeToString(key_enc22, Base64Type);
                            LogHelper.d(TAG, "对称秘钥：" + key_enc11_base64);
                            LogHelper.d(TAG, "密文：" + key_enc22_base64);
                            CertInfo sigInfo = analysisCert(signCert.getBytes());
                            LogHelper.d(TAG, "签名证书公钥：" + sigInfo.getPubkey());
                            String str_envelope = base.digitalEnvelopeAnalysis(appId, key_enc11_base64,
                                    Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(sigInfo.getPubkey(), Base64Type)),
                                            Base64Type), key_enc22_base64, containerId);
                            LogHelper.d(TAG, "--------cip----->>");
                            if (str_envelope == null) {
                                LogHelper.d(TAG, "解信封失败：");
                                return -9998;
                            }
                            LogHelper.d(TAG, "成功解信封");
                            LogHelper.d(TAG, "------guizhou--pin----->>");
                            LogHelper.d(TAG, "------guizhou--algorithm----->>" + algorithm);
                            LogHelper.d(TAG, "------guizhou--encrypt----->>" + encrypt);
                            LogHelper.d(TAG, "------guizhou--containerId----->>" + containerId);
                            LogHelper.d(TAG, "------guizhou--AlgorithmConstant.SYM_SM4----->>202");
                            // The fixed 111 and 16 zero bytes fill the length and buffer
                            // positions; the symmetric algorithm is 202.
                            result = mCore.ImportP7StructureEncKeyPair(pin_hash, algorithm, 111, new byte[16],
                                    Base64.decode(encrypt.getBytes(), Base64Type),
                                    Base64.decode(str_envelope.getBytes(), Base64Type), containerId, 202);
                            LogHelper.d(TAG, "---guizhou---ir------->>" + result);
                            if (result != 0) {
                                return result;
                            }
                        }
                    } else if (synAlgorithm == 202) {
                        // An empty key structure skips the import but still stores both
                        // certificates.
                        LogHelper.d(TAG, "------------->>SM4");
                        if (!"".equals(encryptPriKeyStruct) && encryptPriKeyStruct != null) {
                            result = mCore.ImportP7StructureEncKeyPair(Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2), algorithm,
                                    Base64.decode(encrypt.getBytes(), Base64Type),
                                    Base64.decode(encryptPriKeyStruct.getBytes(), Base64Type), containerId, synAlgorithm);
                            if (result != 0) {
                                return result;
                            }
                        }
                    } else {
                        // Only 201 continues; 203 returns -301 in this variant.
                        if (synAlgorithm != 201) {
                            return -301;
                        }
                        LogHelper.d(TAG, "------------->>AES");
                        if (!"".equals(encryptPriKeyStruct) && encryptPriKeyStruct != null) {
                            // synAlgorithm is used as both the key algorithm and the symmetric
                            // algorithm.
                            result = mCore.ImportP7StructureEncKeyPair(Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2), synAlgorithm,
                                    Base64.decode(encrypt.getBytes(), Base64Type),
                                    Base64.decode(encryptPriKeyStruct.getBytes(), Base64Type), containerId, synAlgorithm);
                            if (result != 0) {
                                return result;
                            }
                        }
                    }
                    // Reached only if no import above returned a non-zero code.
                    String enLabel = BaseService.getEncryptCertTag(appId, policyTag, containerId);
                    AgentSettingsUtil.setmCert(mContext, encrypt, enLabel);
                }
                // Stored for both the dual and single paths, after the PIN check.
                String sigLabel = BaseService.getSigCertTag(appId, policyTag, containerId);
                AgentSettingsUtil.setmCert(mContext, signCert, sigLabel);
                result = 0;
            }
        }
        return result;
    }

    @Override
    public int importCertInfo_DA_ShanDong(String appId, int algorithm, String policyTag,
            String containerId, String pin, String signCert, String encrypt,
            String encryptPriKeyStruct, int synAlgorithm) {
        // Supports 202 through ImportDeAnStructureEncKeyPair and 206 through
        // GetSM1KeyFromDeAnStructure followed by an envelope unwrap; anything else returns -301.
        // As in importCertInfo, an empty encrypt stores only the signature certificate after the
        // parameter check, with no PIN or init check.
        LogHelper.d(TAG, "------德安------->>写入证书开始");
        // Same six-value check as importCertInfo; synAlgorithm becomes a string and is never null.
        String[] params = {appId, "" + algorithm, containerId, pin, signCert, "" + synAlgorithm};
        int result;
        if (!"".equals(encrypt) && encrypt != null) {
            CertInfo encInfo = analysisCert(encrypt.getBytes());
            LogHelper.d(TAG, "加密证书公钥：" + encInfo.getPubkey());
            // The header-prefixed key of the encryption certificate is built and logged before
            // validation.
            String derPubKey = Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(encInfo.getPubkey(), Base64Type)),
                    Base64Type);
            LogHelper.d(TAG, "加头公钥：" + derPubKey);
            if (!StringUtil.checkNull(params)) {
                GetLog.ShowLog(TAG, "params error", "D");
                result = -3;
            } else if (!hasInit) {
                result = -23;
            } else if (checkPin(pin, containerId).getResultCode() != 0) {
                result = checkPin(pin, containerId).getResultCode();
            } else {
                if (mCore == null) {
                    mCore = CryptographicFactory.getCryLib();
                }
                // This hash feeds the SM4 branch; the SM1 branch hashes the PIN again with the
                // same scheme.
                byte[] hash = getHash(301, pin.getBytes());
                if (!"".equals(encrypt) && encrypt != null) {
                    if (synAlgorithm == 202) {
                        String pin_hash = Base64.encodeToString(hash, 2);
                        LogHelper.d(TAG, "------------->>SM4");
                        if (!"".equals(encryptPriKeyStruct) && encryptPriKeyStruct != null) {
                            LogHelper.d(TAG, "-----调用德安导入-------->>SM4");
                            LogHelper.d(TAG, "-----调用德安导入1-------->>SM4");
                            LogHelper.d(TAG, "-----调用德安导入2-------->>SM4" + algorithm);
                            LogHelper.d(TAG, "-----调用德安导入3-------->>SM4" + Base64.decode(encrypt, Base64Type));
                            LogHelper.d(TAG, "-----调用德安导入4-------->>SM4"
                                    + Base64.decode(encryptPriKeyStruct.getBytes(), Base64Type));
                            LogHelper.d(TAG, "-----调用德安导入6-------->>SM4" + containerId);
                            LogHelper.d(TAG, "-----调用德安导入7-------->>SM4" + synAlgorithm);
                            // The key structure is Base64-decoded and passed whole to the library,
                            // together with the decoded certificate and synAlgorithm.
                            result = mCore.ImportDeAnStructureEncKeyPair(pin_hash, algorithm,
                                    Base64.decode(encrypt, Base64Type),
                                    Base64.decode(encryptPriKeyStruct.getBytes(), Base64Type), containerId, synAlgorithm);
                            if (result != 0) {
                                return result;
                            }
                        }
                    } else {
                        // Only 206 is accepted in this branch; other values return -301 with
                        // nothing stored.
                        if (synAlgorithm != 206) {
                            return -301;
                        }
                        LogHelper.d(TAG, "------------->>SM1");
                        if (!"".equals(encryptPriKeyStruct) && encryptPriKeyStruct != null) {
                            LogHelper.d(TAG, "--------进入----->>SM1");
                            if (!"".equals(encryptPriKeyStruct) && encryptPriKeyStruct != null) {
                                LogHelper.d(TAG, "--------进入----->>拆解");
                                LogHelper.d(TAG, "--------进入1----->>");
                                LogHelper.d(TAG, "--------进入2----->>" + algorithm);
                                LogHelper.d(TAG, "--------进入3--String--->>" + encryptPriKeyStruct);
                                LogHelper.d(TAG, "--------进入4----->>" + containerId);
                                String pin_hash = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2);
                                LogHelper.d(TAG, "--------哈希pin----->>");
                                // A null reply returns -9999; a reply of three bytes or fewer
                                // returns the mapped library code.
                                byte[] retData = base.GetSM1KeyFromDeAnStructure(pin_hash, algorithm,
                                        Base64.decode(encryptPriKeyStruct.getBytes(), Base64Type), containerId);
                                LogHelper.d(TAG, "--------拆解的结果----->>" + retData);
                                if (retData == null) {
                                    LogHelper.d(TAG, "没有秘钥");
                                    return -9999;
                                }
                                int nslen = retData.length;
                                LogHelper.d(TAG, "长度：" + nslen);
                                if (nslen <= 3) {// 判断是否是错误信息
                                    LogHelper.d(TAG, "错误了：" + retData[0]);
                                    return ResultUtil.CoreComponentResultCheck(retData[0]);
                                }
                                // 待解信封第一部分，长度由最后一个字节给出
                                byte[] key_enc11 = new byte[retData[nslen - 1]];
                                for (int i = 0; i < retData[nslen - 1]; i++) {
                                    key_enc11[i] = retData[i];
                                }
                                // 待解信封第二部分
                                byte[] key_enc22 = new byte[nslen - 1 - retData[nslen - 1]];
                                for (int i = retData[nslen - 1], j = 0; i < nslen - 1; i++, j++) {
                                    key_enc22[j] = retData[i];
                                }
                                String key_enc11_base64 = Base64.encodeToString(key_enc11, Base64Type);
                                String key_enc22_base64 = Base64.encodeToString(key_enc22, Base64Type);
                                LogHelper.d(TAG, "对称秘钥：" + key_enc11_base64);
                                LogHelper.d(TAG, "密文：" + key_enc22_base64);
                                CertInfo sigInfo = analysisCert(signCert.getBytes());
                                LogHelper.d(TAG, "签名证书公钥：" + sigInfo.getPubkey());
                                String str_envelope = base.digitalEnvelopeAnalysis(appId, key_enc11_base64,
                                        Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(sigInfo.getPubkey(),
                                                Base64Type)), Base64Type), key_enc22_base64, containerId);
                                LogHelper.d(TAG, "--------cip----->>");
                                if (str_envelope == null) {
                                    LogHelper.d(TAG, "解信封失败：");
                                    return -9998;
                                }
                                LogHelper.d(TAG, "成功解信封");
                                LogHelper.d(TAG, "------shandong--pin----->>");
                                LogHelper.d(TAG, "------shandong--algorithm----->>" + algorithm);
                                LogHelper.d(TAG, "------shandong--encrypt----->>" + encrypt);
                                LogHelper.d(TAG, "------shandong--containerId----->>" + containerId);
                                LogHelper.d(TAG, "------shandong--AlgorithmConstant.SYM_SM4----->>202");
                                // Imports with symmetric algorithm 202 and the unwrapped key; a
                                // non-zero code is returned before storage.
                                result = mCore.ImportP7StructureEncKeyPair(pin_hash, algorithm,
                                        Base64.decode(encrypt.getBytes(), Base64Type),
                                        Base64.decode(str_envelope.getBytes(), Base64Type), containerId, 202);
                                LogHelper.d(TAG, "---shandong---ir------->>" + result);
                                if (result != 0) {
                                    return result;
                                }
                            }
                        }
                    }
                    // The encryption certificate is stored as given, followed by the signature
                    // certificate.
                    String enLabel = BaseService.getEncryptCertTag(appId, policyTag, containerId);
                    AgentSettingsUtil.setmCert(mContext, encrypt, enLabel);
                }
                String sigLabel = BaseService.getSigCertTag(appId, policyTag, containerId);
                AgentSettingsUtil.setmCert(mContext, signCert, sigLabel);
                result = 0;
            }
        } else if (!StringUtil.checkNull(params)) {
            GetLog.ShowLog(TAG, "params error", "D");
            result = -3;
        } else {
            String sigLabel = BaseService.getSigCertTag(appId, policyTag, containerId);
            AgentSettingsUtil.setmCert(mContext, signCert, sigLabel);
            result = 0;
        }
        return result;
    }

    @Override
    public int importCertInfo_GD(String appId, int algorithm, String policyTag,
            String containerId, String pin, String signCert, String encrypt,
            String encryptPriKeyStruct, int synAlgorithm) {
        // 201 goes to ImportGuangDongStructureEncKeyPair, 206 to GetSM1KeyFromGuangDongStructure
        // plus an envelope unwrap, and anything else returns -301. An empty key structure skips
        // the import, but both certificates are still stored.
        LogHelper.d(TAG, "------广东------->>写入证书开始");
        String[] params = {appId, "" + algorithm, containerId, pin, signCert, "" + synAlgorithm};
        int result;
        if (!"".equals(encrypt) && encrypt != null) {
            // Parsed before validation; the result is discarded.
            analysisCert(encrypt.getBytes());
            if (!StringUtil.checkNull(params)) {
                GetLog.ShowLog(TAG, "params error", "D");
                result = -3;
            } else if (!hasInit) {
                result = -23;
            } else if (checkPin(pin, containerId).getResultCode() != 0) {
                result = checkPin(pin, containerId).getResultCode();
            } else {
                if (mCore == null) {
                    mCore = CryptographicFactory.getCryLib();
                }
                byte[] hash = getHash(301, pin.getBytes());
                LogHelper.d(TAG, "------广东synAlgorithm------->>" + synAlgorithm);
                // Here 201 is the direct-import case and 206 the unwrap case; 202 is not accepted.
                if (synAlgorithm == 201) {
                    String pin_hash = Base64.encodeToString(hash, 2);
                    LogHelper.d(TAG, "------------->>AES");
                    if (!"".equals(encryptPriKeyStruct) && encryptPriKeyStruct != null) {
                        LogHelper.d(TAG, "-----调用广东导入-------->>AES");
                        LogHelper.d(TAG, "-----调用广东导入1-------->>AES");
                        LogHelper.d(TAG, "-----调用广东导入2-------->>AES" + algorithm);
                        LogHelper.d(TAG, "-----调用广东导入3-------->>AES" + Base64.decode(encrypt, Base64Type));
                        LogHelper.d(TAG, "-----调用广东导入4-------->>AES"
                                + Base64.decode(encryptPriKeyStruct.getBytes(), Base64Type));
                        LogHelper.d(TAG, "-----调用广东导入6-------->>AES" + containerId);
                        LogHelper.d(TAG, "-----调用广东导入7-------->>AES" + synAlgorithm);
                        // The structure is decoded and passed whole, without synAlgorithm.
                        result = mCore.ImportGuangDongStructureEncKeyPair(pin_hash, algorithm,
                                Base64.decode(encrypt, Base64Type),
                                Base64.decode(encryptPriKeyStruct.getBytes(), Base64Type), containerId);
                        if (result != 0) {
                            return result;
                        }
                    }
                } else {
                    // Only 206 continues; anything else returns -301 before storage.
                    if (synAlgorithm != 206) {
                        return -301;
                    }
                    LogHelper.d(TAG, "------------->>SM1");
                    if (!"".equals(encryptPriKeyStruct) && encryptPriKeyStruct != null) {
                        LogHelper.d(TAG, "--------进入广东----->>SM1");
                        if (!"".equals(encryptPriKeyStruct) && encryptPriKeyStruct != null) {
                            LogHelper.d(TAG, "--------进入----->>拆解");
                            LogHelper.d(TAG, "--------进入1----->>");
                            LogHelper.d(TAG, "--------进入2----->>" + algorithm);
                            LogHelper.d(TAG, "--------进入3--String--->>" + encryptPriKeyStruct);
                            LogHelper.d(TAG, "--------进入4----->>" + containerId);
                            String pin_hash = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2);
                            LogHelper.d(TAG, "--------哈希pin----->>");
                            // A null reply returns -9999, and a reply of three bytes or fewer
                            // returns the mapped library code.
                            byte[] retData = base.GetSM1KeyFromGuangDongStructure(pin_hash, algorithm,
                                    Base64.decode(encryptPriKeyStruct.getBytes(), Base64Type), containerId);
                            LogHelper.d(TAG, "--------拆解的结果----->>" + retData);
                            if (retData == null) {
                                LogHelper.d(TAG, "没有秘钥");
                                return -9999;
                            }
                            int nslen = retData.length;
                            LogHelper.d(TAG, "长度：" + nslen);
                            if (nslen <= 3) {// 判断是否是错误信息
                                LogHelper.d(TAG, "错误了：" + retData[0]);
                                return ResultUtil.CoreComponentResultCheck(retData[0]);
                            }
                            // 待解信封第一部分，长度由最后一个字节给出
                            byte[] key_enc11 = new byte[retData[nslen - 1]];
                            for (int i = 0; i < retData[nslen - 1]; i++) {
                                key_enc11[i] = retData[i];
                            }
                            // 待解信封第二部分
                            byte[] key_enc22 = new byte[nslen - 1 - retData[nslen - 1]];
                            for (int i = retData[nslen - 1], j = 0; i < nslen - 1; i++, j++) {
                                key_enc22[j] = retData[i];
                            }
                            String key_enc11_base64 = Base64.encodeToString(key_enc11, Base64Type);
                            String key_enc22_base64 = Base64.encodeToString(key_enc22, Base64Type);
                            LogHelper.d(TAG, "对称秘钥：" + key_enc11_base64);
                            LogHelper.d(TAG, "密文：" + key_enc22_base64);
                            CertInfo sigInfo = analysisCert(signCert.getBytes());
                            LogHelper.d(TAG, "签名证书公钥：" + sigInfo.getPubkey());
                            String str_envelope = base.digitalEnvelopeAnalysis(appId, key_enc11_base64,
                                    Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(sigInfo.getPubkey(),
                                            Base64Type)), Base64Type), key_enc22_base64, containerId);
                            LogHelper.d(TAG, "--------cip----->>");
                            if (str_envelope == null) {
                                LogHelper.d(TAG, "解信封失败：");
                                return -9998;
                            }
                            LogHelper.d(TAG, "成功解信封");
                            LogHelper.d(TAG, "------shandong--pin----->>");
                            LogHelper.d(TAG, "------shandong--algorithm----->>" + algorithm);
                            LogHelper.d(TAG, "------shandong--encrypt----->>" + encrypt);
                            LogHelper.d(TAG, "------shandong--containerId----->>" + containerId);
                            LogHelper.d(TAG, "------shandong--AlgorithmConstant.SYM_SM4----->>202");
                            // Imports with symmetric algorithm 202; a non-zero code returns before
                            // storage.
                            result = mCore.ImportP7StructureEncKeyPair(pin_hash, algorithm,
                                    Base64.decode(encrypt.getBytes(), Base64Type),
                                    Base64.decode(str_envelope.getBytes(), Base64Type), containerId, 202);
                            LogHelper.d(TAG, "---shandong---ir------->>" + result);
                            if (result != 0) {
                                return result;
                            }
                        }
                    }
                }
                // Both certificates are stored in this variant once the import branch has finished
                // without an early return.
                String enLabel = BaseService.getEncryptCertTag(appId, policyTag, containerId);
                AgentSettingsUtil.setmCert(mContext, encrypt, enLabel);
                String sigLabel = BaseService.getSigCertTag(appId, policyTag, containerId);
                AgentSettingsUtil.setmCert(mContext, signCert, sigLabel);
                result = 0;
            }
        } else if (!StringUtil.checkNull(params)) {
            GetLog.ShowLog(TAG, "params error", "D");
            result = -3;
        } else {
            String sigLabel = BaseService.getSigCertTag(appId, policyTag, containerId);
            AgentSettingsUtil.setmCert(mContext, signCert, sigLabel);
            result = 0;
        }
        return result;
    }

    @Override
    public int importCertInfo_HB(String appId, int algorithm, String policyTag,
            String containerId, String pin, String signCert, String encrypt,
            String encryptPriKeyStruct, int synAlgorithm) {
        // Accepts only 202 (-301 otherwise). The key structure splits at the first '|', as in
        // importCertInfo_AH, and the certificates are stored only when
        // ImportHeBeiStructureEncKeyPair returns 0; a failing code is returned with nothing
        // stored. An empty key structure gives -9999 rather than being skipped.
        LogHelper.d(TAG, "------------->>河北写入证书开始");
        int result;
        // The key structure is checked after string concatenation, so null becomes "null" and
        // passes; the empty test below then returns -9999.
        if (!StringUtil.checkNull(new String[]{appId, "" + algorithm, containerId, pin, signCert,
                "" + encryptPriKeyStruct})) {
            GetLog.ShowLog(TAG, "params error", "D");
            result = -3;
        } else if (!hasInit) {
            result = -23;
        } else {
            LogHelper.d(TAG, "-----pin-------->>");
            if (checkPin(pin, containerId).getResultCode() != 0) {
                LogHelper.d(TAG, "--------pin结果吗----->>" + checkPin(pin, containerId).getResultCode());
                result = checkPin(pin, containerId).getResultCode();
            } else {
                if (mCore == null) {
                    mCore = CryptographicFactory.getCryLib();
                }
                if (!"".equals(encrypt) && encrypt != null) {
                    LogHelper.d(TAG, "------------->>加密证书不为空");
                    LogHelper.d("-----synAlgorithm------", synAlgorithm + "....");
                    // Only 202 is supported for dual certificates here.
                    if (synAlgorithm == 202) {
                        LogHelper.d(TAG, "------------->>SM4");
                        LogHelper.d(TAG, "-------containerId------>>" + containerId);
                        if (!"".equals(encryptPriKeyStruct) && encryptPriKeyStruct != null) {
                            LogHelper.d(TAG, "------------->>截取密钥");
                            // Example: "P|S" gives priKeyCipher "P" and symKeyCipher "S". The
                            // structure must contain at least one '|'.
                            String priKeyCipher = encryptPriKeyStruct.substring(0, encryptPriKeyStruct.indexOf("|"));
                            LogHelper.d(TAG, "------------->>私钥密文" + priKeyCipher);
                            String symKeyCipher = encryptPriKeyStruct.substring(encryptPriKeyStruct.indexOf("|") + 1);
                            LogHelper.d(TAG, "------------->>对称密钥密文" + symKeyCipher);
                            String pin_hash = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2);
                            result = mCore.ImportHeBeiStructureEncKeyPair(pin_hash, algorithm,
                                    Base64.decode(encrypt.getBytes(), Base64Type),
                                    Base64.decode(priKeyCipher.getBytes(), Base64Type),
                                    Base64.decode(symKeyCipher.getBytes(), Base64Type), containerId);
                            // Only a 0 import stores the certificates; any other code is returned
                            // as is.
                            if (result == 0) {
                                LogHelper.d(TAG, "保存密钥对成功:");
                                String enLabel = BaseService.getEncryptCertTag(appId, policyTag, containerId);
                                AgentSettingsUtil.setmCert(mContext, encrypt, enLabel);
                                String sigLabel = BaseService.getSigCertTag(appId, policyTag, containerId);
                                AgentSettingsUtil.setmCert(mContext, signCert, sigLabel);
                                result = 0;
                            }
                        } else {
                            // A missing key structure is reported as -9999.
                            LogHelper.d(TAG, "没有秘钥");
                            result = -9999;
                        }
                    } else {
                        result = -301;
                    }
                } else {
                    // The single-certificate path still requires initialisation and a correct PIN.
                    String sigLabel = BaseService.getSigCertTag(appId, policyTag, containerId);
                    AgentSettingsUtil.setmCert(mContext, signCert, sigLabel);
                    result = 0;
                }
            }
        }
        return result;
    }

    @Override
    public int importCertInfo_Sh(String appId, int algorithm, String policyTag,
            String containerId, String pin, String signCert, String encrypt,
            String encryptPriKeyStruct, int synAlgorithm) {
        // Follows the same flow as the nine-argument importCertInfo, but arguments, initialisation
        // and the PIN are checked before anything else. There is no separate single-certificate
        // path, so the PIN is required even without an encryption certificate.
        LogHelper.d(TAG, "------------->>写入证书开始");
        int result;
        if (!StringUtil.checkNull(new String[]{appId, "" + algorithm, containerId, pin, signCert,
                "" + synAlgorithm})) {
            GetLog.ShowLog(TAG, "params error", "D");
            result = -3;
        } else if (!hasInit) {
            result = -23;
        } else if (checkPin(pin, containerId).getResultCode() != 0) {
            result = checkPin(pin, containerId).getResultCode();
        } else {
            if (mCore == null) {
                mCore = CryptographicFactory.getCryLib();
            }
            // Hashed once and shared by all three branches.
            String pin_hash = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2);
            if (!"".equals(encrypt) && encrypt != null) {
                if (synAlgorithm == 206) {
                    LogHelper.d(TAG, "------------->>SM1");
                    if (!"".equals(encryptPriKeyStruct) && encryptPriKeyStruct != null) {
                        // SM1 always unwraps through GetSymKeyFromEnvelope; a null reply returns
                        // -9999 and a reply of three bytes or fewer returns the mapped library
                        // code.
                        byte[] retData = base.GetSymKeyFromEnvelope(pin_hash, algorithm,
                                Base64.decode(encryptPriKeyStruct.getBytes(), Base64Type), containerId);
                        if (retData == null) {
                            LogHelper.d(TAG, "没有秘钥");
                            return -9999;
                        }
                        int nslen = retData.length;
                        LogHelper.d(TAG, "长度：" + nslen);
                        if (nslen <= 3) {// 判断是否是错误信息
                            LogHelper.d(TAG, "错误了：" + retData[0]);
                            return ResultUtil.CoreComponentResultCheck(retData[0]);
                        }
                        // 待解信封第一部分，长度由最后一个字节给出
                        byte[] key_enc11 = new byte[retData[nslen - 1]];
                        for (int i = 0; i < retData[nslen - 1]; i++) {
                            key_enc11[i] = retData[i];
                        }
                        // 待解信封第二部分
                        byte[] key_enc22 = new byte[nslen - 1 - retData[nslen - 1]];
                        for (int i = retData[nslen - 1], j = 0; i < nslen - 1; i++, j++) {
                            key_enc22[j] = retData[i];
                        }
                        String key_enc11_base64 = Base64.encodeToString(key_enc11, Base64Type);
                        String key_enc22_base64 = Base64.encodeToString(key_enc22, Base64Type);
                        LogHelper.d(TAG, "对称秘钥：" + key_enc11_base64);
                        LogHelper.d(TAG, "密文：" + key_enc22_base64);
                        CertInfo sigInfo = analysisCert(signCert.getBytes());
                        LogHelper.d(TAG, "签名公钥：" + sigInfo.getPubkey());
                        String str_envelope = base.digitalEnvelopeAnalysis(appId, key_enc11_base64,
                                Base64.encodeToString(sm2PubKeyDerEncode(Base64.decode(sigInfo.getPubkey(), Base64Type)),
                                        Base64Type), key_enc22_base64, containerId);
                        if (str_envelope == null) {
                            LogHelper.d(TAG, "解信封失败：");
                            return -9998;
                        }
                        LogHelper.d(TAG, "成功解信封");
                        result = mCore.ImportP7StructureEncKeyPair(pin_hash, algorithm,
                                Base64.decode(encrypt.getBytes(), Base64Type),
                                Base64.decode(str_envelope.getBytes(), Base64Type), containerId, 202);
                        if (result != 0) {
                            return result;
                        }
                    }
                } else if (synAlgorithm == 202) {
                    LogHelper.d(TAG, "------------->>SM4");
                    if (!"".equals(encryptPriKeyStruct) && encryptPriKeyStruct != null) {
                        result = mCore.ImportP7StructureEncKeyPair(pin_hash, algorithm,
                                Base64.decode(encrypt.getBytes(), Base64Type),
                                Base64.decode(encryptPriKeyStruct.getBytes(), Base64Type), containerId, synAlgorithm);
                        if (result != 0) {
                            return result;
                        }
                    }
                } else {
                    if (synAlgorithm != 201) {
                        return -301;
                    }
                    LogHelper.d(TAG, "------------->>AES");
                    if (!"".equals(encryptPriKeyStruct) && encryptPriKeyStruct != null) {
                        // synAlgorithm is used as both the key algorithm and the symmetric
                        // algorithm, and only 201 reaches this call.
                        result = mCore.ImportP7StructureEncKeyPair(pin_hash, synAlgorithm,
                                Base64.decode(encrypt.getBytes(), Base64Type),
                                Base64.decode(encryptPriKeyStruct.getBytes(), Base64Type), containerId, synAlgorithm);
                        if (result != 0) {
                            return result;
                        }
                    }
                }
                String enLabel = BaseService.getEncryptCertTag(appId, policyTag, containerId);
                AgentSettingsUtil.setmCert(mContext, encrypt, enLabel);
            }
            // Stored last for both the dual and single paths.
            String sigLabel = BaseService.getSigCertTag(appId, policyTag, containerId);
            AgentSettingsUtil.setmCert(mContext, signCert, sigLabel);
            result = 0;
        }
        return result;
    }

    @Override
    public int saveEnckeyInfo(String appId, int algorithm, String policyTag, String containerId,
            String pin, String encPriKey, String encSymKey) {
        // Imports an encryption key pair that arrives without a certificate, through
        // ImportHuNanStructureEncKeyPair. Both ciphertexts are Base64-decoded first. Nothing is
        // written to certificate storage, and the library's code is returned as is.
        LogHelper.d(TAG, "------------->>导入湖南不返回证书的加密密钥对开始");
        int result;
        if (!StringUtil.checkNull(new String[]{appId, "" + algorithm, containerId, policyTag, pin,
                encPriKey, encSymKey})) {
            GetLog.ShowLog(TAG, "params error", "D");
            result = -3;
        } else if (!hasInit) {
            result = -23;
        } else if (checkPin(pin, containerId).getResultCode() != 0) {
            result = checkPin(pin, containerId).getResultCode();
        } else {
            if (mCore == null) {
                mCore = CryptographicFactory.getCryLib();
            }
            String pin_hash = Base64.encodeToString(sdk.getHash(301, pin.getBytes()), 2);
            // policyTag is checked above but not passed to the library.
            result = mCore.ImportHuNanStructureEncKeyPair(pin_hash, algorithm,
                    Base64.decode(encPriKey.getBytes(), Base64Type),
                    Base64.decode(encSymKey.getBytes(), Base64Type), containerId);
        }
        return result;
    }

    @Override
    public byte[] signatureShanD(int pAlgorithm, int options, byte[] pInput, String userpin,
            String containerId, int hashAlgorithm) {
        // Has the same structure as the six-argument signature, but options 1 uses
        // base.signatureShanD. Any other options value uses SignDataWithNoHash, as in the standard
        // method.
        byte[] sigRS = null;
        GetLog.ShowLog(TAG, "开始山东签名：algorithm=" + pAlgorithm + ";input=" + pInput
                + ";containerId=" + containerId, "D");
        String pin = Base64.encodeToString(sdk.getHash(301, userpin.getBytes()), 2);
        if ((pInput == null) || (pin == null) || (containerId == null)) {
            mResult = -3;
            GetLog.ShowLog(TAG, "signature params error ", "D");
        } else if (!hasInit) {
            mResult = -23;
            GetLog.ShowLog(TAG, "signature no init ", "D");
        } else if (options == 1) {
            // The PIN passed here is the Base64 hash built above.
            GetLog.ShowLog(TAG, "山东签名标准", "E");
            sigRS = base.signatureShanD(pAlgorithm, pInput, pin, containerId);
        } else {
            sigRS = base.SignDataWithNoHash(pAlgorithm, pInput, pin, containerId);
        }
        return sigRS;
    }

    @Override
    public ResultVo updateCert(String appId, String pin, int pAlgorithm, String containerId) {
        // Starts from 0 and asks the server for a certificate update only after the PIN check.
        ResultVo resultVo = new ResultVo();
        resultVo.setResultCode(0);
        if (!StringUtil.checkNull(new String[]{appId, pin, containerId})) {
            GetLog.ShowLog(TAG, "updateCert params error ", "D");
            resultVo.setResultCode(-3);
        } else if (!hasInit) {
            resultVo.setResultCode(-23);
        } else {
            GetLog.ShowLog(TAG, "pin 前 ", "E");
            GetLog.ShowLog(TAG, "containerId" + containerId, "E");
            // checkPin hashes its own copy of the PIN; on failure it runs again to obtain the
            // code.
            if (checkPin(pin, containerId).getResultCode() != 0) {
                GetLog.ShowLog(TAG, "cheak pin error ", "E");
                resultVo.setResultCode(checkPin(pin, containerId).getResultCode());
            } else {
                // pin is passed to sendUpdateCertReq as typed, not hashed.
                resultVo = base.sendUpdateCertReq(appId, pin, containerId, pAlgorithm);
            }
        }
        return resultVo;
    }

    @Override
    public int verifySigBySM2Pubkey(int pAlgorithm, byte[] input, byte[] pubKey, byte[] signature) {
        // Null arguments give -3; there is no hasInit check in this method.
        if (pubKey == null || signature == null || input == null) {
            mResult = -3;
            GetLog.ShowLog(TAG, "verifySigBySM2Pubkey params error ", "D");
            return mResult;
        }
        // Accepts either a 64-byte raw key or the 91-byte form that sm2PubKeyDerEncode produces,
        // and always hands base the 64 raw bytes. Example: a 91-byte key contributes bytes 27–90,
        // while a 65-byte key is rejected with -3.
        byte[] rawPubKey = new byte[64];
        if (pubKey.length == 91) {
            // DER编码公钥，去掉27字节头
            System.arraycopy(pubKey, 27, rawPubKey, 0, 64);
        } else {
            // Any length other than 64 or 91 is a parameter error.
            if (pubKey.length != 64) {
                mResult = -3;
                GetLog.ShowLog(TAG, "public key length is error ", "D");
                return mResult;
            }
            System.arraycopy(pubKey, 0, rawPubKey, 0, 64);
        }
        // base receives the 64-byte key in a fresh array, never the caller's array.
        return base.verifySigBySM2Pubkey(pAlgorithm, input, rawPubKey, signature);
    }

    @Override
    public int verifySignature(int pAlgorithm, String cert, byte[] input, byte[] signature) {
        // Any failed argument check, or a certificate that fails to parse, falls through to -3.
        // The certificate's public key string is passed to base as bytes.
        if (cert != null && !"".equals(cert) && input != null && signature != null) {
            if (!hasInit) {
                mResult = -23;
                GetLog.ShowLog(TAG, "verifySignature no init ", "D");
                return mResult;
            }
            // analysisCert needs initialisation, which has just been checked, so null here means
            // the certificate could not be parsed.
            CertInfo certInfo = analysisCert(cert.getBytes());
            if (certInfo != null) {
                return base.verifySignature(pAlgorithm, certInfo.getPubkey().getBytes(),
                        input, signature);
            }
        }
        // Shared fall-through for both bad arguments and parse failure.
        mResult = -3;
        GetLog.ShowLog(TAG, "verifySignature params error ", "D");
        return mResult;
    }

    @Override
    public int verifySignature(int pAlgorithm, String cert, byte[] input, byte[] signature,
            String signType, String signParam) {
        // Follows the same flow as the four-argument form; signType and signParam are passed to
        // base unchanged.
        if (cert != null && !"".equals(cert) && input != null && signature != null) {
            if (!hasInit) {
                mResult = -23;
                GetLog.ShowLog(TAG, "verifySignature no init ", "D");
                return mResult;
            }
            CertInfo certInfo = analysisCert(cert.getBytes());
            if (certInfo != null) {
                // The public key string is passed to base as bytes, not decoded from Base64 here.
                return base.verifySignature(pAlgorithm, certInfo.getPubkey().getBytes(),
                        input, signature, signType, signParam);
            }
        }
        mResult = -3;
        GetLog.ShowLog(TAG, "verifySignature params error ", "D");
        return mResult;
    }
}
