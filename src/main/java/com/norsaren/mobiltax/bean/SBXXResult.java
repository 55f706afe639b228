/*
 * Read-only holder with no setters and no constructor arguments, so its fields get values only
 * through reflection and otherwise read as null or 0.
 */
package com.norsaren.mobiltax.bean;

import java.util.List;

/**
 * 申报信息查询结果：一次申报及其明细（mobile_sbxxcx 的数组元素）
 */
public class SBXXResult {

	private String sbfs;
	/**
	 * No code here relates sbje to the sum of the details' ybtse values.
	 */
	private double sbje;
	private String skcllxDm;
	private String sbsj;
	private List<MxListBean> mxList;

	public String getSbfs() {
		return sbfs;
	}

	public double getSbje() {
		return sbje;
	}

	public String getSkcllxDm() {
		return skcllxDm;
	}

	public String getSbsj() {
		return sbsj;
	}

	/**
	 * Null unless filled, so check it before looping.
	 */
	public List<MxListBean> getMxList() {
		return mxList;
	}

	public static class MxListBean {

		private String zspmMc;
		private double ybtse;
		private String skssqq;
		private String skssqz;
		private String skssswjg;

		public String getZspmMc() {
			return zspmMc;
		}

		public double getYbtse() {
			return ybtse;
		}

		public String getSkssqq() {
			return skssqq;
		}

		public String getSkssqz() {
			return skssqz;
		}

		public String getSkssswjg() {
			return skssswjg;
		}
	}
}
