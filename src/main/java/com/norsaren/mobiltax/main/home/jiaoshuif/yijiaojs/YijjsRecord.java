/*
 * Holds one record from the query in MainYijjsActivity: period, flag and month strings, the total,
 * the declare code, its ZspmItem list and the raw priviousJson text, all set in the constructor.
 */
package com.norsaren.mobiltax.main.home.jiaoshuif.yijiaojs;

import java.util.ArrayList;

public class YijjsRecord {
	private String period;
	private String canDeclare;
	private String declareCode;
	private String taxMonth;
	private String total;
	private ArrayList<ZspmItem> items;
	String previousJson;
	public YijjsRecord(String declareCode, String period, String canDeclare, String taxMonth, String total, ArrayList<ZspmItem> items, String previousJson) {
		this.declareCode = declareCode;
		this.period = period;
		this.canDeclare = canDeclare;
		this.taxMonth = taxMonth;
		this.total = total;
		// The list is assigned, not copied, so getItems returns the same list the caller built.
		this.items = items;
		this.previousJson = previousJson;
	}

	public String getPreviousJson() {
		return previousJson;
	}

	public String getTaxMonth() {
		return taxMonth;
	}
	public String getTotal() {
		return total;
	}

	public ArrayList<ZspmItem> getItems() {
		return items;
	}

	public String getPeriod() {
		return period;
	}
	public String getCanDeclare() {
		return canDeclare;
	}
	public String getDeclareCode() {
		return declareCode;
	}

}
