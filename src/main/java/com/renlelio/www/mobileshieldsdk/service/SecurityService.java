/*
 * Declares the SDK's cryptographic operations: PIN reset and change, data and hash signing,
 * electronic signatures with image width and height, P7 signature verification, hashing, symmetric
 * keys, certificate and envelope encryption, Base64 and asymmetric encrypt and decrypt. Methods
 * that take a ResultForShieldInterface return void and deliver their outcome through that
 * callback. The SOF_ methods and the symEncrypt and symDecrypt pairs return their result directly,
 * either as byte arrays, strings, booleans or a SymResultVo. Symmetric keys are referred to by a
 * long index shared across several of these methods.
 */
package com.renlelio.www.mobileshieldsdk.service;

import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SymResultVo;

/**
 * Description :SDK服务接口
 *
 */
public interface SecurityService {
    /*
    获取版本号
     */
    String getVersion();
    /*
    生成重置pin码密文
     */
    void resetPin(ResultForShieldInterface resultInterface) ;
    /*
        修改pin码
         */
    void modifyPin( String oldPin, String newPin, String Message, String SN, String Code, String container_name,  ResultForShieldInterface resultInterface) ;

    /*
    签名使用,一个参数地址
     */
    public void signature( byte[] text,  String string,  String pin,  String algorithm,  String container_name,  String normal_sign,  String  inData, ResultForShieldInterface resultInterface) ;

    /*
        签名使用,扩展方法
         */
    public void signature( byte[] text,  String string,  String pin,  String algorithm,  String container_name,  String normal_sign, String  inData,  String algorithm1, String FileFormat,   ResultForShieldInterface resultInterface);


    /**
     * This getHash overload returns the digest synchronously for an int algorithm ID, while the
     * later overload takes a serial number, app ID, digest algorithm name and output byte array
     * and reports through a callback.
     */
    public byte[] getHash(int algorithmID, byte[] aContent) ;

    /*
    明文签名,添加图片签名,P7格式
     */

    public void generateElectronicSign(  String cert,  String authCode,  String userCK,  String algorithm,  String message,  byte[] inData,  String signType,  int embed, int mode, String pin, Integer width, Integer height,ResultForShieldInterface resultInterface) ;

    /**
     *   HASH 签名,通用接口
     */
    public  void signatureByHash( byte[] dataHash,  int algorithmId,  String signPrivateKeyID,  String password,  String serialNumber,  String base64Content,  String appID,  ResultForShieldInterface resultInterface) ;
    /**
     *   HASH 签名,扩展接口,签名结果格式
     */
    public void signatureByHash( byte[] dataHash,  int algorithmId,  String signPrivateKeyID,  String password,  String serialNumber,  String base64Content,  String appID,  String userType,  String Alliance,  String inData,  ResultForShieldInterface resultInterface);



    public void getHash( String serialNumber,  String appId,  String digestAlg,  byte[] anHighOutData, ResultForShieldInterface resultInterface);

    /**
     * Here the P7 signed data is passed as raw bytes, whereas both verifySignature overloads below
     * take the P7 as a String alongside separate content-hash bytes.
     */
    public void verifyElectronicSign( String cert,  String extension,  int tag,  int level,  byte[] p7_signeddata, ResultForShieldInterface resultInterface) ;

    /*
    p7 验签,私有格式 非标准
     */
    public void verifySignature(String cert, String extension, int iType, byte[] inData, String aP7, byte[] aContentHash, String  appId, ResultForShieldInterface resultInterface) ;
    /*
    p7 验签,扩展格式,非标准
     */
    public void verifySignature( String cert,  String extension,  int iType,  byte[] inData,  String aP7, byte[] aContentHash,  String appId, String ext ,ResultForShieldInterface resultInterface);

    /**
     * Both generators return a String rather than bytes: one for a named key algorithm, the other
     * for a requested random length.
     */
    public String SOF_GenSymmKey(  String keyAlgorithm);

    public String SOF_GenRandom(int randomlen);


