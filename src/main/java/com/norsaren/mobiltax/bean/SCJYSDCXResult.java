/*
 * Mutable bean for one return: string fields for the period, the investor, the invested unit and
 * several codes, then numeric amounts. Each field has a plain getter and setter with no checks or
 * side effects, so a setter changes only its own field. The screen edits the same instance it
 * later sends, so every holder of the reference sees each change at once.
 */
package com.norsaren.mobiltax.bean;

/**
 * Business income tax return (scjysd_cx) for one investor and invested unit. The screen edits it
 * in place and submits it whole as JSON.
 */
public class SCJYSDCXResult {

	/**
	 * skssqq and skssqz are text; nothing here parses or compares them.
	 */
	private String skssqq;
	private String skssqz;
	/**
	 * Identifiers stay strings, so leading zeros in them survive where a numeric type would drop
	 * them.
	 */
	private String tzrxm;
	private String tzrzjhm;
	private String btzdwnsrsbh;
	private String btzdwnsrmc;
	private String btzdwdjxh;
	private String tzrdjxh;
	private String djzclxDm;
	private String zgswj_dm;
	private String zspmdm;
	private String zsfsDlDm;
	private String zsfsXlDm;
	private String tzdwlx;
	/**
	 * Amounts are doubles, so sums carry binary rounding error and display needs explicit
	 * rounding. An amount never set reads 0.0, which cannot be told apart from an entered zero.
	 */
	private double sre;
	private double cbfyze;
	private double lrze;
	private double mbksje;
	/**
	 * No setter enforces a range; any double, negative or NaN included, is stored as given.
	 */
	private double fpbl;
	private double all_tzzjcfye;
	private double tzzbzfykce;
	private double syjkx;
	private double tzdk;
	private double qtkc;
	private double yssdl;
	private double ynssde;
	private double sl;
	/**
	 * sskcs is the only int field, so it cannot carry a fractional value.
	 */
	private int sskcs;
	private double ynse;
	private double jmse;
	private double yijse;
	private double ybtse;
	private double hdynse;

	public String getSkssqq() {
		return skssqq;
	}

	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}

	public String getSkssqz() {
		return skssqz;
	}

	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}

	public String getTzrxm() {
		return tzrxm;
	}

	public void setTzrxm(String tzrxm) {
		this.tzrxm = tzrxm;
	}

	public String getTzrzjhm() {
		return tzrzjhm;
	}

	public void setTzrzjhm(String tzrzjhm) {
		this.tzrzjhm = tzrzjhm;
	}

	public String getBtzdwnsrsbh() {
		return btzdwnsrsbh;
	}

	public void setBtzdwnsrsbh(String btzdwnsrsbh) {
		this.btzdwnsrsbh = btzdwnsrsbh;
	}

	public String getBtzdwnsrmc() {
		return btzdwnsrmc;
	}

	public void setBtzdwnsrmc(String btzdwnsrmc) {
		this.btzdwnsrmc = btzdwnsrmc;
	}

	public String getBtzdwdjxh() {
		return btzdwdjxh;
	}

	public void setBtzdwdjxh(String btzdwdjxh) {
		this.btzdwdjxh = btzdwdjxh;
	}

	public String getTzrdjxh() {
		return tzrdjxh;
	}

	public void setTzrdjxh(String tzrdjxh) {
		this.tzrdjxh = tzrdjxh;
	}

	public String getDjzclxDm() {
		return djzclxDm;
	}

	public void setDjzclxDm(String djzclxDm) {
		this.djzclxDm = djzclxDm;
	}

	public String getZgswj_dm() {
		return zgswj_dm;
	}

	public void setZgswj_dm(String zgswj_dm) {
		this.zgswj_dm = zgswj_dm;
	}

	public String getZspmdm() {
		return zspmdm;
	}

	public void setZspmdm(String zspmdm) {
		this.zspmdm = zspmdm;
	}

	public String getZsfsDlDm() {
		return zsfsDlDm;
	}

	public void setZsfsDlDm(String zsfsDlDm) {
		this.zsfsDlDm = zsfsDlDm;
	}

	public String getZsfsXlDm() {
		return zsfsXlDm;
	}

	public void setZsfsXlDm(String zsfsXlDm) {
		this.zsfsXlDm = zsfsXlDm;
	}

	public String getTzdwlx() {
		return tzdwlx;
	}

	public void setTzdwlx(String tzdwlx) {
		this.tzdwlx = tzdwlx;
	}

	public double getSre() {
		return sre;
	}

	public void setSre(double sre) {
		this.sre = sre;
	}

	public double getCbfyze() {
		return cbfyze;
	}

	public void setCbfyze(double cbfyze) {
		this.cbfyze = cbfyze;
	}

	public double getLrze() {
		return lrze;
	}

	/**
	 * Setting one amount never updates another. After an edit, the caller must recompute and set
	 * any amount that depends on it before the bean is sent.
	 */
	public void setLrze(double lrze) {
		this.lrze = lrze;
	}

	public double getMbksje() {
		return mbksje;
	}

	public void setMbksje(double mbksje) {
		this.mbksje = mbksje;
	}

	public double getFpbl() {
		return fpbl;
	}

	public void setFpbl(double fpbl) {
		this.fpbl = fpbl;
	}

	public double getAll_tzzjcfye() {
		return all_tzzjcfye;
	}

	public void setAll_tzzjcfye(double all_tzzjcfye) {
		this.all_tzzjcfye = all_tzzjcfye;
	}

	public double getTzzbzfykce() {
		return tzzbzfykce;
	}

	public void setTzzbzfykce(double tzzbzfykce) {
		this.tzzbzfykce = tzzbzfykce;
	}

	public double getSyjkx() {
		return syjkx;
	}

	public void setSyjkx(double syjkx) {
		this.syjkx = syjkx;
	}

	public double getTzdk() {
		return tzdk;
	}

	public void setTzdk(double tzdk) {
		this.tzdk = tzdk;
	}

	public double getQtkc() {
		return qtkc;
	}

	public void setQtkc(double qtkc) {
		this.qtkc = qtkc;
	}

	public double getYssdl() {
		return yssdl;
	}

	public void setYssdl(double yssdl) {
		this.yssdl = yssdl;
	}

	public double getYnssde() {
		return ynssde;
	}

	public void setYnssde(double ynssde) {
		this.ynssde = ynssde;
	}

	public double getSl() {
		return sl;
	}

	public void setSl(double sl) {
		this.sl = sl;
	}

	/**
	 * Returns the stored int as is; 0 until set.
	 */
	public int getSskcs() {
		return sskcs;
	}

	public void setSskcs(int sskcs) {
		this.sskcs = sskcs;
	}

	public double getYnse() {
		return ynse;
	}

	public void setYnse(double ynse) {
		this.ynse = ynse;
	}

	public double getJmse() {
		return jmse;
	}

	public void setJmse(double jmse) {
		this.jmse = jmse;
	}

	public double getYijse() {
		return yijse;
	}

	public void setYijse(double yijse) {
		this.yijse = yijse;
	}

	public double getYbtse() {
		return ybtse;
	}

	/**
	 * A value set here replaces whatever was loaded, and the bean keeps no earlier copy to fall
	 * back to.
	 */
	public void setYbtse(double ybtse) {
		this.ybtse = ybtse;
	}

	public double getHdynse() {
		return hdynse;
	}

	public void setHdynse(double hdynse) {
		this.hdynse = hdynse;
	}
}
