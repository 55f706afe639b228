/*
 * Extends ResultVo with two byte arrays, one for enveloped output and one for decrypted output,
 * each stored and returned as the same array reference.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * 信封加密结果
 */


public class EnvelopedDataVo extends ResultVo {

    private byte[] envelopedData;   // 信封加密结果

    private byte[] decData;         // 信封解密结果

    public byte[] getDecData() {
        return decData;
    }

    public byte[] getEnvelopedData() {
        return envelopedData;
    }

    public void setDecData(byte[] decData) {
        this.decData = decData;
    }

    public void setEnvelopedData(byte[] envelopedData) {
        this.envelopedData = envelopedData;
    }
}
