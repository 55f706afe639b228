/*
 * Holds twenty strings, set once by one constructor and read back through getters. Getters expose
 * names rather than codes: the five code fields and idNumber have none, and periodStart and
 * periodEnd are read only in combined form through getPeriod. Numeric values such as taxRate and
 * amount stay as received text.
 */
package com.norsaren.mobiltax.main.home.deedtax;

/**
 * One deed tax record from mobile_qssbcx, kept as the received strings.
 */
public class TaxRecord {
    String taxpayerId;
    String name;
    String idNumber;
    String registrationTypeCode;
    String taxOfficeCode;
    String taxItemCode;
    String taxCategoryCode;
    String taxRate;
    /**
     * amount and taxBasis are strings like taxRate, so no rounding happens between receiving and
     * showing them.
     */
    String amount;
    String taxBasis;
    String filingMethodCode;
    String voucherNumber;
    String ticketNumber;
    String periodStart;
    String periodEnd;
    String registrationTypeName;
    String taxOfficeName;
    String taxItemName;
    String taxCategoryName;
    String filingMethodName;

    /**
     * Twenty string parameters in a fixed order, codes before names; the compiler cannot catch two
     * swapped arguments, so callers must follow this order exactly.
     */
    public TaxRecord(String taxpayerId, String name, String idNumber, String registrationTypeCode, String taxOfficeCode, String taxItemCode, String taxCategoryCode, String taxRate, String amount, String taxBasis, String filingMethodCode, String voucherNumber, String ticketNumber, String periodStart, String periodEnd, String registrationTypeName, String taxOfficeName, String taxItemName, String taxCategoryName, String filingMethodName) {
        this.taxpayerId = taxpayerId;
        this.name = name;
        this.idNumber = idNumber;
        this.registrationTypeCode = registrationTypeCode;
        this.taxOfficeCode = taxOfficeCode;
        this.taxItemCode = taxItemCode;
        this.taxCategoryCode = taxCategoryCode;
        this.taxRate = taxRate;
        this.amount = amount;
        this.taxBasis = taxBasis;
        this.filingMethodCode = filingMethodCode;
        this.voucherNumber = voucherNumber;
        this.ticketNumber = ticketNumber;
        this.periodStart = periodStart;
        this.periodEnd = periodEnd;
        this.registrationTypeName = registrationTypeName;
        this.taxOfficeName = taxOfficeName;
        this.taxItemName = taxItemName;
        this.taxCategoryName = taxCategoryName;
        this.filingMethodName = filingMethodName;
    }

    public String getTaxpayerId() {
        return taxpayerId;
    }

    public String getName() {
        return name;
    }

    public String getRegistrationTypeName() {
        return registrationTypeName;
    }

    public String getTaxOfficeName() {
        return taxOfficeName;
    }

    public String getTaxItemName() {
        return taxItemName;
    }

    public String getTaxCategoryName() {
        return taxCategoryName;
    }

    /**
     * Returned as text; arithmetic needs parsing first, and a non-numeric value fails at that
     * parse.
     */
    public String getTaxRate() {
        return taxRate;
    }

    public String getTaxBasis() {
        return taxBasis;
    }

    public String getVoucherNumber() {
        return voucherNumber;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getFilingMethodName() {
        return filingMethodName;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * The tax period as start and end joined by 至, e.g. 2025-06-01至2025-06-30.
     */
    public String getPeriod() {
        // A null part becomes the text null, e.g. start A with no end gives A至null; nothing here
        // checks that the start comes before the end.
        return periodStart + "至" + periodEnd;
    }
}
