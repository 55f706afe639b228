/*
 * Drives the search screen from the main title bar. A typed word lists the matching notices and
 * hides the hot-word grid, while clearing the field brings the grid back. A hot word fills the
 * field and searches at once, and a result opens its notice in a web view by id. A second search
 * screen lists the words searched before, latest first, but not the titles of notices opened.
 */
package com.norsaren.mobiltax.main.home.sousuo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.norsaren.mobiltax.AppTest;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;

import org.junit.Test;

import java.util.List;

import platform.window.activity.WebViewInfoActivity;

/** 搜索: 热门搜索与本机搜索历史, 输入或点选搜索词查通知公告, 点结果看公告 */
public class SouSuoTest extends AppTest {
	@Test
	public void searchesNoticesByTypedAndHotWordsAndKeepsTheHistory() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.layout_title_sous);
		SouSuoActivity search = next(SouSuoActivity.class);
		assertTrue(texts(search).containsAll(asList("热门搜索", "车船税", "征期", "个人所得税")));
		((EditText) search.findViewById(R.id.layout_title_sous)).setText("征期");
		click(search, R.id.layout_title_btn_right);
		List<String> found = texts(search.findViewById(R.id.sousuo_listview));
		// Only the first title and its date are compared, so further results do not affect the
		// test.
		assertEquals(asList("关于2026年12月征期延长的通知", "2026-12-01"), found.subList(0, 2));
		assertEquals(View.GONE, search.findViewById(R.id.sousuo_gridview).getVisibility());

		// emptying the field shows the hot words again; a hot word searches at once
		((EditText) search.findViewById(R.id.layout_title_sous)).setText("");
		// idle lets the text-change handling run before the grid is used.
		idle();
		clickItem(search.findViewById(R.id.sousuo_gridview), "车船税");
		assertEquals("车船税", ((EditText) search.findViewById(R.id.layout_title_sous)).getText().toString());
		clickItem(search.findViewById(R.id.sousuo_listview), "车船税网上缴纳操作指南");
		WebViewInfoActivity notice = next(WebViewInfoActivity.class);
		assertTrue(notice.getIntent().getStringExtra("url").endsWith("/wbfw/dzswj/externalController/NOLOGIN/show?id=n4"));

		// the next search screen lists this device's searches, the latest first
		click(main, R.id.layout_title_sous);
		SouSuoActivity again = next(SouSuoActivity.class);
		List<String> history = texts(again.findViewById(R.id.sousuo_ls_lv));
		// 车船税 must be in the history, and because it was searched after 征期 it must come first.
		assertTrue(history.indexOf("车船税") >= 0 && history.indexOf("车船税") < history.indexOf("征期"));
		assertFalse(texts(again).contains("车船税网上缴纳操作指南"));
	}
}
