/*
 * Groups header values with two lists, the detail rows (SbfjfzmMxBean) and SbjbjgBean entries. The
 * class only stores what its setters are given and computes nothing.
 */
package com.norsaren.mobiltax.bean;

import java.io.Serializable;
import java.util.List;

public class SbfjfzmxxBean implements Serializable {
	/**
	 * 明细信息
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * hjje, yanglje and yilje are doubles that start at 0.0. hjje is never derived from the other
	 * two or from the rows' rkse, so any total must be set by the caller.
	 */
	private double hjje;
	private String sbbm;
	/**
	 * Both lists start null rather than empty. The setters keep the caller's list reference, so
	 * later changes to that list show through the getters.
	 */
	private List<SbfjfzmMxBean> sbfjfzmMxBean;
	private List<SbjbjgBean> sbjbjgBean;
	private String skssqq;
	private String skssqz;
	private double yanglje;
	private String yfny;
	private double yilje;

	public double getHjje() {
		return hjje;
	}

	public String getSbbm() {
		return sbbm;
	}

	public List<SbfjfzmMxBean> getSbfjfzmMxBean() {
		return sbfjfzmMxBean;
	}

	public List<SbjbjgBean> getSbjbjgBean() {
		return sbjbjgBean;
	}

	public String getSkssqq() {
		return skssqq;
	}

	public String getSkssqz() {
		return skssqz;
	}

	public double getYanglje() {
		return yanglje;
	}

	public String getYfny() {
		return yfny;
	}

	public double getYilje() {
		return yilje;
	}

	public void setHjje(double hjje) {
		this.hjje = hjje;
	}

	public void setSbbm(String sbbm) {
		this.sbbm = sbbm;
	}

	public void setSbfjfzmMxBean(List<SbfjfzmMxBean> sbfjfzmMxBean) {
		this.sbfjfzmMxBean = sbfjfzmMxBean;
	}

	public void setSbjbjgBean(List<SbjbjgBean> sbjbjgBean) {
		this.sbjbjgBean = sbjbjgBean;
	}

	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}

	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}

	public void setYanglje(double yanglje) {
		this.yanglje = yanglje;
	}

	public void setYfny(String yfny) {
		this.yfny = yfny;
	}

	public void setYilje(double yilje) {
		this.yilje = yilje;
	}
}
