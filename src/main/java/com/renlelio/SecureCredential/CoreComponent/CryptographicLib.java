package com.renlelio.SecureCredential.CoreComponent;

import java.util.ArrayList;

/**
 * 密码核心接口: 软件实现 (SoftMethods) 与SIM卡实现 (SIMMethods) 共用,
 * 由 CryptographicFactory.getCryLib() 按 coreType 选出。返回 int 的方法以 0 表示成功。
 */
public interface CryptographicLib {
    int CheckApp(int paramInt1, int paramInt2, String paramString1, String paramString2);
    int CheckPin(String pin, String containerName);
    int CloseSoComponent(String paramString);
    byte[] DecryptByDevKey(byte[] paramArrayOfByte, int paramInt, String paramString);
    byte[] DecryptData(int paramInt, String paramString1, byte[] paramArrayOfByte, String paramString2);
    byte[] DecryptThresholdFull(int paramInt, byte[] paramArrayOfByte1, String paramString1, String paramString2, byte[] paramArrayOfByte2);
    byte[] DecryptThresholdPart(int paramInt, byte[] paramArrayOfByte, String paramString1, String paramString2);
    int DeleteContainer(String paramString);
    int DestroyAllKeys();
    byte[] EncryptByServerCert(byte[] paramArrayOfByte);
    byte[] ExportPublicKey(String paramString, boolean paramBoolean);
    byte[] ExtPubKeyEncrypt(int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2);
    byte[] GenCSR(int paramInt, String paramString1, String paramString2, String paramString3);
    byte[] GenCSRByExistKeyPair(int paramInt, String paramString1, String paramString2, String paramString3, String paramString4);
    byte[] GenKeyPair(int paramInt, String paramString1, String paramString2);
    byte[] GenThresholdKeyPair(int paramInt, String paramString1, String paramString2, byte[] paramArrayOfByte);
    String GetAppFingerprint(int paramInt1, String paramString, int paramInt2);
    byte[] GetCertFromPKCS7BStructure(byte[] paramArrayOfByte);
    byte[] GetCertItem(byte[] paramArrayOfByte, int paramInt);
    byte[] GetHash(int paramInt, byte[] paramArrayOfByte);
    int[] GetPINInfo(String paramString);
    byte[] GetRandom(int paramInt);
    byte[] GetSM1KeyFromDeAnStructure(String containerName, int moduleType, byte[] sm1Key, String keyIndex);
    byte[] GetSM1KeyFromGMStructure(String paramString1, int paramInt, byte[] paramArrayOfByte, String paramString2);
    byte[] GetSM1KeyFromGZStructure(String containerName, int moduleType, byte[] sm1Key, String keyIndex);
    byte[] GetSM1KeyFromJiangXiStructure(String containerName, int moduleType, byte[] SM1key, String keyIndex);
    byte[] GetSM1KeyFromP7Structure(String containerName, int moduleType, byte[] SM1key, String keyIndex);
    byte[] GetSM1KeyFromQingDaoStructure(String containerName, int moduleType, byte[] SM1key, String keyIndex);
    int ImportDeAnStructureEncKeyPair(String paramString1, int paramInt1, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, String paramString2, int paramInt2);
    int ImportGMStructureEncKeyPair(String paramString1, int paramInt1, int paramInt2, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, String paramString2, int paramInt3);
    int ImportGMStructureEncKeyPair(String paramString1, int paramInt1, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, String paramString2, int paramInt2);
    int ImportGuangDongStructureEncKeyPair(String containerName, int mode, byte[] SM2PrivatePublicKey, byte[] SM1SessionKey, String pin);
    int ImportHeBeiStructureEncKeyPair(String containerName, int bit, byte[] privateKey, byte[] certBuf, byte[] sm1key, String pin);
    int ImportHuNanStructureEncKeyPair(String containerName, int mode, byte[] privateSignature, byte[] privateKeyEnc, String pin);
    int ImportP12StructureEncKeyPair(String containerName, int mode, byte[] p12Key, byte[] p12Cert, String pin, byte[] sm1key, Integer moduleType);
    int ImportP7StructureEncKeyPair(String paramString1, int paramInt1, int paramInt2, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, String paramString2, int paramInt3);
    int ImportP7StructureEncKeyPair(String paramString1, int paramInt1, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, String paramString2, int paramInt2);
    int InitSoComponent(String paramString1, String paramString2, String paramString3, String paramString4);
    byte[] MakeAttachPKCS7(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3);
    byte[] MakeDetachPKCS7(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2);
    byte[] MakeP7EnvelopedData(int paramInt1, byte[] paramArrayOfByte1, int paramInt2, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3);
    byte[] MakeP7EnvelopedData(byte[] cert, byte[] plainData, int signType, byte[] encryptPrivate);
    byte[] MakePKCS7forShanDongFull(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, byte[] paramArrayOfByte4);
    byte[] MakePKCS7forShanDongPart(byte[] paramArrayOfByte);
    int ModifyUserPin(String oldPin, String newPin, String containerName);
    byte[] ParseP7EnvelopedData(String paramString1, String paramString2, byte[] paramArrayOfByte);
    byte[] ParseP7EnvelopedData(byte[] paramArrayOfByte);
    ArrayList<byte[]> ParsePKCS7(byte[] paramArrayOfByte);
    byte[] SignData(int paramInt, byte[] paramArrayOfByte, String paramString1, String paramString2);
    byte[] SignDataFormatP1(int paramInt, byte[] paramArrayOfByte, String paramString1, String paramString2);
    byte[] SignDataWithNoHash(int paramInt, byte[] paramArrayOfByte, String paramString1, String paramString2);
    byte[] SignDataWithThresholdFull(int mode, String pin, String index, byte[] indexKey, byte[] p, byte[] q);
    byte[] SignDataWithThresholdPart(int paramInt, byte[] paramArrayOfByte, String paramString1, String paramString2);
    byte[] SignatureByDevKey(byte[] paramArrayOfByte, int paramInt, String paramString);
    byte[] SymDecrypt(int paramInt1, int paramInt2, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3);
    byte[] SymDecrypt(int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2);
    byte[] SymEncrypt(int paramInt1, int paramInt2, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3);
    byte[] SymEncrypt(int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2);
    int UnLockPin(String containerName);
    int VerifyByServerCert(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2);
    int VerifySigData(int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3);
    int VerifySigDataWithNoHash(int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3);
    String getLibVersion();
}
