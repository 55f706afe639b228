/*
 * Exercises the SDK's certificate application, signing and online PIN change end to end against a
 * TaxServer started in the process. Caller is the activity that receives the SDK's callbacks.
 * Before each test the SDK's static singletons are reset and ServerSetting and OkHttpUtils are
 * pointed at the new server, so nothing kept from an earlier test's Context or server survives.
 * screen() then follows the activities the SDK starts, and press() taps its on-screen keyboard.
 * Answers come back on the SDK's own threads, so await() pumps the main looper until a callback
 * field or reference is set.
 */
package com.renlelio.www.mobileshieldsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.util.ResourceUtil;
import com.renlelio.www.mobileshieldsdk.activity.IdentityAuditActivity;
import com.renlelio.www.mobileshieldsdk.activity.InputPinActivity;
import com.renlelio.www.mobileshieldsdk.activity.SetPinDialogActivity;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.impl.SecuritySDKServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ApplyCertSynResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.SignatureResultVo;
import com.renlelio.www.mobileshieldsdk.okutils.okhttputils.OkHttpUtils;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SignResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.renlelio.www.mobileshieldsdk.service.impl.CertServiceImpl;
import com.renlelio.www.mobileshieldsdk.service.impl.SecurityServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import okhttp3.OkHttpClient;
import platform.net.ssl.ServerSetting;
import server.TaxServer;

