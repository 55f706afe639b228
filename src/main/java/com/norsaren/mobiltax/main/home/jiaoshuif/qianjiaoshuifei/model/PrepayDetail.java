package com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.model;

/**
 * One detail line of an unpaid bill. The agreement tax office code (sfxySwjgdm) is null when the
 * line has no third-party agreement; it is also the key the agreement payment groups amounts by.
 */
public class PrepayDetail {
	private String startDate;
	private String declareMethod;
	private Double amount;
	private String endDate;
	private String productName;
	private String id;
	private String agreement;
	private Double lateFee;

	public PrepayDetail(String skssqq, String sbfs, double ybtse, String skssqz, String zspmMc,
						String yzpzmxxh, String sfxySwjgdm, Double znj) {
		this.startDate = skssqq;
		this.declareMethod = sbfs;
		this.amount = ybtse;
		this.endDate = skssqz;
		this.productName = zspmMc;
		this.id = yzpzmxxh;
		this.agreement = sfxySwjgdm;
		this.lateFee = znj;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getDeclareMethod() {
		return declareMethod;
	}

	public Double getAmount() {
		return amount;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getProductName() {
		return productName;
	}

	public String getId() {
		return id;
	}

	public String getAgreement() {
		return agreement;
	}

	public String getSerialNo() {
		return agreement;
	}

	public Double getLateFee() {
		return lateFee;
	}
}
