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
    static SIMMethods methods = null;
    static SoftMethods mCore = null;
    private static SEHelper mSEHelper;
    private static String TAG = "SIMMethods";
    private static String aid = "12345678900000";

    public static String mPin = "123456";
    private static Tool mTool;

    private static Callable<Boolean> connectService = new Callable<Boolean>() {
        @Override
        public Boolean call() {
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

    private SIMMethods() {
    }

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

    public byte[] DecryptByBusinessKey(int algorithm, String pin, byte[] encData, String containerName, String keyContainer) {
        byte[] result = null;
        // SM2 keys are not handled by the SIM path
        if (algorithm == 103) {
            GetLog.ShowLog(TAG, "DecryptByBusinessKey err,not soprt sm2 algorithm", "E");
            return result;
        }
        try {
            int pinCode = getTool().verifyPin(pin);
            if (pinCode != 0) {
                GetLog.ShowLog(TAG, "DecryptByBusinessKey verifyPin err,code:" + pinCode, "E");
                return result;
            }
            String ret = getTool().decrypt(containerName, Util.getHexString(encData, 0));
            int code = Util.getErrorCode(ret);
            if (code != 0) {
                GetLog.ShowLog(TAG, "DecryptByBusinessKey err,code:" + code, "E");
                return result;
            } else {
                String decData = ret.substring(0, ret.length() - 4);
                result = Util.HexStringToBytes(decData);
                return result;
            }
        } catch (SEHelperException e) {
            GetLog.ShowLog(TAG, "DecryptByBusinessKey error:" + e.getMessage(), "E");
        }
        result = mCore.DecryptByBusinessKey(algorithm, pin, encData, containerName, keyContainer);
        return result;
    }

    public static SIMMethods getInstance(Context paramContext) {

        if (methods != null) {
            GetLog.ShowLog(TAG, "has sim instance", "I");
            return methods;
        }

        try {
            Class.forName("com.renlelio.base.se.helper.SEHelper");
            mSEHelper = (SEHelper) paramContext.getApplicationContext();
        } catch (Exception e) {
            GetLog.ShowLog(TAG, e.getMessage(), "E");
            throw new SecurityException("Application创建失败");
        }
        try {
            FutureTask task = new FutureTask(connectService);
            new Thread(task).start();
            boolean retConnect = (boolean) task.get();
            GetLog.ShowLog(TAG, "retConnect:" + retConnect, "D");
            if (retConnect == false) {
                GetLog.ShowLog(TAG, "connect service fail", "D");
                return null;
            }
        } catch (Exception e) {
            throw new SecurityException("打开机卡通道失败");
        }

        mTool = new Tool(paramContext, aid);
        mCore = SoftMethods.getInstance();
        methods = new SIMMethods();
        GetLog.ShowLog(TAG, "generate sim instance", "I");
        return methods;
    }

    @Override
    public int CheckApp(int paramInt1, int paramInt2, String paramString1, String paramString2) {
        return mCore.CheckApp(paramInt1, paramInt2, paramString1, paramString2);

    }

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
    public byte[] DecryptByDevKey(byte[] paramArrayOfByte, int paramInt, String paramString) {
        return mCore.DecryptByDevKey(paramArrayOfByte, paramInt, paramString);
    }

    @Override
    public byte[] DecryptData(int paramInt, String paramString1, byte[] paramArrayOfByte, String paramString2) {
        return mCore.DecryptData(paramInt, paramString1, paramArrayOfByte, paramString2);

    }

    @Override
    public byte[] DecryptThresholdFull(int paramInt, byte[] paramArrayOfByte1, String paramString1, String paramString2, byte[] paramArrayOfByte2) {
        return mCore.DecryptThresholdFull(paramInt, paramArrayOfByte1, paramString1, paramString2, paramArrayOfByte2);
    }

    @Override
    public byte[] DecryptThresholdPart(int paramInt, byte[] paramArrayOfByte, String paramString1, String paramString2) {
        return mCore.DecryptThresholdPart(paramInt, paramArrayOfByte, paramString1, paramString2);
    }

    @Override
    public int DeleteContainer(String paramString) {
        return mCore.DeleteContainer(paramString);
    }

    @Override
    public int DestroyAllKeys() {
        return mCore.DestroyAllKeys();
    }

    @Override
    public byte[] EncryptByServerCert(byte[] paramArrayOfByte) {
        return mCore.EncryptByServerCert(paramArrayOfByte);
    }

    @Override
    public byte[] ExportPublicKey(String paramString, boolean paramBoolean) {
        return mCore.ExportPublicKey(paramString, paramBoolean);
    }

    @Override
    public byte[] ExtPubKeyEncrypt(int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {
        return mCore.ExtPubKeyEncrypt(paramInt, paramArrayOfByte1, paramArrayOfByte2);
    }

    @Override
    public byte[] GenCSR(int paramInt, String paramString1, String paramString2, String paramString3) {
        return null;
    }

    @Override
    public byte[] GenCSRByExistKeyPair(int paramInt, String paramString1, String paramString2, String paramString3, String paramString4) {
        return null;
    }

    @Override
    public byte[] GenKeyPair(int paramInt, String paramString1, String paramString2) {
        return mCore.GenKeyPair(paramInt, paramString1, paramString2);
    }

    @Override
    public byte[] GenThresholdKeyPair(int paramInt, String paramString1, String paramString2, byte[] paramArrayOfByte) {
        return mCore.GenThresholdKeyPair(paramInt, paramString1, paramString2, paramArrayOfByte);
    }

    @Override
    public String GetAppFingerprint(int paramInt1, String paramString, int paramInt2) {
        return mCore.GetAppFingerprint(paramInt1, paramString, paramInt2);
    }

    public byte[] GetBusinessPublicKey(int paramInt, String containerName, String keyName) {
        return null;
    }

    @Override
    public byte[] GetCertFromPKCS7BStructure(byte[] paramArrayOfByte) {
        return null;
    }

    @Override
    public byte[] GetCertItem(byte[] paramArrayOfByte, int paramInt) {
        return mCore.GetCertItem(paramArrayOfByte, paramInt);
    }

    @Override
    public byte[] GetHash(int paramInt, byte[] paramArrayOfByte) {
        return mCore.GetHash(paramInt, paramArrayOfByte);
    }

    @Override
    public int[] GetPINInfo(String paramString) {
        return mCore.GetPINInfo(paramString);
    }

    @Override
    public byte[] GetRandom(int paramInt) {
        return mCore.GetRandom(paramInt);
    }

    @Override
    public byte[] GetSM1KeyFromDeAnStructure(String containerName, int moduleType, byte[] sm1Key, String keyIndex) {
        return null;
    }

    @Override
    public byte[] GetSM1KeyFromGMStructure(String paramString1, int paramInt, byte[] paramArrayOfByte, String paramString2) {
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

    @Override
    public int ImportDeAnStructureEncKeyPair(String paramString1, int paramInt1, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, String paramString2, int paramInt2) {
        return 0;
    }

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

        ret = mCore.ImportEncBusinessKeyPair(pin, mode, encCert, encKey, iv, containerIndex, userId, 0xCA);
        return ret;
    }

    @Override
    public int ImportGMStructureEncKeyPair(String paramString1, int paramInt1, int paramInt2, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, String paramString2, int paramInt3) {
        return 0;
    }

    @Override
    public int ImportGMStructureEncKeyPair(String paramString1, int paramInt1, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, String paramString2, int paramInt2) {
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

    @Override
    public int ImportP7StructureEncKeyPair(String paramString1, int paramInt1, int paramInt2, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, String paramString2, int paramInt3) {
        return mCore.ImportP7StructureEncKeyPair(paramString1, paramInt1, paramInt2, paramArrayOfByte1, paramArrayOfByte2, paramArrayOfByte3, paramString2, paramInt3);
    }

    @Override
    public int ImportP7StructureEncKeyPair(String paramString1, int paramInt1, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, String paramString2, int paramInt2) {
        return mCore.ImportP7StructureEncKeyPair(paramString1, paramInt1, paramArrayOfByte1, paramArrayOfByte2, paramString2, paramInt2);
    }

    @Override
    public int InitSoComponent(String paramString1, String paramString2, String paramString3, String paramString4) {
        return mCore.InitSoComponent(paramString1, paramString2, paramString3, paramString4);
    }

    @Override
    public byte[] MakeAttachPKCS7(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3) {
        return null;
    }

    @Override
    public byte[] MakeDetachPKCS7(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {
        return null;
    }

    @Override
    public byte[] MakeP7EnvelopedData(int paramInt1, byte[] paramArrayOfByte1, int paramInt2, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3) {
        return null;
    }

    @Override
    public byte[] MakeP7EnvelopedData(byte[] cert, byte[] plainData, int signType, byte[] encryptPrivate) {
        return null;
    }

    @Override
    public byte[] MakePKCS7forShanDongFull(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, byte[] paramArrayOfByte4) {
        return null;
    }

    @Override
    public byte[] MakePKCS7forShanDongPart(byte[] paramArrayOfByte) {
        return null;
    }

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

    @Override
    public byte[] ParseP7EnvelopedData(String paramString1, String paramString2, byte[] paramArrayOfByte) {
        return null;
    }

    @Override
    public byte[] ParseP7EnvelopedData(byte[] paramArrayOfByte) {
        return null;
    }

    @Override
    public ArrayList<byte[]> ParsePKCS7(byte[] paramArrayOfByte) {
        return null;
    }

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

        result = mCore.SignByBusinessKey(mode, certInfo, certType, pin, key, cert);

        return result;
    }

    @Override
    public byte[] SignData(int paramInt, byte[] paramArrayOfByte, String paramString1, String paramString2) {
        return mCore.SignData(paramInt, paramArrayOfByte, paramString1, paramString2);
    }

    @Override
    public byte[] SignDataFormatP1(int paramInt, byte[] paramArrayOfByte, String paramString1, String paramString2) {
        return null;
    }

    @Override
    public byte[] SignDataWithNoHash(int paramInt, byte[] paramArrayOfByte, String paramString1, String paramString2) {
        return null;
    }

    @Override
    public byte[] SignDataWithThresholdFull(int mode, String pin, String index, byte[] indexKey, byte[] p, byte[] q) {
        return mCore.SignDataWithThresholdFull(mode, pin, index, indexKey, p, q);
    }

    @Override
    public byte[] SignDataWithThresholdPart(int paramInt, byte[] paramArrayOfByte, String paramString1, String paramString2) {
        return mCore.SignDataWithThresholdPart(paramInt, paramArrayOfByte, paramString1, paramString2);
    }

    @Override
    public byte[] SignatureByDevKey(byte[] paramArrayOfByte, int paramInt, String paramString) {
        return mCore.SignatureByDevKey(paramArrayOfByte, paramInt, paramString);
    }

    @Override
    public byte[] SymDecrypt(int paramInt1, int paramInt2, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3) {
        return null;
    }

    public byte[] SymDecrypt(int paramInt, String paramString, byte[] paramArrayOfByte) {
        return mCore.SymDecrypt(paramInt, paramString.getBytes(), paramArrayOfByte);
    }

    @Override
    public byte[] SymDecrypt(int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {
        return null;
    }

    @Override
    public byte[] SymEncrypt(int paramInt1, int paramInt2, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3) {
        return null;
    }

    public byte[] SymEncrypt(int paramInt, String paramString, byte[] paramArrayOfByte) {
        return mCore.SymEncrypt(paramInt, paramString.getBytes(), paramArrayOfByte);
    }

    @Override
    public byte[] SymEncrypt(int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {
        return null;
    }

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
    public int VerifyByServerCert(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {
        return mCore.VerifyByServerCert(paramArrayOfByte1, paramArrayOfByte2);
    }

    public int VerifyByServerCert(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, String paramString) {
        return mCore.VerifyByServerCert(paramArrayOfByte1, paramArrayOfByte2);

    }

    @Override
    public int VerifySigData(int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3) {
        return mCore.VerifySigData(paramInt, paramArrayOfByte1, paramArrayOfByte2, paramArrayOfByte3);
    }

    @Override
    public int VerifySigDataWithNoHash(int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3) {
        return mCore.VerifySigDataWithNoHash(paramInt, paramArrayOfByte1, paramArrayOfByte2, paramArrayOfByte3);
    }

    @Override
    public String getLibVersion() {
        return mCore.getLibVersion();
    }

    Tool getTool() {
        return mTool;
    }
}
