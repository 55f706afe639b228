package com.norsaren.mobiltax.main.home.jsf;

/**
 * One company from sy_wdqy (fw=02) in the tax payment list. statusFlag is ysbFlag: "Y" means a
 * declaration is due, anything else that only payment is left.
 */
public class JsfTaxpayerItem {
    int rylxDm;
    String djxh;
    String zjlxDm;
    String yjkFlag;
    String nsrmc;
    String nsrsbh;
    boolean sdh;
    String zjhm;
    String statusFlag;
    String ryxm;

    public JsfTaxpayerItem(int rylxDm, String djxh, String zjlxDm, String yjkFlag, String nsrmc, String nsrsbh, boolean sdh, String zjhm, String statusFlag, String ryxm) {
        this.rylxDm = rylxDm;
        this.djxh = djxh;
        this.zjlxDm = zjlxDm;
        this.yjkFlag = yjkFlag;
        this.nsrmc = nsrmc;
        this.nsrsbh = nsrsbh;
        this.sdh = sdh;
        this.zjhm = zjhm;
        this.statusFlag = statusFlag;
        this.ryxm = ryxm;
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

    public String getStatusFlag() {
        return statusFlag;
    }
}
