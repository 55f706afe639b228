/*
 * Carries a certificate extension reply as thirteen strings: an application number, a certificate
 * id, signing and encrypting certificate and key values, a PIN, a signature, key type and
 * algorithm values, and a result code with description. It does not extend ResultVo, so ResultCode
 * and ResultDesc are its own fields. Each field starts as null and is changed only by its setter.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * 证书延期结果类
 */
public class ExtendCertDateResult {
    /**
     * Capitalized field names mean bean property names come from the accessors: getApplyNum yields
     * applyNum, not ApplyNum.
     */
    private String ApplyNum;
    private String CertId;
    private String SignCert;
    private String EncCert;
    private String EncKey;
    private String PfxCertPin;
    private String Signature;
    private String EncKeyType;
    private String EncPubKey;
    private String EncPriKey;
    private String Alg;

    private String ResultCode;
    private String ResultDesc;

    public String getAlg() {
        return Alg;
    }

    public String getApplyNum() {
        return ApplyNum;
    }

    public String getCertId() {
        return CertId;
    }

    public String getEncCert() {
        return EncCert;
    }

    public String getEncKey() {
        return EncKey;
    }

    public String getEncKeyType() {
        return EncKeyType;
    }

    public String getEncPriKey() {
        return EncPriKey;
    }

    public String getEncPubKey() {
        return EncPubKey;
    }

    public String getPfxCertPin() {
        return PfxCertPin;
    }

    public String getResultCode() {
        return ResultCode;
    }

    public String getResultDesc() {
        return ResultDesc;
    }

    public String getSignCert() {
        return SignCert;
    }

    public String getSignature() {
        return Signature;
    }

    /**
     * Like every setter here, this assigns without this. and depends on field Alg and parameter
     * alg differing only in case. Giving the parameter the field's spelling would turn the line
     * into a self-assignment.
     */
    public void setAlg(String alg) {
        Alg = alg;
    }

    public void setApplyNum(String applyNum) {
        ApplyNum = applyNum;
    }

    public void setCertId(String certId) {
        CertId = certId;
    }

    public void setEncCert(String encCert) {
        EncCert = encCert;
    }

    public void setEncKey(String encKey) {
        EncKey = encKey;
    }

    public void setEncKeyType(String encKeyType) {
        EncKeyType = encKeyType;
    }

    public void setEncPriKey(String encPriKey) {
        EncPriKey = encPriKey;
    }

    public void setEncPubKey(String encPubKey) {
        EncPubKey = encPubKey;
    }

    public void setPfxCertPin(String pfxCertPin) {
        PfxCertPin = pfxCertPin;
    }

    public void setResultCode(String resultCode) {
        ResultCode = resultCode;
    }

    public void setResultDesc(String resultDesc) {
        ResultDesc = resultDesc;
    }

    public void setSignCert(String signCert) {
        SignCert = signCert;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }
}
