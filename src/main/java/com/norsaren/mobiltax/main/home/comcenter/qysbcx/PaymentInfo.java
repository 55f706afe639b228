/*
 * Holds one payment period from the query response: its period bounds, payment month and total
 * amount as strings, plus the tax items and institutions listed under it.
 */
package com.norsaren.mobiltax.main.home.comcenter.qysbcx;

import java.util.ArrayList;

public class PaymentInfo {
    String periodEnd;
    String paymentMonth;
    String totalAmount;
    String periodStart;
    ArrayList<TaxItem> items;
    ArrayList<Institution> institutions;

    /**
     * Takes institutions before items, the reverse of the field order, so callers must pass the
     * lists in this order.
     */
    public PaymentInfo(String periodEnd, String paymentMonth, String totalAmount, String periodStart, ArrayList<Institution> institutions, ArrayList<TaxItem> items) {
        this.periodEnd = periodEnd;
        this.paymentMonth = paymentMonth;
        this.totalAmount = totalAmount;
        this.periodStart = periodStart;
        this.institutions = institutions;
        this.items = items;
    }

    public ArrayList<TaxItem> getItems() {
        return items;
    }

    public String getPaymentMonth() {
        return paymentMonth;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public ArrayList<Institution> getInstitutions() {
        return institutions;
    }
}
