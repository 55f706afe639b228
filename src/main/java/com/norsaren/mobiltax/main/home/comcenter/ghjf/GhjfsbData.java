/*
 * Holds one declaration record, filled from the query response and sent back whole on submit. It
 * keeps identifying codes and period strings, plus BigDecimal amounts that start at zero, so the
 * math and formatting never see a null amount before data arrives. Most setters store exactly what
 * they are given; only setJsyjAndRecalculate ties fields together, deriving ynse and bqybtse from
 * jsyj, sl and yjse.
 */
package com.norsaren.mobiltax.main.home.comcenter.ghjf;

import java.math.BigDecimal;

public class GhjfsbData {
    /**登记序号*/
    private String djxh;

    /**税款所属期起*/
    private String skssqq;
    /**税款所属期止*/
    private String skssqz;

    /**征收项目代码*/
    private String zsxmDm;
    /**征收品目名称*/
    private String zspmMc;
    /**征收品目代码*/
    private String zspmDm;
    /**征收子目代码*/
    private String zszmDm;
    /**计税依据*/
    private BigDecimal jsyj = BigDecimal.ZERO;

    /**税率*/
    private BigDecimal sl = BigDecimal.ZERO;
    /**应纳税额*/
    private BigDecimal ynse = BigDecimal.ZERO;
    /**已缴税额*/
    private BigDecimal yjse = BigDecimal.ZERO;
    /**本期应补退税额*/
    private BigDecimal bqybtse = BigDecimal.ZERO;
    /**人代凭证编号*/
    private String rdpzuuid;

    public String getDjxh() {
        return djxh;
    }

    public void setDjxh(String djxh) {
        this.djxh = djxh;
    }

    /**
     * Stores jsyj without touching ynse or bqybtse, so the server's own figures stay as received
     * when a record is loaded.
     */
    public void setJsyj(BigDecimal jsyj) {
        this.jsyj = jsyj;
    }

    public String getSkssqq() {
        return skssqq;
    }

    public void setSkssqq(String skssqq) {
        this.skssqq = skssqq;
    }

    /**
     * Recalculation reads the current sl and yjse, so both must be set before
     * setJsyjAndRecalculate for the derived amounts to be right.
     */
    public void setSl(BigDecimal sl) {
        this.sl = sl;
    }

    public String getSkssqz() {
        return skssqz;
    }

    public void setSkssqz(String skssqz) {
        this.skssqz = skssqz;
    }

    public void setYnse(BigDecimal ynse) {
        this.ynse = ynse;
    }

    public String getZsxmDm() {
        return zsxmDm;
    }

    public void setZsxmDm(String zsxmDm) {
        this.zsxmDm = zsxmDm;
    }

    public void setYjse(BigDecimal yjse) {
        this.yjse = yjse;
    }

    public String getZspmDm() {
        return zspmDm;
    }

    public void setZspmDm(String zspmDm) {
        this.zspmDm = zspmDm;
    }

    public void setBqybtse(BigDecimal bqybtse) {
        this.bqybtse = bqybtse;
    }

    public String getZspmMc() {
        return zspmMc;
    }

    public void setZspmMc(String zspmMc) {
        this.zspmMc = zspmMc;
    }

    /**
     * Derives ynse as jsyj × sl, then bqybtse as ynse − yjse, rounded half up to 2 places.
     * Example: jsyj 1234.75, sl 0.02, yjse 0 gives ynse 24.6950 and bqybtse 24.70.
     */
    public void setJsyjAndRecalculate(BigDecimal jsyj) {
        this.jsyj = jsyj;
        // ynse is not rounded here, so its scale is the sum of the jsyj and sl scales.
        this.ynse = this.jsyj.multiply(sl);
        this.bqybtse = this.ynse.subtract(yjse).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public String getZszmDm() {
        return zszmDm;
    }

    public void setZszmDm(String zszmDm) {
        this.zszmDm = zszmDm;
    }

    public BigDecimal getJsyj() {
        return jsyj;
    }

    public void setRdpzuuid(String rdpzuuid) {
        this.rdpzuuid = rdpzuuid;
    }

    public BigDecimal getSl() {
        return sl;
    }

    public BigDecimal getYnse() {
        return ynse;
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
}
