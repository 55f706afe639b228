/*
 * Walks the tax-service lists through Robolectric against the server's notice data. A notice
 * opened from any list shows in WebViewInfoActivity, whose WebView must have loaded the server's
 * show page for that id: loaded() reads the actual URL and page() builds the expected one. Paging
 * is checked by shrinking the static IRefreshView.pageSize. The tax-office list must follow the
 * chosen city, and the booking page must close its activity when its script answers true. Tests
 * that add notices deep-copy a seeded row, change a few fields and remove what they added in
 * finally, so the seed stays the same for later tests.
 */
package com.norsaren.mobiltax.main.nsfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norsaren.mobiltax.AppTest;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.nsfw.bansfwtdh.ChooseCityActivity;
import com.norsaren.mobiltax.main.nsfw.bansfwtdh.MainBSFWTDHActivity;
import com.norsaren.mobiltax.main.nsfw.ggtz.GongGaoMaoreActivity;
import com.norsaren.mobiltax.main.nsfw.notice.MainNoticeActivity;
import com.norsaren.mobiltax.main.nsfw.notice.MainNoticeListActivity;
import com.norsaren.mobiltax.main.nsfw.notice.MainNoticeTypeActivity;
import com.norsaren.mobiltax.main.nsfw.yybs.MainYuybsActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import platform.component.listrefresh.IRefreshView;
import platform.window.activity.WebViewInfoActivity;

/** 纳税服务: 公告、办税指南、税收政策的列表打开通知页并记为已读; 加载更多; 办税服务厅按城市; 预约办税 */
public class NsfwTest extends AppTest {
	/**
	 * Returns the last URL the shadow WebView was asked to load; it does not wait, so the page
	 * must already have been requested.
	 */
	private static String loaded(Activity activity, int webView) {
		return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
	}

	/**
	 * For example, page("n2") is server.url followed by
	 * "/wbfw/dzswj/externalController/NOLOGIN/show?id=n2".
	 */
	private String page(String id) {
		return server.url + "/wbfw/dzswj/externalController/NOLOGIN/show?id=" + id;
	}

	@Test
	public void noticeListsOpenTheNoticeAndMarkItRead() throws Exception {
		// A copy of the first seeded notice with its own id, 金水区 as ly and sygg "N"; the district
		// tab below is expected to list it.
		JsonObject district = server.db.getAsJsonArray("notices").get(0).getAsJsonObject().deepCopy();
		district.addProperty("id", "district-1");
		district.addProperty("ly", "金水区");
		district.addProperty("sygg", "N");
		district.addProperty("title", "金水区办税服务厅延时服务");
		server.db.getAsJsonArray("notices").add(district);
		try {
			// as a location in 金水区 sets it (BackgroundTest)
			app.setDistrict("金水区");
			noticeLists();
		} finally {
			// Removing that same object puts the server's notice list back as seeded.
			server.db.getAsJsonArray("notices").remove(district);
		}
	}

