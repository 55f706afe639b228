/*
 * Holds an applicant's identity and certificate-subject details as plain string fields. Name, card
 * type and card number can be written through setters, and each getter returns its field
 * unchanged, which is null until the field is assigned.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * 申请证书的个人用户: 姓名、证件类型 (01 身份证) 与证件号码, 以及证书主题中的其他信息
 */
public class User {
    private String userName;
    private String cardType;
    private String cardNum;
    private String mobilePhone;
    private String email;
    private String gender;
    private String address;
    private String postalCode;
    private String countryName;
    private String province;
    private String city;
    private String unitName;
    private String userOrg;

    public String getUserName() {
        return userName;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getAddress() {
        return address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUserOrg() {
        return userOrg;
    }

    /**
     * The name is stored exactly as passed, with no trimming or check for empty or null values.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The card type is stored as given without validation, so an unknown code or a null value is
     * kept unchanged.
     */
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * The card number is stored unvalidated, and its format is not checked against the card type.
     */
    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }
}
