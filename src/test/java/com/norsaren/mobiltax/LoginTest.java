/*
 * Tests the login screen reached from the to-do tab. Empty fields and a wrong password each give a
 * toast and leave the user logged out. The right password fills the app state and returns to the
 * tab. A password the server refuses as too simple is changed on the screen's password page before
 * logging in again.
 */
package com.norsaren.mobiltax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/** 登录: 待办标签页要求登录; 空栏和错误的密码显示本屏的提示, 正确的密码登录、填好用户资料并回到要求登录的标签页; 过于简单的密码在修改密码页改过再登录 */
public class LoginTest extends AppTest {
	@Test
	public void logsInForTheTabThatAskedAndRefusesAWrongPassword() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.radio_daiban);
		LoginOrRegisterActivity login = next(LoginOrRegisterActivity.class);
		click(login, R.id.btn_login);
		assertEquals("请填写用户名和密码", toast());
		login(login, "zhangsan", "Tax@2025");
		assertEquals("操作失败！用户名或密码错误", toast());
		// A failed login leaves no serial number in the app state.
		assertNull(app.getAppState().getSerialNumber());
		login(login, "zhangsan", "Tax@2026");
		assertTrue(login.isFinishing());
		assertTrue(app.getAppState().isLoggedIn());
		assertEquals("张三", app.getAppState().getRealName());
		assertEquals("410105198801010011", app.getAppState().getIdNumber());
		back(login, main);
		assertTrue(texts(main).contains("定期定额申报"));
		// the home tab now shows the user's companies and footprints
		click(main, R.id.radio_home);
		assertTrue(texts(main).containsAll(Arrays.asList("郑州示例商贸有限公司", "车船税申报")));
	}

	@Test
	public void changesATooSimplePasswordOnItsPageAndLogsInWithTheNewOne() throws Exception {
		// Changes the server's stored password; the finally restores Tax@2026 so other tests'
		// logins still work.
		user("zhangsan").addProperty("password", "11111111");
		try {
			MainActivity main = startMain();
			click(main, R.id.radio_daiban);
			LoginOrRegisterActivity login = next(LoginOrRegisterActivity.class);
			login(login, "zhangsan", "11111111");
			assertEquals("您的密码过于简单，请修改密码后重新登录！", toast());
			// The password-change page is item 0 of viewPager; after a successful change the
			// screen moves to item 1, the login page.
			assertEquals(0, login.viewPager.getCurrentItem());
			assertEquals("zhangsan", text(login, R.id.password_user_name));
			type(login, R.id.xiugaimima_old_et, "11111111");
			type(login, R.id.xiugaimima_new_et, "Tax@2026");
			type(login, R.id.xiugaimima_confirm_et, "Tax@2026");
			click(login, R.id.xiugaimima_submit_bt);
			assertEquals("密码修改成功", toast());
			assertEquals(1, login.viewPager.getCurrentItem());
			// Logs in with whatever the username field holds after the change.
			login(login, text(login, R.id.EditTextUserName), "Tax@2026");
			assertTrue(app.getAppState().isLoggedIn());
		} finally {
			user("zhangsan").addProperty("password", "Tax@2026");
		}
	}
}
