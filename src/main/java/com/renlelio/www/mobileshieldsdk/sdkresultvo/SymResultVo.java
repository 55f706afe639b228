/*
 * Holds two byte arrays and three result strings in public fields that also have plain accessors,
 * so direct field access and the accessors act on the same values.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

public class SymResultVo {
    /**
     * The arrays are stored and returned by reference, without copying.
     */
    public byte[] decData; // 解密明文
    public byte[] encData; // 加密密文
    public String resultCode;
    public String resultDesc;
    /**
     * Separate from resultDesc; nothing keeps the two descriptions in step.
     */
    public String resultDescribe;

    public byte[] getDecData() {
        return decData;
    }

    public byte[] getEncData() {
        return encData;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public String getResultDescribe() {
        return resultDescribe;
    }
    public void setDecData(byte[] decData) {
        this.decData = decData;
    }
    public void setEncData(byte[] encData) {
        this.encData = encData;
    }
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
    public void setResultDescribe(String resultDescribe) {
        this.resultDescribe = resultDescribe;
    }
}
