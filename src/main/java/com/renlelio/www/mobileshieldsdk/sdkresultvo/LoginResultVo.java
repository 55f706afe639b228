/*
 * Holds a login reply as twenty strings: user identity, certificate number and type, contact and
 * address details, user and platform status, a platform id, a system time value and a result code
 * with description. Values are stored exactly as set, with no parsing. SystemTime stays text, and
 * the status fields are not checked against any set of codes. The class has only the default
 * no-argument constructor and one getter and one setter per field.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * 登录结果类
 */
public class LoginResultVo {

    /**
     * Property names come from the accessors, so field UserCode becomes bean property userCode,
     * and Adress becomes adress, keeping the field's spelling.
     */
    private String UserCode;
    private String UserName;
    private String Org;
    private String CertificateNum;
    private String CertificateType;
    private String UserEmail;
    private String UserMobile;
    private String UserStatus;
    private String PlatStatus;
    /**
     * SystemTime is kept as text; nothing here turns it into a time type, so any ordering or
     * comparison is left to the caller.
     */
    private String SystemTime;
    private String PlatformId;
    private String Sex;
    private String Unit;
    private String CountryName;
    private String Province;
    private String City;
    private String Adress;
    private String Zip;
    /**
     * ResultCode and ResultDesc belong to this class itself, since it does not extend ResultVo. A
     * reply with no result set reads both back as null.
     */
    private String ResultCode;
    private String ResultDesc;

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

    public String getPlatStatus() {
        return PlatStatus;
    }

    public String getPlatformId() {
        return PlatformId;
    }

    public String getProvince() {
        return Province;
    }

    public String getResultCode() {
        return ResultCode;
    }

    public String getResultDesc() {
        return ResultDesc;
    }

    public String getSex() {
        return Sex;
    }

    public String getSystemTime() {
        return SystemTime;
    }

    public String getUnit() {
        return Unit;
    }

    public String getUserCode() {
        return UserCode;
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

    public String getUserStatus() {
        return UserStatus;
    }

    public String getZip() {
        return Zip;
    }

    /**
     * Setters assign without this. and rely on, for example, field Adress and parameter adress
     * differing only in case. Matching the parameter name to the field would make the assignment a
     * self-assignment.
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

    public void setPlatStatus(String platStatus) {
        PlatStatus = platStatus;
    }

    public void setPlatformId(String platformId) {
        PlatformId = platformId;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public void setResultCode(String resultCode) {
        ResultCode = resultCode;
    }

    public void setResultDesc(String resultDesc) {
        ResultDesc = resultDesc;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public void setSystemTime(String systemTime) {
        SystemTime = systemTime;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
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

    public void setUserStatus(String userStatus) {
        UserStatus = userStatus;
    }

    public void setZip(String zip) {
        Zip = zip;
    }
}
