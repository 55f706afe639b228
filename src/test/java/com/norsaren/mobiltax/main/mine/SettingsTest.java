/*
 * Drives the settings screen, reached from the 我的 tab, through Robolectric. Each effect is checked
 * against the JSON store of the test server that AppTest provides: switched subscriptions land in
 * "subscribed" under the app channel, the chosen session timeout lands in AppPreferences, an
 * update is fetched into external storage and handed to a view intent, the password is checked and
 * rewritten on the server's user record, and logout leaves a restarted MainActivity without a
 * user. Every test reaches the screen through settings(), which needs an already started
 * MainActivity. The test that changes server data puts it back in finally so later tests see the
 * seed.
 */
package com.norsaren.mobiltax.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.AppTest;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.mine.push.MainPushActivity;
import com.norsaren.mobiltax.main.mine.push.MainYujActivity;
import com.norsaren.mobiltax.main.mine.password.MainXiuGaiMiMaActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import platform.app.AppPreferences;

/** 设置: 订阅, 在线保持时间, 检查更新并下载, 修改密码, 注销 */
public class SettingsTest extends AppTest {
	/**
	 * Taps the 我的 tab, then the push/settings row, and returns the activity that tap started, so
	 * the caller must pass a MainActivity that is already up.
	 */
	private MainPushActivity settings(MainActivity main) throws Exception {
		click(main, R.id.radio_mine);
		click(main, R.id.mine_push_layout);
		return next(MainPushActivity.class);
	}

	/**
	 * Reads the state the server stored for business type ywlx under this app's channel: the tests
	 * expect "01" after switching a subscription on and "02" after switching it off.
	 */
	private String subscribed(String ywlx) {
		return server.db.getAsJsonObject("subscribed").getAsJsonObject(app.getAppChannel()).get(ywlx).getAsString();
	}

	/**
	 * The seed's defaults are policy checked and notices unchecked, so one tap on the notices row
	 * must both check the box and send "01" for type "04". The first warning row starts checked,
	 * so clicking it must send "02" for "0101" and uncheck it.
	 */
	@Test
	public void subscriptionsAreSwitchedOnTheServer() throws Exception {
		MainPushActivity settings = settings(startMain());
		CheckBox notices = (CheckBox) settings.findViewById(R.id.setting_activity_gonggtz_ckb);
		assertTrue(((CheckBox) settings.findViewById(R.id.setting_activity_shuiszc_ckb)).isChecked());
		assertFalse(notices.isChecked());
		click(settings, R.id.setting_activity_gonggtz);
		assertTrue(notices.isChecked());
		assertEquals("01", subscribed("04"));

		click(settings, R.id.setting_activity_fengxyj);
		MainYujActivity warnings = next(MainYujActivity.class);
		assertTrue(texts(warnings).contains("风险预警"));
		// getChildAt(0) is the first row laid out, which the next assertion expects to be the
		// invoice warning.
		CheckBox invoices = (CheckBox) ((android.widget.ListView) warnings.findViewById(R.id.setting_main_fengxyj_activity_lv)).getChildAt(0)
				.findViewById(R.id.setting_yjactivity_lv_item_ckb);
		assertTrue(texts(warnings).contains("发票风险预警") && invoices.isChecked());
		clickItem(warnings.findViewById(R.id.setting_main_fengxyj_activity_lv), "发票风险预警");
		assertEquals("02", subscribed("0101"));
		assertFalse(invoices.isChecked());
	}

