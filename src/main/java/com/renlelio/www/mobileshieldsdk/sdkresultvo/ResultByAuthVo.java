/*
 * Adds two certificate strings and a business user ID to the code and description inherited from
 * ResultVo, each stored and returned unchanged.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

public class ResultByAuthVo extends ResultVo {
    private String signCert;
    private String enCert;

    private String businessUserID;

    public String getBusinessUserID() {
        return businessUserID;
    }

    /**
     * Named enCert, so its bean property is enCert rather than the encCert that NetResultVo and
     * ResultCompanyVo expose.
     */
    public String getEnCert() {
        return enCert;
    }

    public String getSignCert() {
        return signCert;
    }

    public void setBusinessUserID(String businessUserID) {
        this.businessUserID = businessUserID;
    }

    public void setEnCert(String enCert) {
        this.enCert = enCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }
}
