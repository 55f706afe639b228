/*
 * Holds a double total, a string flag and a list of row beans. Each row can hold two detail
 * objects, cjjzSbmx and czjzSbmx, whose classes have the same ten fields. Both details are set
 * separately and either may be left null. Nothing here computes the totals from the details, so
 * any link between hjse, hjje and the detail amounts depends on whoever fills the beans.
 */
package com.norsaren.mobiltax.bean;

import java.util.List;

public class FCSResult {

	/**
	 * Preset to "N", so it has a value even when the source never sets it.
	 */
	private String czwqFlag = "N";
	private double hjse;
	private List<FcsSbxxListBean> fcsSbxxList;

	public String getCzwqFlag() {
		return czwqFlag;
	}

	public List<FcsSbxxListBean> getFcsSbxxList() {
		return fcsSbxxList;
	}

	public double getHjse() {
		return hjse;
	}

	public void setCzwqFlag(String czwqFlag) {
		this.czwqFlag = czwqFlag;
	}

	public void setFcsSbxxList(List<FcsSbxxListBean> fcsSbxxList) {
		this.fcsSbxxList = fcsSbxxList;
	}

	public void setHjse(double hjse) {
		this.hjse = hjse;
	}

	public static class FcsSbxxListBean {

		private String djxh;
		private String fybh;
		/**
		 * Stored as given; it is not derived from the cjjzSbmx or czjzSbmx amounts.
		 */
		private double hjje;
		/**
		 * Null until setCjjzSbmx is called; a row may carry this detail, czjzSbmx, both or
		 * neither.
		 */
		private CjjzSbmxBean cjjzSbmx;

		public CjjzSbmxBean getCjjzSbmx() {
			return cjjzSbmx;
		}

		/**
		 * Returns the czjzSbmx field declared further down; Java allows a field to be used before
		 * its declaration line inside a class body.
		 */
		public CzjzSbmxBean getCzjzSbmx() {
			return czjzSbmx;
		}

		public void setCjjzSbmx(CjjzSbmxBean cjjzSbmx) {
			this.cjjzSbmx = cjjzSbmx;
		}

		public void setCzjzSbmx(CzjzSbmxBean czjzSbmx) {
			this.czjzSbmx = czjzSbmx;
		}

		/**
		 * Null until setCzjzSbmx is called, independent of cjjzSbmx.
		 */
		private CzjzSbmxBean czjzSbmx;

		private String skssqq;
		private String skssqz;
		/**
		 * Starts true, so new rows begin selected; isCheck/setCheck expose it as a bean property
		 * named check.
		 */
		private boolean isCheck = true;

		public String getDjxh() {
			return djxh;
		}

		public String getFybh() {
			return fybh;
		}

		public double getHjje() {
			return hjje;
		}

		public String getSkssqq() {
			return skssqq;
		}

		public String getSkssqz() {
			return skssqz;
		}

		public boolean isCheck() {
			return isCheck;
		}

		public void setCheck(boolean check) {
			isCheck = check;
		}

		public void setDjxh(String djxh) {
			this.djxh = djxh;
		}

		public void setFybh(String fybh) {
			this.fybh = fybh;
		}

		public void setHjje(double hjje) {
			this.hjje = hjje;
		}

		public void setSkssqq(String skssqq) {
			this.skssqq = skssqq;
		}

		public void setSkssqz(String skssqz) {
			this.skssqz = skssqz;
		}

		/**
		 * Same field names and types as CzjzSbmxBean, but it is a separate type, so moving values
		 * from one to the other means copying each field.
		 */
		public static class CjjzSbmxBean {

			private double czwyz;
			private double fcyz;
			private String fyxxuuid;
			private double jmse;
			private double jsbl;
			private double sbzjsr;
			private double sl1;
			private double ybtse;
			private double yjse;
			private double ynse;

			public double getCzwyz() {
				return czwyz;
			}

			public double getFcyz() {
				return fcyz;
			}

			public String getFyxxuuid() {
				return fyxxuuid;
			}

			public double getJmse() {
				return jmse;
			}

			public double getJsbl() {
				return jsbl;
			}

			public double getSbzjsr() {
				return sbzjsr;
			}

			public double getSl1() {
				return sl1;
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

			public void setCzwyz(double czwyz) {
				this.czwyz = czwyz;
			}

			public void setFcyz(double fcyz) {
				this.fcyz = fcyz;
			}

			public void setFyxxuuid(String fyxxuuid) {
				this.fyxxuuid = fyxxuuid;
			}

			public void setJmse(double jmse) {
				this.jmse = jmse;
			}

			public void setJsbl(double jsbl) {
				this.jsbl = jsbl;
			}

			public void setSbzjsr(double sbzjsr) {
				this.sbzjsr = sbzjsr;
			}

			public void setSl1(double sl1) {
				this.sl1 = sl1;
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
		}

		/**
		 * Mirrors CjjzSbmxBean field for field; a change to one class is not reflected in the
		 * other.
		 */
		public static class CzjzSbmxBean {

			private double czwyz;
			private double fcyz;
			private String fyxxuuid;
			private double jmse;
			private double jsbl;
			private double sbzjsr;
			private double sl1;
			private double ybtse;
			private double yjse;
			private double ynse;

			public double getCzwyz() {
				return czwyz;
			}

			public double getFcyz() {
				return fcyz;
			}

			public String getFyxxuuid() {
				return fyxxuuid;
			}

			public double getJmse() {
				return jmse;
			}

			public double getJsbl() {
				return jsbl;
			}

			public double getSbzjsr() {
				return sbzjsr;
			}

			public double getSl1() {
				return sl1;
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

			public void setCzwyz(double czwyz) {
				this.czwyz = czwyz;
			}

			public void setFcyz(double fcyz) {
				this.fcyz = fcyz;
			}

			public void setFyxxuuid(String fyxxuuid) {
				this.fyxxuuid = fyxxuuid;
			}

			public void setJmse(double jmse) {
				this.jmse = jmse;
			}

			public void setJsbl(double jsbl) {
				this.jsbl = jsbl;
			}

			public void setSbzjsr(double sbzjsr) {
				this.sbzjsr = sbzjsr;
			}

			public void setSl1(double sl1) {
				this.sl1 = sl1;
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
		}
	}
}
