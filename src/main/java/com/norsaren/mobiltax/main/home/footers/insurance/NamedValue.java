/*
 * A name and value string pair, set in the constructor, that the row classes in this package
 * extend.
 */
package com.norsaren.mobiltax.main.home.footers.insurance;

public class NamedValue {
    String name;
    String value;

    public NamedValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
