/*
 * Implements CryptographicLib by sending PIN checks, business-key decrypt, sign, import and
 * delete, PIN change and unlock through a secure-element Tool. Other calls go to the SoftMethods
 * singleton or return a fixed null or 0. getInstance must run first: it binds the application
 * context as the SEHelper, connects its service on a background thread, then builds the Tool and
 * caches the single instance. Each SE-backed method catches SEHelperException, logs it and repeats
 * the same request on SoftMethods, so software handles the call whenever the SE side throws.
 * Non-zero status codes from the Tool are returned unchanged and do not trigger that fallback.
 */
package com.renlelio.SecureCredential.CoreComponent;

import android.content.Context;

import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.base.se.Tool;
import com.renlelio.base.se.Util;
import com.renlelio.base.se.helper.SEHelper;
import com.renlelio.base.se.helper.SEHelperException;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class SIMMethods implements CryptographicLib {
    /**
     * Cached singleton that stays null until getInstance completes a successful connection, so a
     * failed connect lets a later call run the setup again.
     */
    static SIMMethods methods = null;
    /**
     * Software fallback shared by all instance methods, assigned in getInstance before the
     * instance is created.
     */
    static SoftMethods mCore = null;
    /**
     * Application object cast in getInstance and read by connectService, which reports false while
     * it is null.
     */
    private static SEHelper mSEHelper;
    private static String TAG = "SIMMethods";
    /**
     * Applet identifier passed to the Tool constructor in getInstance.
     */
    private static String aid = "12345678900000";

    public static String mPin = "123456";
    /**
     * Created in getInstance after the service connects and returned by getTool; every SE path in
     * this class goes through it.
     */
    private static Tool mTool;

    /**
     * Runs on the thread started by getInstance, which blocks on its result; yields true only when
     * connectService returns without SEHelperException.
     */
    private static Callable<Boolean> connectService = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            // Lowers the priority of the worker thread the FutureTask runs on, not the caller's
            // thread.
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            if (mSEHelper != null)
                try {
                    mSEHelper.connectService();
                    return true;
                } catch (SEHelperException e) {
                    GetLog.ShowLog(TAG, e.getMessage(), "E");
                }
            return false;
        }
    };

    /**
     * Private so that instances exist only through getInstance, which assigns mTool and mCore
     * first.
     */
    private SIMMethods() {
    }

    /**
     * Asks the Tool to delete the business key for containerName and returns its code; only an
     * SEHelperException sends the request to SoftMethods instead.
     */
    public int DeleteBussinessInfo(String containerName) {
        int result = 0;
        try {
            result = getTool().deleteBusiKey(containerName);
            return result;
        } catch (SEHelperException e) {
            GetLog.ShowLog(TAG, "DeleteBussinessInfo error:" + e.getMessage(), "E");
        }

        result = mCore.DeleteBussinessInfo(containerName);
        return result;
    }

    /**
     * Decrypts encData with the SE business key of containerName by checking the PIN, then making
     * a hex round-trip through Tool.decrypt. keyContainer is used only by the SoftMethods
     * fallback. Returns null for the algorithm rejected below, a failed PIN, or a non-zero code
     * from the decrypt reply.
     */
    public byte[] DecryptByBusinessKey(int algorithm, String pin, byte[] encData, String containerName, String keyContainer) {
        byte[] result = null;
        // SM2 keys are not handled by the SIM path
        if (algorithm == 103) {
            GetLog.ShowLog(TAG, "DecryptByBusinessKey err,not soprt sm2 algorithm", "E");
            return result;
        }
        try {
            // A non-zero PIN code ends the call with null and does not fall back to software,
            // since no exception was thrown.
            int pinCode = getTool().verifyPin(pin);
            if (pinCode != 0) {
                GetLog.ShowLog(TAG, "DecryptByBusinessKey verifyPin err,code:" + pinCode, "E");
                return result;
            }
            // The Tool works on hex text, so the ciphertext is hex-encoded from offset 0 and the
            // reply is parsed as hex too.
            String ret = getTool().decrypt(containerName, Util.getHexString(encData, 0));
            int code = Util.getErrorCode(ret);
            if (code != 0) {
                GetLog.ShowLog(TAG, "DecryptByBusinessKey err,code:" + code, "E");
                return result;
            } else {
                // Strips the last four hex characters, two bytes, before decoding; for example a
                // reply of AABBCCDD yields the bytes AA BB.
                String decData = ret.substring(0, ret.length() - 4);
                result = Util.HexStringToBytes(decData);
                return result;
            }
        } catch (SEHelperException e) {
            GetLog.ShowLog(TAG, "DecryptByBusinessKey error:" + e.getMessage(), "E");
        }
        // Reached only when a Tool call threw, and receives the original arguments, including pin.
        result = mCore.DecryptByBusinessKey(algorithm, pin, encData, containerName, keyContainer);
        return result;
    }

    /**
     * Returns the cached instance when one exists. Otherwise it runs the setup in order: bind
     * SEHelper, connect, build Tool, fetch SoftMethods, then create and cache the instance. Throws
     * SecurityException if the context cast or the connect thread fails, and returns null without
     * caching when the connection reports false.
     */
    public static SIMMethods getInstance(Context context) {

        if (methods != null) {
            GetLog.ShowLog(TAG, "has sim instance", "I");
            return methods;
        }

        try {
            // Throws ClassNotFoundException when the SEHelper class is absent, and the cast throws
            // ClassCastException when the application is not an SEHelper; both become
            // SecurityException.
            Class.forName("com.renlelio.base.se.helper.SEHelper");
            mSEHelper = (SEHelper) context.getApplicationContext();
        } catch (Exception e) {
            GetLog.ShowLog(TAG, e.getMessage(), "E");
            throw new SecurityException("Application创建失败");
        }
        try {
            // Runs connectService on a new thread while the caller waits in get(). An exception
            // raised inside the task, or an interrupt, surfaces here and is turned into
            // SecurityException.
            FutureTask task = new FutureTask(connectService);
            new Thread(task).start();
            boolean retConnect = (boolean) task.get();
            GetLog.ShowLog(TAG, "retConnect:" + retConnect, "D");
            if (retConnect == false) {
                GetLog.ShowLog(TAG, "connect service fail", "D");
                // Nothing is cached on this path, so the next call runs the whole setup again.
                return null;
            }
        } catch (Exception e) {
            throw new SecurityException("打开机卡通道失败");
        }

        // The Tool is built only after the service has connected.
        mTool = new Tool(context, aid);
        mCore = SoftMethods.getInstance();
        methods = new SIMMethods();
        GetLog.ShowLog(TAG, "generate sim instance", "I");
        return methods;
    }

    /**
     * This and the other one-line methods that call mCore pass their arguments unchanged to
     * SoftMethods and return its result.
     */
    @Override
    public int CheckApp(int position, int algorithm, String caller, String containerId) {
        return mCore.CheckApp(position, algorithm, caller, containerId);

    }

    /**
     * Returns the Tool's PIN verification code unchanged; containerName matters only in the
     * software fallback.
     */
    @Override
    public int CheckPin(String pin, String containerName) {
        int result = 0;
        try {
            result = getTool().verifyPin(pin);
            return result;
        } catch (SEHelperException e) {
            GetLog.ShowLog(TAG, "CheckPin error:" + e.getMessage(), "E");
        }
        result = mCore.CheckPin(pin, containerName);
        return result;
    }

    @Override
    public int CloseSoComponent(String paramString) {
        return mCore.CloseSoComponent(paramString);
    }

    @Override
    public byte[] DecryptByDevKey(byte[] data, int length, String appId) {
        return mCore.DecryptByDevKey(data, length, appId);
    }

    @Override
    public byte[] DecryptData(int algorithm, String pin, byte[] data, String containerName) {
        return mCore.DecryptData(algorithm, pin, data, containerName);

    }

    @Override
    public byte[] DecryptThresholdFull(int algorithm, byte[] data, String pin, String containerName, byte[] part) {
        return mCore.DecryptThresholdFull(algorithm, data, pin, containerName, part);
    }

    @Override
    public byte[] DecryptThresholdPart(int algorithm, byte[] data, String pin, String containerName) {
        return mCore.DecryptThresholdPart(algorithm, data, pin, containerName);
    }

    @Override
    public int DeleteContainer(String containerName) {
        return mCore.DeleteContainer(containerName);
    }

    @Override
    public int DestroyAllKeys() {
        return mCore.DestroyAllKeys();
    }

    @Override
    public byte[] EncryptByServerCert(byte[] data) {
        return mCore.EncryptByServerCert(data);
    }

    @Override
    public byte[] ExportPublicKey(String containerName, boolean sign) {
        return mCore.ExportPublicKey(containerName, sign);
    }

    @Override
    public byte[] ExtPubKeyEncrypt(int algorithm, byte[] pubKey, byte[] data) {
        return mCore.ExtPubKeyEncrypt(algorithm, pubKey, data);
    }

    /**
     * Returns null for every input, both here and in GenCSRByExistKeyPair, whereas GenKeyPair
     * below delegates to SoftMethods.
     */
    @Override
    public byte[] GenCSR(int algorithm, String pin, String subject, String containerName) {
        return null;
    }

    @Override
    public byte[] GenCSRByExistKeyPair(int algorithm, String pin, String subject, String keyIndex, String containerName) {
        return null;
    }

    @Override
    public byte[] GenKeyPair(int algorithm, String pin, String containerName) {
        return mCore.GenKeyPair(algorithm, pin, containerName);
    }

    @Override
    public byte[] GenThresholdKeyPair(int algorithm, String pin, String containerName, byte[] partPublicKey) {
        return mCore.GenThresholdKeyPair(algorithm, pin, containerName, partPublicKey);
    }

    @Override
    public String GetAppFingerprint(int algorithm, String packageName, int position) {
        return mCore.GetAppFingerprint(algorithm, packageName, position);
    }

    public byte[] GetBusinessPublicKey(int paramInt, String containerName, String keyName) {
        return null;
    }

    @Override
    public byte[] GetCertFromPKCS7BStructure(byte[] p7b) {
        return null;
    }

    @Override
    public byte[] GetCertItem(byte[] cert, int item) {
        return mCore.GetCertItem(cert, item);
    }

    @Override
    public byte[] GetHash(int algorithm, byte[] data) {
        return mCore.GetHash(algorithm, data);
    }

    @Override
    public int[] GetPINInfo(String containerName) {
        return mCore.GetPINInfo(containerName);
    }

    @Override
    public byte[] GetRandom(int length) {
        return mCore.GetRandom(length);
    }

    /**
     * These six SM1 key extractors return null for any input.
     */
    @Override
    public byte[] GetSM1KeyFromDeAnStructure(String containerName, int moduleType, byte[] sm1Key, String keyIndex) {
        return null;
    }

    @Override
    public byte[] GetSM1KeyFromGMStructure(String containerName, int moduleType, byte[] sm1Key, String keyIndex) {
        return null;
    }

    @Override
    public byte[] GetSM1KeyFromGZStructure(String containerName, int moduleType, byte[] sm1Key, String keyIndex) {
        return null;
    }

    @Override
    public byte[] GetSM1KeyFromJiangXiStructure(String containerName, int moduleType, byte[] SM1key, String keyIndex) {
        return null;
    }

    @Override
    public byte[] GetSM1KeyFromP7Structure(String containerName, int moduleType, byte[] SM1key, String keyIndex) {
        return null;
    }

    @Override
    public byte[] GetSM1KeyFromQingDaoStructure(String containerName, int moduleType, byte[] SM1key, String keyIndex) {
        return null;
    }

    /**
     * This import and the GM, Guang Dong, He Bei, Hu Nan and P12 imports that follow return 0 and
     * touch neither the Tool nor SoftMethods.
     */
    @Override
    public int ImportDeAnStructureEncKeyPair(String pin, int algorithm, byte[] encCert, byte[] encKey, String containerName, int symAlgorithm) {
        return 0;
    }

    /**
     * Imports an encrypted key pair into the SE container in three ordered steps: verify the PIN,
     * write the session key from iv, then import encKey. Any non-zero code stops the sequence and
     * is returned. encCert and userId are not passed to the Tool. Returns -1 for the mode rejected
     * below.
     */
    public int ImportEncBusinessKeyPair(String pin, int mode, byte[] encCert, byte[] encKey, byte[] iv, String containerIndex, String userId, int flag) {
        int ret;
        // SM2 keys are not handled by the SIM path
        if (mode == 103) {
            GetLog.ShowLog(TAG, "ImportEncBusinessKeyPair err,not soprt sm2 algorithm", "E");
            return -1;
        }

        try {
            ret = getTool().verifyPin(pin);
            if (ret != 0) {
                GetLog.ShowLog(TAG, "ImportEncBusinessKeyPair verifyPin err,code:" + ret, "E");
                return ret;
            }
            // Written before the import; a non-zero code here returns at once and skips
            // importEncryptCert.
            ret = getTool().writeSessionKey(containerIndex, Util.getHexString(iv, 0));
            if (ret != 0) {
                GetLog.ShowLog(TAG, "decrypt sessionKey failed", "E");
                return ret;
            } else {
                ret = getTool().importEncryptCert(containerIndex, Util.getHexString(encKey, 0));
                return ret;
            }
        } catch (SEHelperException e) {
            GetLog.ShowLog(TAG, "improtEncryptCert error:" + e.getMessage(), "E");
        }

        // The software fallback receives the fixed flag 0xCA in place of the caller's flag.
        ret = mCore.ImportEncBusinessKeyPair(pin, mode, encCert, encKey, iv, containerIndex, userId, 0xCA);
        return ret;
    }

    @Override
    public int ImportGMStructureEncKeyPair(String pin, int algorithm, int mode, byte[] iv, byte[] encCert, byte[] encKey, String containerName, int symAlgorithm) {
        return 0;
    }

    @Override
    public int ImportGMStructureEncKeyPair(String pin, int algorithm, byte[] encCert, byte[] encKey, String containerName, int symAlgorithm) {
        return 0;
    }

    @Override
    public int ImportGuangDongStructureEncKeyPair(String containerName, int mode, byte[] SM2PrivatePublicKey, byte[] SM1SessionKey, String pin) {
        return 0;
    }

    @Override
    public int ImportHeBeiStructureEncKeyPair(String containerName, int bit, byte[] privateKey, byte[] certBuf, byte[] sm1key, String pin) {
        return 0;
    }

    @Override
    public int ImportHuNanStructureEncKeyPair(String containerName, int mode, byte[] privateSignature, byte[] privateKeyEnc, String pin) {
        return 0;
    }

    @Override
    public int ImportP12StructureEncKeyPair(String containerName, int mode, byte[] p12Key, byte[] p12Cert, String pin, byte[] sm1key, Integer moduleType) {
        return 0;
    }

    /**
     * Both P7 import overloads delegate to SoftMethods, unlike the other structure imports above,
     * which return 0.
     */
    @Override
    public int ImportP7StructureEncKeyPair(String pin, int algorithm, int mode, byte[] iv, byte[] encCert, byte[] encKey, String containerName, int symAlgorithm) {
        return mCore.ImportP7StructureEncKeyPair(pin, algorithm, mode, iv, encCert, encKey, containerName, symAlgorithm);
    }

    @Override
    public int ImportP7StructureEncKeyPair(String pin, int algorithm, byte[] encCert, byte[] encKey, String containerName, int symAlgorithm) {
        return mCore.ImportP7StructureEncKeyPair(pin, algorithm, encCert, encKey, containerName, symAlgorithm);
    }

    @Override
    public int InitSoComponent(String appId, String path, String phoneId, String apkPath) {
        return mCore.InitSoComponent(appId, path, phoneId, apkPath);
    }

    /**
     * The PKCS7 and envelope builders from here through MakePKCS7forShanDongPart return null for
     * any input.
     */
    @Override
    public byte[] MakeAttachPKCS7(byte[] cert, byte[] signature, byte[] data) {
        return null;
    }

    @Override
    public byte[] MakeDetachPKCS7(byte[] cert, byte[] signature) {
        return null;
    }

    @Override
    public byte[] MakeP7EnvelopedData(int algorithm, byte[] cert, int symAlgorithm, byte[] symKey, byte[] data) {
        return null;
    }

    @Override
    public byte[] MakeP7EnvelopedData(byte[] cert, byte[] plainData, int signType, byte[] encryptPrivate) {
        return null;
    }

    @Override
    public byte[] MakePKCS7forShanDongFull(byte[] data, byte[] cert, byte[] signedAttributes, byte[] signature) {
        return null;
    }

    @Override
    public byte[] MakePKCS7forShanDongPart(byte[] data) {
        return null;
    }

    /**
     * Changes the SE PIN through modPIN and returns its code. containerName reaches only the
     * SoftMethods fallback, and this exception is logged at level D rather than E.
     */
    @Override
    public int ModifyUserPin(String oldPin, String newPin, String containerName) {
        int result;
        try {
            result = getTool().modPIN(oldPin, newPin);
            return result;
        } catch (SEHelperException e) {
            GetLog.ShowLog(TAG, "mod user pin error:" + e.getMessage(), "D");
        }
        result = mCore.ModifyUserPin(oldPin, newPin, containerName);
        return result;
    }

    /**
     * Both envelope parsers and ParsePKCS7 return null for any input.
     */
    @Override
    public byte[] ParseP7EnvelopedData(String containerName, String pin, byte[] envelope) {
        return null;
    }

    @Override
    public byte[] ParseP7EnvelopedData(byte[] envelope) {
        return null;
    }

    @Override
    public ArrayList<byte[]> ParsePKCS7(byte[] p7) {
        return null;
    }

    /**
     * Signs certInfo with the SE key named by key, using the same verify-PIN, hex call and
     * four-character trim as DecryptByBusinessKey. mode, certType and cert reach only the
     * fallback. Unlike that method, it has no algorithm check before the SE path.
     */
    public byte[] SignByBusinessKey(int mode, byte[] certInfo, int certType, String pin, String key, String cert) {
        byte[] result = null;

        try {
            int pinCode = getTool().verifyPin(pin);
            if (pinCode != 0) {
                GetLog.ShowLog(TAG, "SignByBusinessKey verifyPin error:" + pinCode, "D");
                return result;
            }

            String ret = getTool().getSignature(key, Util.getHexString(certInfo, 0));

            int code = Util.getErrorCode(ret);
            if (code != 0) {
                GetLog.ShowLog(TAG, "getSignature error:" + code, "D");
                return result;
            } else {
                String decData = ret.substring(0, ret.length() - 4);
                result = Util.HexStringToBytes(decData);
                return result;
            }

        } catch (SEHelperException e) {
            GetLog.ShowLog(TAG, "SignByBusinessKey error:" + e.getMessage(), "E");
        }

        // Reached only when a Tool call threw SEHelperException.
        result = mCore.SignByBusinessKey(mode, certInfo, certType, pin, key, cert);

        return result;
    }

    @Override
    public byte[] SignData(int algorithm, byte[] data, String pin, String containerName) {
        return mCore.SignData(algorithm, data, pin, containerName);
    }

    /**
     * The P1-format and no-hash signers both return null for any input.
     */
    @Override
    public byte[] SignDataFormatP1(int algorithm, byte[] data, String pin, String containerName) {
        return null;
    }

    @Override
    public byte[] SignDataWithNoHash(int algorithm, byte[] data, String pin, String containerName) {
        return null;
    }

    @Override
    public byte[] SignDataWithThresholdFull(int mode, String pin, String index, byte[] indexKey, byte[] p, byte[] q) {
        return mCore.SignDataWithThresholdFull(mode, pin, index, indexKey, p, q);
    }

    @Override
    public byte[] SignDataWithThresholdPart(int algorithm, byte[] data, String pin, String containerName) {
        return mCore.SignDataWithThresholdPart(algorithm, data, pin, containerName);
    }

    @Override
    public byte[] SignatureByDevKey(byte[] data, int length, String appId) {
        return mCore.SignatureByDevKey(data, length, appId);
    }

    /**
     * The byte-key and mode/iv symmetric overloads return null; only the String-key overloads
     * reach SoftMethods.
     */
    @Override
    public byte[] SymDecrypt(int algorithm, int mode, byte[] iv, byte[] key, byte[] data) {
        return null;
    }

    /**
     * Converts key with String.getBytes, which uses the platform default charset. The bytes go to
     * the byte-key overload on SoftMethods, not to this class's own null-returning overload.
     */
    public byte[] SymDecrypt(int algorithm, String key, byte[] data) {
        return mCore.SymDecrypt(algorithm, key.getBytes(), data);
    }

    @Override
    public byte[] SymDecrypt(int algorithm, byte[] key, byte[] data) {
        return null;
    }

    @Override
    public byte[] SymEncrypt(int algorithm, int mode, byte[] iv, byte[] key, byte[] data) {
        return null;
    }

    /**
     * Same key conversion and delegation as the String-key SymDecrypt.
     */
    public byte[] SymEncrypt(int algorithm, String key, byte[] data) {
        return mCore.SymEncrypt(algorithm, key.getBytes(), data);
    }

    @Override
    public byte[] SymEncrypt(int algorithm, byte[] key, byte[] data) {
        return null;
    }

    /**
     * Calls the Tool's unlock with fixed literal arguments rather than anything from the caller;
     * containerName is used only by the SoftMethods fallback.
     */
    @Override
    public int UnLockPin(String containerName) {
        int result = 0;
        try {
            result = getTool().unlockPin("12345678", "123456");
            return result;
        } catch (SEHelperException e) {
            GetLog.ShowLog(TAG, "UnLockPin error:" + e.getMessage(), "E");
        }
        result = mCore.UnLockPin(containerName);
        return result;
    }

    @Override
    public int VerifyByServerCert(byte[] data, byte[] signature) {
        return mCore.VerifyByServerCert(data, signature);
    }

    /**
     * paramString is ignored, so this behaves exactly like the two-argument overload.
     */
    public int VerifyByServerCert(byte[] data, byte[] signature, String paramString) {
        return mCore.VerifyByServerCert(data, signature);

    }

    @Override
    public int VerifySigData(int algorithm, byte[] signature, byte[] key, byte[] data) {
        return mCore.VerifySigData(algorithm, signature, key, data);
    }

    @Override
    public int VerifySigDataWithNoHash(int algorithm, byte[] key, byte[] hash, byte[] signature) {
        return mCore.VerifySigDataWithNoHash(algorithm, key, hash, signature);
    }

    @Override
    public String getLibVersion() {
        return mCore.getLibVersion();
    }

    /**
     * Package-private accessor for mTool. It is non-null for any instance, because getInstance
     * assigns mTool before it calls the private constructor.
     */
    Tool getTool() {
        return mTool;
    }
}
