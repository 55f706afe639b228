/*
 * Opens the message centre from the main screen and checks its pushed-message list. A notice opens
 * in a web view with favourite flag N. A to-do message opens the main screen with type dbxx, and
 * its id is recorded as read in the db under the app's channel. An item on the favourites page
 * opens with flag Y.
 */
package com.norsaren.mobiltax.main.home.xiaoxi;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonPrimitive;
import com.norsaren.mobiltax.AppTest;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;

import org.junit.Test;

import platform.window.activity.WebViewInfoActivity;

/** 消息中心: 推送消息 (打开前查收藏状态; 待办消息回到首页并记为已读) 与我的收藏两页 */
public class MessageCentreTest extends AppTest {
	@Test
	public void opensPushedMessagesAndFavourites() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.title_img_xiaoxi_home);
		MainSideMenuMessageActivity centre = next(MainSideMenuMessageActivity.class);
		assertTrue(texts(centre).containsAll(asList("推送消息", "关于2026年12月征期延长的通知", "2026-12-01", "您有一条待办事项", "2026-12-10")));
		clickItem(centre.findViewById(R.id.slidemenu_message_listview), "关于2026年12月征期延长的通知");
		WebViewInfoActivity message = next(WebViewInfoActivity.class);
		Intent shown = message.getIntent();
		assertTrue(shown.getStringExtra("url").endsWith("/NOLOGIN/show?id=n1"));
		// isFavorite is N for a pushed notice that is not a favourite; the favourites page below
		// opens its item with Y.
		assertEquals("N", shown.getStringExtra("isFavorite"));

		// a to-do message leads back to the app's main screen and is marked read
		clickItem(centre.findViewById(R.id.slidemenu_message_listview), "您有一条待办事项");
		Intent todo = next(MainActivity.class).getIntent();
		assertEquals("dbxx", todo.getStringExtra("type"));
		// Read message ids are kept per channel in the db's read object, so the check looks in the
		// array stored under app.getAppChannel().
		assertTrue(server.db.getAsJsonObject("read").getAsJsonArray(app.getAppChannel()).contains(new JsonPrimitive("t2")));

		click(centre, R.id.sidemenu_tab_favorite);
		clickItem(centre.findViewById(R.id.slidemenu_favorite_listview), "小规模纳税人减免增值税政策解读");
		message = next(WebViewInfoActivity.class);
		assertTrue(message.getIntent().getStringExtra("url").endsWith("/NOLOGIN/show?id=n3"));
		assertEquals("Y", message.getIntent().getStringExtra("isFavorite"));
	}
}
