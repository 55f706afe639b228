/*
 * Checks that the pay-taxes list labels each company 申报 or 缴税 from its declaration flag, and that
 * a tap opens either the declare screen or the arrears screen. It then feeds a result from the
 * declare screen back and checks the list is rebuilt rather than extended. The second company's
 * ysbFlag in the db is set to Y only for that reload and is restored in finally, so later tests
 * see the seed again. The social-fee and vehicle-tax entries are checked last.
 */
package com.norsaren.mobiltax.main.home.jsf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.HomeTest;
import com.norsaren.mobiltax.main.home.ccs.MainChecsClxxListActivityNew;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;
import com.norsaren.mobiltax.main.home.jiaoshuif.yijiaojs.MainYijjsActivity;
import com.norsaren.mobiltax.main.home.shebao.ShebaoActivity2;

import org.junit.Test;

import java.util.List;

/** 缴税费: 企业按是否应申报去申报或缴税, 社保费和车船税入口; 返回后重新加载企业 */
public class JsfTest extends HomeTest {
	@Test
	public void sendsEachCompanyToDeclareOrToPayAndReloadsOnReturn() throws Exception {
		MainActivity main = home();
		click(main, R.id.jiaoshuifei);
		MainJsfActivity jsf = next(MainJsfActivity.class);
		ListView list = (ListView) jsf.findViewById(R.id.list_qyjs);
		List<String> rows = texts(list);
		// A company's label is the text that directly follows its name in the list's text order.
		assertEquals("申报", rows.get(rows.indexOf(SHANGMAO) + 1));
		assertEquals("缴税", rows.get(rows.indexOf(CANYIN) + 1));
		// due to declare
		click(list, SHANGMAO);
		Intent declare = started(MainYijjsActivity.class);
		assertEquals("10114101000001000001", declare.getStringExtra("djxh"));
		// only paying left
		click(list, CANYIN);
		Intent pay = started(MainQianjsfhjActivity.class);
		assertEquals(CANYIN_DJXH, pay.getStringExtra("djxh"));
		assertEquals("S", pay.getStringExtra("cxlx"));
		// back from declaring: the list is loaded again (now due), not appended
		JsonObject canyin = server.db.getAsJsonArray("companies").get(1).getAsJsonObject();
		canyin.addProperty("ysbFlag", "Y");
		try {
			// receiveResult hands the declare intent back as an OK result, and idle lets the
			// reload run before finally restores the flag.
			shadowOf(jsf).receiveResult(declare, Activity.RESULT_OK, null);
			idle();
		} finally {
			canyin.addProperty("ysbFlag", "N");
		}
		// An unchanged row count shows that the reload replaced the rows rather than appending
		// them.
		assertEquals(rows.size(), texts(list).size());
		assertEquals("申报", texts(list).get(rows.indexOf(CANYIN) + 1));

		click(jsf, R.id.home_jsf_sbf_item);
		started(ShebaoActivity2.class);
		click(jsf, R.id.home_jsf_ccs_item);
		started(MainChecsClxxListActivityNew.class);
	}
}
