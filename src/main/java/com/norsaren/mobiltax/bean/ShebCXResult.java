/*
 * Carries a query result made of String fields and a list of nested DqsbfListBean rows, each row
 * holding six String fields. Both levels are plain storage with getters and setters and no logic.
 * The list starts null, and its setter keeps the caller's reference.
 */
package com.norsaren.mobiltax.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the nested class. Java serialization therefore
 * derives one from the class shape, and adding, removing or retyping any member changes it.
 */
public class ShebCXResult implements Serializable {
    private String djxh;
    /**
     * isWjkYhdpz and isQf are Strings, not booleans. Their accessors are getIsWjkYhdpz and
     * getIsQf, and callers must compare their text rather than test a flag.
     */
    private String isWjkYhdpz;
    private String mc;
    private String sfzjhm;
    private String zsjm;
    private String isQf;
    private List<DqsbfListBean> dqsbfList;

    public String getDjxh() {
        return djxh;
    }

    public void setDjxh(String djxh) {
        this.djxh = djxh;
    }

    public String getIsWjkYhdpz() {
        return isWjkYhdpz;
    }

    public void setIsWjkYhdpz(String isWjkYhdpz) {
        this.isWjkYhdpz = isWjkYhdpz;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getSfzjhm() {
        return sfzjhm;
    }

    public void setSfzjhm(String sfzjhm) {
        this.sfzjhm = sfzjhm;
    }

    public String getZsjm() {
        return zsjm;
    }

    public void setZsjm(String zsjm) {
        this.zsjm = zsjm;
    }

    public String getIsQf() {
        return isQf;
    }

    public void setIsQf(String isQf) {
        this.isQf = isQf;
    }

    public List<DqsbfListBean> getDqsbfList() {
        return dqsbfList;
    }

    public void setDqsbfList(List<DqsbfListBean> dqsbfList) {
        this.dqsbfList = dqsbfList;
    }

    /**
     * Being a static nested class, a row can be built without an outer ShebCXResult. sfksb is also
     * a String, so its value must be compared as text.
     */
    public static class DqsbfListBean implements Serializable {
        private String sbjbjg;
        private String jfrlx;
        private String wsbyy;
        private String sfksb;
        private String sbflbDm;
        private String sbflbMc;

        public String getSbjbjg() {
            return sbjbjg;
        }

        public void setSbjbjg(String sbjbjg) {
            this.sbjbjg = sbjbjg;
        }

        public String getJfrlx() {
            return jfrlx;
        }

        public void setJfrlx(String jfrlx) {
            this.jfrlx = jfrlx;
        }

        public String getWsbyy() {
            return wsbyy;
        }

        public void setWsbyy(String wsbyy) {
            this.wsbyy = wsbyy;
        }

        public String getSfksb() {
            return sfksb;
        }

        public void setSfksb(String sfksb) {
            this.sfksb = sfksb;
        }

        public String getSbflbDm() {
            return sbflbDm;
        }

        public void setSbflbDm(String sbflbDm) {
            this.sbflbDm = sbflbDm;
        }

        public String getSbflbMc() {
            return sbflbMc;
        }

        public void setSbflbMc(String sbflbMc) {
            this.sbflbMc = sbflbMc;
        }
    }
}
