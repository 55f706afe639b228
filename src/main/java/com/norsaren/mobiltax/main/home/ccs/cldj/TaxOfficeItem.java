/*
 * Holds the code and display name of one tax office row. TaxOfficeAdapter reads it through the
 * getters and also reads the code field directly.
 */
package com.norsaren.mobiltax.main.home.ccs.cldj;

public class TaxOfficeItem {
    String code;
    String name;
    boolean checked;

    public TaxOfficeItem(String code, String name) {
        this.code = code;
        this.name = name;
        this.checked = checked;
    }

    public String getCode() {
        return code;
    }
    public String getName() {
        return name;
    }
}
