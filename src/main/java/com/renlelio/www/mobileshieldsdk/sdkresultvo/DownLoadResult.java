/*
 * Holds one certificate download reply as ten strings: certificate and key values, an id, a PIN,
 * an algorithm, an authorization code, and a result code with description. Each field starts as
 * null and changes only through its own setter. No method links a certificate field to ResultCode
 * or checks any value.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * 申请证书结果
 */
public class DownLoadResult {
    /**
     * Field names start with a capital, so bean property names come from the accessors:
     * getEncrptCert gives property encrptCert, while the field stays EncrptCert.
     */
    private String EncrptCert;
    private String EncKeyType;
    private String SignCert;
    private String EncrptKey;
    private String CertId;
    private String PfxCertPin;

    private String Alg;
    private String AuthorizationCode;
    private String ResultCode;
    private String ResultDesc;

    public String getAlg() {
        return Alg;
    }

    public String getAuthorizationCode() {
        return AuthorizationCode;
    }

    public String getCertId() {
        return CertId;
    }

    public String getEncKeyType() {
        return EncKeyType;
    }

    public String getEncrptCert() {
        return EncrptCert;
    }

    public String getEncrptKey() {
        return EncrptKey;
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

    /**
     * Every setter here assigns without this. and relies on the field and parameter names
     * differing only in case. If a parameter were renamed to match its field, it would shadow the
     * field and the line would assign the parameter to itself.
     */
    public void setAlg(String alg) {
        Alg = alg;
    }

    public void setAuthorizationCode(String authorizationCode) {
        AuthorizationCode = authorizationCode;
    }

    public void setCertId(String certId) {
        CertId = certId;
    }

    public void setEncKeyType(String encKeyType) {
        EncKeyType = encKeyType;
    }

    public void setEncrptCert(String encrptCert) {
        EncrptCert = encrptCert;
    }

    public void setEncrptKey(String encrptKey) {
        EncrptKey = encrptKey;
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
}
