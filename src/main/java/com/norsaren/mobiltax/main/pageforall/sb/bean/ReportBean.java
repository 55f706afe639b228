/*
 * Serializable report data that one screen can pass to another as an intent extra. It holds a
 * name, an amount kept as a string, a code, a list of line items and an optional display amount.
 */
package com.norsaren.mobiltax.main.pageforall.sb.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportBean implements Serializable
{
    String name;
    String amount;
    String code;
    List<ReportItem> items;
    /**
     * Not set by the constructor, so it stays null until setDisplayAmount is called.
     */
    String displayAmount;

    public ReportBean(String name, String amount, String code, List<ReportItem> items) {
        this.name = name;
        this.amount = amount;
        this.code = code;
        this.items = items;
    }

    public String getDisplayAmount() {
        return displayAmount;
    }

    /**
     * Adds to the existing list, or creates an ArrayList when the list is null and then calls
     * itself once, which now takes the first branch.
     */
    public void addItem(ReportItem item) {
        if (this.items!=null) {
            this.items.add(item);
        } else {
            this.items = new ArrayList<ReportItem>();
            this.addItem(item);
        }
    }

    public void setDisplayAmount(String displayAmount) {
        this.displayAmount = displayAmount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public List<ReportItem> getItems() {
        return items;
    }

}
