/*
 * Holds the code and display name of one tax office. ModifyTaxOfficeAdapter reads the code both
 * directly and through getCode.
 */
package com.norsaren.mobiltax.main.home.ccs.clxg;

/**
 * 税务机关实体类
 */
public class ModifyTaxOfficeItem {
    String code;
    String name;

    public ModifyTaxOfficeItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }
    public String getName() {
        return name;
    }
}
