/*
 * Holds one company record parsed from the query reply in MainCYCActivity; the constructor stores
 * all ten values, and four getters expose djxh, nsrsbh, nsrmc and rylxDm for navigation.
 */
package com.norsaren.mobiltax.main.home.cyc;

/**
 * 查一查接口实体类
 * 
 */
public class CompanyInfo {
	String rylxDm;
	String djxh;
	/**
	 * Kept as int because the reply field is read with getInt.
	 */
	int zjlxDm;
	String yjkFlag;
	String nsrmc;
	String nsrsbh;
	boolean sdh;
	String zjhm;
	String ysbFlag;
	String ryxm;

	public CompanyInfo(String rylxDM, String djxh, int zjlxDm, String yjkFlag, String nsrmc, String nsrsbh, boolean sdh, String zjhm, String ysbFlag, String ryxm) {
		this.rylxDm = rylxDM;
		this.djxh = djxh;
		this.zjlxDm = zjlxDm;
		this.yjkFlag = yjkFlag;
		this.nsrmc = nsrmc;
		this.nsrsbh = nsrsbh;
		this.sdh = sdh;
		this.zjhm = zjhm;
		this.ysbFlag = ysbFlag;
		this.ryxm = ryxm;
	}

	public String getRylxDm() {
		return rylxDm;
	}

	public String getDjxh() {
		return djxh;
	}

	public String getNsrmc() {
		return nsrmc;
	}

	public String getNsrsbh() {
		return nsrsbh;
	}

}
