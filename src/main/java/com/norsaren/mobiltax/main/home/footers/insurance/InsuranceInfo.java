/*
 * Holds one insurance record as string fields plus two row lists built on NamedValue: info rows
 * with fixed labels and detail rows that carry extra tax fields. Callers fill the header fields
 * with setInfo and append rows with addInfoEntries and addDetail. The getters return the live
 * lists, so rows added later show up for anyone already holding them.
 */
package com.norsaren.mobiltax.main.home.footers.insurance;

import java.util.ArrayList;
import java.util.List;

public class InsuranceInfo {
    String insuranceNo;
    String insuranceName;
    String orgCode;
    String orgName;
    String status;
    List<DetailEntry> details = new ArrayList<DetailEntry>();
    List<InfoEntry> infoEntries = new ArrayList<InfoEntry>();

    public String getInsuranceNo() {
        return this.orgCode;
    }

    /**
     * Each call appends two rows with fixed labels, so calling it twice duplicates them; it uses
     * its own arguments and does not read the fields set by setInfo.
     */
    public void addInfoEntries(String insuranceNo, String orgName) {
        this.infoEntries.add(new InfoEntry("社保编号", insuranceNo));
        this.infoEntries.add(new InfoEntry("社保经办机构", orgName));
    }

    public void setInfo(String insuranceNo, String insuranceName, String orgCode, String orgName,
                        String status) {
        this.insuranceNo = insuranceNo;
        this.insuranceName = insuranceName;
        this.orgCode = orgCode;
        this.orgName = orgName;
        this.status = status;
    }

    public void addDetail(String value, String taxName, String name, String taxAmount,
                          String period, String status) {
        details.add(new DetailEntry(value, taxName, name, taxAmount, period, status));
    }

    /**
     * DetailEntry is private, so callers outside this class can use the elements only as
     * NamedValue or Object.
     */
    public List getDetails() {
        return details;
    }

    public List getInfoEntries() {
        return infoEntries;
    }

    private class InfoEntry extends NamedValue {
        public InfoEntry(String name, String value) {
            super(name, value);
        }
    }

    private class DetailEntry extends NamedValue {
        String taxName;
        String taxAmount;
        String period;
        String status;

        public DetailEntry(String value, String taxName, String name, String taxAmount, String period,
                           String status) {
            // The name argument becomes the row's name and value its value, although addDetail
            // passes value first and name third.
            super(name, value);
            this.taxName = taxName;
            this.taxAmount = taxAmount;
            this.period = period;
            this.status = status;
        }
    }
}
