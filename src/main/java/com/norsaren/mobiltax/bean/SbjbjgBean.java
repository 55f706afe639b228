/*
 * Stores three String fields, sbbm, sbjbjgDm and sbjbjgMc, through getters and setters.
 * SbfjfzmxxBean holds lists of it, and nothing here checks the values.
 */
package com.norsaren.mobiltax.bean;

import java.io.Serializable;

public class SbjbjgBean implements Serializable {
	/**
	 * 申报经办机构
	 */
	private static final long serialVersionUID = 1L;

	private String sbbm;
	private String sbjbjgDm;
	private String sbjbjgMc;

	public String getSbbm() {
		return sbbm;
	}

	public String getSbjbjgDm() {
		return sbjbjgDm;
	}

	public String getSbjbjgMc() {
		return sbjbjgMc;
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

}