/** 应用经 ShieldSDKWithPin 申请证书和签名 (及经 SDK 的服务在线修改PIN码), 用户在 SDK 的界面上确认身份、按键盘输入PIN码, 对进程内的替身平台 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShieldSDKWithPinTest {
	/** 发起调用的界面 */
	public static class Caller extends Activity implements SignatureResultVo, ApplyCertSynResultVo {
		/**
		 * Stay null until the SDK calls back, which is what await() polls for.
		 */
		SignResultVo signed;
		ResultVo applied;

		@Override
		public void signatureCallBack(SignResultVo signResultVo) {
			signed = signResultVo;
		}

		@Override
		public void applyCertSynCallBack(ResultVo resultVo) {
			applied = resultVo;
		}
	}

	private TaxServer server;
	private Caller caller;

	/**
	 * SDK 的单例留着它们第一次拿到的 Context, 而每个测试有自己的应用 (数据目录、设备号):
	 * 像新起的进程一样重来
	 */
	public static void newProcess() throws Exception {
		// Clears each static instance and the cipher device id so that the next getInstance builds
		// them again with this test's application. The two private fields are reached by
		// reflection.
		CertServiceImpl.certServiceImpl = null;
		CertServiceImpl.securePreOperate = null;
		Variables.CipherEquipmentID = "";
		for (Field f : new Field[] {SecurityServiceImpl.class.getDeclaredField("securityServiceImpl"), SecuritySDKServiceNormalImpl.class.getDeclaredField("sdk")}) {
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** 像新起的进程一样的 SDK, 对一个新起的替身平台 (测试后停下它) */
	public static TaxServer startPlatform() throws Exception {
		newProcess();
		TaxServer server = TaxServer.start();
		// The server's URL and certificate go into system properties and the OkHttp client is
		// rebuilt from ServerSetting, so SDK requests reach this server.
		System.setProperty(ServerSetting.URL, server.url);
		System.setProperty(ServerSetting.CERT, server.cert);
		OkHttpUtils.initClient(ServerSetting.client(new OkHttpClient.Builder()).build());
		Application app = RuntimeEnvironment.getApplication();
		// READ_PHONE_STATE is granted so the SDK can read the device id set below.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		return server;
	}

	@Before
	public void start() throws Exception {
		server = startPlatform();
		caller = Robolectric.buildActivity(Caller.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static void idle() throws Exception {
		// Runs everything queued on the main looper, then sleeps 10 ms so the SDK's threads can
		// post their results.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(10);
	}

	/** SDK 在它自己的线程上做完时的回答 (至多半分钟) */
	public static <T> T await(Supplier<T> answer) throws Exception {
		// Up to 3000 rounds of at least 10 ms each, about half a minute, then returns the answer,
		// which is null if none came.
		for (int i = 0; i < 3000 && answer.get() == null; i++) {
			idle();
		}
		return answer.get();
	}

	/** 调用流程打开的下一个界面 */
	public static <T extends Activity> T screen(Class<T> type) throws Exception {
		Intent intent = null;
		// Polls for the next started activity in the same way, checks its class, then builds it
		// from that intent, because Robolectric only records started activities.
		for (int i = 0; i < 3000 && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++) {
			idle();
		}
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** 按键盘 myGroupView 上的键 */
	public static void press(Activity screen, String keys) {
		// Keys are separated by spaces and must match a button's text exactly; a key with no
		// matching button is skipped without error.
		ViewGroup keyboard = (ViewGroup) screen.findViewById(ResourceUtil.getId(screen, "myGroupView"));
		for (String key : keys.split(" ")) {
			for (int i = 0; i < keyboard.getChildCount(); i++) {
				Button button = (Button) keyboard.getChildAt(i);
				if (key.equals(button.getText().toString())) {
					button.performClick();
				}
			}
		}
	}

	public static User user(String name, String cardNum) {
		User user = new User();
		user.setUserName(name);
		user.setCardType("01");
		user.setCardNum(cardNum);
		return user;
	}

	private ResultVo applied() throws Exception {
		return await(() -> caller.applied);
	}

	@Test
	public void applyingSetsThePinTypedTwice() throws Exception {
		ShieldSDKWithPin.getInstance(caller).applyCert(user("王小明", "410105198501010044"), "410105198501010044", "10005", "");
		screen(IdentityAuditActivity.class).findViewById(ResourceUtil.getId(caller, "submit")).performClick();
		SetPinDialogActivity setPin = screen(SetPinDialogActivity.class);
		// The second six digits end in 9 instead of 6, so 完成 shows the mismatch. Then 退格 removes
		// the 9 and 6 makes both entries 123456.
		press(setPin, "1 2 3 4 5 6 1 2 3 4 5 9 完成");
		assertEquals("两次输入的PIN码不同", ((TextView) setPin.findViewById(ResourceUtil.getId(setPin, "result"))).getText().toString());
		press(setPin, "退格 6 完成");
		assertEquals("0", applied().getResultCode());
		assertEquals("123456", setPin.getPin());
		// 以平台给的应用标识申请, 不在测试模式
		assertEquals("MOBILTAX01", BaseService.checkAppId);
		assertFalse(BaseService.mTestAppFlag);
	}

	/** 签名所用的用户 (赵六) 申请业务 10005 的证书, PIN码 246802 */
	private void issued() throws Exception {
		// A PIN passed in means no PIN screen is expected: only the identity check is confirmed
		// before the result.
		ShieldSDKWithPin.getInstance(caller).applyCert(user("赵六", "410105198601010055"), "410105198601010055", "10005", "246802");
		screen(IdentityAuditActivity.class).findViewById(ResourceUtil.getId(caller, "submit")).performClick();
		assertEquals("0", applied().getResultCode());
	}

	/** 签名; PIN码为空串时用户在PIN码界面上输入 */
	private SignResultVo sign(byte[] content, String businessNo, String pin) throws Exception {
		// Cleared first so await() waits for this signature and not an earlier one.
		caller.signed = null;
		ShieldSDKWithPin.getInstance(caller).signature(content, "410105198601010055", "10005", "10", businessNo, pin);
		// An empty PIN makes the SDK ask on InputPinActivity, where the PIN set by issued() is
		// typed.
		if ("".equals(pin)) {
			press(screen(InputPinActivity.class), "2 4 6 8 0 2 完成");
		}
		return await(() -> caller.signed);
	}

	@Test
	public void signingTakesThePinTypedOnTheKeyboard() throws Exception {
		issued();
		SignResultVo signed = sign("{nsrsbh=410105198601010055}".getBytes("UTF-8"), "REQ20260001", "");
		assertEquals("0", signed.getResultCode());
		// The result echoes the business number passed in.
		assertEquals("REQ20260001", signed.getBusinessNo());
	}

	@Test
	public void pinChangedOnlineSignsWithTheNewPin() throws Exception {
		issued();
		final AtomicReference<NetResultVo> changed = new AtomicReference<NetResultVo>();
		// The change runs through the security service with the device id the SDK stored in
		// Variables.CipherEquipmentID, from 246802 to 135791. Signing with the new PIN passed in
		// directly must then succeed.
		ServiceFactoryImpl.getInstance(caller).getSecurityService().modifyPin("410105198601010055", "10005", Variables.CipherEquipmentID,
				"246802", "135791", "", changed::set);
		assertEquals("0", await(changed::get).getResultCode());
		assertEquals("0", sign("{}".getBytes("UTF-8"), "REQ20260004", "135791").getResultCode());
	}
}
