/*
 * Covers the Mine tab. It checks that orders ask for a login first, that profile edits are saved
 * on the server, and how feedback input is checked. It also checks that the bank card is unbound
 * only with the SMS code sent to its phone. Last, it checks that recreating and then closing the
 * main screen leaves no receiver registered for the service action. The unbind test saves the
 * user's card number and restores it in finally, so the seed is left as it was.
 */
package com.norsaren.mobiltax.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norsaren.mobiltax.AppTest;
import com.norsaren.mobiltax.LoginOrRegisterActivity;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.mine.certification.MainCertificationStep2;
import com.norsaren.mobiltax.main.mine.fkjy.MainFanKJYActivity;
import com.norsaren.mobiltax.main.mine.gerzlws.GrzlNameActivity;
import com.norsaren.mobiltax.main.mine.gerzlws.GrzlQianMingActivity;
import com.norsaren.mobiltax.main.mine.gerzlws.MainGerzlwsActivity;
import com.norsaren.mobiltax.main.mine.jiaoyi.MainMyOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;

/** 我的: 登录后的我的交易, 个人资料, 反馈建议, 解绑银行卡 */
public class MineTest extends AppTest {
	@Test
	public void ordersAskForALoginFirst() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.radio_mine);
		click(main, R.id.mine_my_jiaoyi_layout);
		LoginOrRegisterActivity login = next(LoginOrRegisterActivity.class);
		// Logs in as zhangsan through the login screen that opened in place of the orders screen.
		login(login, "zhangsan", "Tax@2026");
		// after the login the screen asked for opens (its list's address is blanked in the code)
		next(MainMyOrderActivity.class);
		click(main, R.id.radio_home);
		click(main, R.id.radio_mine);
		// Back on the tab, the name and the masked ID number show; 410********0011 keeps only the
		// first three and last four digits.
		assertTrue(texts(main).containsAll(Arrays.asList("张三", "410********0011")));
	}

	@Test
	public void profileIsSavedOnTheServer() throws Exception {
		MainActivity main = loggedIn();
		click(main, R.id.radio_mine);
		click(main, R.id.mine_name);
		MainGerzlwsActivity profile = next(MainGerzlwsActivity.class);
		assertTrue(texts(profile).contains("河南省郑州市金水区经三路1号"));
		click(profile, R.id.mine_gerzlws_layou_xm);
		GrzlNameActivity name = next(GrzlNameActivity.class);
		((EditText) name.findViewById(R.id.public_grzl_main_name)).setText("小张三");
		// On these edit screens qiansfhj_del acts as the save button.
		click(name, R.id.qiansfhj_del);
		back(name, profile);
		click(profile, R.id.mine_gerzlws_layou_qianming);
		GrzlQianMingActivity signature = next(GrzlQianMingActivity.class);
		((EditText) signature.findViewById(R.id.qianming_mingxi_et)).setText("");
		click(signature, R.id.qiansfhj_del);
		// An empty signature is refused with this toast.
		assertEquals("请输入您的个人资料", toast());
		((EditText) signature.findViewById(R.id.qianming_mingxi_et)).setText("按期申报");
		click(signature, R.id.qiansfhj_del);
		back(signature, profile);
		click(profile, R.id.mine_gerzlws_layou_sex);
		// Item 1 of the sex dialog is 女.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertTrue(texts(profile).containsAll(Arrays.asList("小张三", "女", "按期申报")));
		// The server's user record keeps the profile under grzlBean, with nc, xb and gxqm holding
		// the nickname, sex and signature.
		JsonObject saved = user("zhangsan").getAsJsonObject("grzlBean");
		assertEquals(Arrays.asList("小张三", "女", "按期申报"), Arrays.asList(saved.get("nc").getAsString(), saved.get("xb").getAsString(),
				saved.get("gxqm").getAsString()));
	}

	@Test
	public void feedbackIsCheckedThenSent() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.radio_mine);
		click(main, R.id.mine_suggest_layout);
		MainFanKJYActivity feedback = next(MainFanKJYActivity.class);
		// The fields are checked in order: missing email first, then the phone, where 138000 is
		// refused, then the email format.
		click(feedback, R.id.send_text);
		assertEquals("请输入您的邮箱", toast());
		((EditText) feedback.findViewById(R.id.yijzj_youx_et)).setText("zhang@example");
		((EditText) feedback.findViewById(R.id.yijzj_neir_et)).setText("希望增加房产税提醒");
		((EditText) feedback.findViewById(R.id.yijzj_lxdh_et)).setText("138000");
		click(feedback, R.id.send_text);
		assertEquals("请输入您正确的联系电话", toast());
		((EditText) feedback.findViewById(R.id.yijzj_lxdh_et)).setText("13800000011");
		click(feedback, R.id.send_text);
		assertEquals("请输入正确的邮箱地址", toast());
		((EditText) feedback.findViewById(R.id.yijzj_youx_et)).setText("zhang@example.com");
		click(feedback, R.id.send_text);
		assertTrue(feedback.isFinishing());
		assertEquals("保存成功，请等待运维人员与您联系！", toast());
		// The sent feedback is taken as the last entry of the db's received array.
		JsonObject sent = server.db.getAsJsonArray("received").get(server.db.getAsJsonArray("received").size() - 1).getAsJsonObject();
		assertEquals("yjzj_fwts", sent.get("code").getAsString());
		assertEquals("希望增加房产税提醒", sent.get("content").getAsString());
	}

	/** The card is unbound with the SMS code sent to the card's phone; a wrong code leaves it bound. */
	@Test
	public void unbindingTheCardTakesTheCodeSentToItsPhone() throws Exception {
		// The card number is saved first because the unbind empties yhkh in the db.
		String card = user("zhangsan").get("yhkh").getAsString();
		try {
			MainActivity main = loggedIn();
			click(main, R.id.radio_mine);
			click(main, R.id.mine_certification_layout);
			MainCertificationStep2 step2 = next(MainCertificationStep2.class);
			// Step 2 shows the ID number with its first three and last three digits, and the card
			// number with the same masking.
			assertTrue(texts(step2).containsAll(Arrays.asList("张三", "410************011", "622*************011")));

			click(step2, R.id.setting_unbindcertication);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The prompt names the last four digits of the phone the code went to: 0011 of
			// 13800000011.
			assertTrue(texts(dialog.getWindow().getDecorView()).contains("输入手机尾号0011接收到的短信验证码"));
			String code = server.sms.get("13800000011");
			((EditText) dialog.findViewById(R.id.mina_certification_dialog_yzm)).setText(code.equals("000000") ? "111111" : "000000");
			dialog.findViewById(R.id.tv_sure).performClick();
			idle();
			assertEquals("短信验证码错误", toast());
			assertFalse(step2.isFinishing());

			click(step2, R.id.setting_unbindcertication);
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialog.findViewById(R.id.mina_certification_dialog_yzm)).setText(server.sms.get("13800000011"));
			dialog.findViewById(R.id.tv_sure).performClick();
			idle();
			assertEquals("解绑成功", toast());
			assertTrue(step2.isFinishing());
			// A successful unbind leaves yhkh as an empty string in the user record.
			assertEquals("", user("zhangsan").get("yhkh").getAsString());
			// the main screen closes for a restart with the new state
			back(step2, main);
			assertTrue(main.isFinishing());
		} finally {
			user("zhangsan").addProperty("yhkh", card);
		}
	}

	/** The tabs count messages through receivers: turned and then closed, the main screen leaves none registered. */
	@Test
	public void turningTheDeviceLeavesNoReceiverBehind() throws Exception {
		// recreate rebuilds the main screen as after a turn; finishing it and idling lets its
		// teardown run before the receivers are checked.
		Activity turned = recreate(startMain());
		turned.finish();
		idle();
		// No registered receiver's filter may still carry the service action.
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
			assertFalse(receiver.intentFilter.hasAction("com.norsaren.mobiltax.service"));
		}
	}
}
