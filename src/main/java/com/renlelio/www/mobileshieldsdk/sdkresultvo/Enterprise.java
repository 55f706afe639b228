/*
 * Holds subject details as thirty plain strings: organisation fields such as name, codes, address
 * and contact numbers, five extension slots, and a group of user-prefixed fields. Every accessor
 * reads or writes one field directly, with no validation or defaults, so an unset value reads back
 * as null. Unlike EntVo, the fields are mostly lower-case and match their bean properties, so
 * accessor names map one-to-one onto field names.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * 证书主题信息
 */
public class Enterprise {

    private String address;
    /**
     * Identifiers such as busiRegNo, entOrgCode, entTaxRegNo and socialCreditCode are stored as
     * strings, so letters and leading zeros are kept as given. No format is enforced.
     */
    private String busiRegNo;
    private String city;
    /**
     * CN is the only capitalized field. Bean introspection leaves a name unchanged when its first
     * two letters are upper case, so getCN and setCN map to property CN, not cN.
     */
    private String CN;
    private String countryName;
    private String email;
    private String entName;
    private String entOrgCode;
    private String entTaxRegNo;
    private String phoneNumber;
    private String province;
    private String socialCreditCode;
    /**
     * extend1 to extend5 are plain string slots; no code here gives them a meaning or a limit.
     */
    private String extend1;
    private String extend2;
    private String extend3;
    private String extend4;
    private String extend5;
    /**
     * userAddress is declared among the organisation fields, apart from the other user-prefixed
     * fields below. No method in this class depends on declaration order.
     */
    private String userAddress;
    private String zip;
    private String fax;


    /**
     * The user-prefixed fields are stored apart from their organisation counterparts (userCity
     * beside city, userEmail beside email, userZip beside zip). Setting one never fills the other.
     */
    private String userCardNum;
    private String userCardType;
    private String userCity;
    private String userCompany;
    private String userEmail;
    private String userGender;
    private String userMobile;
    private String userName;
    private String userProvince;
    private String userZip;

    public String getAddress() {
        return address;
    }

    public String getBusiRegNo() {
        return busiRegNo;
    }

    public String getCN() {
        return CN;
    }

    public String getCity() {
        return city;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getEmail() {
        return email;
    }

    public String getEntName() {
        return entName;
    }

    public String getEntOrgCode() {
        return entOrgCode;
    }

    public String getEntTaxRegNo() {
        return entTaxRegNo;
    }

    public String getExtend1() {
        return extend1;
    }

    public String getExtend2() {
        return extend2;
    }

    public String getExtend3() {
        return extend3;
    }

    public String getExtend4() {
        return extend4;
    }

    public String getExtend5() {
        return extend5;
    }

    public String getFax() {
        return fax;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProvince() {
        return province;
    }

    public String getSocialCreditCode() {
        return socialCreditCode;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getUserCardNum() {
        return userCardNum;
    }

    public String getUserCardType() {
        return userCardType;
    }

    public String getUserCity() {
        return userCity;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserProvince() {
        return userProvince;
    }

    public String getUserZip() {
        return userZip;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Setters use this. because each parameter has the same name as its field. Without it, the
     * assignment would target the parameter and the field would stay null.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setBusiRegNo(String busiRegNo) {
        this.busiRegNo = busiRegNo;
    }

    public void setCN(String CN) {
        this.CN = CN;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public void setEntOrgCode(String entOrgCode) {
        this.entOrgCode = entOrgCode;
    }

    public void setEntTaxRegNo(String entTaxRegNo) {
        this.entTaxRegNo = entTaxRegNo;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public void setExtend3(String extend3) {
        this.extend3 = extend3;
    }

    public void setExtend4(String extend4) {
        this.extend4 = extend4;
    }

    public void setExtend5(String extend5) {
        this.extend5 = extend5;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSocialCreditCode(String socialCreditCode) {
        this.socialCreditCode = socialCreditCode;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public void setUserCardNum(String userCardNum) {
        this.userCardNum = userCardNum;
    }

    public void setUserCardType(String userCardType) {
        this.userCardType = userCardType;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserProvince(String userProvince) {
        this.userProvince = userProvince;
    }

    public void setUserZip(String userZip) {
        this.userZip = userZip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
