package com.norsaren.mobiltax.main.home.mytaxs.print.model;

/**
 * One printable proof record (pzdy_*), kept as the received strings. The seven identifying
 * fields, in the order received, make up the content of its print QR code.
 */
public class PrintDetail {
    String time;
    String money;
    String printCode;
    String printNo;
    String orgCode;
    String taxpayerCode;
    String periodStart;
    String periodEnd;
    String checkNo;

    public PrintDetail(String time, String money, String printCode, String printNo, String orgCode, String taxpayerCode, String periodStart, String periodEnd, String checkNo) {
        this.time = time;
        this.money = money;
        this.printCode = printCode;
        this.printNo = printNo;
        this.orgCode = orgCode;
        this.taxpayerCode = taxpayerCode;
        this.periodStart = periodStart;
        this.periodEnd = periodEnd;
        this.checkNo = checkNo;
    }

    /**
     * The year part of the record time, e.g. "2026" for "2026-10-12".
     */
    public String getYear() {
        return time == null ? null : time.split("-")[0];
    }

    public String getTotalFee() {
        return money;
    }

    public String getPrintCode() {
        return printCode;
    }

    public String getPrintNo() {
        return printNo;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getTaxpayerCode() {
        return taxpayerCode;
    }

    public String getPeriodStart() {
        return periodStart;
    }

    public String getPeriodEnd() {
        return periodEnd;
    }

    public String getCheckNo() {
        return checkNo;
    }
}
