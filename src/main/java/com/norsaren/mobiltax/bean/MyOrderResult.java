/*
 * Describes one entry with a time string, a title and two separate lists, czList and mxList.
 * Nothing links a CzListBean to a MxListBean, so any pairing by position or by code must be done
 * by the caller. Every nested field, amounts included, is a String.
 */
package com.norsaren.mobiltax.bean;

import java.util.List;

public class MyOrderResult {

	private String sj;
	private String title;
	/**
	 * Null until setCzList is called; its length need not match mxList.
	 */
	private List<CzListBean> czList;
	private List<MxListBean> mxList;

	public List<CzListBean> getCzList() {
		return czList;
	}

	public List<MxListBean> getMxList() {
		return mxList;
	}

	public String getSj() {
		return sj;
	}

	public String getTitle() {
		return title;
	}

	public void setCzList(List<CzListBean> czList) {
		this.czList = czList;
	}

	public void setMxList(List<MxListBean> mxList) {
		this.mxList = mxList;
	}

	public void setSj(String sj) {
		this.sj = sj;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Static nested holder; all six fields are Strings, so amounts and codes are kept as text.
	 */
	public static class CzListBean {

		private String czlx;
		private String dzsphm;
		/**
		 * A String, not a number, so a caller that needs arithmetic must parse it and deal with
		 * null or malformed text.
		 */
		private String je;
		private String nsrsbh;
		private String swjgDm;
		private String zfbDdh;

		public String getCzlx() {
			return czlx;
		}

		public String getDzsphm() {
			return dzsphm;
		}

		public String getJe() {
			return je;
		}

		public String getNsrsbh() {
			return nsrsbh;
		}

		public String getSwjgDm() {
			return swjgDm;
		}

		public String getZfbDdh() {
			return zfbDdh;
		}

		public void setCzlx(String czlx) {
			this.czlx = czlx;
		}

		public void setDzsphm(String dzsphm) {
			this.dzsphm = dzsphm;
		}

		public void setJe(String je) {
			this.je = je;
		}

		public void setNsrsbh(String nsrsbh) {
			this.nsrsbh = nsrsbh;
		}

		public void setSwjgDm(String swjgDm) {
			this.swjgDm = swjgDm;
		}

		public void setZfbDdh(String zfbDdh) {
			this.zfbDdh = zfbDdh;
		}
	}

	/**
	 * Each field is independent text; for example zt, ztMs and ztMsYs are set separately and
	 * nothing keeps them consistent.
	 */
	public static class MxListBean {

		/**
		 * Also a String amount, like CzListBean.je, with no numeric check.
		 */
		private String je;
		private String kkjgDm;
		private String kkjgMc;
		private String swjgMc;
		private String yzpzmxxh;
		private String yzpzxh;
		private String zspmDm;
		private String zspmMc;
		private String zt;
		private String ztMs;
		private String ztMsYs;

		public String getJe() {
			return je;
		}

		public String getKkjgDm() {
			return kkjgDm;
		}

		public String getKkjgMc() {
			return kkjgMc;
		}

		public String getSwjgMc() {
			return swjgMc;
		}

		public String getYzpzmxxh() {
			return yzpzmxxh;
		}

		public String getYzpzxh() {
			return yzpzxh;
		}

		public String getZspmDm() {
			return zspmDm;
		}

		public String getZspmMc() {
			return zspmMc;
		}

		public String getZt() {
			return zt;
		}

		public String getZtMs() {
			return ztMs;
		}

		public String getZtMsYs() {
			return ztMsYs;
		}

		public void setJe(String je) {
			this.je = je;
		}

		public void setKkjgDm(String kkjgDm) {
			this.kkjgDm = kkjgDm;
		}

		public void setKkjgMc(String kkjgMc) {
			this.kkjgMc = kkjgMc;
		}

		public void setSwjgMc(String swjgMc) {
			this.swjgMc = swjgMc;
		}

		public void setYzpzmxxh(String yzpzmxxh) {
			this.yzpzmxxh = yzpzmxxh;
		}

		public void setYzpzxh(String yzpzxh) {
			this.yzpzxh = yzpzxh;
		}

		public void setZspmDm(String zspmDm) {
			this.zspmDm = zspmDm;
		}

		public void setZspmMc(String zspmMc) {
			this.zspmMc = zspmMc;
		}

		public void setZt(String zt) {
			this.zt = zt;
		}

		public void setZtMs(String ztMs) {
			this.ztMs = ztMs;
		}

		public void setZtMsYs(String ztMsYs) {
			this.ztMsYs = ztMsYs;
		}
	}
}
