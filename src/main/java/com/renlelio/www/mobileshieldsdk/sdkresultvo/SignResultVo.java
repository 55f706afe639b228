/*
 * Holds a signing response as plain strings: a result code and description, request and signature
 * serial numbers, businessNo and signNo, and signature data with certificate fields. Every
 * accessor only reads or writes its own field, so any value is null until set and nothing checks
 * formats or links between fields.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Declares its own ResultCode and ResultDesc instead of extending ResultVo, so it cannot be
 * handled as a ResultVo.
 */
public class SignResultVo {
    private String ResultCode;//返回结果
    private String ResultDesc;//返回信息描述
    private String SerialNumberForRequest;//请求号
    private String SerialNumberForSignature;//签名号
    private String businessNo;//业务码
    private String signNo;
    /**
     * Independent of signCert below; setting either leaves the other null unless the caller fills
     * both.
     */
    private String SigningCertificate;
    private String signData;//签名数据
    private String signCert;//签名证书

    public String getBusinessNo() {
        return businessNo;
    }
    public String getResultCode() {
        return ResultCode;
    }
    public String getResultDesc() {
        return ResultDesc;
    }
    public String getSerialNumberForRequest() {
        return SerialNumberForRequest;
    }
    public String getSerialNumberForSignature() {
        return SerialNumberForSignature;
    }
    public String getSignCert() {
        return signCert;
    }
    public String getSignData() {
        return signData;
    }
    public String getSignNo() {
        return signNo;
    }
    public String getSigningCertificate() {
        return SigningCertificate;
    }
    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }
    public void setResultCode(String resultCode) {
        // Assigns without this., relying on the parameter name differing in case from the field.
        ResultCode = resultCode;
    }
    public void setResultDesc(String resultDesc) {
        ResultDesc = resultDesc;
    }
    public void setSerialNumberForRequest(String serialNumberForRequest) {
        SerialNumberForRequest = serialNumberForRequest;
    }
    public void setSerialNumberForSignature(String serialNumberForSignature) {
        SerialNumberForSignature = serialNumberForSignature;
    }
    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }
    public void setSignData(String signData) {
        this.signData = signData;
    }
    public void setSignNo(String signNo) {
        this.signNo = signNo;
    }
    public void setSigningCertificate(String signingCertificate) {
        SigningCertificate = signingCertificate;
    }
}
