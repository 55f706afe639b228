/*
 * Drives the certificate flows against the test server. A user whose sfsmrz is N passes the SMS
 * step. A certified user gets a certificate on first login and signs with it afterwards. A signed
 * declaration leaves a record in the server's signed array. keepUser snapshots lisi01's record
 * before each test and restoreUser writes it back after, so property changes made here do not
 * reach later tests. caLogin, vehicle and declaration must run in that order, because each takes,
 * through next, the screen the step before it opened.
 */
package com.norsaren.mobiltax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norsaren.mobiltax.main.home.ccs.ChecsbInfoActivity;
import com.norsaren.mobiltax.main.home.ccs.ChecssbCldjmxActivity;
import com.norsaren.mobiltax.main.home.ccs.MainChecsClxxListActivityNew;
import com.norsaren.mobiltax.main.mine.certification.MainCertificationStep1;
import com.renlelio.SecureCredential.util.ResourceUtil;
import com.renlelio.www.mobileshieldsdk.activity.IdentityAuditActivity;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.window.activity.PayActivity;

import java.util.Map;

/** 证书的工作: 实名认证 (短信验证码, 申请证书), 证书用户的登录, 以证书签名的申报, 以及 SDK 对过期证书和错误PIN码的拒绝 */
public class CertificateTest extends AppTest {
	/**
	 * The live object held in the server's user data; changing it changes what the server answers
	 * for lisi01.
	 */
	private JsonObject lisi;
	private JsonObject saved;

	/** lisi01 (证书用户) 的数据在测试后复原 */
	@Before
	public void keepUser() {
		lisi = user("lisi01");
		// A deep copy, so later changes to lisi, including to nested values, do not reach the
		// snapshot.
		saved = lisi.deepCopy();
	}

	@After
	public void restoreUser() {
		// Drops any key a test added, then the loop puts back every saved value; restoring in
		// place keeps the same object the server holds instead of replacing it.
		lisi.keySet().retainAll(saved.keySet());
		for (Map.Entry<String, JsonElement> e : saved.entrySet()) {
			lisi.add(e.getKey(), e.getValue());
		}
	}

	/** 用户在 SDK 的身份确认界面上点确认 */
	private void confirmIdentity() throws Exception {
		// Polls until an activity start is pending, since next needs a started activity to take.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity audit = next(IdentityAuditActivity.class);
		// The SDK's button id is looked up by name through ResourceUtil, because the identity
		// screen comes from the SDK rather than from this app's R.
		click(audit, ResourceUtil.getId(audit, "submit"));
	}

