/*
 * Declares the cryptographic and certificate-store operations: enveloping, signing, hashing,
 * symmetric and asymmetric encryption, PIN handling, key and CSR generation, and importing or
 * deleting certificates in containers. Data comes back mostly as byte arrays or strings, store
 * operations return int codes, and calls whose callers read several fields return ResultVo.
 * ExternalITFServiceNormalImpl reaches it only through ServiceFactoryImpl with
 * ConstantPartOfURL.sdk_switch. That class calls initSDK, initSDKLocal, generateCSR and the
 * nine-argument importCertInfo, treating 0 as success for both int and ResultVo codes.
 */
package com.renlelio.www.mobileshieldsdk.common.service;

import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.SecureCredential.bean.User;
import com.renlelio.SecureCredential.util.CertInfo;

/**
 * SDK 内部的密码业务 (证书、PIN、签名、加解密)。
 * ServiceFactory 按开关选出实现: "0" SecuritySDKServiceNormalImpl, "1" SecuritySDKServiceeTestImpl。
 */
public interface SecuritySDKService {
    /**
     * The two overloads take the input, certificate and key data in different orders, and only
     * this one takes a separate asymmetric algorithm argument.
     */
    byte[] MakeP7EnvelopedData(int algorithm, byte[] input, int symAlgorithm, byte[] certData, byte[] keyData);
    byte[] MakeP7EnvelopedData(byte[] input, byte[] certData, int symAlgorithm, byte[] keyData);
    /**
     * One overload names the container and PIN to open with; the other takes only the enveloped
     * data.
     */
    byte[] ParseP7EnvelopedData(String containerId, String pin, byte[] envelopedData);
    byte[] ParseP7EnvelopedData(byte[] envelopedData);
    int UnLockPin(String uploadType);
    /**
     * importCertInfo grows from nine to twelve trailing parameters across its overloads. This form
     * alone also carries nEncryptCertLenght and certReEncrypt ahead of policyTag.
     */
    int importCertInfo(String appId, int algorithm, int nEncryptCertLenght, byte[] certReEncrypt, String policyTag, String containerId, String pin, String signCert, String encrypt, String encryptPriKeyStruct, int synAlgorithm, String encryptKeyType, String encCertPin);
    /**
     * This is the form ExternalITFServiceNormalImpl's install step calls. It passes the device ID
     * as policyTag, the business user ID as containerId, empty encrypt and encryptPriKeyStruct,
     * and 201 as synAlgorithm, and treats any nonzero return as a save failure.
     */
    int importCertInfo(String appId, int algorithm, String policyTag, String containerId, String pin, String signCert, String encrypt, String encryptPriKeyStruct, int synAlgorithm);
    int importCertInfo(String appId, int algorithm, String policyTag, String containerId, String pin, String signCert, String encrypt, String encryptPriKeyStruct, int synAlgorithm, String encryptKeyType, String encCertPin);
    /**
     * The longest form adds encryptKeyType, encCertPin and sDeriveAlg after synAlgorithm.
     */
    int importCertInfo(String appId, int algorithm, String policyTag, String containerId, String pin, String signCert, String encrypt, String encryptPriKeyStruct, int synAlgorithm, String encryptKeyType, String encCertPin, String sDeriveAlg);
    /**
     * Takes certificates and a PIN only, with no algorithm or key-structure arguments.
     */
    int importCertInfoWithoutKey(String policyTag, String appId, String pin, String sigCert, String encCert);
    int importCertInfo_JX(String policyTag, String appId, String pin, String sigCert, String encCert);
    int importCertInfo_JX(String appId, int algorithm, String policyTag, String containerId, String pin, String signCert, String encrypt, String encryptPriKeyStruct, int synAlgorithm);
    int delCertByCId(String cerId, String containerId);
    int destroyDevice(String appId);
    int destroyAllCerts(String appId);
    /**
     * There are three signature overloads: this one picks the hash by int, another takes signType
     * and signParam strings, and the shortest takes no PIN or options.
     */
    byte[] signature(int pAlgorithm, int options, byte[] pInput, String userpin, String containerId, int hashAlgorithm);
    String signatureByDev(String userpin);
    byte[] symEncrypt(int pAlgorithm, int options, byte[] input, byte[] key, byte[] iv);
    byte[] symEncrypt(int pAlgorithm, byte[] key, byte[] input);
    byte[] symDecrypt(int pAlgorithm, int options, byte[] input, byte[] key, byte[] iv);
    byte[] symDecrypt(int pAlgorithm, byte[] key, byte[] input);
    /**
     * ExternalITFServiceNormalImpl passes the platform base URL plus "platform" as certLocation
     * and 30000 as the last argument. It requires a result code of 0 and copies a non-null
     * getCipherDeviceId into Variables.CipherEquipmentID.
     */
    ResultVo initSDK(String appId, boolean offline, String certLocation, int ArithmeticType);
    /**
     * Called instead of initSDK only for a local init when a cipher device ID is already held.
     */
    ResultVo initSDKLocal(String appId, boolean offline, String certLocation, int ArithmeticType);
    /**
     * The other modPin overload takes no PIN strings, only the container and algorithm.
     */
    ResultVo modPin(String oldpin, String newPin, String containerId, int pAlgorithm);
    ResultVo checkPin(String oldpin, String containerId);
    ResultVo modPin(String containerId, int pAlgorithm);
    byte[] asyEncrypt(int pAlgorithm, String cert, byte[] input);
    byte[] asyEncrypt(int pAlgorithm, byte[] pubKey, byte[] input);
    /**
     * The other asyDecrypt overload drops the PIN and keeps the container.
     */
    byte[] asyDecrypt(int pAlgorithm, byte[] input, String pin, String containerId);
    byte[] asyDecrypt(int pAlgorithm, byte[] input, String containerId);
    /**
     * ExternalITFServiceNormalImpl reads getCsr only when getResultCode is 0, and treats a null
     * result as failure.
     */
    ResultVo generateCSR(String appID, int applyType, String deviceInfo, String cID, String pin, int strP);
    String decryptByDeviceKey(byte[] service);
    ResultVo getContainerIdList(String appId, String containerId);
    CertInfo analysisCert(byte[] input);
    ResultVo applyCert(User user, String appID, int applyType, int cerNum, String strTag);
    ResultVo applyCert(User user, String appID, String pin, int applyType, int cerNum, String strTag, String notAfter);
    String getCert(String appId, int signOrEnc, String cID);
    byte[] getHash(int pAlgorithm, byte[] input);
    int getLastErrorCode();
    byte[] signature(int pAlgorithm, int options, byte[] pInput, String userpin, String containerId, String signType, String signParam);
    byte[] signature(int pAlgorithm, byte[] pInput, String containerId);
    String encrypt(String plain);
    int checkCertTime(String appId, String serverDate, String policyTag, String containerId);
    int fileDecrypt(int pAlgorithm, String inPath, String outPath, byte[] key, boolean isDelete);
    int fileEncrypt(int pAlgorithm, String inPath, String outPath, byte[] key, boolean isDelete);
    ResultVo generateKeyPair(String appId, int algorithm, String containerId, String pin, String strTag);
    ResultVo generateKeyPair_non(String appId, int algorithm, String containerId, String pin, String strTag, String extInfo);
    String getAppFingerprint(int hashAlgorithm, int type, String packageName);
    /**
     * These region-suffixed importCertInfo variants keep the same nine-argument parameter list as
     * importCertInfo.
     */
    int importCertInfo_AH(String appId, int algorithm, String policyTag, String containerId, String pin, String signCert, String encrypt, String encryptPriKeyStruct, int synAlgorithm);
    int importCertInfo_DA_GuiZhou(String appId, int algorithm, String policyTag, String containerId, String pin, String signCert, String encrypt, String encryptPriKeyStruct, int synAlgorithm);
    int importCertInfo_DA_ShanDong(String appId, int algorithm, String policyTag, String containerId, String pin, String signCert, String encrypt, String encryptPriKeyStruct, int synAlgorithm);
    int importCertInfo_GD(String appId, int algorithm, String policyTag, String containerId, String pin, String signCert, String encrypt, String encryptPriKeyStruct, int synAlgorithm);
    int importCertInfo_HB(String appId, int algorithm, String policyTag, String containerId, String pin, String signCert, String encrypt, String encryptPriKeyStruct, int synAlgorithm);
    int importCertInfo_Sh(String appId, int algorithm, String policyTag, String containerId, String pin, String signCert, String encrypt, String encryptPriKeyStruct, int synAlgorithm);
    int saveEnckeyInfo(String appId, int algorithm, String policyTag, String containerId, String pin, String encPriKey, String encSymKey);
    byte[] signatureShanD(int pAlgorithm, int options, byte[] pInput, String userpin, String containerId, int hashAlgorithm);
    ResultVo updateCert(String appId, String pin, int pAlgorithm, String containerId);
    /**
     * Unlike verifySignature, this takes a raw public key instead of a certificate string.
     */
    int verifySigBySM2Pubkey(int pAlgorithm, byte[] input, byte[] pubKey, byte[] signature);
    int verifySignature(int pAlgorithm, String cert, byte[] input, byte[] signature);
    /**
     * This overload adds the signType and signParam strings that match the second signature
     * overload.
     */
    int verifySignature(int pAlgorithm, String cert, byte[] input, byte[] signature, String signType, String signParam);
}
