package com.norsaren.mobiltax.main.home.shebao;

import java.io.Serializable;

/**
 * One insurance type a person can pay (an entry of dqsbfList or wqsbfList), passed between the
 * social insurance screens as the "bean" extra. The screens read the same value under several
 * names: the type code as getType, getSbflbDm, getInsuranceTypeCode or the fields
 * insuranceTypeCode, sbflbDm and insuranceCategory; the person as getName or getPersonName; the id
 * number as getIdNumber or getTaxpayerId; djxh as getDjxh or getRegistrationNo; the current-period
 * flag as getCurrentFlag or getDqbz; the agency as getSbjbjg, getInsuranceAgency or getBureauCode.
 */
public class InsuranceBean implements Serializable {
    String insuranceTypeCode;
    String sbflbDm;
    String insuranceCategory;
    String insuranceName;
    String detail;
    String submitFlag;
    String status;
    String name;
    String registrationNo;
    String idNumber;
    String currentFlag;
    String agency;

    public InsuranceBean(String type, String insuranceName, String detail, String submitFlag, String status, String name,
                         String registrationNo, String idNumber, String currentFlag, String agency) {
        this.insuranceTypeCode = type;
        this.sbflbDm = type;
        this.insuranceCategory = type;
        this.insuranceName = insuranceName;
        this.detail = detail;
        this.submitFlag = submitFlag;
        this.status = status;
        this.name = name;
        this.registrationNo = registrationNo;
        this.idNumber = idNumber;
        this.currentFlag = currentFlag;
        this.agency = agency;
    }

    public String getType() {
        return insuranceTypeCode;
    }

    public String getSbflbDm() {
        return insuranceTypeCode;
    }

    public String getInsuranceTypeCode() {
        return insuranceTypeCode;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public String getDetail() {
        return detail;
    }

    public String getSubmitFlag() {
        return submitFlag;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getPersonName() {
        return name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getTaxpayerId() {
        return idNumber;
    }

    public String getDjxh() {
        return registrationNo;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getCurrentFlag() {
        return currentFlag;
    }

    public String getDqbz() {
        return currentFlag;
    }

    public String getSbjbjg() {
        return agency;
    }

    public String getInsuranceAgency() {
        return agency;
    }

    public String getBureauCode() {
        return agency;
    }
}
