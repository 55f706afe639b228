/*
 * Gathers data as plain strings in three groups: an enterprise block (name, phone, fax, email,
 * address, zip and registration codes), a contacts block for a person, and five extension slots.
 * No method links, validates or formats fields, so each value reads back exactly as last set, or
 * null if never set. Several names match fields of Enterprise except for case or prefix, such as
 * EntName and entName, or ContactsMobile and userMobile. No code here copies between the two
 * classes.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * 企业ENT信息类
 *
 */
public class EntVo {

    /**
     * Because fields begin with a capital, the bean property name comes from the accessor:
     * getEntName maps to entName, while the field itself is EntName.
     */
    private String EntName;
    private String EntTelephone;
    private String EntFax;
    private String EntEmail;
    private String EntProvince;
    private String EntCity;
    private String EntAdress;
    private String EntZip;


    /**
     * These codes and numbers are strings, so leading zeros and letters are kept as given. None is
     * checked for length or format.
     */
    private String EntCreditCode;
    private String EntRegisterNo;
    private String EntTaxno;
    private String EntOrgCode;
    private String EntCountry;


    /**
     * The contacts block repeats address-style fields of the enterprise block under a Contacts
     * prefix. The two sets are independent, and setting one never fills the other.
     */
    private String ContactsName;
    private String ContactsMobile;
    /**
     * Credential type and number are separate strings with no pairing check, so either can be set
     * without the other.
     */
    private String ContactsCredentialsType;
    private String ContactsCredentialsNumber;
    private String ContactsSex;
    private String ContactsFax;
    private String ContactsProvince;
    private String ContactsCity;
    private String ContactsAdress;
    private String ContactsZip;
    private String ContactsCompany;


    /**
     * Extend1 to Extend5 are plain string slots; no code here gives them a meaning or a limit.
     */
    private String Extend1;
    private String Extend2;
    private String Extend3;
    private String Extend4;
    private String Extend5;

    /**
     * Getters return the stored reference directly, and a field never set returns null.
     */
    public String getContactsAdress() {
        return ContactsAdress;
    }

    public String getContactsCity() {
        return ContactsCity;
    }

    public String getContactsCompany() {
        return ContactsCompany;
    }

    public String getContactsCredentialsNumber() {
        return ContactsCredentialsNumber;
    }

    public String getContactsCredentialsType() {
        return ContactsCredentialsType;
    }

    public String getContactsFax() {
        return ContactsFax;
    }

    public String getContactsMobile() {
        return ContactsMobile;
    }

    public String getContactsName() {
        return ContactsName;
    }

    public String getContactsProvince() {
        return ContactsProvince;
    }

    public String getContactsSex() {
        return ContactsSex;
    }

    public String getContactsZip() {
        return ContactsZip;
    }

    public String getEntAdress() {
        return EntAdress;
    }

    public String getEntCity() {
        return EntCity;
    }

    public String getEntCountry() {
        return EntCountry;
    }

    public String getEntCreditCode() {
        return EntCreditCode;
    }

    public String getEntEmail() {
        return EntEmail;
    }

    public String getEntFax() {
        return EntFax;
    }

    public String getEntName() {
        return EntName;
    }

    public String getEntOrgCode() {
        return EntOrgCode;
    }

    public String getEntProvince() {
        return EntProvince;
    }

    public String getEntRegisterNo() {
        return EntRegisterNo;
    }

    public String getEntTaxno() {
        return EntTaxno;
    }

    public String getEntTelephone() {
        return EntTelephone;
    }

    public String getEntZip() {
        return EntZip;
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

    /**
     * Each setter assigns the capitalized field from a lower-case parameter without this., which
     * works only because the names differ in case. Renaming the parameter to the field's spelling
     * would shadow the field and assign the parameter to itself.
     */
    public void setContactsAdress(String contactsAdress) {
        ContactsAdress = contactsAdress;
    }

    public void setContactsCity(String contactsCity) {
        ContactsCity = contactsCity;
    }

    public void setContactsCompany(String contactsCompany) {
        ContactsCompany = contactsCompany;
    }

    public void setContactsCredentialsNumber(String contactsCredentialsNumber) {
        ContactsCredentialsNumber = contactsCredentialsNumber;
    }

    public void setContactsCredentialsType(String contactsCredentialsType) {
        ContactsCredentialsType = contactsCredentialsType;
    }

    public void setContactsFax(String contactsFax) {
        ContactsFax = contactsFax;
    }

    public void setContactsMobile(String contactsMobile) {
        ContactsMobile = contactsMobile;
    }

    public void setContactsName(String contactsName) {
        ContactsName = contactsName;
    }

    public void setContactsProvince(String contactsProvince) {
        ContactsProvince = contactsProvince;
    }

    public void setContactsSex(String contactsSex) {
        ContactsSex = contactsSex;
    }

    public void setContactsZip(String contactsZip) {
        ContactsZip = contactsZip;
    }

    public void setEntAdress(String entAdress) {
        EntAdress = entAdress;
    }

    public void setEntCity(String entCity) {
        EntCity = entCity;
    }

    public void setEntCountry(String entCountry) {
        EntCountry = entCountry;
    }

    public void setEntCreditCode(String entCreditCode) {
        EntCreditCode = entCreditCode;
    }

    public void setEntEmail(String entEmail) {
        EntEmail = entEmail;
    }

    public void setEntFax(String entFax) {
        EntFax = entFax;
    }

    public void setEntName(String entName) {
        EntName = entName;
    }

    public void setEntOrgCode(String entOrgCode) {
        EntOrgCode = entOrgCode;
    }

    public void setEntProvince(String entProvince) {
        EntProvince = entProvince;
    }

    public void setEntRegisterNo(String entRegisterNo) {
        EntRegisterNo = entRegisterNo;
    }

    public void setEntTaxno(String entTaxno) {
        EntTaxno = entTaxno;
    }

    public void setEntTelephone(String entTelephone) {
        EntTelephone = entTelephone;
    }

    public void setEntZip(String entZip) {
        EntZip = entZip;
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
}
