package com.norsaren.mobiltax.main.home.shebao;

import java.util.List;

/**
 * One insurance item (xz) of an agency with its payment grade options; each option pairs the
 * agency code with a grade, and the last one is "取消". The screens name the option list
 * getItems, getOptions or getPairs; all three return the same list.
 */
public class TaxItem {
    String name;
    String code;
    List<StringPair> options;

    public TaxItem(String name, String code, List<StringPair> options) {
        this.name = name;
        this.code = code;
        // Stored as passed, so options added by the caller afterwards show through.
        this.options = options;
    }

    public String getName() {
        return name;
    }

    public List<StringPair> getItems() {
        return options;
    }

    public List<StringPair> getOptions() {
        return options;
    }

    public List<StringPair> getPairs() {
        return options;
    }
}
