/*
 * Implements SecuritySDKService as one shared instance that mostly checks its arguments and then
 * returns fixed results. Signatures, decryptions, hashes and asymmetric encryptions yield constant
 * byte strings, and many methods return 0 or null outright. The three-argument symEncrypt and
 * symDecrypt are the only methods that pass data to the BaseService instance. The eleven-argument
 * importCertInfo writes certificates through AgentSettingsUtil under tag strings, and getCert
 * reads them back under tags of its own. Static state ties the methods together: hasInit gates
 * many operations and gives -23 when false, and mResult keeps the most recent failure code, such
 * as -3 for bad arguments. Instances come only from getIntence, and several methods call that
 * instance's getHash to hash a PIN before checking it.
 */
package com.renlelio.www.mobileshieldsdk.common.service.impl;

import android.content.Context;
import android.util.Log;

import android.util.Base64;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.SecureCredential.bean.User;
import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.StringUtil;
import com.renlelio.base.se.LogHelper;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;

public class SecuritySDKServiceeTestImpl implements
        SecuritySDKService {
    private String SignCert = "asdfghj";
    private String EncrptCert = "zxcvb";
    // 标识 sdk实例
    private static SecuritySDKServiceeTestImpl sdk;
    // 是否初始化成功
    private static boolean hasInit = true;
    // 结果返回值
    private static int mResult;
    /**
     * Shared result object. checkPin sets code 0 on it and returns this same instance on every
     * call. modPin(String,int) replaces it with a new object, so a caller still holding an earlier
     * one does not see later changes.
     */
    ResultVo resultVo = new ResultVo();
    /**
     * Context passed to AgentSettingsUtil when importCertInfo stores certificates and when getCert
     * reads them.
     */
    private Context mContext;
    /**
     * Built once in the constructor and used only by the three-argument symEncrypt and symDecrypt.
     */
    BaseService base = null;



    /**
     * Private, so getIntence is the only way to obtain an instance, and the static sdk field
     * always refers to the object whose methods run.
     */
    private SecuritySDKServiceeTestImpl(Context context) {
        mContext = context;
        base = new BaseService(context);
    }

    /**
     * Builds the single instance lazily on the first call. Later calls return that instance and
     * ignore their context, so mContext and base always belong to the first caller.
     */
    public static SecuritySDKServiceeTestImpl getIntence(
            Context context) {
        if (sdk == null) {
            sdk = new SecuritySDKServiceeTestImpl(context);
        }
        return sdk;
    }

    /**
     * 账户+账号分组+设备标识+encrypt(static string)
     *
     * @param userName
     * @return
     */
    public static String getEncryptCertTag(String userName,
                                           String userCardNo, String appPartId) {
        // Plain concatenation with a fixed suffix. For example ("u1", "g2", "d3") gives
        // "u1g2d3encrypt", and a null part becomes the text "null".
        return userName + userCardNo + appPartId + "encrypt";
    }

    /**
     * 账户+账号分组+设备标识+sig(static string)
     *
     * @param userName
     * @return
     */
    public static String getSigCertTag(String userName,
                                       String userCardNo, String appPartId) {
        // Same scheme as getEncryptCertTag with a different suffix, so ("u1", "g2", "d3") gives
        // "u1g2d3sig". getCert depends on both tags differing only in that suffix.
        return userName + userCardNo + appPartId + "sig";
    }

    /**
     * Ignores every argument and always reports code 0 with a fixed device id. It also sets
     * hasInit back to true, which is the way to reopen the gate after signatureShanD has cleared
     * it. It returns a fresh ResultVo, not the shared field.
     */
    @Override
    public ResultVo initSDK(String privateKey, boolean isDeInc,
                            String partNumStr, int partNum) {
        ResultVo resultVo = new ResultVo();
        resultVo.setResultCode(0);
        // 实例化 初始化结果
        resultVo.setCipherDeviceId("111111111");
        hasInit = true;
        return resultVo;
    }

    /**
     * Same as initSDK but leaves the device id unset. It also sets hasInit to true regardless of
     * containerId.
     */
    @Override
    public ResultVo initSDKLocal(String containerId,
                                 boolean isDeInc, String partNumStr, int partNum) {
        ResultVo resultVo = new ResultVo();
        resultVo.setResultCode(0);
        // 实例化 初始化结果
        hasInit = true;
        return resultVo;
    }

    /**
     * Does not look at pin or containerId. It always returns the shared resultVo field with code
     * 0.
     */
    @Override
    public ResultVo checkPin(String pin, String containerId) {
        resultVo.setResultCode(0);
        return resultVo;
    }

    /**
     * Returns -3 when StringUtil.checkNull rejects the values, -23 when hasInit is false, and 0
     * otherwise. algorithm is turned into text first, so that entry is never null.
     */
    @Override
    public int saveEnckeyInfo(String pin, int algorithm, String keyValue,
                              String certSn, String subjecDN, String oriCert, String containerId) {
        LogHelper.d("saveEnckeyInfo", "------------->>导入湖南不返回证书的加密密钥对开始");
        int ret = 0;
        if (StringUtil.checkNull(new String[]{pin,
                algorithm + "",
                certSn,
                keyValue,
                subjecDN,
                oriCert,
                containerId})) {
            if (hasInit) {
                Base64.encodeToString(
                        sdk.getHash(301, subjecDN.getBytes()),
                        2);
            } else {
                ret = -23;

            }
        } else {
            GetLog.ShowLog("saveEnckeyInfo", "params error",
                    "D");
            ret = -3;
        }

        return ret;
    }

    @Override
    public byte[] symEncrypt(int algorithm, byte[] key, byte[] input) {
        // key is decoded before the null test, so a null key throws NullPointerException
        // rather than giving -3. The length rule counts decoded characters, not bytes: a 10-byte
        // ASCII key gives 10 and sets -31, while 16 or more goes on to base.
        String temp = new String(key);
        byte[] resultout = null;
        if (temp == null || temp.equals("") || input == null) {
            mResult = -3;
            GetLog.ShowLog("symEncrypt", "symencrypt params error ",
                    "D");
            resultout = null;
        } else if (temp.length() < 16) {
            mResult = -31;
            resultout = null;
        } else {
            // A null from base is reported as mResult -1. Success leaves mResult holding whatever
            // an earlier call stored.
            resultout = base.symEncrypt(algorithm, key, input);
            if (resultout == null)
                mResult = -1;
        }
        return resultout;
    }

    /**
     * Returns null without checking anything or setting mResult.
     */
    @Override
    public byte[] symEncrypt(int algorithm, int mode, byte[] input, byte[] key, byte[] iv) {
        return null;
    }

    /**
     * Unlike symEncrypt, this version tests the key's byte length directly and has no 16-character
     * minimum. A null or zero-length key, or a null input, gives -3; any other key goes straight
     * to base.
     */
    @Override
    public byte[] symDecrypt(int algorithm, byte[] key, byte[] input) {
        byte[] resultout = null;
        if (key == null || key.length == 0 || input == null) {
            mResult = -3;
            GetLog.ShowLog("symDecrypt", "symencrypt params error ",
                    "D");
            resultout = null;
        } else {
            resultout = base.symDecrypt(algorithm, key, input);
            if (resultout == null)
                mResult = -1;
        }
        return resultout;
    }

    @Override
    public byte[] symDecrypt(int algorithm, int mode, byte[] input, byte[] key, byte[] iv) {
        return null;
    }

    /**
     * Goes through analysisCert, which repeats the hasInit check. When hasInit is set,
     * analysisCert always returns a CertInfo whose pubkey is non-null, so any non-empty cert and
     * non-null input produce the same fixed bytes. algorithm is not used.
     */
    @Override
    public byte[] asyEncrypt(int algorithm, String cert, byte[] input) {
        byte[] resultout = null;
        if (cert == null || input == null || "".equals(cert)) {
            mResult = -3;
            GetLog.ShowLog("asyEncrypt", "asyEncrypt params error ",
                    "D");
            resultout = null;
        } else {
            if (hasInit) {
                CertInfo certInfo = this.analysisCert(cert.getBytes());

                // If analysisCert returned null or had no public key, the method returns null
                // without setting mResult here.
                if (certInfo != null) {
                    String pubKey = certInfo.getPubkey();
                    if (pubKey != null) {
                        LogHelper.d("asyEncrypt", "pubKey: " + pubKey);

                        resultout = "111111".getBytes();
                        if (resultout == null)
                            mResult = -1;
                    }
                }

            } else {
                mResult = -23;
                resultout = null;
                GetLog.ShowLog("asyEncrypt", "asyEncrypt no init ",
                        "D");
            }
        }
        return resultout;
    }

    /**
     * Accepts any non-null key bytes. The log line shows the array's identity, not its contents,
     * and the result is the same fixed bytes for every input.
     */
    @Override
    public byte[] asyEncrypt(int algorithm, byte[] inPubKey, byte[] input) {
        byte[] resultout = null;
        if (inPubKey == null || input == null) {
            mResult = -3;
            GetLog.ShowLog("asyEncrypt", "asyEncrypt params error ",
                    "D");
            resultout = null;
        } else {
            if (hasInit) {

                LogHelper.d("asyEncrypt", "pubKey: " + inPubKey);

                resultout = "111111".getBytes();
                if (resultout == null)
                    mResult = -1;

            } else {
                mResult = -23;
                resultout = null;
                GetLog.ShowLog("asyEncrypt", "asyEncrypt no init ",
                        "D");
            }

        }
        return resultout;
    }

    /**
     * Checks only that input, pin and containerId are present. The PIN is not compared with
     * anything, so any values that pass yield the same bytes.
     */
    @Override
    public byte[] asyDecrypt(int algorithm, byte[] input, String pin,
                             String containerId) {

        byte[] resultout = null;
        if (input == null || pin == null || containerId == null) {
            mResult = -3;
            GetLog.ShowLog("asyDecrypt", "asyDecrypt params error ",
                    "D");
            resultout = null;
        } else {
            if (hasInit) {
                resultout = "111111".getBytes();
            } else {
                mResult = -23;
                resultout = null;
                GetLog.ShowLog("asyDecrypt", "asyDecrypt no init ",
                        "D");
            }
        }

        return resultout;
    }

    /**
     * Same as the four-argument form but without a container. Failures set mResult to -3 or -23
     * and return null.
     */
    @Override
    public byte[] asyDecrypt(int algorithm, byte[] input, String pin) {
        byte[] resultout = null;
        if (input == null || pin == null) {
            mResult = -3;
            GetLog.ShowLog("asyDecrypt", "asyDecrypt params error ",
                    "D");
            resultout = null;
        } else {
            if (hasInit) {
                resultout = "111111".getBytes();
            } else {
                mResult = -23;
                resultout = null;
                GetLog.ShowLog("asyDecrypt", "asyDecrypt no init ",
                        "D");
            }
        }

        return resultout;
    }

    /**
     * Follows the same -3 / -23 pattern as the other signature methods but writes no log on
     * failure.
     */
    @Override
    public byte[] signature(int algorithm, byte[] input, String pin) {
        byte[] resultout = null;
        if (input == null || pin == null) {
            mResult = -3;
            resultout = null;
        } else {
            if (hasInit) {
                resultout = "success".getBytes();
            } else {
                mResult = -23;
                resultout = null;
            }
        }

        return resultout;
    }

    /**
     * Returns the same constant text for every input, including null, with no hasInit check.
     */
    @Override
    public String signatureByDev(String input) {

        return "dfasdfasdfasfhhfhghyh";
    }

    /**
     * algorithm and timestampOrOCSP appear only in the log or not at all. Once input, pin and
     * containerId pass with hasInit set, every call returns the same bytes whatever signAttached
     * is.
     */
    @Override
    public byte[] signature(int algorithm, int signAttached, byte[] input,
                            String pin, String containerId, int timestampOrOCSP) {
        byte[] resultout = null;
        // input is a byte array, so the log shows its identity rather than its bytes. A null pin
        // leaves hashs null, so the parameter check gives -3.
        Log.e("signature", "开始签名：algorithm=" + algorithm + ";input="
                + input + ";containerId="
                + containerId);
        byte[] pinhash = pin == null ? null : sdk.getHash(301,
                pin.getBytes());
        String hashs = pinhash == null ? null : Base64.encodeToString(pinhash, 2);
        if (input == null || hashs == null || containerId == null) {
            mResult = -3;
            GetLog.ShowLog("signature", "signature params error ",
                    "D");
            resultout = null;
        } else {
            if (hasInit) {
                if (1 == signAttached) {

                    resultout = "111111".getBytes();
                } else {

                    resultout = "111111".getBytes();
                }

            } else {
                mResult = -23;
                resultout = null;
                GetLog.ShowLog("signature",
                        "signature no init ", "D");
            }
        }
        return resultout;
    }

    /**
     * Returns null without checks and leaves mResult untouched.
     */
    @Override
    public byte[] signature(int signAttached, int algorithm, byte[] input,
                            String pin, String containerNo, String hashAlgorithm,
                            String timestampOrOCSP) {
        return null;
    }

    @Override
    public byte[] signatureShanD(int signAttached, int algorithm, byte[] input,
                                 String pin, String containerId, int timestampOrOCSP) {
        byte[] resultout = null;
        GetLog.ShowLog("signatureShanD", "开始山东签名：algorithm="
                + signAttached + ";input=" + input
                + ";containerId=" + containerId, "D");
        // A null pin leaves hashs null, so the parameter check gives -3. sdk is this same instance,
        // because the private constructor is only reached through getIntence.
        byte[] pinhash = pin == null ? null : sdk.getHash(301,
                pin.getBytes());
        String hashs = pinhash == null ? null : Base64.encodeToString(pinhash, 2);
        if (input == null || hashs == null || containerId == null) {
            mResult = -3;
            GetLog.ShowLog("signatureShanD",
                    "signature params error ", "D");
            resultout = null;
        } else {
            // 测试用：置为未初始化，此处总返回 -23
            hasInit = false;
            // Because hasInit is static, the assignment above makes every later gated call on this
            // instance take its -23 path until initSDK or initSDKLocal runs. A call that fails the
            // parameter check returns before the assignment and leaves hasInit as it was.
            if (hasInit) {

                if (1 == algorithm) {
                    GetLog.ShowLog("signatureShanD", "山东签名标准",
                            "E");
                    resultout = "111111".getBytes();
                } else {
                    resultout = "111111".getBytes();
                }

            } else {
                mResult = -23;
                resultout = null;
                GetLog.ShowLog("signatureShanD",
                        "signature no init ", "D");
            }
        }
        return resultout;
    }

    /**
     * Returns 0 whenever the four arguments are present and hasInit is set; the signature bytes
     * are never compared with the data. On failure it returns the code it has just stored in
     * mResult.
     */
    @Override
    public int verifySignature(int algorithm, String certinfo, byte[] veridata,
                               byte[] signature) {
        int ret;
        if (certinfo == null || "".equals(certinfo) || veridata == null
                || signature == null) {
            mResult = -3;
            GetLog.ShowLog("verifySignature",
                    "verifySignature params error ", "D");
            ret = mResult;
        } else {
            if (hasInit) {
                ret = 0;
            } else {
                mResult = -23;
                GetLog.ShowLog("verifySignature",
                        "verifySignature no init ", "D");
                ret = mResult;
            }
        }
        return ret;
    }

    /**
     * Returns 0 for any arguments, including null, and has no hasInit check.
     */
    @Override
    public int verifySignature(int algorithm, String certinfo, byte[] veridata,
                               byte[] signature, String pubKey, String remark) {
        return 0;
    }

    /**
     * Returns 0 with no checks, the same as the other verify overload above.
     */
    @Override
    public int verifySigBySM2Pubkey(int algorithm, byte[] inPubKey,
                                    byte[] veridata, byte[] signature) {
        return 0;
    }

    /**
     * Never reads the certificate bytes. On success the CertInfo carries only a fixed pubkey
     * value. A null input gives -3 and no init gives -23, and both return null.
     */
    @Override
    public CertInfo analysisCert(byte[] certb) {
        CertInfo certInfo = null;
        if (certb == null) {
            mResult = -3;
            GetLog.ShowLog("analysisCert",
                    "analysisCert params error ", "D");
        } else {
            if (hasInit) {
                certInfo = new CertInfo();
                certInfo.setPubkey("pubkey");
            } else {
                mResult = -23;

                GetLog.ShowLog("analysisCert", "analysisCert no init ",
                        "D");
            }

        }
        return certInfo;
    }

    /**
     * Ignores algorithm and the input's contents and does not check hasInit. Every non-null input
     * gives the same six bytes, so the PIN hashes built in signature, signatureShanD,
     * saveEnckeyInfo and modPin are all identical.
     */
    @Override
    public byte[] getHash(int algorithm, byte[] input) {
        byte[] resultout = null;
        if (input == null) {

            mResult = -3;
            GetLog.ShowLog("getHash", "getHash params error ", "D");
            resultout = null;
        } else {

            resultout = "111111".getBytes();
        }
        return resultout;
    }

    /**
     * Returns 0 without checking the PIN or hasInit.
     */
    @Override
    public int destroyDevice(String pin) {
        return 0;
    }

    @Override
    public int destroyAllCerts(String pin) {
        return 0;
    }

    /**
     * Performs no argument or hasInit check. It sets only the public key and leaves the result
     * code at whatever a new ResultVo starts with.
     */
    @Override
    public ResultVo generateKeyPair(String pin, int algorithm,
                                    String containerId, String subjectDN, String timeStamp) {

        ResultVo resultVo = new ResultVo();
        // 实例化 初始化结果
        resultVo.setPublicKey("123456");
        return resultVo;
    }

    @Override
    public byte[] ParseP7EnvelopedData(String containerId, String pin,
                                       byte[] cert) {
        return null;
    }

    @Override
    public byte[] ParseP7EnvelopedData(byte[] cert) {
        return null;
    }

    /**
     * Requires only pin and containerId. It gives -3 or -23 as the other gated methods do, and on
     * success sets a fixed public key without touching the result code.
     */
    @Override
    public ResultVo generateKeyPair_non(String pin, int algorithm,
                                        String containerId, String subjectDN, String timeStamp,
                                        String pcerFilePath) {
        ResultVo resultVo = new ResultVo();
        // 基本参数校验
        if (StringUtil.checkNull(new String[]{pin, containerId})) {
            // 是否初始化
            if (hasInit) {
                resultVo.setPublicKey("PublicKey");
            } else {
                resultVo.setResultCode(-23);
            }

        } else {
            resultVo.setResultCode(-3);

        }

        return resultVo;
    }

    /**
     * Returns 0 without storing anything or checking hasInit.
     */
    @Override
    public int importCertInfo(String pin, int algorithm, int keyIndex,
                              byte[] encryptKeyCert, String encryptoSignTag,
                              String encryptoSignCert, String encryptoKeyTag,
                              String encryptoKeyCert, String subjectDN, String timeStamp,
                              int kmcc, String extendId, String issuerid) {

        return 0;
    }


    @Override
    public int importCertInfo(String pin, int algorithm, String signCertSN,
                              String encryptCertSN, String signCert, String signCertB64,
                              String encryptCert, String encryptCertB64, int keyLevel) {
        return 0;
    }

    @Override
    public int importCertInfoWithoutKey(String pin, String signCert,
                                        String signCertB64, String encryptCert, String encryptCertB64) {
        return 0;
    }


    /**
     * The only importCertInfo overload that stores data. It always returns 0 and checks neither
     * the arguments nor hasInit. The tags come from BaseService's static helpers called with (pin,
     * signCertSN, encryptCertSN), not from this class's helpers.
     */
    @Override
    public int importCertInfo(String pin, int algorithm, String signCertSN,
                              String encryptCertSN, String signCert, String signCertB64,
                              String encryptCert, String encryptCertB64, int keyLevel,
                              String extendId, String issuerid) {
        String enctag = BaseService.getEncryptCertTag(pin, signCertSN, encryptCertSN);
        LogHelper.d("importCertInfo", "------加密证书保存标签------->>" + enctag);
        LogHelper.d("importCertInfo", "------加密证书保存参数1------->>" + encryptCert);
        LogHelper.d("importCertInfo", "------加密证书保存参数2------->>" + mContext);
        // The encryption certificate is saved in its plain form, not encryptCertB64, before the
        // signature certificate. Nothing checks whether either write succeeded.
        AgentSettingsUtil.setmCert(mContext, encryptCert, enctag);

        LogHelper.d("importCertInfo", "------加密证书保存参数3------->>" + signCertB64);
        LogHelper.d("importCertInfo", "------加密证书保存参数4------->>" + encryptCert);
        String signtag = BaseService.getSigCertTag(pin, signCertSN, encryptCertSN);
        // The signature certificate is saved in its Base64 form under the signature tag. signCert
        // and encryptCertB64 are not stored at all.
        AgentSettingsUtil.setmCert(mContext, signCertB64, signtag);


        return 0;
    }

    @Override
    public int importCertInfo_JX(String pin, int algorithm, String signCertSN,
                                 String encryptCertSN, String signCert, String signCertB64,
                                 String encryptCert, String encryptCertB64, int keyLevel) {
        return 0;
    }

    /**
     * Returns 0 without storing anything, even though it takes the same fields plus provinceCode
     * as the storing overload.
     */
    @Override
    public int importCertInfo(String pin, int algorithm, String signCertSN,
                              String encryptCertSN, String signCert, String signCertB64,
                              String encryptCert, String encryptCertB64, int keyLevel,
                              String extendId, String issuerid, String provinceCode) {
        return 0;
    }

    /**
     * Like the other region-named import variants here, returns 0 and stores nothing.
     */
    @Override
    public int importCertInfo_GD(String pin, int algorithm, String signCertSN,
                                 String encryptCertSN, String signCert, String signCertB64,
                                 String encryptCert, String encryptCertB64, int keyLevel) {
        return 0;
    }

    @Override
    public int importCertInfo_Sh(String pin, int algorithm, String signCertSN,
                                 String encryptCertSN, String signCert, String signCertB64,
                                 String encryptCert, String encryptCertB64, int keyLevel) {
        return 0;
    }

    @Override
    public int importCertInfo_DA_ShanDong(String pin, int algorithm,
                                          String signCertSN, String encryptCertSN, String signCert,
                                          String signCertB64, String encryptCert, String encryptCertB64,
                                          int keyLevel) {
        return 0;
    }

    @Override
    public int importCertInfo_HB(String pin, int algorithm, String signCertSN,
                                 String encryptCertSN, String signCert, String signCertB64,
                                 String encryptCert, String encryptCertB64, int keyLevel) {
        return 0;
    }

    @Override
    public int importCertInfo_AH(String pin, int algorithm, String signCertSN,
                                 String encryptCertSN, String signCert, String signCertB64,
                                 String encryptCert, String encryptCertB64, int keyLevel) {
        return 0;
    }

    @Override
    public int importCertInfo_DA_GuiZhou(String pin, int algorithm,
                                         String signCertSN, String encryptCertSN, String signCert,
                                         String signCertB64, String encryptCert, String encryptCertB64,
                                         int keyLevel) {
        return 0;
    }

    /**
     * Returns 0 for any arguments; only the eleven-argument importCertInfo writes certificates.
     */
    @Override
    public int importCertInfo_JX(String pin, String signCert,
                                 String signCertB64, String encryptCert, String encryptCertB64) {
        return 0;
    }

    /**
     * Unlike generateKeyPair_non, this also requires timeStamp. subjectDN, algorithm and type are
     * ignored, and success places the fixed text "csr" in the result.
     */
    @Override
    public ResultVo generateCSR(String pin, int algorithm, String containerId,
                                String subjectDN, String timeStamp, int type) {
        ResultVo resultVo = new ResultVo();
        if (StringUtil.checkNull(new String[]{pin, containerId, timeStamp})) {
            if (hasInit) {
                String durCSR = "csr";
                resultVo.setCsr(durCSR);
            } else {
                resultVo.setResultCode(-23);
            }
        } else {
            resultVo.setResultCode(-3);
        }
        return resultVo;
    }

    /**
     * Reports code 0 for any arguments, including a null user, with no hasInit check.
     */
    @Override
    public ResultVo applyCert(User user, String pin, String containerId,
                              int algorithm, int encryptFlag, String businessParam,
                              String timeStamp) {
        ResultVo resultVo = new ResultVo();
        resultVo.setResultCode(0);
        return resultVo;
    }

    /**
     * Returns null, so callers of this overload get no ResultVo.
     */
    @Override
    public ResultVo applyCert(User user, String pin, int algorithm,
                              int encryptFlag, String businessParam) {
        return null;
    }

    /**
     * Both PINs are hashed before the parameter check, so a null oldPin or newPin throws
     * NullPointerException instead of giving -3. Since getHash returns fixed bytes, the two hash
     * strings are always the same non-empty text, so only containerID can change the outcome of
     * the check.
     */
    @Override
    public ResultVo modPin(String oldPin, String newPin, String containerID,
                           int algorithm) {
        ResultVo resultVo = new ResultVo();
        byte[] oldpinhash = sdk.getHash(301,
                oldPin.getBytes());
        String oldhashpin = Base64.encodeToString(oldpinhash,
                2);
        byte[] newpinhash = sdk.getHash(301,
                newPin.getBytes());
        String newhashpin = Base64.encodeToString(newpinhash,
                2);
        if (StringUtil.checkNull(new String[]{newhashpin, oldhashpin, containerID})) {
            if (hasInit) {
                if (algorithm == 104) {
                    resultVo.setResultCode(0);
                } else {
                    resultVo.setResultCode(0);
                }
            } else {
                mResult = -23;
                GetLog.ShowLog("ResultVo", "modPin no init ",
                        "D");
                resultVo.setResultCode(mResult);
            }
        } else {
            mResult = -3;
            GetLog.ShowLog("ResultVo", "modPin params error ",
                    "D");
            resultVo.setResultCode(mResult);
        }

        return resultVo;
    }

    /**
     * Returns a new ResultVo with code 0, also kept in the shared field, only when user_pin is
     * non-null and hasInit is set. Otherwise it returns null with mResult set to -3 or -23, so
     * callers must test for null.
     */
    @Override
    public ResultVo modPin(String user_pin, int algorithm) {
        if (user_pin == null) {
            mResult = -3;
        } else {
            if (hasInit) {
                resultVo = new ResultVo();
                resultVo.setResultCode(0);
                return resultVo;
            } else {
                mResult = -23;
            }
        }
        return null;
    }

    @Override
    public int UnLockPin(String pin) {
        return 0;
    }

    /**
     * Builds both tags with this class's helpers, using the fixed middle part "111111" and
     * containerId as the last part. For example pin "p" and containerId "c" give the signature tag
     * "p111111csig". algorithm 0 returns the signature certificate and any other value returns the
     * encryption one. The result is null when the pin check or hasInit fails, or when nothing is
     * stored under the tag.
     */
    @Override
    public String getCert(String pin, int algorithm, String containerId) {

        String cert = null;
        LogHelper.e("----->>", (pin != null) + "");
        LogHelper.e("----->>", containerId + "");
        LogHelper.e("----->>", hasInit + "");
        if (StringUtil.checkNull(new String[]{pin}) && hasInit) {
            String encryptTag = getEncryptCertTag(pin, "111111", containerId);

            LogHelper.e("----->>", (encryptTag != null) + "");
            String sigTag = getSigCertTag(pin, "111111", containerId);
            LogHelper.e("----->>", (sigTag != null) + "");

            String sigCert = AgentSettingsUtil.getmCert(mContext, sigTag);
            LogHelper.e("----->>", (sigCert != null) + "");
            String encCert = AgentSettingsUtil.getmCert(mContext, encryptTag);
            LogHelper.e("----->>", (encCert != null) + "");


            if (algorithm == 0) {
                cert = sigCert;
            } else {
                cert = encCert;
            }
        }

        return cert;
    }

    /**
     * Returns null without checks.
     */
    @Override
    public ResultVo getContainerIdList(String signCert, String encCert) {
        return null;
    }

    /**
     * Ignores pin and containerId. It returns 0 when hasInit is set, and -23 otherwise, also
     * stored in mResult.
     */
    @Override
    public int delCertByCId(String pin, String containerId) {
        if (hasInit) {
            return 0;
        } else {
            mResult = -23;
            GetLog.ShowLog("delCertByCId", "delCertByCId no init ",
                    "D");
            return mResult;
        }
    }

    /**
     * Returns null without checks, as does the four-argument overload below.
     */
    @Override
    public byte[] MakeP7EnvelopedData(int algor, byte[] inPubKey,
                                      int signAttached, byte[] input, byte[] signCert) {
        return null;
    }

    @Override
    public byte[] MakeP7EnvelopedData(byte[] inPubKey, byte[] input,
                                      int signAttached, byte[] signCert) {
        return null;
    }

    /**
     * Returns 0 and does not read mResult. The failure codes above reach callers only through
     * return values or ResultVo fields.
     */
    @Override
    public int getLastErrorCode() {
        return 0;
    }

    /**
     * Returns null without checks.
     */
    @Override
    public String encrypt(String date) {
        return null;
    }

    @Override
    public String decryptByDeviceKey(byte[] input) {
        return null;
    }

    /**
     * Returns null for any arguments.
     */
    @Override
    public String getAppFingerprint(int mobileid, int rand_valid_time, String rand_seed_password) {
        return null;
    }

    /**
     * Returns 0 without comparing any certificate.
     */
    @Override
    public int checkCertTime(String pin, String containerId, String signCert, String encCert) {
        return 0;
    }

    /**
     * Returns 0 without reading or writing either file, and fileDecrypt below does the same.
     */
    @Override
    public int fileEncrypt(int algorithm, String inputFileName, String outputFileName, byte[] inPubKey, boolean isPubKey) {
        return 0;
    }

    @Override
    public int fileDecrypt(int algorithm, String inputFileName, String outputFileName, byte[] inPubKey, boolean isPubKey) {
        return 0;
    }

    /**
     * Follows the same -3 / -23 pattern as generateCSR. newcert is only checked for presence; it
     * is neither parsed nor stored.
     */
    @Override
    public ResultVo updateCert(String pin, String newcert, int algorithm, String containerId) {
        ResultVo resultVo = new ResultVo();
        if (StringUtil.checkNull(new String[]{pin, newcert, containerId})) {
            if (hasInit) {
                resultVo.setResultCode(0);
            } else {
                resultVo.setResultCode(-23);
            }
        } else {
            resultVo.setResultCode(-3);
        }
        return resultVo;
    }


}
