/*
 * Groups two lists of row beans, clxx and cljfxx, with an int total and two free-form strings.
 * Each nested class is a plain property holder. Some fields start with preset strings instead of
 * null, so a row read before any setter runs already has those values.
 */
package com.norsaren.mobiltax.bean;

import java.util.List;

public class CarTaxResult {

	private List<ClxxBean> clxx;
	private List<CljfxxBean> cljfxx;
	/**
	 * An int, unlike the double totals in the other result beans here, so it can only hold whole
	 * values.
	 */
	private int bqybtse;
	/**
	 * Kept as an opaque String; nothing in this class parses or checks it.
	 */
	private String cacheInfo;
	private String zrrxx;

	public int getBqybtse() {
		return bqybtse;
	}

	public String getCacheInfo() {
		return cacheInfo;
	}

	public List<CljfxxBean> getCljfxx() {
		return cljfxx;
	}

	public List<ClxxBean> getClxx() {
		return clxx;
	}

	public String getZrrxx() {
		return zrrxx;
	}

	public void setBqybtse(int bqybtse) {
		this.bqybtse = bqybtse;
	}

	public void setCacheInfo(String cacheInfo) {
		this.cacheInfo = cacheInfo;
	}

	public void setCljfxx(List<CljfxxBean> cljfxx) {
		this.cljfxx = cljfxx;
	}

	public void setClxx(List<ClxxBean> clxx) {
		this.clxx = clxx;
	}

	public void setZrrxx(String zrrxx) {
		this.zrrxx = zrrxx;
	}

	public static class ClxxBean {

		private String clpzh;
		private String clsbdm;
		private String jsrMc;
		private String nsrsbh;
		/**
		 * Preset to "2017", so a row whose setter is never called still reports that value rather
		 * than null.
		 */
		private String sbnd = "2017";
		/**
		 * Preset to "N"; only setSfysbFlag changes it.
		 */
		private String sfysbFlag = "N";
		private String skssq;
		private String zspmDm;

		public String getClpzh() {
			return clpzh;
		}

		public String getClsbdm() {
			return clsbdm;
		}

		public String getJsrMc() {
			return jsrMc;
		}

		public String getNsrsbh() {
			return nsrsbh;
		}

		public String getSbnd() {
			return sbnd;
		}

		public String getSfysbFlag() {
			return sfysbFlag;
		}

		public String getSkssq() {
			return skssq;
		}

		public String getZspmDm() {
			return zspmDm;
		}

		public void setClpzh(String clpzh) {
			this.clpzh = clpzh;
		}

		public void setClsbdm(String clsbdm) {
			this.clsbdm = clsbdm;
		}

		public void setJsrMc(String jsrMc) {
			this.jsrMc = jsrMc;
		}

		public void setNsrsbh(String nsrsbh) {
			this.nsrsbh = nsrsbh;
		}

		public void setSbnd(String sbnd) {
			this.sbnd = sbnd;
		}

		public void setSfysbFlag(String sfysbFlag) {
			this.sfysbFlag = sfysbFlag;
		}

		public void setSkssq(String skssq) {
			this.skssq = skssq;
		}

		public void setZspmDm(String zspmDm) {
			this.zspmDm = zspmDm;
		}
	}

	/**
	 * Its plate and identification fields are named clpzhm and clsbdh, not clpzh and clsbdm as in
	 * ClxxBean, so the two row types cannot be mapped onto each other by property name.
	 */
	public static class CljfxxBean {

		private String clpzhm;
		private String clsbdh;
		private String dzsphm;
		/**
		 * Primitive boolean, so an unset value reads as false.
		 */
		private boolean isNewRecord;
		private String sbfs;
		private String sbnd;
		private String sbsj;
		/**
		 * An int amount, so it is 0 when never set.
		 */
		private int sjje;
		private String swjg;
		private String zsfs;

		public String getClpzhm() {
			return clpzhm;
		}

		public String getClsbdh() {
			return clsbdh;
		}

		public String getDzsphm() {
			return dzsphm;
		}

		public String getSbfs() {
			return sbfs;
		}

		public String getSbnd() {
			return sbnd;
		}

		public String getSbsj() {
			return sbsj;
		}

		public int getSjje() {
			return sjje;
		}

		public String getSwjg() {
			return swjg;
		}

		public String getZsfs() {
			return zsfs;
		}

		/**
		 * Named isIsNewRecord so that, with setIsNewRecord, bean-style tools see a property called
		 * isNewRecord.
		 */
		public boolean isIsNewRecord() {
			return isNewRecord;
		}

		public void setClpzhm(String clpzhm) {
			this.clpzhm = clpzhm;
		}

		public void setClsbdh(String clsbdh) {
			this.clsbdh = clsbdh;
		}

		public void setDzsphm(String dzsphm) {
			this.dzsphm = dzsphm;
		}

		public void setIsNewRecord(boolean isNewRecord) {
			this.isNewRecord = isNewRecord;
		}

		public void setSbfs(String sbfs) {
			this.sbfs = sbfs;
		}

		public void setSbnd(String sbnd) {
			this.sbnd = sbnd;
		}

		public void setSbsj(String sbsj) {
			this.sbsj = sbsj;
		}

		public void setSjje(int sjje) {
			this.sjje = sjje;
		}

		public void setSwjg(String swjg) {
			this.swjg = swjg;
		}

		public void setZsfs(String zsfs) {
			this.zsfs = zsfs;
		}
	}
}
