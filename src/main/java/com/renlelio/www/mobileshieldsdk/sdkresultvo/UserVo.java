/*
 * Holds thirteen user-detail strings, each null until set, with accessors that only read or write
 * their own field. NetResultVo keeps one instance through getUserInfoVo and setUserInfoVo next to
 * its own fields of the same names; the two sets are not linked, so a caller must fill both if
 * both are read.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Has no constructor taking values, so instances are filled field by field through the setters
 * after default construction.
 */
public class UserVo {
    /**
     * Unlike UserConfireResultVo, this class also carries CertificateType and CertificateNum,
     * which NetResultVo holds at top level too.
     */
    private String CertificateType;
    private String CountryName;
    private String Sex;
    private String City;
    private String Zip;
    private String Adress;
    private String Unit;
    private String UserEmail;
    private String UserName;
    private String Org;
    private String CertificateNum;
    private String Province;
    private String UserMobile;

    public String getAdress() {
        return Adress;
    }

    public String getCertificateNum() {
        return CertificateNum;
    }

    public String getCertificateType() {
        return CertificateType;
    }

    public String getCity() {
        return City;
    }

    public String getCountryName() {
        return CountryName;
    }

    public String getOrg() {
        return Org;
    }

    public String getProvince() {
        return Province;
    }

    public String getSex() {
        return Sex;
    }

    public String getUnit() {
        return Unit;
    }

    public String getUserEmail() {
        return UserEmail;
    }

    public String getUserMobile() {
        return UserMobile;
    }

    public String getUserName() {
        return UserName;
    }

    public String getZip() {
        return Zip;
    }

    /**
     * Setters assign without this., relying on the parameter names differing in case from the
     * fields; equal names would turn each assignment into a no-op.
     */
    public void setAdress(String adress) {
        Adress = adress;
    }

    public void setCertificateNum(String certificateNum) {
        CertificateNum = certificateNum;
    }

    public void setCertificateType(String certificateType) {
        CertificateType = certificateType;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public void setOrg(String org) {
        Org = org;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public void setUserEmail(String userEmail) {
        UserEmail = userEmail;
    }

    public void setUserMobile(String userMobile) {
        UserMobile = userMobile;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setZip(String zip) {
        Zip = zip;
    }
}