	/**
	 * Covers the announcement tabs, the guide list and the policy types in one app session,
	 * checking each opened notice by the URL its WebView loaded.
	 */
	private void noticeLists() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.home_ggtz_gd);
		GongGaoMaoreActivity notices = next(GongGaoMaoreActivity.class);
		clickItem(notices.findViewById(R.id.sheng_listview), "电子税务局系统升级公告");
		WebViewInfoActivity web = next(WebViewInfoActivity.class);
		// Announcements carry the app channel as serialnumber, and opening one records its id
		// under the channel in the server's read list. The policy page below is expected with no
		// suffix.
		assertEquals(page("n2") + "&serialnumber=" + app.getAppChannel(), loaded(web, R.id.nasfw_notice_info_wb));
		assertTrue(server.db.getAsJsonObject("read").getAsJsonArray(app.getAppChannel()).contains(new JsonPrimitive("n2")));
		// the city tab (郑州 without a city from the location), the district's tab
		click(notices, R.id.btn_shi);
		assertTrue(texts(notices).contains("关于2026年12月征期延长的通知"));
		click(notices, R.id.btn_xian_qu);
		clickItem(notices.findViewById(R.id.xian_listview), "金水区办税服务厅延时服务");
		assertTrue(loaded(next(WebViewInfoActivity.class), R.id.nasfw_notice_info_wb).startsWith(page("district-1")));

		click(main, R.id.home_bszn);
		MainNoticeActivity guides = next(MainNoticeActivity.class);
		clickItem(guides.findViewById(R.id.nasfw_notice_main_listview), "车船税网上缴纳操作指南");
		assertTrue(loaded(next(WebViewInfoActivity.class), R.id.nasfw_notice_info_wb).startsWith(page("n4")));

		click(main, R.id.radio_nsfw);
		click(main, R.id.nsfw_sszc_layout);
		MainNoticeTypeActivity types = next(MainNoticeTypeActivity.class);
		// The policy type list must leave out 车船税, whose guide was opened above from the 办税指南
		// list.
		assertFalse(texts(types).contains("车船税"));
		clickItem(types.findViewById(R.id.listView), "增值税");
		MainNoticeListActivity policies = next(MainNoticeListActivity.class);
		clickItem(policies.findViewById(R.id.nasfw_notice_main_listview), "小规模纳税人减免增值税政策解读");
		web = next(WebViewInfoActivity.class);
		assertEquals(page("n3"), loaded(web, R.id.nasfw_notice_info_wb));
		// The policy page must show its type 增值税 and a 分享 control.
		assertTrue(texts(web).containsAll(Arrays.asList("增值税", "分享")));
	}

	/** Pulling up at the end of a notice list asks for the rows after those shown; pulling down starts over. */
	@Test
	public void loadMoreGoesOnAfterTheRowsShown() throws Exception {
		// Two extra rows copied from the second seeded notice, set to sygg "N" and directory c2.
		// Both the announcement list and the 增值税 policy list are expected to gain them.
		JsonObject one = server.db.getAsJsonArray("notices").get(1).getAsJsonObject().deepCopy();
		one.addProperty("sygg", "N");
		// also of 税收政策's 增值税
		one.addProperty("directoryId", "c2");
		for (String title : new String[] { "加载更多一", "加载更多二" }) {
			JsonObject n = one.deepCopy();
			n.addProperty("id", title);
			n.addProperty("title", title);
			server.db.getAsJsonArray("notices").add(n);
		}
		int pageSize = IRefreshView.pageSize;
		// With a page size of 2, the first load leaves 加载更多二 out and only pulling up may fetch it.
		// The old value goes back in finally because the field is static and read by every list.
		IRefreshView.pageSize = 2;
		try {
			MainActivity main = startMain();
			click(main, R.id.home_ggtz_gd);
			GongGaoMaoreActivity notices = next(GongGaoMaoreActivity.class);
			assertFalse(texts(notices).contains("加载更多二"));
			// pull(view, 400, 0) pulls up at the end of the list to fetch the next page;
			// pull(view, 0, 400) below pulls down to start over.
			pull(notices.findViewById(R.id.sheng_refreshview), 400, 0);
			assertTrue(texts(notices).containsAll(Arrays.asList("电子税务局系统升级公告", "加载更多一", "加载更多二")));

			click(main, R.id.radio_nsfw);
			click(main, R.id.nsfw_sszc_layout);
			clickItem(next(MainNoticeTypeActivity.class).findViewById(R.id.listView), "增值税");
			MainNoticeListActivity policies = next(MainNoticeListActivity.class);
			View list = policies.findViewById(R.id.nasfw_notice_main_listview);
			pull(policies.findViewById(R.id.main_notice_list_refreshview), 400, 0);
			assertTrue(texts(list).containsAll(Arrays.asList("小规模纳税人减免增值税政策解读", "加载更多一", "加载更多二")));
			// Each row must appear once: the next page starts after the rows already shown, not
			// again from the top.
			assertEquals(1, Collections.frequency(texts(list), "加载更多一"));
			pull(policies.findViewById(R.id.main_notice_list_refreshview), 0, 400);
			// The pull down shows a single page again, so 加载更多二 is gone while 加载更多一 is still
			// listed exactly once.
			assertFalse(texts(list).contains("加载更多二"));
			assertEquals(1, Collections.frequency(texts(list), "加载更多一"));
		} finally {
			IRefreshView.pageSize = pageSize;
			// The two copies were appended last, so removing the last element twice takes both
			// away.
			server.db.getAsJsonArray("notices").remove(server.db.getAsJsonArray("notices").size() - 1);
			server.db.getAsJsonArray("notices").remove(server.db.getAsJsonArray("notices").size() - 1);
		}
	}

	/**
	 * The office list starts on the default city with its 金水区 office. Choosing 洛阳 in the grid must
	 * replace it with 西工区.
	 */
	@Test
	public void taxOfficesOfTheChosenCityAndRecentCities() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.radio_nsfw);
		click(main, R.id.nsfw_bsfwtdh_layout);
		MainBSFWTDHActivity offices = next(MainBSFWTDHActivity.class);
		assertTrue(texts(offices).contains("金水区办税服务厅"));
		click(offices, R.id.sscl_mx_xfz);
		ChooseCityActivity cities = next(ChooseCityActivity.class);
		click(cities.findViewById(R.id.nasfw_yyfw_choose_gridview), "洛阳");
		offices = next(MainBSFWTDHActivity.class);
		assertTrue(texts(offices).contains("西工区办税服务厅"));
		assertFalse(texts(offices).contains("金水区办税服务厅"));
		// the city chosen by its code is listed by name among the recent ones, and opens again
		click(offices, R.id.sscl_mx_xfz);
		cities = next(ChooseCityActivity.class);
		clickItem(cities.findViewById(R.id.zuijin_sousuo), "洛阳");
		assertTrue(texts(next(MainBSFWTDHActivity.class)).contains("西工区办税服务厅"));
	}

	@Test
	public void appointmentPageOnTheServerClosesWhenItSaysSo() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.radio_nsfw);
		click(main, R.id.nsfw_yybs_layout);
		MainYuybsActivity booking = next(MainYuybsActivity.class);
		WebView page = (WebView) booking.findViewById(R.id.nasfw_notice_info_yybs);
		assertEquals(server.url + "/addons/booking/pages/booking.html", shadowOf(page).getLastLoadedUrl());
		// The page's call with "true" is expected to finish the activity.
		jsMethod(page, "true");
		assertTrue(booking.isFinishing());
	}
}
