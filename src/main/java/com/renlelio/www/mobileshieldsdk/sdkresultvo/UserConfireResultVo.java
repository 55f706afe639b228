/*
 * Holds a result code, description and a separate Result string together with user details,
 * extension slots and two certificate serial numbers, all as plain strings. Every getter only
 * returns its field and every setter only stores its argument, so unset values are null and no
 * format is checked. Its user fields share names with NetResultVo and UserVo, so values can be
 * copied by matching accessors, but nothing here does that copying.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Does not extend ResultVo; ResultCode and ResultDesc are declared again here, so this type cannot
 * be passed where a ResultVo is expected.
 */
public class UserConfireResultVo {
    private String ResultCode;
    private String ResultDesc;
    /**
     * Stored separately from ResultCode; nothing here derives one from the other.
     */
    private String Result;

    private String CountryName;
    private String Org;
    /**
     * Spelled Adress with getAdress and setAdress, matching NetResultVo and UserVo, so copying by
     * accessor name lines up across the three classes.
     */
    private String Adress;
    private String Extend1;
    private String Extend2;
    private String Extend3;
    private String Extend4;
    private String Extend5;
    private String Unit;
    private String Province;
    private String City;
    private String Zip;
    private String UserMobile;
    private String UserEmail;
    private String UserName;
    private String Sex;
    /**
     * EncCertSn and SignCertSn use the same accessor names as in NetResultVo.
     */
    private String EncCertSn;
    private String SignCertSn;

    public String getAdress() {
        return Adress;
    }

    public String getCity() {
        return City;
    }

    public String getCountryName() {
        return CountryName;
    }

    public String getEncCertSn() {
        return EncCertSn;
    }

    public String getExtend1() {
        return Extend1;
    }

    public String getExtend2() {
        return Extend2;
    }

    public String getExtend3() {
        return Extend3;
    }

    public String getExtend4() {
        return Extend4;
    }

    public String getExtend5() {
        return Extend5;
    }

    public String getOrg() {
        return Org;
    }

    public String getProvince() {
        return Province;
    }

    public String getResult() {
        return Result;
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

    public String getSignCertSn() {
        return SignCertSn;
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
     * Setters here assign without this., which works only because each parameter differs in case
     * from its field.
     */
    public void setAdress(String adress) {
        Adress = adress;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public void setEncCertSn(String encCertSn) {
        EncCertSn = encCertSn;
    }

    public void setExtend1(String extend1) {
        Extend1 = extend1;
    }

    public void setExtend2(String extend2) {
        Extend2 = extend2;
    }

    public void setExtend3(String extend3) {
        Extend3 = extend3;
    }

    public void setExtend4(String extend4) {
        Extend4 = extend4;
    }

    public void setExtend5(String extend5) {
        Extend5 = extend5;
    }

    public void setOrg(String org) {
        Org = org;
    }

    public void setProvince(String province) {
        Province = province;
    }

    /**
     * Sets only Result; ResultCode is left unchanged.
     */
    public void setResult(String result) {
        Result = result;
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

    public void setSignCertSn(String signCertSn) {
        SignCertSn = signCertSn;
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
