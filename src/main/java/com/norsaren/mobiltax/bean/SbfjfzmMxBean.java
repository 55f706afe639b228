/*
 * Holds one detail row as plain fields with getters and setters and no logic. SbfjfzmxxBean
 * carries lists of these rows. Each instance is Serializable with a fixed serialVersionUID of 1.
 */
package com.norsaren.mobiltax.bean;

import java.io.Serializable;

public class SbfjfzmMxBean implements Serializable {
	/**
	 * 明细信息
	 */
	private static final long serialVersionUID = 1L;

	private String rkrq;
	/**
	 * rkse is the only numeric field. As a double it starts at 0.0 and can't be null, so an unset
	 * value and a real zero look the same. Every other field is a String and stays null until set.
	 */
	private double rkse;
	private String sbbm;
	/**
	 * sbjbjgDm and sbjbjgMc also appear in SbjbjgBean, but nothing copies values between the two
	 * classes.
	 */
	private String sbjbjgDm;
	private String sbjbjgMc;
	private String skssqq;
	private String skssqz;
	private String zspmDm;
	private String zsxmDm;

	public String getRkrq() {
		return rkrq;
	}

	public double getRkse() {
		return rkse;
	}

	public String getSbbm() {
		return sbbm;
	}

	public String getSbjbjgDm() {
		return sbjbjgDm;
	}

	public String getSbjbjgMc() {
		return sbjbjgMc;
	}

	public String getSkssqq() {
		return skssqq;
	}

	public String getSkssqz() {
		return skssqz;
	}

	public String getZspmDm() {
		return zspmDm;
	}

	public String getZsxmDm() {
		return zsxmDm;
	}

	public void setRkrq(String rkrq) {
		this.rkrq = rkrq;
	}

	public void setRkse(double rkse) {
		this.rkse = rkse;
	}

	public void setSbbm(String sbbm) {
		this.sbbm = sbbm;
	}

	public void setSbjbjgDm(String sbjbjgDm) {
		this.sbjbjgDm = sbjbjgDm;
	}

	public void setSbjbjgMc(String sbjbjgMc) {
		this.sbjbjgMc = sbjbjgMc;
	}

	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}

	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}

	public void setZspmDm(String zspmDm) {
		this.zspmDm = zspmDm;
	}

	public void setZsxmDm(String zsxmDm) {
		this.zsxmDm = zsxmDm;
	}
}
