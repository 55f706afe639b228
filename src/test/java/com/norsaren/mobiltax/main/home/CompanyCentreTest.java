package com.norsaren.mobiltax.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.JsonObject;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.comcenter.MyCompanyActivity;
import com.norsaren.mobiltax.main.home.comcenter.fujs.MainFJSActivity;
import com.norsaren.mobiltax.main.home.cyc.shenbao.MainSBXXCXActivityNew;
import com.norsaren.mobiltax.main.home.jiaoshuif.yijiaojs.MainYijjsActivity;
import com.norsaren.mobiltax.main.home.mytaxs.print.MainPrintActivity;
import com.norsaren.mobiltax.main.home.wdqygd.MainCompanyMoreActivty;

import org.junit.Test;

import platform.window.activity.WebViewInfoActivity;

/** 企业中心: 从首页的我的企业和更多企业进入; 征期外、双定户、非双定户各关闭其业务格 */
public class CompanyCentreTest extends HomeTest {
	@Test
	public void opensFromTheMoreListAndClosesItemsOutsideThePeriodOrForTheWrongKindOfCompany() throws Exception {
		MainActivity main = home();
		click(main, R.id.home_wdqy_gd);
		MainCompanyMoreActivty more = next(MainCompanyMoreActivty.class);
		click(more.getWindow().getDecorView(), CANYIN);
		MyCompanyActivity co = next(MyCompanyActivity.class);
		assertEquals(CANYIN, text(co, R.id.layout_title_txt_title));
		View grid = co.getWindow().getDecorView();
		// in its period, not a 双定户: 定额申报 is closed, 附加税 opens for this company
		click(grid, "定额申报");
		assertEquals("您不是双定户，不能使用该功能！", toast());
		assertNull(shadowOf(app).peekNextStartedActivity());
		click(grid, "附加税");
		assertEquals(CANYIN_DJXH, started(MainFJSActivity.class).getStringExtra("djxh"));
		// the queries: web pages and the app's own query screens, for this company
		click(grid, "登记");
		assertTrue(started(WebViewInfoActivity.class).getStringExtra("url").endsWith("/dj?djxh=" + CANYIN_DJXH + "&nsrsbh=92410100MA0000002B"));
		click(grid, "申报");
		assertEquals("92410100MA0000002B", started(MainSBXXCXActivityNew.class).getStringExtra("nsrsbh"));

		// a 双定户 out of its period: every period-bound item is closed, printing stays open
		grid = company(main, SHANGMAO).getWindow().getDecorView();
		for (String item : new String[] { "定额申报", "附加税", "个税代缴", "印花税", "工会经费", "房产税", "城镇土地使用税" }) {
			click(grid, item);
			assertEquals("已过征期，功能关闭！", toast());
			assertNull(shadowOf(app).peekNextStartedActivity());
		}
		click(grid, "票证打印");
		started(MainPrintActivity.class);

		// the same 双定户 in its period: only 附加税 is closed
		JsonObject shangmao = server.db.getAsJsonArray("companies").get(0).getAsJsonObject();
		shangmao.addProperty("zqFlag", true);
		try {
			grid = company(main, SHANGMAO).getWindow().getDecorView();
		} finally {
			shangmao.addProperty("zqFlag", false);
		}
		click(grid, "附加税");
		assertEquals("双定户不能使用该功能！", toast());
		click(grid, "定额申报");
		started(MainYijjsActivity.class);
	}
}
