/*
 * Holds four strings for a tax item, all assigned at once by setAll; until that call every getter
 * returns null.
 */
package com.norsaren.mobiltax.main.home.footers.insurance;

public class TaxItem {
    String code;
    String name;
    String amount;
    String remark;

    public String getCode() {
        return code;
    }

    public void setAll(String code, String name, String amount, String remark) {
        this.code = code;
        this.name = name;
        this.amount = amount;
        this.remark = remark;
    }

    public String getName() {
        return name;
    }
    public String getAmount() {
        return amount;
    }
    public String getRemark() {
        return remark;
    }


}
