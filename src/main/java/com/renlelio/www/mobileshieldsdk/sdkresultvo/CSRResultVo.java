/*
 * Holds four strings: a CSR, an equipment identifier, a result code and a result description.
 * Setters store each argument as given and getters return it, or null until set. Nothing links the
 * CSR to the result code, so callers decide whether csr is meaningful for a given outcome.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

public class CSRResultVo {

    private String csr;

    private String equipmentId;

    private String resultCode;

    private String resultDesc;

    public String getCsr() {
        return csr;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    /**
     * The CSR is kept as a String, so it must already be in a text form when set; this class
     * neither parses nor encodes it.
     */
    public void setCsr(String csr) {
        this.csr = csr;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
