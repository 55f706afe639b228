/*
 * Opens the fixed-amount declaration screen directly for the seed company and checks the period
 * row and, after it is expanded, the row's tax items. The test submits the declaration and follows
 * it through the success screen to that company's arrears screen. Back on the declaration screen,
 * it checks that the declare button is now disabled.
 */
package com.norsaren.mobiltax.main.home.jiaoshuif.yijiaojs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.HomeTest;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;
import com.norsaren.mobiltax.main.pageforall.sb.MainSucsessSBActivity;

import org.junit.Test;

/** 定期定额申报: 列出本期定额, 申报后经申报成功页到欠税费缴纳, 本期不能再报 */
public class YijjsTest extends HomeTest {
	@Test
	public void declaresTheFixedAmountAndGoesOnToPayIt() throws Exception {
		// the seed's 定期定额户, as the company centre's 定额申报 opens it for zhangsan
		undeclared("yjjs", "10114101000001000001");
		home();
		Intent intent = new Intent(app, MainYijjsActivity.class).putExtra("djxh", "10114101000001000001").putExtra("nsrsbh", "91410100MA0000001A")
				.putExtra("rylxDm", 1).putExtra("nsrmc", SHANGMAO);
		MainYijjsActivity declare = show(intent);
		// 150.00 is the period's total; the detail below splits it into 100.00 of VAT and 50.00 of
		// city maintenance tax.
		assertTrue(texts(declare).containsAll(asList("定期定额申报", "2026-11", "150.00")));
		click(declare, R.id.yjjs_listview_item_yzny_layout_out);
		assertTrue(texts(declare).containsAll(asList("2026-11-01至2026-11-30", "增值税", "100.00", "城市维护建设税", "50.00")));
		assertTrue(declare.findViewById(R.id.yjjs_listview_item_yzny_bt).isEnabled());
		click(declare, R.id.yjjs_listview_item_yzny_bt);

		// the declaration (over 1 yuan) goes straight on to the company's arrears, where it waits to be paid
		MainSucsessSBActivity done = next(MainSucsessSBActivity.class);
		MainQianjsfhjActivity arrears = next(MainQianjsfhjActivity.class);
		assertTrue(texts(arrears).containsAll(asList(SHANGMAO, "150.00元")));
		// The arrears screen is opened with cxlx S here, while ShebaoTest's owed-fee query opens
		// it with F.
		assertEquals("S", arrears.getIntent().getStringExtra("cxlx"));
		back(done, declare);
		assertFalse(declare.findViewById(R.id.yjjs_listview_item_yzny_bt).isEnabled());
	}
}
