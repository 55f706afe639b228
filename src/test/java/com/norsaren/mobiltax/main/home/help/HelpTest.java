/*
 * Drives the help screen from the main screen and checks both pages of its pager. The first page's
 * WebView loads the FAQ path, and tapping the favourite tab moves the pager to page 1, whose
 * WebView loads the user-guide path; both paths sit under the server's base URL. The test then
 * checks that the hotline button starts an ACTION_CALL intent for tel:12366. Last, it checks that
 * back is handed to the FAQ WebView while that view can go back, and closes the screen only once
 * it cannot.
 */
package com.norsaren.mobiltax.main.home.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.norsaren.mobiltax.AppTest;
import com.norsaren.mobiltax.R;

import org.junit.Test;

/** 请帮我: 常见问题与用户手册两页 (替身服务器上的网页), 热线 12366, 返回键先交给网页 */
public class HelpTest extends AppTest {
	@Test
	public void showsTheQuestionsAndTheGuideAndCallsTheHotline() throws Exception {
		click(startMain(), R.id.zixun);
		HelpActivity help = next(HelpActivity.class);
		ViewPager pages = (ViewPager) help.findViewById(R.id.tz_viewPager);
		WebView faq = (WebView) pages.getChildAt(0).findViewById(R.id.question_frag_wb);
		assertEquals(server.url + "/wbfw/wechat/sscx/cjwt", shadowOf(faq).getLastLoadedUrl());
		click(help, R.id.sidemenu_tab_favorite);
		assertEquals(1, pages.getCurrentItem());
		WebView guide = (WebView) pages.getChildAt(1).findViewById(R.id.question_frag_wb);
		assertEquals(server.url + "/wbfw/wechat/xtgl/yhsc/yhsc", shadowOf(guide).getLastLoadedUrl());

		click(help, R.id.help_rxdh);
		// getNextStartedActivity takes the next intent the application recorded, so the call
		// intent has to be read before anything else starts an activity.
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12366", call.getDataString());

		// back: with a page history the FAQ page is asked to go back, else the screen closes
		shadowOf(faq).setCanGoBack(true);
		help.onBackPressed();
		assertEquals("javascript:backList()", shadowOf(faq).getLastLoadedUrl());
		assertFalse(help.isFinishing());
		shadowOf(faq).setCanGoBack(false);
		help.onBackPressed();
		assertTrue(help.isFinishing());
	}
}
