/*
 * Plain data holder for one company entry, with all ten fields set only by the constructor. Just
 * five have getters, and those five are what CompanyListAdapter reads to show a row and to build
 * the extras it passes on.
 */
package com.norsaren.mobiltax.main.home;

public class CompanyInfo {
    int rylxDm;
    String djxh;
    String swjgDm;
    String swjgMc;
    String nsrmc;
    String nsrsbh;
    boolean isdh;
    String zjlx;
    String zjhm;
    String lxdh;

    public CompanyInfo(int rylxDm, String djxh, String swjgDm, String swjgMc, String nsrmc, String nsrsbh, boolean isdh, String zjlx, String zjhm, String lxdh) {
        this.rylxDm = rylxDm;
        this.djxh = djxh;
        this.swjgDm = swjgDm;
        this.swjgMc = swjgMc;
        this.nsrmc = nsrmc;
        this.nsrsbh = nsrsbh;
        this.isdh = isdh;
        this.zjlx = zjlx;
        this.zjhm = zjhm;
        this.lxdh = lxdh;
    }

    public int getRylxDm() {
        return rylxDm;
    }

    public String getDjxh() {
        return djxh;
    }

    public String getNsrmc() {
        return nsrmc;
    }

    public String getNsrsbh() {
        return nsrsbh;
    }

    /**
     * The getter name differs from its field: isdh is read through isDh and forwarded under the
     * extra key "isdh".
     */
    public boolean isDh() {
        return isdh;
    }
}