	/** Over 30 minutes online needs the agreement; the new time is kept and sent with the next login. */
	@Test
	public void sessionTimeoutOverThirtyMinutesNeedsTheAgreement() throws Exception {
		MainPushActivity settings = settings(startMain());
		click(settings, R.id.time_out);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(40);
		// Progress 40 ends up stored as "45". The first confirm, with the box unticked, only
		// toasts the warning; the second, after ticking, saves.
		dialog.findViewById(R.id.time_out_sure).performClick();
		assertEquals("由于您选择的时间大于30分钟，请仔细阅读说明，然后勾选同意", toast());
		((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(true);
		dialog.findViewById(R.id.time_out_sure).performClick();
		// Runs what is queued on the main looper, so the stored value and the 45分钟 label are
		// checked only after that has happened.
		idle();
		assertEquals("45", AppPreferences.getInstance(settings).getSessionTimeOut());
		assertTrue(texts(settings).contains("45分钟"));
	}

	/** The stand-in offers version 2 (1.1.0): the mark shows, 检查更新 offers it, 更新 downloads it. */
	@Test
	public void newVersionIsOfferedAndDownloaded() throws Exception {
		MainPushActivity settings = settings(startMain());
		final View mark = settings.findViewById(R.id.new_version);
		// The version check starts by itself once the screen opens, so the test polls until the
		// new-version mark shows instead of asserting at once.
		waitFor(() -> mark.getVisibility() == View.VISIBLE);
		// Keeping the latest dialog from before the tap lets the wait below tell the update dialog
		// apart from any earlier one.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(settings, R.id.rl_check_update);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("发现新版本：1.1.0"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The file is expected under this name in external storage; its length must equal the
		// server's apkSize, and the install intent must point at the same path.
		File apk = new File(AppConfig.externalStorageDir, "mobiltax-1.1.0.apk");
		// The download does not finish within the click, so the test waits for the dialog asking
		// whether to install.
		waitFor(() -> "下载完成，是否安装？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals(server.db.get("apkSize").getAsInt(), apk.length());
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void passwordIsChangedWithTheOldOne() throws Exception {
		// The seeded password is kept so that finally can restore it whatever fails, since other
		// tests log in with it.
		String password = user("zhangsan").get("password").getAsString();
		try {
			MainActivity main = loggedIn();
			MainPushActivity settings = settings(main);
			click(settings, R.id.setting_modifypassword);
			MainXiuGaiMiMaActivity change = next(MainXiuGaiMiMaActivity.class);
			((EditText) change.findViewById(R.id.xiugaimima_old_et)).setText("Tax@2025");
			((EditText) change.findViewById(R.id.xiugaimima_new_et)).setText("Tax@2027");
			((EditText) change.findViewById(R.id.xiugaimima_confirm_et)).setText("Tax@2028");
			// The new password and its confirmation differ here, so the mismatch toast is expected
			// first.
			click(change, R.id.xiugaimima_submit_bt);
			assertEquals("两次输入的新密码不一致", toast());
			((EditText) change.findViewById(R.id.xiugaimima_confirm_et)).setText("Tax@2027");
			click(change, R.id.xiugaimima_submit_bt);
			// A wrong old password keeps the screen open and shows the server's error.
			assertFalse(change.isFinishing());
			assertEquals("操作失败！原密码错误", toast());
			((EditText) change.findViewById(R.id.xiugaimima_old_et)).setText("Tax@2026");
			click(change, R.id.xiugaimima_submit_bt);
			assertEquals("密码修改成功", toast());
			// The server's record now holds the new password, which is why finally writes the old
			// one back.
			assertEquals("Tax@2027", user("zhangsan").get("password").getAsString());
		} finally {
			user("zhangsan").addProperty("password", password);
		}
	}

	@Test
	public void logoutClearsTheUser() throws Exception {
		// Logout needs a user, so loggedIn() supplies a MainActivity with one.
		MainActivity main = loggedIn();
		MainPushActivity settings = settings(main);
		click(settings, R.id.setting_zhuxiao);
		// The logout tap finishes the settings screen, and returning to MainActivity finishes that
		// as well.
		assertTrue(settings.isFinishing());
		back(settings, main);
		assertTrue(main.isFinishing());
		// started again, the app has no user: 我的 asks for a login
		MainActivity restarted = startMain();
		click(restarted, R.id.radio_mine);
		assertTrue(texts(restarted).contains("点击登录"));
	}
}
