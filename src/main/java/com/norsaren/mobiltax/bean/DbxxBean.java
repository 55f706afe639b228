/*
 * Carries identity and permission strings plus one int. It is Serializable, so instances can be
 * written out whole and read back, for example when passed between Android components. It has no
 * logic besides getters and setters.
 */
package com.norsaren.mobiltax.bean;

import java.io.Serializable;

public class DbxxBean implements Serializable {

	/**
	 * Primitive int, so it reads 0 when unset while every String field reads null.
	 */
	private int ryzw;
	private String nsrsbh;
	private String nsrmc;
	private String djxh;
	private String bt;
	private String permissionid;
	private String cxlx;
	/**
	 * Kept as a String rather than a boolean, so callers compare its text themselves.
	 */
	private String isYhdjkpz;
	private String yhZtlx;

	/**
	 * Fixed at 1L, so stored or passed instances keep deserializing after edits to this class for
	 * as long as this value stays the same.
	 */
	private static final long serialVersionUID = 1L;

	public String getBt() {
		return bt;
	}

	public String getCxlx() {
		return cxlx;
	}

	public String getDjxh() {
		return djxh;
	}

	public String getIsYhdjkpz() {
		return isYhdjkpz;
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

	public int getRyzw() {
		return ryzw;
	}

	public String getYhZtlx() {
		return yhZtlx;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public void setCxlx(String cxlx) {
		this.cxlx = cxlx;
	}

	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}

	public void setIsYhdjkpz(String isYhdjkpz) {
		this.isYhdjkpz = isYhdjkpz;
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

	public void setRyzw(int ryzw) {
		this.ryzw = ryzw;
	}

	public void setYhZtlx(String yhZtlx) {
		this.yhZtlx = yhZtlx;
	}
}