	@Test
	public void certifiesWithTheSmsCodeAndOpensThePageThatAsked() throws Exception {
		// Forcing N makes the login end in the dialog offering 去认证 instead of signing in.
		lisi.addProperty("sfsmrz", "N");
		MainActivity main = startMain();
		click(main, R.id.chechuanshui);
		LoginOrRegisterActivity login = next(LoginOrRegisterActivity.class);
		login(login, "lisi01", "Tax@2026");
		click(dialog(), "去认证");
		MainCertificationStep1 step1 = next(MainCertificationStep1.class);
		type(step1, R.id.mina_certification_name_et, "李四");
		type(step1, R.id.mina_certification_sfz_et, "410105199001010022");
		type(step1, R.id.mina_certification_cardno_et, "6222020200000000022");
		type(step1, R.id.mina_certification_phone_et, "13800000022");
		((CheckBox) step1.findViewById(R.id.checkBox_smrz)).setChecked(true);
		click(step1, R.id.mina_certification_submit_1_bt);
		assertEquals("验证码已发送，请等待查收！", toast());
		// 错的验证码: 本屏显示服务端的提示, 关掉验证码框
		String code = server.sms.get("13800000022");
		Dialog sms = ShadowDialog.getLatestDialog();
		((EditText) sms.findViewById(R.id.mina_certification_dialog_yzm)).setText(code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : '9'));
		click(sms.findViewById(R.id.tv_sure).getRootView(), "确定");
		assertEquals("短信验证码错误", toast());
		// A wrong code closes the dialog, so the submit button must be tapped again to get a new
		// one.
		assertTrue(!sms.isShowing());
		click(step1, R.id.mina_certification_submit_1_bt);
		// getLatestDialog now returns the dialog opened by the second request, not the closed one.
		sms = ShadowDialog.getLatestDialog();
		((EditText) sms.findViewById(R.id.mina_certification_dialog_yzm)).setText(server.sms.get("13800000022"));
		click(sms.findViewById(R.id.tv_sure).getRootView(), "确定");
		assertEquals("实名认证成功", toast());
		confirmIdentity();
		// 认证后重新取用户资料, 打开要求认证的页面
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		next(MainChecsClxxListActivityNew.class);
		assertTrue(step1.isFinishing());
		assertTrue(app.getAppState().isLoggedIn());
		assertEquals("李四", app.getAppState().getRealName());
		assertEquals("410105199001010022", app.getAppState().getIdNumber());
		// Certification also updates the server's own record, not only the app state.
		assertEquals("Y", lisi.get("sfsmrz").getAsString());
	}

	/** 已实名认证的证书用户登录 (要求认证的车船税页面), 等到登录页关上 */
	private void caLogin(MainActivity main) throws Exception {
		// With sfsmrz Y plus name and id number set, login skips the 去认证 dialog and goes to the
		// certificate step.
		lisi.addProperty("sfsmrz", "Y");
		lisi.addProperty("xm", "李四");
		lisi.addProperty("zjhm", "410105199001010022");
		click(main, R.id.chechuanshui);
		LoginOrRegisterActivity login = next(LoginOrRegisterActivity.class);
		login(login, "lisi01", "Tax@2026");
		// 本机还没有证书: 应用申请一张, 用户在 SDK 的界面上确认
		confirmIdentity();
		// Login finishes only after the certificate step, so later steps run logged in.
		waitFor(login::isFinishing);
	}

	@Test
	public void caUserAppliesForACertificateOnceAndSignsInWithIt() throws Exception {
		MainActivity main = startMain();
		caLogin(main);
		next(MainChecsClxxListActivityNew.class);
		assertTrue(app.getAppState().isLoggedIn());
		// 再登录时以这张证书签名, 不再申请
		LoginOrRegisterActivity again = show(new Intent(app, LoginOrRegisterActivity.class));
		login(again, "lisi01", "Tax@2026");
		waitFor(again::isFinishing);
		// With no pending start, neither the SDK identity screen nor any other screen was opened,
		// so no second certificate was applied for.
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	/** 车辆登记在 lisi01 名下, 经车船税页面打开它的登记页 */
	private Activity vehicle(String vin) throws Exception {
		// Copies the first seeded vehicle so fields not set below keep valid values, then
		// overrides the listed ones with lisi01's id number, name and this VIN.
		JsonObject car = server.db.getAsJsonArray("vehicles").get(0).getAsJsonObject().deepCopy();
		// The plate is 豫A plus the VIN's last five characters; for example LSVCA1712345678901
		// gives 豫A78901.
		String plate = "豫A" + vin.substring(vin.length() - 5);
		for (String[] kv : new String[][] { { "sfzjhm", "410105199001010022" }, { "xm", "李四" }, { "clsbdh", vin }, { "clpzh", plate },
				{ "djxh", "10214101000000000022" }, { "clqkuuid", vin }, { "sfysbFlag", "N" }, { "zspmMc", "CA签名车辆" } }) {
			car.addProperty(kv[0], kv[1]);
		}
		server.db.getAsJsonArray("vehicles").add(car);
		MainChecsClxxListActivityNew list = next(MainChecsClxxListActivityNew.class);
		clickItem(list.getWindow().getDecorView(), plate);
		return next(ChecssbCldjmxActivity.class);
	}

	/** 从登记页打开申报页, 等它 (以证书签名) 的查询有了回答 */
	private ChecsbInfoActivity declaration(Activity vehicle) throws Exception {
		click(vehicle, R.id.public_cldj_xq_main_bt);
		ChecsbInfoActivity info = next(ChecsbInfoActivity.class);
		// Stops waiting either when the vehicle's label shows or when a toast appears; the
		// expired-certificate and wrong-PIN runs end with a toast instead.
		waitFor(() -> texts(info).contains("CA签名车辆") || toast() != null);
		return info;
	}

	/** 服务端验过签名的最后一个提到这辆车的请求 */
	private static JsonObject signed(String vin) {
		JsonObject signed = null;
		// Keeps the last match, so the newest signed request wins; returns null when nothing
		// matches or server.db has no signed array.
		for (JsonElement e : server.db.has("signed") ? server.db.getAsJsonArray("signed") : new JsonArray()) {
			if (e.getAsJsonObject().get("data").getAsString().contains("clsbdm=" + vin)) {
				signed = e.getAsJsonObject();
			}
		}
		return signed;
	}

	@Test
	public void declarationIsSignedWithTheCertificateAndCheckedByTheServer() throws Exception {
		MainActivity main = startMain();
		caLogin(main);
		// The clock makes this VIN distinct from those of earlier runs sharing server.db.
		String vin = "LSVCA" + System.currentTimeMillis();
		ChecsbInfoActivity info = declaration(vehicle(vin));
		click(info, R.id.public_css_zxzf);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		next(PayActivity.class);
		int declared = 0;
		for (JsonElement d : server.db.getAsJsonArray("decls")) {
			// The has check skips declarations without clsbdh instead of failing on get; exactly
			// one may match.
			declared += d.getAsJsonObject().has("clsbdh") && vin.equals(d.getAsJsonObject().get("clsbdh").getAsString()) ? 1 : 0;
		}
		assertEquals(1, declared);
		// 申报带着签名、证书和所签的数据, 服务端以证书验过签名
		JsonObject signed = signed(vin);
		assertEquals("ccs_sb", signed.get("code").getAsString());
		assertEquals("李四", signed.get("signer").getAsString());
		assertTrue(signed.get("data").getAsString().contains("ywlx=sksb"));
	}

	@Test
	public void expiredCertificateOrWrongPinIsRefusedBySdkAndShown() throws Exception {
		MainActivity main = startMain();
		String vin = "LSVEX" + System.currentTimeMillis();
		Activity vehicle;
		// 证书平台为这项业务签发的证书当天就过期
		AppConfig.serviceCode = "10009";
		try {
			caLogin(main);
			vehicle = vehicle(vin);
			declaration(vehicle);
			assertEquals("CA数字签名错误:证书已过期。操作被终止,请重试！", toast());
		} finally {
			AppConfig.serviceCode = "10005";
		}
		// 用户在 SDK 里改了证书的PIN码: 应用给的PIN码不再对
		SecuritySDKService sdk = ServiceFactoryImpl.getInstance().getSecuritySDKService("0");
		// Changes the PIN through the SDK directly; the test requires result code 0 before going
		// on.
		assertEquals(0, sdk.modPin("410105199001010022", "135790", "410105199001010022", 103).getResultCode());
		// Without the reset the earlier expiry toast would satisfy declaration's wait at once.
		ShadowToast.reset();
		declaration(vehicle);
		assertEquals("CA数字签名错误:pin码错误。操作被终止,请重试！", toast());
		// Neither refused attempt reached the server's signature check, so no signed record
		// mentions this VIN.
		assertNull(signed(vin));
	}
}
