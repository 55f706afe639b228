/*
 * Checks the 查社保 screen of a company whose registered name carries a full-width bracketed branch
 * suffix. The screen shows only the part before the bracket. The test picks a year with the year
 * picker and checks the listed payments and the total, first for a year with records and then for
 * one without.
 */
package com.norsaren.mobiltax.main.home.comcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.HomeTest;
import com.norsaren.mobiltax.main.home.comcenter.qysbcx.QysbShebaoCxActivity;

import org.junit.Test;

import java.util.Arrays;

/** 查社保: 企业所选年度的社保费缴费记录 (名称取全角括号前的部分) */
public class InsuranceQueryTest extends HomeTest {
	@Test
	public void listsTheCompanysPaymentsOfTheYearChosen() throws Exception {
		QysbShebaoCxActivity sb = open("郑州示例物业服务有限公司（金水分公司）", "查社保", QysbShebaoCxActivity.class);
		year(sb, 2026);
		assertTrue(texts(sb).containsAll(Arrays.asList("郑州示例物业服务有限公司", "91410100MA0000003C", "企业职工基本养老保险", "4000.00元",
				"职工基本医疗保险", "1600.00元", "SB0003", "郑州市社会保险中心")));
		// The total is the sum of the two listed payments: 4000.00 + 1600.00 = 5600.00.
		assertEquals("5600.00", text(sb, R.id.qysy_csb_sjze_qy));
		year(sb, 2025);
		// A year with no payments shows a bare 0 and drops the rows.
		assertEquals("0", text(sb, R.id.qysy_csb_sjze_qy));
		assertFalse(texts(sb).contains("企业职工基本养老保险"));
	}

	private void year(QysbShebaoCxActivity sb, int year) throws Exception {
		// Only the year of the chosen date matters; the field shows just the year.
		date(sb, R.id.tysq_info_start_xznd_qy, year, 0, 1);
		assertEquals(String.valueOf(year), text(sb, R.id.tysq_info_start_xznd_qy));
	}
}
