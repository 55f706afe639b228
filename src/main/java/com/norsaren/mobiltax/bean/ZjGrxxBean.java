/*
 * Holds twelve String fields with getters and setters and is Serializable with serialVersionUID 1.
 * It has no logic, and every field stays null until set.
 */
package com.norsaren.mobiltax.bean;

import java.io.Serializable;

public class ZjGrxxBean implements Serializable {
	/**
	 * 证件校验，用户个人信息
	 */
	private static final long serialVersionUID = 1L;

	private String address;
	private String bt;
	/**
	 * djxh also appears in ShebCXResult and ShebJFResult, but nothing in these classes copies it
	 * between them.
	 */
	private String djxh;
	private String jfsj;
	private String nsrmc;
	private String nsrsbh;
	private String permissionid;
	/**
	 * skssq is a separate field beside skssqq and skssqz, and nothing derives one from the others.
	 * A caller that sets only the pair leaves skssq null, and the reverse also holds.
	 */
	private String skssq;
	private String skssqq;
	private String skssqz;
	/**
	 * ywlx, permissionid and yzpzxh are plain Strings with no validation, so any format rule must
	 * be enforced by the code that fills them.
	 */
	private String ywlx;
	private String yzpzxh;

	public String getAddress() {
		return address;
	}

	public String getBt() {
		return bt;
	}

	public String getDjxh() {
		return djxh;
	}

	public String getJfsj() {
		return jfsj;
	}

	public String getNsrmc() {
		return nsrmc;
	}

	public String getNsrsbh() {
		return nsrsbh;
	}

	public String getPermissionid() {
		return permissionid;
	}

	public String getSkssq() {
		return skssq;
	}

	public String getSkssqq() {
		return skssqq;
	}

	public String getSkssqz() {
		return skssqz;
	}

	public String getYwlx() {
		return ywlx;
	}

	public String getYzpzxh() {
		return yzpzxh;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}

	public void setJfsj(String jfsj) {
		this.jfsj = jfsj;
	}

	public void setNsrmc(String nsrmc) {
		this.nsrmc = nsrmc;
	}

	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}

	public void setPermissionid(String permissionid) {
		this.permissionid = permissionid;
	}

	public void setSkssq(String skssq) {
		this.skssq = skssq;
	}

	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}

	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}

	public void setYwlx(String ywlx) {
		this.ywlx = ywlx;
	}

	public void setYzpzxh(String yzpzxh) {
		this.yzpzxh = yzpzxh;
	}
}
