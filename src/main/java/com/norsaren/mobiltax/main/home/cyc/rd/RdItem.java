/*
 * Immutable row of nine strings, each set once by the constructor and returned unchanged by its
 * getter. No field is parsed, checked or derived, so every value stays as the text it arrived as,
 * even where it holds a number.
 */
package com.norsaren.mobiltax.main.home.cyc.rd;

/**
 * 认定信息的一行（sfzrdxxGridlb 的元素）
 */
public class RdItem {
    String zspm;
    String zsl;
    String yskmDm;
    String ysfpbl;
    String nsqx;
    String skgk;
    String zsdlfs;
    String jkqx;
    String sbqx;

    /**
     * Nine string parameters in field order; a swapped pair compiles unnoticed, so callers must
     * match this order exactly.
     */
    public RdItem(String zspm, String zsl, String yskmDm, String ysfpbl, String nsqx, String skgk, String zsdlfs, String jkqx, String sbqx) {
        this.zspm = zspm;
        this.zsl = zsl;
        this.yskmDm = yskmDm;
        this.ysfpbl = ysfpbl;
        this.nsqx = nsqx;
        this.skgk = skgk;
        this.zsdlfs = zsdlfs;
        this.jkqx = jkqx;
        this.sbqx = sbqx;
    }

    public String getZspm() {
        return zspm;
    }

    public String getZsl() {
        return zsl;
    }

    public String getYskmDm() {
        return yskmDm;
    }

    public String getYsfpbl() {
        return ysfpbl;
    }

    public String getNsqx() {
        return nsqx;
    }

    public String getSkgk() {
        return skgk;
    }

    public String getZsdlfs() {
        return zsdlfs;
    }

    public String getJkqx() {
        return jkqx;
    }

    public String getSbqx() {
        return sbqx;
    }
}
