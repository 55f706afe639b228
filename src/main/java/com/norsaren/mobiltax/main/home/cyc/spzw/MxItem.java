/*
 * Holds four display strings for one detail row. MxAdapter reads them directly, and the
 * constructor's caller decides which response field fills each one.
 */
package com.norsaren.mobiltax.main.home.cyc.spzw;

public class MxItem {
    String itemName;
    String quantity;
    String taxBasis;
    String amount;

    public MxItem(String itemName, String quantity, String taxBasis, String amount) {
        this.itemName = itemName;
        this.quantity = quantity;
        this.taxBasis = taxBasis;
        this.amount = amount;

    }
}