    public void envelopedData(String cert,  String appId,  String certtype,  String signAlgorithm,  byte[] plainData,  String destCertContent, ResultForShieldInterface resultInterface) ;


    public void ParseP7EnvelopedData( String certSN,  String cert,  String userName,  String pwd, ResultForShieldInterface resultInterface);


    /**
     * Returns a long of the same type as the SOF_KeyID index taken by SOF_EncryptData,
     * SOF_DecryptData and SOF_DestroySymmKey.
     */
    public long SOF_GetSymmKeyID(int isTempKey ,  String data_filed) ;

    /**
     *
     * @param SOF_KeyID
     *          密钥结构体索引
     * @return
     *       成功或失败
     */

    public boolean  SOF_DestroySymmKey(long SOF_KeyID);

    /**
     *
     * @param cert
     *          公钥证书
     * @param plainData
     *          加密数据
     */
    public String  SOF_CertEncryptData(String cert,byte[] plainData);

    /**
     *
     * @param containerName
     *          容器名称
     * @param dev_pwd
     *          容器口令
     */
    public byte[]  SOF_CertDecryptData(int containerName,String dev_pwd);


    /**
     *
     * @param SOF_KeyID
     *          对称密钥结构体索引
     * @param encryptData
     *          明文
     * @return
     *          加密数据
     */
    public  byte[] SOF_EncryptData(long SOF_KeyID, byte[] encryptData);

    /**
     *
     * @param SOF_KeyID
     *          对称密钥结构体索引
     * @param enEncryptData
     *        加密数据
     * @return
     *        解密数据
     */
    public byte[] SOF_DecryptData(long SOF_KeyID, byte[] enEncryptData);


    /**
     * The envelope methods come in an in-memory pair returning bytes and a file pair returning a
     * boolean; neither decrypt variant takes a certificate.
     */
    byte[] SOF_EnvelopeEncrypt(String cert, byte[] data);

    byte[] SOF_EnvelopeDecrypt( byte[] data);

    boolean SOF_EnvelopeEncryptFromFile(String cert,  String inFileName, String outFileName);

    boolean SOF_EnvelopeDecryptFromFile(String inFileName, String outFileName);

    /**
     * This symEncrypt and symDecrypt pair passes an explicit int keySize and separate key and IV
     * arrays.
     */
    SymResultVo symEncrypt(String certSN_Enc, String pin, int algorithm, int keySize,byte[] plainData, byte[] keyIn ,byte[] keyIv);
    SymResultVo symDecrypt(String certSN_Dec, String pin, int algorithm, int keySize, byte[] keyOut, byte[] enData , byte[] deIv);

    /**
     * This second pair omits the key size and IV arrays; the encrypt side instead takes
     * contentEncryptionAlgorithm bytes.
     */
    SymResultVo symEncrypt(String certSN_Enc, String pin, int algorithm,byte[] plainData, byte[] contentEncryptionAlgorithm);
    SymResultVo symDecrypt(String certSN_Dec, String pin, int algorithm,byte[] keyOut, byte[] enData);

    /**
     * SOF_SignData returns a String, which SOF_VerifySignedDataByP7 accepts as its single
     * signature argument.
     */
    public String SOF_SignData(String certId,byte[] data);

    public boolean SOF_VerifySignedDataByP7(String signature);

    /**
     * SOF_Base64Encode and SOF_Base64Decode convert between byte arrays and Base64 strings.
     */
    String SOF_Base64Encode(byte[] signature);

    byte[] SOF_Base64Decode(String decrypt);

    /**
     * asyEncrypt takes an int tag and algo plus key and data bytes, while asyDecrypt takes a tag,
     * data and a p10 string; both report through the callback.
     */
    public  void  asyEncrypt(String appId, String cert, int tag, int algo, byte[] key, byte[] data_enc, ResultForShieldInterface resultInterface);
    void asyDecrypt(String appId, String cert, int tag, byte[] data, String p10, ResultForShieldInterface resultInterface);



}
