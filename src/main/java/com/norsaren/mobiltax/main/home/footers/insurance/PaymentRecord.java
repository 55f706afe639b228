/*
 * Holds one payment record's string fields, which setFields assigns together, and a growing list
 * of three-string item rows that addItem appends to. getItems returns the live list, whose private
 * ItemEntry elements callers outside this class can use only as NamedValue.
 */
package com.norsaren.mobiltax.main.home.footers.insurance;

import java.util.ArrayList;
import java.util.List;

public class PaymentRecord {
    String period;
    String taxType;
    String paidDate;
    String payAmount;
    String bank;
    String status;
    String note;
    List<ItemEntry> items = new ArrayList<ItemEntry>();

    public List<ItemEntry> getItems() {
        return items;
    }

    public void addItem(String name, String value, String value2) {
        items.add(new ItemEntry(name, value, value2));
    }

    public void setFields(String period, String taxType, String paidDate, String payAmount, String bank, String status, String note) {
        this.period = period;
        this.taxType = taxType;
        this.paidDate = paidDate;
        this.payAmount = payAmount;
        this.bank = bank;
        this.status = status;
        this.note = note;
    }

    private class ItemEntry extends NamedValue {
        /**
         * Third column of an item row, kept beside the inherited name and value.
         */
        String value2;

        private ItemEntry(String name, String value, String value2) {
            super(name, value);
            this.value2 = value2;
        }
    }
}
