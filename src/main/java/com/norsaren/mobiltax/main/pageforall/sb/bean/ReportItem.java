/*
 * Serializable line item whose label and value are read by ResultListAdapter to fill one row.
 * Fourteen extra string fields can be set through setters but have no getters in this class.
 */
package com.norsaren.mobiltax.main.pageforall.sb.bean;

import java.io.Serializable;

public class ReportItem implements Serializable
{
	String label;
	String value;
	String extra1;
    String extra2;
    String extra3;
    String extra4;
    String extra5;
    String extra6;
    String extra7;
    String extra8;
    String extra9;
    String extra10;
    String extra11;
    String extra12;
    String extra13;
    String extra14;

    /**
     * Leaves every field null, so the fields are filled only through the setters.
     */
    public ReportItem() {
        super();
    }

    /**
     * Sets only label and value, which are the two fields ResultListAdapter displays.
     */
    public ReportItem(String label, String value) {
        super();
        this.label = label;
        this.value = value;
    }

    /**
     * Returns the text that the adapter puts in a row's second column.
     */
    public String getValue() {
        return this.value;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    /**
     * Returns the text that the adapter puts in a row's first column.
     */
    public String getLabel() {
        return label;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setExtra5(String extra5) {
        this.extra5 = extra5;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setExtra6(String extra6) {
        this.extra6 = extra6;
    }

    public void setExtra7(String extra7) {
        this.extra7 = extra7;
    }

    public void setExtra8(String extra8) {
        this.extra8 = extra8;
    }

    public void setExtra9(String extra9) {
        this.extra9 = extra9;
    }

    public void setExtra10(String extra10) {
        this.extra10 = extra10;
    }

    public void setExtra11(String extra11) {
        this.extra11 = extra11;
    }

    public void setExtra12(String extra12) {
        this.extra12 = extra12;
    }

    public void setExtra13(String extra13) {
        this.extra13 = extra13;
    }

    public void setExtra14(String extra14) {
        this.extra14 = extra14;
    }

}
