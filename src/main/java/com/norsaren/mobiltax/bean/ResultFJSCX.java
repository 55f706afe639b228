/*
 * Plain bean with only getters and setters: taxpayer header fields, one double total and two item
 * lists whose element types share a single field set, since XfsZspmListBean adds nothing to
 * ZzsZspmListBean. Each item carries its own list of JmxzListBean choices. No setter checks or
 * derives anything, so unset fields stay null or 0.
 */
package com.norsaren.mobiltax.bean;

import java.util.List;

/**
 * Surtax declaration (fjssb_cx): the VAT and consumption tax item lists, edited on screen and
 * submitted whole as JSON.
 */
public class ResultFJSCX {

	private String djxh;
	/**
	 * This is the only amount kept as a double at this level; the item amounts below are strings,
	 * so totalling them needs parsing first.
	 */
	private double jeTotal;
	private String skssq;
	private String nsrmc;
	private String nsrsbh;
	private String zzsjsyj;
	private String xfsjsyj;
	private String yzny;
	private String xssr;
	/**
	 * Null until set; nothing here creates an empty list, so loops over it need a null check.
	 */
	private List<ZzsZspmListBean> zzs_zspmList;
	/**
	 * These items expose exactly the ZzsZspmListBean members, so code written for VAT items runs
	 * on them unchanged.
	 */
	private List<XfsZspmListBean> xfs_zspmList;

	public String getDjxh() {
		return djxh;
	}

	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}

	public double getJeTotal() {
		return jeTotal;
	}

	public void setJeTotal(double jeTotal) {
		this.jeTotal = jeTotal;
	}

	public String getSkssq() {
		return skssq;
	}

	public void setSkssq(String skssq) {
		this.skssq = skssq;
	}

	public String getNsrmc() {
		return nsrmc;
	}

	public void setNsrmc(String nsrmc) {
		this.nsrmc = nsrmc;
	}

	public String getNsrsbh() {
		return nsrsbh;
	}

	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}

	public String getZzsjsyj() {
		return zzsjsyj;
	}

	public void setZzsjsyj(String zzsjsyj) {
		this.zzsjsyj = zzsjsyj;
	}

	public String getXfsjsyj() {
		return xfsjsyj;
	}

	public void setXfsjsyj(String xfsjsyj) {
		this.xfsjsyj = xfsjsyj;
	}

	public String getYzny() {
		return yzny;
	}

	public void setYzny(String yzny) {
		this.yzny = yzny;
	}

	public String getXssr() {
		return xssr;
	}

	public void setXssr(String xssr) {
		this.xssr = xssr;
	}

	public List<ZzsZspmListBean> getZzs_zspmList() {
		return zzs_zspmList;
	}

	public void setZzs_zspmList(List<ZzsZspmListBean> zzs_zspmList) {
		this.zzs_zspmList = zzs_zspmList;
	}

	public List<XfsZspmListBean> getXfs_zspmList() {
		return xfs_zspmList;
	}

	public void setXfs_zspmList(List<XfsZspmListBean> xfs_zspmList) {
		this.xfs_zspmList = xfs_zspmList;
	}

	/** One VAT surtax item; je is the base times sl and bqybtse is je minus jmse. */
	public static class ZzsZspmListBean {

		private String zspmDm;
		private String zspmMc;
		/**
		 * sl is a double while je, jmse and bqybtse are strings, so the arithmetic in the class
		 * note converts between text and number both ways.
		 */
		private double sl;
		private String je;
		private String jmse;
		private String bqybtse;
		/**
		 * Same pair of names as the JmxzListBean fields, so a picked choice's code and name can be
		 * copied onto the item together.
		 */
		private String jmxzdm;
		private String swsxmc;
		/**
		 * May be null or empty; nothing here ties jmxzdm above to one of these entries.
		 */
		private List<JmxzListBean> jmxzList;

		public String getZspmDm() {
			return zspmDm;
		}

		public void setZspmDm(String zspmDm) {
			this.zspmDm = zspmDm;
		}

		public String getZspmMc() {
			return zspmMc;
		}

		public void setZspmMc(String zspmMc) {
			this.zspmMc = zspmMc;
		}

		public double getSl() {
			return sl;
		}

		public void setSl(double sl) {
			this.sl = sl;
		}

		public String getJe() {
			return je;
		}

		public void setJe(String je) {
			this.je = je;
		}

		public String getJmse() {
			return jmse;
		}

		public void setJmse(String jmse) {
			this.jmse = jmse;
		}

		public String getBqybtse() {
			return bqybtse;
		}

		public void setBqybtse(String bqybtse) {
			this.bqybtse = bqybtse;
		}

		public String getJmxzdm() {
			return jmxzdm;
		}

		public void setJmxzdm(String jmxzdm) {
			this.jmxzdm = jmxzdm;
		}

		public String getSwsxmc() {
			return swsxmc;
		}

		public void setSwsxmc(String swsxmc) {
			this.swsxmc = swsxmc;
		}

		public List<JmxzListBean> getJmxzList() {
			return jmxzList;
		}

		public void setJmxzList(List<JmxzListBean> jmxzList) {
			this.jmxzList = jmxzList;
		}
	}

	/** One consumption tax surtax item, computed as in ZzsZspmListBean. */
	public static class XfsZspmListBean extends ZzsZspmListBean {
	}

	/** One relief reason the user can pick. */
	public static class JmxzListBean {

		/**
		 * Code and name have separate setters, so a caller that changes one must also set the
		 * other to keep the pair matching.
		 */
		private String jmxzdm;
		private String swsxmc;

		public String getJmxzdm() {
			return jmxzdm;
		}

		public void setJmxzdm(String jmxzdm) {
			this.jmxzdm = jmxzdm;
		}

		public String getSwsxmc() {
			return swsxmc;
		}

		public void setSwsxmc(String swsxmc) {
			this.swsxmc = swsxmc;
		}
	}
}
