/*
 * Holds three strings set once by the constructor, in the order period, amount, item name, and
 * returns them unchanged; the amount stays text.
 */
package com.norsaren.mobiltax.main.home.geshui;

/**
 * 个税查询的一行：所属期、税额和品目
 */
public class GrsdsItem {
	String period;
	String amount;
	String itemName;

	public GrsdsItem(String period, String amount, String itemName) {
		this.period = period;
		this.amount = amount;
		this.itemName = itemName;
	}

	public String getPeriod() {
		return period;
	}

	public String getAmount() {
		return amount;
	}

	public String getItemName() {
		return itemName;
	}
}
