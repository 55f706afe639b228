/*
 * Every value is a plain String with no validation or trimming. The class has only getters, with
 * no setters or constructor arguments, so each field stays null unless something outside these
 * methods assigns it.
 */
package com.renlelio.SecureCredential.bean;

/**
 * 向平台申请证书的用户信息 (ApplyCertModel 的请求字段)
 */
public class User {
    private String username;
    /**
     * Like cardnum, this is kept as text, so leading zeros and letters survive unchanged.
     */
    private String cardtype;
    private String cardnum;
    private String mobilephone;
    private String address;
    private String postalcode;
    private String mail;
    private String province;
    private String city;
    private String unitname;
    private String userorg;

    public String getUsername() {
        return username;
    }

    public String getCardtype() {
        return cardtype;
    }

    public String getCardnum() {
        return cardnum;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getAddress() {
        return address;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public String getMail() {
        return mail;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getUnitname() {
        return unitname;
    }

    public String getUserorg() {
        return userorg;
    }
}
