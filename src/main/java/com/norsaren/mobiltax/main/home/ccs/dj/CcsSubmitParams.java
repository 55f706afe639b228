/*
 * Fields are set once by the constructor and have no setters, so each instance stays as built and
 * another declaration needs a new instance.
 */
package com.norsaren.mobiltax.main.home.ccs.dj;

/**
 * The values of one vehicle and vessel tax declaration (ccs_sb sksb), as ChecsbInfoActivity sends
 * them.
 */
public class CcsSubmitParams {
	private String plateNo;
	private String ccsCode;
	private String cacheInfo;
	private String naturalPersonInfo;
	private String businessType;

	/**
	 * Five strings in a fixed order with no checks; a swapped pair compiles unnoticed, and nulls
	 * are kept as given.
	 */
	public CcsSubmitParams(String plateNo, String ccsCode, String cacheInfo, String naturalPersonInfo,
			String businessType) {
		this.plateNo = plateNo;
		this.ccsCode = ccsCode;
		this.cacheInfo = cacheInfo;
		this.naturalPersonInfo = naturalPersonInfo;
		this.businessType = businessType;
	}

	public String getPlateNo() {
		return plateNo;
	}

	public String getCcsCode() {
		return ccsCode;
	}

	public String getCacheInfo() {
		return cacheInfo;
	}

	public String getNaturalPersonInfo() {
		return naturalPersonInfo;
	}

	public String getBusinessType() {
		return businessType;
	}
}
