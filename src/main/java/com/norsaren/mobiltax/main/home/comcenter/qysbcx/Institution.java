package com.norsaren.mobiltax.main.home.comcenter.qysbcx;

/**
 * One sbjbjgBean entry of a payment: the social insurance agency and the insurance number kept
 * there, as received.
 */
public class Institution {
    String name;
    String agencyCode;
    String code;

    public Institution(String name, String agencyCode, String code) {
        this.name = name;
        this.agencyCode = agencyCode;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
