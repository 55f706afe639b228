/*
 * Holds the eight string fields of one progress row as parsed from the server. The constructor
 * only stores them, and four getters read them back for the list adapter.
 */
package com.norsaren.mobiltax.main.home.cyc.sxbljd;

public class SxbljdItem {
    String processCode;
    String taxpayerId;
    String taxItemCode;
    String startTime;
    String nextDeadline;
    String nextStep;
    String currentStatus;
    String processStatus;

    /**
     * Each argument is stored as given, null included, with no checks.
     */
    public SxbljdItem(String processCode, String taxpayerId, String taxItemCode, String startTime, String nextDeadline, String nextStep, String currentStatus, String processStatus) {
        this.processCode = processCode;
        this.taxpayerId = taxpayerId;
        this.taxItemCode = taxItemCode;
        this.startTime = startTime;
        this.nextDeadline = nextDeadline;
        this.nextStep = nextStep;
        this.currentStatus = currentStatus;
        this.processStatus = processStatus;
    }

    public String getProcessCode() {
        return startTime;
    }
    public String getProcessStatus() {
        return processStatus;
    }
    public String getTaxpayerId() {
        return taxpayerId;
    }

    public String getStartTime() {
        return processCode;
    }


}
