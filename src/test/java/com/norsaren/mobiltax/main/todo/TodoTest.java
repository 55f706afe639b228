/*
 * Checks the 待办 tab of a logged-in MainActivity against the server's to-do rows. Three rows copied
 * from the first seeded row are added with other titles, permission ids and djxh, and the list
 * must keep its old count until it is pulled down. Each row is then clicked, and the activity it
 * starts must be the class that AppConfig.sxblActivityMap gives for its permission id, carrying
 * its djxh. finally removes the added rows.
 */
package com.norsaren.mobiltax.main.todo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.AppTest;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.DbxxBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 待办: 登录后列出服务器的待办(一分钟内只在下拉时重新加载), 每一行打开 AppConfig.sxblActivityMap 为其权限所指的页面 */
public class TodoTest extends AppTest {
	@Test
	public void toDosReloadWhenPulledAndOpenTheirScreens() throws Exception {
		List<JsonObject> added = new ArrayList<JsonObject>();
		// the seed's 定期定额申报 to-do shows while its period is not declared
		undeclared("yjjs", "10114101000001000001");
		try {
			MainActivity main = loggedIn();
			ListView list = (ListView) main.findViewById(R.id.daiban_list);
			// The count right after login, seed rows included, is the baseline for the reload
			// check.
			int shown = list.getAdapter().getCount();
			JsonObject seeded = server.db.getAsJsonArray("todos").get(0).getAsJsonObject();
			for (String[] todo : new String[][] { { "社保费缴纳", "app.nsr.sxbl.sbfjn", "10214101000000000011" },
					{ "应申报提醒", "app.nsr.sscx.ysbcx", "10114101000001000001" }, { "欠税费缴纳", "app.nsr.sxbl.qjsfhj", "10114101000001000001" } }) {
				JsonObject row = seeded.deepCopy();
				row.addProperty("bt", todo[0]);
				row.addProperty("permissionid", todo[1]);
				row.addProperty("djxh", todo[2]);
				server.db.getAsJsonArray("todos").add(row);
				added.add(row);
			}
			// shown again within a minute: not reloaded; pulled down: reloaded
			click(main, R.id.radio_home);
			click(main, R.id.radio_daiban);
			// Switching tabs within a minute keeps the cached list, so the three rows just added
			// on the server are not shown yet.
			assertEquals(shown, list.getAdapter().getCount());
			pull(main.findViewById(R.id.daiban_swipe_refresh_layout), 0, 400);
			// Only the pull down fetches them again from the server.
			assertEquals(shown + 3, list.getAdapter().getCount());
			List<String> kinds = new ArrayList<String>();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				DbxxBean todo = (DbxxBean) list.getAdapter().getItem(i);
				// getView with no recycled view builds a fresh row, so its click handler can be
				// fired directly.
				list.getAdapter().getView(i, null, list).performClick();
				Intent opened = shadowOf(main).getNextStartedActivity();
				assertEquals(AppConfig.sxblActivityMap.get(todo.getPermissionid()).getName(), opened.getComponent().getClassName());
				assertEquals(todo.getDjxh(), opened.getStringExtra("djxh"));
				show(opened);
				kinds.add(todo.getPermissionid());
			}
			// The opened rows must cover the seed's yjjs to-do and every added permission id.
			assertEquals(true, kinds.containsAll(Arrays.asList("app.nsr.sxbl.yjjs", "app.nsr.sxbl.sbfjn", "app.nsr.sscx.ysbcx", "app.nsr.sxbl.qjsfhj")));
		} finally {
			for (JsonObject row : added) {
				server.db.getAsJsonArray("todos").remove(row);
			}
		}
	}
}
