/*
 * Holds one line of a payment period from the query response; only the display name and paid
 * amount can be read, through the getters TaxItemAdapter uses.
 */
package com.norsaren.mobiltax.main.home.comcenter.qysbcx;

public class TaxItem {
    String taxCategoryCode;
    String periodStart;
    String institutionCode;
    String paidAmount;
    String taxItemName;
    String declarationCode;
    String itemCode;
    String categoryCode;

    /**
     * The eight values are stored as given, all as strings; paidAmount stays text, so any
     * arithmetic on it needs parsing first.
     */
    public TaxItem(String taxCategoryCode, String periodStart, String institutionCode, String paidAmount, String taxItemName, String declarationCode, String itemCode, String categoryCode) {
        this.taxCategoryCode = taxCategoryCode;
        this.periodStart = periodStart;
        this.institutionCode = institutionCode;
        this.paidAmount = paidAmount;
        this.taxItemName = taxItemName;
        this.declarationCode = declarationCode;
        this.itemCode = itemCode;
        this.categoryCode = categoryCode;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public String getTaxItemName() {
        return taxItemName;
    }
}
