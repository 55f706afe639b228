/*
 * Declares the operations each cryptographic core offers: caller-named containers holding key
 * pairs behind a PIN, signing and verification, asymmetric and symmetric encryption, certificate
 * parsing and PKCS#7 building, plus calls bound to a device key and to the platform certificate.
 * Callers get an implementation from CryptographicFactory.getCryLib(). Algorithm arguments are
 * numeric codes: in the software core, 101 to 104 pick key pairs, 201 to 203 symmetric ciphers and
 * 301 to 304 digests. In the software core, InitSoComponent must come before any container call.
 */
package com.renlelio.SecureCredential.CoreComponent;

import java.util.ArrayList;

/**
 * 密码核心接口: 软件实现 (SoftMethods) 与SIM卡实现 (SIMMethods) 共用,
 * 由 CryptographicFactory.getCryLib() 按 coreType 选出。返回 int 的方法以 0 表示成功。
 */
public interface CryptographicLib {
    int CheckApp(int position, int algorithm, String caller, String containerId);
    /**
     * In the software core, each wrong PIN lowers the container's remaining tries and returns -13.
     * The last allowed failure returns -50, and a correct PIN restores the full count.
     */
    int CheckPin(String pin, String containerName);
    int CloseSoComponent(String paramString);
    byte[] DecryptByDevKey(byte[] data, int length, String appId);
    byte[] DecryptData(int algorithm, String pin, byte[] data, String containerName);
    byte[] DecryptThresholdFull(int algorithm, byte[] data, String pin, String containerName, byte[] part);
    byte[] DecryptThresholdPart(int algorithm, byte[] data, String pin, String containerName);
    int DeleteContainer(String containerName);
    /**
     * The software core deletes only container files and keeps its device key.
     */
    int DestroyAllKeys();
    byte[] EncryptByServerCert(byte[] data);
    byte[] ExportPublicKey(String containerName, boolean sign);
    byte[] ExtPubKeyEncrypt(int algorithm, byte[] pubKey, byte[] data);
    /**
     * Creates a new key pair in the container and returns a DER PKCS#10 request signed by it.
     * subject lists name,value pairs separated by semicolons.
     */
    byte[] GenCSR(int algorithm, String pin, String subject, String containerName);
    byte[] GenCSRByExistKeyPair(int algorithm, String pin, String subject, String keyIndex, String containerName);
    byte[] GenKeyPair(int algorithm, String pin, String containerName);
    byte[] GenThresholdKeyPair(int algorithm, String pin, String containerName, byte[] partPublicKey);
    String GetAppFingerprint(int algorithm, String packageName, int position);
    byte[] GetCertFromPKCS7BStructure(byte[] p7b);
    /**
     * item selects a field by number, as listed on the software core's GetCertItem. Text comes
     * back as UTF-8 bytes, and item 7 as the raw public key.
     */
    byte[] GetCertItem(byte[] cert, int item);
    /**
     * Codes 301 to 304 select SM3, SHA-1, SHA-256 and MD5 in the software core.
     */
    byte[] GetHash(int algorithm, byte[] data);
    /**
     * Returns {status, maximum tries, remaining tries}, or null when the container does not exist.
     */
    int[] GetPINInfo(String containerName);
    /**
     * The software core returns letters and digits as ASCII bytes, not arbitrary byte values.
     */
    byte[] GetRandom(int length);
    byte[] GetSM1KeyFromDeAnStructure(String containerName, int moduleType, byte[] sm1Key, String keyIndex);
    byte[] GetSM1KeyFromGMStructure(String containerName, int moduleType, byte[] sm1Key, String keyIndex);
    byte[] GetSM1KeyFromGZStructure(String containerName, int moduleType, byte[] sm1Key, String keyIndex);
    byte[] GetSM1KeyFromJiangXiStructure(String containerName, int moduleType, byte[] SM1key, String keyIndex);
    byte[] GetSM1KeyFromP7Structure(String containerName, int moduleType, byte[] SM1key, String keyIndex);
    byte[] GetSM1KeyFromQingDaoStructure(String containerName, int moduleType, byte[] SM1key, String keyIndex);
    int ImportDeAnStructureEncKeyPair(String pin, int algorithm, byte[] encCert, byte[] encKey, String containerName, int symAlgorithm);
    int ImportGMStructureEncKeyPair(String pin, int algorithm, int mode, byte[] iv, byte[] encCert, byte[] encKey, String containerName, int symAlgorithm);
    int ImportGMStructureEncKeyPair(String pin, int algorithm, byte[] encCert, byte[] encKey, String containerName, int symAlgorithm);
    int ImportGuangDongStructureEncKeyPair(String containerName, int mode, byte[] SM2PrivatePublicKey, byte[] SM1SessionKey, String pin);
    int ImportHeBeiStructureEncKeyPair(String containerName, int bit, byte[] privateKey, byte[] certBuf, byte[] sm1key, String pin);
    int ImportHuNanStructureEncKeyPair(String containerName, int mode, byte[] privateSignature, byte[] privateKeyEnc, String pin);
    int ImportP12StructureEncKeyPair(String containerName, int mode, byte[] p12Key, byte[] p12Cert, String pin, byte[] sm1key, Integer moduleType);
    int ImportP7StructureEncKeyPair(String pin, int algorithm, int mode, byte[] iv, byte[] encCert, byte[] encKey, String containerName, int symAlgorithm);
    int ImportP7StructureEncKeyPair(String pin, int algorithm, byte[] encCert, byte[] encKey, String containerName, int symAlgorithm);
    /**
     * The software core keeps only path and apkPath; path picks the directory holding the
     * containers and the device key.
     */
    int InitSoComponent(String appId, String path, String phoneId, String apkPath);
    byte[] MakeAttachPKCS7(byte[] cert, byte[] signature, byte[] data);
    byte[] MakeDetachPKCS7(byte[] cert, byte[] signature);
    byte[] MakeP7EnvelopedData(int algorithm, byte[] cert, int symAlgorithm, byte[] symKey, byte[] data);
    byte[] MakeP7EnvelopedData(byte[] cert, byte[] plainData, int signType, byte[] encryptPrivate);
    byte[] MakePKCS7forShanDongFull(byte[] data, byte[] cert, byte[] signedAttributes, byte[] signature);
    byte[] MakePKCS7forShanDongPart(byte[] data);
    /**
     * The old PIN is checked as in CheckPin, so a wrong one uses up a try.
     */
    int ModifyUserPin(String oldPin, String newPin, String containerName);
    byte[] ParseP7EnvelopedData(String containerName, String pin, byte[] envelope);
    byte[] ParseP7EnvelopedData(byte[] envelope);
    /**
     * Returns the signature value, the signer's certificate and, when the content is attached, the
     * content.
     */
    ArrayList<byte[]> ParsePKCS7(byte[] p7);
    byte[] SignData(int algorithm, byte[] data, String pin, String containerName);
    byte[] SignDataFormatP1(int algorithm, byte[] data, String pin, String containerName);
    byte[] SignDataWithNoHash(int algorithm, byte[] data, String pin, String containerName);
    byte[] SignDataWithThresholdFull(int mode, String pin, String index, byte[] indexKey, byte[] p, byte[] q);
    byte[] SignDataWithThresholdPart(int algorithm, byte[] data, String pin, String containerName);
    byte[] SignatureByDevKey(byte[] data, int length, String appId);
    byte[] SymDecrypt(int algorithm, int mode, byte[] iv, byte[] key, byte[] data);
    byte[] SymDecrypt(int algorithm, byte[] key, byte[] data);
    byte[] SymEncrypt(int algorithm, int mode, byte[] iv, byte[] key, byte[] data);
    byte[] SymEncrypt(int algorithm, byte[] key, byte[] data);
    /**
     * Restores the full try count without asking for any PIN.
     */
    int UnLockPin(String containerName);
    int VerifyByServerCert(byte[] data, byte[] signature);
    /**
     * Arguments come in the order signature, key, data. key may be a certificate, a public key or
     * their Base64 text.
     */
    int VerifySigData(int algorithm, byte[] signature, byte[] key, byte[] data);
    int VerifySigDataWithNoHash(int algorithm, byte[] key, byte[] hash, byte[] signature);
    String getLibVersion();
}
