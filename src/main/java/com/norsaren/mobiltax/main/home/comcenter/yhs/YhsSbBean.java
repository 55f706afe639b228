/*
 * Holds one row's values as read from the query reply plus two UI flags. Most members are plain
 * accessors; setJsyjAndRecalculate is the only method that derives ynse and bqybtse from the other
 * fields, and the adapter calls it whenever the amount is edited.
 */
package com.norsaren.mobiltax.main.home.comcenter.yhs;

import com.norsaren.mobiltax.AppConfig;

import java.math.BigDecimal;

public class YhsSbBean {
    /**
     * BigDecimal fields start at zero so getters and the recalculation have a value before any
     * setter runs.
     */
    private BigDecimal jsyj = BigDecimal.ZERO;
    private String zspmDm;
    private String zspmMc;
    private BigDecimal hdse = BigDecimal.ZERO;
    private BigDecimal hdbl = BigDecimal.ZERO;
    private BigDecimal sl = BigDecimal.ZERO;
    private BigDecimal ynse = BigDecimal.ZERO;
    private BigDecimal yjse = BigDecimal.ZERO;
    private BigDecimal bqybtse = BigDecimal.ZERO;
    private String rdpzuuid;
    private String skssqq;
    private String skssqz;

    /**
     * New beans start selected and expanded, so every loaded row is submitted unless the user
     * unchecks it.
     */
    private boolean selected = true;
    private boolean expanded = true;

    public void setZspmDm(String zspmDm) {
        this.zspmDm = zspmDm;
    }

    public void setJsyj(BigDecimal jsyj) {
        this.jsyj = jsyj;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public BigDecimal getJsyj() {
        return jsyj;
    }

    public void setZspmMc(String zspmMc) {
        this.zspmMc = zspmMc;
    }

    public void setHdse(BigDecimal hdse) {
        this.hdse = hdse;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getZspmDm() {
        return zspmDm;
    }

    public void setRdpzuuid(String rdpzuuid) {
        this.rdpzuuid = rdpzuuid;
    }

    public void setHdbl(BigDecimal hdbl) {
        this.hdbl = hdbl;
    }

    public String getZspmMc() {
        return zspmMc;
    }

    public void setSl(BigDecimal sl) {
        this.sl = sl;
    }

    public void setSkssqq(String skssqq) {
        this.skssqq = skssqq;
    }

    public BigDecimal getHdse() {
        return hdse;
    }

    public void setSkssqz(String skssqz) {
        this.skssqz = skssqz;
    }

    public void setYnse(BigDecimal ynse) {
        this.ynse = ynse;
    }

    public BigDecimal getHdbl() {
        return hdbl;
    }

    public void setYjse(BigDecimal yjse) {
        this.yjse = yjse;
    }

    public BigDecimal getSl() {
        return sl;
    }

    public void setBqybtse(BigDecimal bqybtse) {
        this.bqybtse = bqybtse;
    }

    public BigDecimal getYnse() {
        return ynse;
    }

    // Sets the tax basis and recomputes the payable and the remaining tax amounts
    public void setJsyjAndRecalculate(BigDecimal jsyj) {
        this.jsyj = jsyj;
        // ynse = jsyj × sl + hdse × hdbl, half-up to two places; e.g. jsyj 2000, sl 0.0003, hdse
        // 0, hdbl 0 gives 0.60, and yjse 0.10 then leaves bqybtse 0.50. jsyj must not be null.
        this.ynse = this.jsyj.multiply(sl).add(hdse.multiply(hdbl)).setScale(2, BigDecimal.ROUND_HALF_UP);
        this.bqybtse = this.ynse.subtract(yjse).setScale(2, BigDecimal.ROUND_HALF_UP);
        // A result below AppConfig.ONE_TENTH, negatives included, becomes zero; otherwise zspmDm
        // 101110105 is raised to at least AppConfig.ONE.
        if (this.bqybtse.compareTo(AppConfig.ONE_TENTH) < 0) {
            this.bqybtse = BigDecimal.ZERO;
        } else {
            if ("101110105".equals(this.zspmDm)) {
                if (this.bqybtse.compareTo(AppConfig.ONE) < 0) {
                    this.bqybtse = AppConfig.ONE;
                }
            }
        }
    }

    public BigDecimal getYjse() {
        return yjse;
    }

    public BigDecimal getBqybtse() {
        return bqybtse;
    }

    public String getRdpzuuid() {
        return rdpzuuid;
    }

    public String getSkssqq() {
        return skssqq;
    }

    public String getSkssqz() {
        return skssqz;
    }

    /**
     * Used by the adapter's debug log when a row is bound.
     */
    @Override
    public String toString() {
        return "YhsSbBean{" +
                "jsyj=" + jsyj +
                ", zspmDm='" + zspmDm + '\'' +
                ", zspmMc='" + zspmMc + '\'' +
                ", hdse=" + hdse +
                ", hdbl=" + hdbl +
                ", sl=" + sl +
                ", ynse=" + ynse +
                ", yjse=" + yjse +
                ", bqybtse=" + bqybtse +
                ", rdpzuuid='" + rdpzuuid + '\'' +
                ", skssqq='" + skssqq + '\'' +
                ", skssqz='" + skssqz + '\'' +
                ", isSeleted=" + selected +
                '}';
    }
}
