/*
 * Pairs a rate, stored as a fraction such as 0.03, with an integer quick deduction;
 * TaxBracketTable creates a new one for every lookup.
 */
package com.norsaren.mobiltax.main.home.comcenter.gsdkdj.b;

public class TaxBracket {
    Double rate;
    Integer quickDeduction;

    public TaxBracket(Double rate, Integer quickDeduction) {
        this.quickDeduction = quickDeduction;
        this.rate = rate;
    }

    public Double getRate() {
        return rate;
    }

    public Integer getQuickDeduction() {
        return quickDeduction;
    }
}
