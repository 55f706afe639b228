/*
 * Stores one record as twelve String fields with getters and setters and no logic. Unlike the
 * other beans in this package, it does not implement Serializable, so Java serialization can't
 * write it and it can't go where a Serializable value is required.
 */
package com.norsaren.mobiltax.bean;

public class ShebaoRecord {
	/**
	 * jfje, jfnd and the rest are Strings, so nothing is parsed or checked on set. Null and empty
	 * text are both accepted as given.
	 */
	private String jfje;

	private String jfnd;

	private String jnfs;

	private String sbjbjg;

	/**
	 * The field is spelled sbjbjgmc in lower case, while SbjbjgBean and ShebJFResult use sbjbjgMc.
	 * Any mapping that matches by property name treats them as different properties.
	 */
	private String sbjbjgmc;

	private String sbrq;

	private String skssqq;

	private String skssqz;

	/**
	 * wtdzdwDjxh is the only field here with a camel-case part, and its accessors keep that
	 * casing.
	 */
	private String wtdzdwDjxh;

	private String zspmdm;

	private String zspmmc;

	private String zsxmdm;

	public String getJfje() {
		return jfje;
	}

	public String getJfnd() {
		return jfnd;
	}

	public String getJnfs() {
		return jnfs;
	}

	public String getSbjbjg() {
		return sbjbjg;
	}

	public String getSbjbjgmc() {
		return sbjbjgmc;
	}

	public String getSbrq() {
		return sbrq;
	}

	public String getSkssqq() {
		return skssqq;
	}

	public String getSkssqz() {
		return skssqz;
	}

	public String getWtdzdwDjxh() {
		return wtdzdwDjxh;
	}

	public String getZspmdm() {
		return zspmdm;
	}

	public String getZspmmc() {
		return zspmmc;
	}

	public String getZsxmdm() {
		return zsxmdm;
	}

	public void setJfje(String jfje) {
		this.jfje = jfje;
	}

	public void setJfnd(String jfnd) {
		this.jfnd = jfnd;
	}

	public void setJnfs(String jnfs) {
		this.jnfs = jnfs;
	}

	public void setSbjbjg(String sbjbjg) {
		this.sbjbjg = sbjbjg;
	}

	public void setSbjbjgmc(String sbjbjgmc) {
		this.sbjbjgmc = sbjbjgmc;
	}

	public void setSbrq(String sbrq) {
		this.sbrq = sbrq;
	}

	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}

	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}

	public void setWtdzdwDjxh(String wtdzdwDjxh) {
		this.wtdzdwDjxh = wtdzdwDjxh;
	}

	public void setZspmdm(String zspmdm) {
		this.zspmdm = zspmdm;
	}

	public void setZspmmc(String zspmmc) {
		this.zspmmc = zspmmc;
	}

	public void setZsxmdm(String zsxmdm) {
		this.zsxmdm = zsxmdm;
	}

}
