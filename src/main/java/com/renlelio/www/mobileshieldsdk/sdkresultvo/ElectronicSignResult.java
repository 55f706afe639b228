/*
 * Adds signing output to ResultVo: byte arrays for elecSign and a seal image, plus strings for
 * pdfBty, a digest and two unique ids. Each is a plain get/set with no checks.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

public class ElectronicSignResult extends ResultVo {

    /**
     * The byte-array setters keep the exact array reference passed in, and the getters return that
     * same array, so a write to it from either side is seen by both.
     */
    private byte[] elecSign;
    private String pdfBty;

    private String signDigestData;
    private String fileUniqueId;

    private String signUniqueId;

    private byte[] sealImg;

    public byte[] getElecSign() {
        return elecSign;
    }

    public String getFileUniqueId() {
        return fileUniqueId;
    }

    public String getPdfBty() {
        return pdfBty;
    }

    public byte[] getSealImg() {
        return sealImg;
    }

    public String getSignDigestData() {
        return signDigestData;
    }

    public String getSignUniqueId() {
        return signUniqueId;
    }

    public void setElecSign(byte[] elecSign) {
        this.elecSign = elecSign;
    }

    public void setFileUniqueId(String fileUniqueId) {
        this.fileUniqueId = fileUniqueId;
    }

    public void setPdfBty(String pdfBty) {
        this.pdfBty = pdfBty;
    }

    public void setSealImg(byte[] sealImg) {
        this.sealImg = sealImg;
    }

    public void setSignDigestData(String signDigestData) {
        this.signDigestData = signDigestData;
    }

    public void setSignUniqueId(String signUniqueId) {
        this.signUniqueId = signUniqueId;
    }
}
