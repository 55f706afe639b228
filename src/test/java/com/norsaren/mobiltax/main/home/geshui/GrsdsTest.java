/*
 * Checks the 个税查询 screen. After login it lists the current year and the two before it, with
 * zhangsan's income tax for the year chosen. A copy of a seeded record is added for last year, so
 * switching years shows a different list. Expected totals come from total, which sums the same
 * server records the screen reads.
 */
package com.norsaren.mobiltax.main.home.geshui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norsaren.mobiltax.AppTest;
import com.norsaren.mobiltax.LoginOrRegisterActivity;
import com.norsaren.mobiltax.R;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Calendar;


/** 个税查询: 登录后按年 (今年及前两年) 列出本人的个人所得税及合计 */
public class GrsdsTest extends AppTest {
	@Test
	public void listsTheIncomeTaxOfEachYear() throws Exception {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// one more income tax of last year, like the seeded one
		JsonObject tax = null;
		// The seeded income tax record is found by its yzpzxh and deep-copied, so the original
		// stays unchanged.
		for (JsonElement d : server.db.getAsJsonArray("decls")) {
			if ("10014101000000000904".equals(d.getAsJsonObject().get("yzpzxh").getAsString())) {
				tax = d.getAsJsonObject().deepCopy();
			}
		}
		// A new yzpzxh keeps the copy distinct; dzsphm is dropped along with it.
		tax.addProperty("yzpzxh", "gs" + year);
		tax.remove("dzsphm");
		// The copy is placed in March of last year with its own amount and kind.
		tax.addProperty("gsny", (year - 1) + "-03");
		tax.addProperty("gsJe", "66.60");
		tax.addProperty("gsTytle", "劳务报酬所得");
		server.db.getAsJsonArray("decls").add(tax);
		click(startMain(), R.id.geshui);
		login(next(LoginOrRegisterActivity.class), "zhangsan", "Tax@2026");
		MainGrsdsActivity records = next(MainGrsdsActivity.class);
		assertTrue(texts(records).containsAll(asList(String.valueOf(year - 2), String.valueOf(year - 1), String.valueOf(year), "张三")));
		// The current year is shown first, so last year's new record is not listed yet.
		assertFalse(texts(records).contains("劳务报酬所得"));
		assertEquals(total(year), text(records, R.id.shescx_grsds_tx_zje));

		// Tapping last year's tab switches the list and the total.
		click(records.findViewById(R.id.shescx_grsds_gsny_tx_2), String.valueOf(year - 1));
		assertTrue(texts(records).containsAll(asList((year - 1) + "-03", "劳务报酬所得", "66.60")));
		assertEquals(total(year - 1), text(records, R.id.shescx_grsds_tx_zje));
	}

	/** The sum of zhangsan's income tax in the year, as the records hold it. */
	private static String total(int year) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonElement d : server.db.getAsJsonArray("decls")) {
			// Records without gsny get an empty month and never match a year.
			String month = d.getAsJsonObject().has("gsny") ? d.getAsJsonObject().get("gsny").getAsString() : "";
			// A record counts only if its month starts with the year and it belongs to zhangsan's
			// ID number.
			if (month.startsWith(year + "-") && "410105198801010011".equals(d.getAsJsonObject().get("zjhm").getAsString())) {
				sum = sum.add(new BigDecimal(d.getAsJsonObject().get("gsJe").getAsString()));
			}
		}
		// BigDecimal keeps the scale of its inputs, so sums such as 66.60 print with two decimals,
		// as the screen shows them.
		return sum.toString();
	}
}
