package com.norsaren.mobiltax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/** 登录: 待办标签页要求登录; 空栏和错误的密码显示本屏的提示, 正确的密码登录、填好用户资料并回到要求登录的标签页 */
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
}
