/*
 * Holds one bill for the list: its numbers, amount as text, status, declare time, overdue flag,
 * remark and its payment details. It also carries a selected flag that the list adapter sets when
 * the bill's checkbox changes. Only the selected flag has a setter.
 */
package com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.model;

import java.util.ArrayList;

public class PrepayBill {
	private boolean selected;
	private String registrationNo;
	private String amount;
	private ArrayList<PrepayDetail> details;
	private String voucherNo;
	private String status;
	private String declareTime;
	private String overdueFlag;
	private String remark;
	
	/**
	 * Parameters come in a different order from the fields: pzxh is the voucher number, jkje the
	 * amount, sfbz the status and sbsj the declare time.
	 */
	public PrepayBill(String djxh, String pzxh, String jkje,
                      ArrayList<PrepayDetail> list, String sfbz, String sbsj, String OVERDUE_FLAG, String BZSM) {
		this.registrationNo = djxh;
		this.amount = jkje;
		this.details = list;
		this.voucherNo = pzxh;
		this.status = sfbz;
		this.declareTime = sbsj;
		this.overdueFlag=OVERDUE_FLAG;
		this.remark=BZSM;
	}
	
	public String getOverdueFlag() {
		return overdueFlag;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getRegistrationNo() {
		return registrationNo;
	}

	public String getStatus() {
		return status;
	}

	public String getVoucherNo() {
		return voucherNo;
	}

	public String getAmount() {
		return amount;
	}

	public ArrayList<PrepayDetail> getDetails() {
		return details;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getDeclareTime() {
		return declareTime;
	}
}
