/*
 * Extends the proof record with the certificate's title, type and child list. The time, money and
 * seven identifying fields are stored by the PrintDetail constructor.
 */
package com.norsaren.mobiltax.main.home.mytaxs.print.model;

import java.util.List;

/**
 * A tax payment certificate: a PrintDetail with its title (mc), certificate type (pzzl) and
 * optional child list.
 */
public class PrintVoucher extends PrintDetail {
    String title;
    String voucherType;
    List children;

    public PrintVoucher(String time, String money, String title, String printCode, String voucherType, String printNo, String orgCode, String taxpayerCode, String periodStart, String periodEnd, String checkNo, List children) {
        // super must run first, since it fills the shared fields, including the money read by
        // getAmount.
        super(time, money, printCode, printNo, orgCode, taxpayerCode, periodStart, periodEnd, checkNo);
        this.title = title;
        this.voucherType = voucherType;
        this.children = children;
    }

    public String getTitle() {
        return title;
    }

    public String getVoucherType() {
        return voucherType;
    }

    /**
     * Returns the same money string as getTotalFee.
     */
    public String getAmount() {
        return money;
    }
}
