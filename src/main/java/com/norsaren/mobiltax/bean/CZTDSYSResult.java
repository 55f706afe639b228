/*
 * Holds one parsed result, an identifier and a double total plus a list of row beans, each row
 * carrying its own period strings, amounts and a selection flag. Callers fill it through the
 * setters and read it back through the getters, and no method computes or checks anything.
 */
package com.norsaren.mobiltax.bean;

import java.util.List;

public class CZTDSYSResult {

	private String djxh;
	private double hjse;
	/**
	 * Stays null until setCztdsysSbxxList is called, so readers must handle a null list as well as
	 * an empty one.
	 */
	private List<CztdsysSbxxListBean> cztdsysSbxxList;

	public List<CztdsysSbxxListBean> getCztdsysSbxxList() {
		return cztdsysSbxxList;
	}

	public String getDjxh() {
		return djxh;
	}

	public double getHjse() {
		return hjse;
	}

	public void setCztdsysSbxxList(List<CztdsysSbxxListBean> cztdsysSbxxList) {
		this.cztdsysSbxxList = cztdsysSbxxList;
	}

	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}

	public void setHjse(double hjse) {
		this.hjse = hjse;
	}

	/**
	 * Static nested class, so rows can be created without an enclosing CZTDSYSResult instance.
	 */
	public static class CztdsysSbxxListBean {

		private String dh1;
		private double jmse;
		private String skssqq;
		private String skssqz;
		private double sl1;
		private String syuuid;
		private String tddjDm;
		private String tddjmc;
		private String tdsybh;
		private double ybtse;
		private double yjse;
		private double ynse;
		private double zytdmj1;
		/**
		 * Starts true, so every newly built row counts as selected until setCheck(false) is
		 * called.
		 */
		private boolean isCheck = true;

		public String getDh1() {
			return dh1;
		}

		public double getJmse() {
			return jmse;
		}

		public String getSkssqq() {
			return skssqq;
		}

		public String getSkssqz() {
			return skssqz;
		}

		public double getSl1() {
			return sl1;
		}

		public String getSyuuid() {
			return syuuid;
		}

		public String getTddjDm() {
			return tddjDm;
		}

		public String getTddjmc() {
			return tddjmc;
		}

		public String getTdsybh() {
			return tdsybh;
		}

		public double getYbtse() {
			return ybtse;
		}

		public double getYjse() {
			return yjse;
		}

		public double getYnse() {
			return ynse;
		}

		public double getZytdmj1() {
			return zytdmj1;
		}

		/**
		 * The accessor pair is named isCheck/setCheck, so JavaBeans-style tools see a property
		 * called check, not isCheck.
		 */
		public boolean isCheck() {
			return isCheck;
		}

		public void setCheck(boolean check) {
			isCheck = check;
		}

		public void setDh1(String dh1) {
			this.dh1 = dh1;
		}

		public void setJmse(double jmse) {
			this.jmse = jmse;
		}

		public void setSkssqq(String skssqq) {
			this.skssqq = skssqq;
		}

		public void setSkssqz(String skssqz) {
			this.skssqz = skssqz;
		}

		public void setSl1(double sl1) {
			this.sl1 = sl1;
		}

		public void setSyuuid(String syuuid) {
			this.syuuid = syuuid;
		}

		public void setTddjDm(String tddjDm) {
			this.tddjDm = tddjDm;
		}

		public void setTddjmc(String tddjmc) {
			this.tddjmc = tddjmc;
		}

		public void setTdsybh(String tdsybh) {
			this.tdsybh = tdsybh;
		}

		public void setYbtse(double ybtse) {
			this.ybtse = ybtse;
		}

		public void setYjse(double yjse) {
			this.yjse = yjse;
		}

		public void setYnse(double ynse) {
			this.ynse = ynse;
		}

		public void setZytdmj1(double zytdmj1) {
			this.zytdmj1 = zytdmj1;
		}
	}
}
