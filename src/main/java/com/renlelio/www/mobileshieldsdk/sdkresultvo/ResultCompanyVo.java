/*
 * Extends ResultVo with an equipment ID and two certificate strings; each accessor only reads or
 * writes its own field, so unset values stay null and nothing checks them.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

public class ResultCompanyVo extends ResultVo {
    private String equipmentId;
    private String signCert;
    private String encCert;

    public String getEncCert() {
        return encCert;
    }
    public String getEquipmentId() {
        return equipmentId;
    }
    public String getSignCert() {
        return signCert;
    }
    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }
    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }
    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }
}
