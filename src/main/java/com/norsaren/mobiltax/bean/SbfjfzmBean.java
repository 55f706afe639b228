/*
 * Serializable holder with getters only: personal text fields, a total kept as text and a list of
 * entries, all filled through reflection.
 */
package com.norsaren.mobiltax.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 社保费缴费证明：个人信息、缴费总额和各月缴费信息（cx_sbfzm）
 */
public class SbfjfzmBean implements Serializable {

	/**
	 * Fixed so the stream version stays the same across recompiles.
	 */
	private static final long serialVersionUID = 1L;

	private String xm;
	private String zjhm;
	private String sex;
	private String birthday;
	private String zje;
	private List<SbfjfzmxxBean> sbfjfzmxxBean;

	public String getXm() {
		return xm;
	}

	public String getZjhm() {
		return zjhm;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getZje() {
		return zje;
	}

	public List<SbfjfzmxxBean> getSbfjfzmxxBean() {
		return sbfjfzmxxBean;
	}
}
