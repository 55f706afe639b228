/*
 * Covers the My taxes screen. The print tests tick receipts or a yearly proof and check the QR
 * record the server stores, including select-all in both receipt lists. The last test covers the
 * entries to each tax screen, the deed-tax records and the second-hand house app. The first test
 * adds one paid vehicle-tax declaration to the db and removes it in finally. The QR checks read
 * the last entry of the db's qr array, so they rely on the print button having just added it.
 */
package com.norsaren.mobiltax.main.home.mytaxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.HomeTest;
import com.norsaren.mobiltax.main.home.ccs.MainChecsClxxListActivityNew;
import com.norsaren.mobiltax.main.home.cyc.csb.MainChasbActivity;
import com.norsaren.mobiltax.main.home.deedtax.QsActivity;
import com.norsaren.mobiltax.main.home.geshui.MainGrsdsActivity;
import com.norsaren.mobiltax.main.home.mytaxs.print.MainPrintActivity;

import org.junit.Test;

import java.util.Arrays;

import platform.window.activity.WebViewInfoActivity;
import server.TaxServer;

/** 我的税费: 各项入口, 契税记录, 二手房交易 app, 票证打印生成二维码 */
public class MyTaxsTest extends HomeTest {
	@Test
	public void printsTheTickedReceiptsAndAYearsProofThroughQrCodes() throws Exception {
		// a second vehicle-tax receipt of the year, besides the seed's
		JsonElement second = TaxServer.json("{'yzpzxh':'10014101000000000903','ywlx':'ccs','bt':'车船税申报','djxh':'10214101000000000011','nsrsbh':'410105198801010011',"
				+ "'zjhm':'410105198801010011','sbje':'360.00','sbsj':'2026-04-01','paid':true,'dzsphm':'341016260000000903','skssqq':'2026-01-01','skssqz':'2026-12-31'}");
		server.db.getAsJsonArray("decls").add(second);
		try {
			MyTaxsMainFramActivity my = myTaxes();
			click(my, R.id.home_qysy_ywlb_print);
			MainPrintActivity print = next(MainPrintActivity.class);
			// 证明: the year's proof of the personal income tax paid
			click(print.getWindow().getDecorView(), "共缴费125.00元");
			// Tapping the year's proof goes straight to the QR screen, and its content carries the
			// year and the 125.00 total.
			assertEquals("点击打开二维码(2026  共缴费125.00元)", qr().getStringExtra("content"));
			click(print, R.id.print_wsz);
			click(print, R.id.home_mytaxs_wsz_bt);
			// Printing with no receipt ticked gives only this toast.
			assertEquals("请勾选需要打印的完税证！", toast());
			ViewGroup receipts = (ViewGroup) print.findViewById(R.id.home_mytaxs_wsz_ccs_lv);
			// The first two rows of the vehicle-tax list are ticked, which are expected to be the
			// seed's receipt and the one added above.
			click(receipts.getChildAt(0).findViewById(R.id.home_mytaxs_wsz_ccs_item_check));
			click(receipts.getChildAt(1).findViewById(R.id.home_mytaxs_wsz_ccs_item_check));
			click(print, R.id.home_mytaxs_wsz_bt);
			Intent qr = qr();
			assertEquals("点击打开二维码,扫描打印完税证！", qr.getStringExtra("content"));
			JsonArray codes = server.db.getAsJsonArray("qr");
			// The id is cut from the url after ewmzs?id=, and it must equal the id of the newest
			// qr record, tying the screen to that record.
			String id = qr.getStringExtra("url").replaceAll(".*ewmzs\\?id=", "");
			assertEquals(id, codes.get(codes.size() - 1).getAsJsonObject().get("id").getAsString());
			String printed = codes.get(codes.size() - 1).getAsJsonObject().get("ewmnr").getAsString();
			assertTrue(printed.contains("341016260000000902") && printed.contains("341016260000000903"));
		} finally {
			server.db.getAsJsonArray("decls").remove(second);
		}
	}

	@Test
	public void selectAllPrintsEveryReceiptOfItsList() throws Exception {
		MyTaxsMainFramActivity my = myTaxes();
		click(my, R.id.home_qysy_ywlb_print);
		MainPrintActivity print = next(MainPrintActivity.class);
		click(print, R.id.print_wsz);
		// the personal receipts' 全选 and the companies'
		click(print, R.id.home_mytaxs_wsz_ccs_all);
		click(print, R.id.home_mytaxs_wsz_all);
		click(print, R.id.home_mytaxs_wsz_bt);
		qr();
		JsonArray codes = server.db.getAsJsonArray("qr");
		String printed = codes.get(codes.size() - 1).getAsJsonObject().get("ewmnr").getAsString();
		assertTrue(printed.contains("341016260000000902") && printed.contains("341016260000000901"));
	}

	@Test
	public void opensEachTaxAndTheDeedTaxRecordsAndTheSecondHandHouseApp() throws Exception {
		MyTaxsMainFramActivity my = myTaxes();
		// items and screens are parallel arrays; the i-th button must start the i-th screen.
		int[] items = { R.id.home_qysy_ywlb_shebao, R.id.home_qysy_ywlb_geshui, R.id.home_qysy_ywlb_chechuanshui };
		Class<?>[] screens = { MainChasbActivity.class, MainGrsdsActivity.class, MainChecsClxxListActivityNew.class };
		for (int i = 0; i < items.length; i++) {
			click(my, items[i]);
			started(screens[i]);
		}
		click(my, R.id.home_qysy_ywlb_qishui);
		QsActivity qs = next(QsActivity.class);
		assertTrue(texts(qs).containsAll(Arrays.asList("30000.00", "2025-06-01至2025-06-30")));
		// Tapping a record's amount expands it into the deal type, tax, price and receipt number.
		click(qs.getWindow().getDecorView(), "30000.00");
		assertTrue(texts(qs).containsAll(Arrays.asList("房屋买卖", "契税", "1000000.00", "341016250000000100")));

		click(my, R.id.home_jsf_rsf_item);
		next(MainTwoHandHouseActivity.class);
		// Before checkActivities is turned on, Robolectric does not check whether an intent
		// resolves, so the screen starts the hndsca URI carrying the current token.
		assertEquals("hndsca://?token=" + app.getAppState().getToken(), shadowOf(app).getNextStartedActivity().getDataString());
		// without that app: a toast and its download page in the browser
		Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.service.example/wetax/report/html/share_app.html"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		// Only the download-page intent is registered, so once checkActivities is on the hndsca
		// URI no longer resolves and the screen is expected to toast and open the page instead.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(page, browser);
		shadowOf(app).checkActivities(true);
		click(my, R.id.home_jsf_rsf_item);
		next(MainTwoHandHouseActivity.class);
		assertEquals("请先安装二手房交易app！", toast());
		assertEquals(page.getData(), shadowOf(app).getNextStartedActivity().getData());
	}

	private MyTaxsMainFramActivity myTaxes() throws Exception {
		MainActivity main = home();
		click(main, R.id.home_mytaxs_more);
		return next(MyTaxsMainFramActivity.class);
	}

	/**
	 * Checks the QR screen's title and returns its intent so callers can check content and url.
	 */
	private Intent qr() throws Exception {
		Intent qr = started(WebViewInfoActivity.class);
		assertEquals("扫描二维码打印", qr.getStringExtra("title"));
		return qr;
	}
}
