/*
 * A name and amount string pair for one row, fixed at construction; ZspmAdapter displays both.
 */
package com.norsaren.mobiltax.main.home.jiaoshuif.yijiaojs;

public class ZspmItem {
	private String name;
	private String amount;
	public ZspmItem(String name, String amount) {
		this.name = name;
		this.amount = amount;
	}
	public String getName() {
		return name;
	}
	public String getAmount() {
		return amount;
	}
}
