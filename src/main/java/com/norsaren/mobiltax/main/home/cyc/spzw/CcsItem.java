/*
 * Holds the three display strings for one vehicle tax detail row, which CcsAdapter reads directly.
 */
package com.norsaren.mobiltax.main.home.cyc.spzw;

public class CcsItem {
	String itemName;
	String taxBasis;
	String amount;

	public CcsItem(String itemName, String taxBasis, String amount) {
		this.itemName = itemName;
		this.taxBasis = taxBasis;
		this.amount = amount;

	}

}
