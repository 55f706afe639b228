package com.norsaren.mobiltax;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * 启动: 应用如清单所启动 (IApplication, 启动页), 对替身服务器; 引导页到 MainActivity 的四个标签页.
 * Also the README's start command: `mvn -q test -Dtest=StartTest` prints the first screen's texts,
 * with -Dtabs also those of each screen after it (the last intro page, the four tabs, the login screen).
 */
public class StartTest extends AppTest {
	@Test
	public void startsThroughTheIntroToTheMainTabs() throws Exception {
		Activity intro = launch();
		print(intro, true);
		assertFalse(intro.isFinishing());
		((ViewPager) intro.findViewById(R.id.start_view_viewPager)).setCurrentItem(2);
		idle();
		print(intro, false);
		MainActivity main = toMain(intro);
		assertTrue(print(main, false).containsAll(Arrays.asList("登录后查看我的企业和办税足迹", "关于2026年12月征期延长的通知")));
		click(main, R.id.radio_nsfw);
		assertTrue(print(main, false).contains("办税服务厅导航"));
		click(main, R.id.radio_mine);
		assertTrue(print(main, false).contains("点击登录"));
		// the to-do tab asks for a login first
		click(main, R.id.radio_daiban);
		print(main, false);
		print(next(LoginOrRegisterActivity.class), false);
		// the intro shows once: the next start goes straight to MainActivity
		assertTrue(launch().isFinishing());
		next(MainActivity.class);
	}

	private static List<String> print(Activity screen, boolean first) {
		List<String> texts = texts(screen);
		if (first || System.getProperty("tabs") != null) {
			System.out.println("== " + screen.getClass().getSimpleName() + ": " + (texts.isEmpty() ? "(no text)" : String.join(" | ", texts)));
		}
		return texts;
	}
}
