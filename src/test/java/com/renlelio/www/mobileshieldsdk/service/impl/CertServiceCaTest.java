package com.renlelio.www.mobileshieldsdk.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.renlelio.SecureCredential.util.ResourceUtil;
import com.renlelio.www.mobileshieldsdk.ShieldSDKWithPinTest;
import com.renlelio.www.mobileshieldsdk.activity.IdentityAuditActivity;
import com.renlelio.www.mobileshieldsdk.activity.ReviewDialogActivity;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.okutils.okhttputils.OkHttpUtils;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.renlelio.www.mobileshieldsdk.service.CertService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import platform.net.ssl.ServerSetting;
import server.TaxServer;

/** 证书申请、下载和平台拒绝, 经 CertServiceImpl 对进程内的替身证书平台, 用户在 SDK 的界面上确认 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CertServiceCaTest {
	private TaxServer server;
	private CertService certService;

	@Before
	public void start() throws Exception {
		ShieldSDKWithPinTest.newProcess();
		server = TaxServer.start();
		System.setProperty(ServerSetting.URL, server.url);
		System.setProperty(ServerSetting.CERT, server.cert);
		OkHttpUtils.initClient(ServerSetting.client(new OkHttpClient.Builder()).build());
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ServiceFactoryImpl.getInstance(activity);
		certService = CertServiceImpl.getInstance(activity);
	}

	@After
	public void stop() {
		server.stop();
	}

	private static User user(String name, String cardNum) {
		User user = new User();
		user.setUserName(name);
		user.setCardType("01");
		user.setCardNum(cardNum);
		return user;
	}

	private static ResultVo await(AtomicReference<ResultVo> result) throws Exception {
		for (int i = 0; i < 3000 && result.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return result.get();
	}

	/** 用户在 SDK 打开的下一个界面上点确认 */
	private static void confirm(Class<? extends Activity> type) throws Exception {
		Intent intent = null;
		for (int i = 0; i < 3000 && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		screen.findViewById(ResourceUtil.getId(screen, "submit")).performClick();
	}

	private static String subjectOfCert(String businessUserID) {
		SecuritySDKService sdk = ServiceFactoryImpl.getInstance().getSecuritySDKService("0");
		String cert = sdk.getCert(Variables.appId, 0, businessUserID);
		return cert == null ? null : sdk.analysisCert(cert.getBytes()).getUsercn();
	}

	@Test
	public void applyIssuesCertificateIntoContainer() throws Exception {
		final AtomicReference<ResultVo> result = new AtomicReference<ResultVo>();
		certService.applyCert(user("张三", "410105198801010011"), "410105198801010011", "10005", "", "123456", result::set);
		confirm(IdentityAuditActivity.class);
		assertEquals("0", await(result).getResultCode());
		assertEquals("张三", subjectOfCert("410105198801010011"));
	}

	@Test
	public void auditedApplicationIsDownloadedWithItsPin() throws Exception {
		final AtomicReference<ResultVo> applied = new AtomicReference<ResultVo>();
		certService.applyCert(user("李四", "410105199001010022"), "410105199001010022", "10006", "", "654321", applied::set);
		confirm(IdentityAuditActivity.class);
		confirm(ReviewDialogActivity.class);
		assertEquals("1", await(applied).getResultCode());
		assertNull(subjectOfCert("410105199001010022"));
		final AtomicReference<ResultVo> downloaded = new AtomicReference<ResultVo>();
		certService.DownLoadCert("410105199001010022", "10006", "654321", downloaded::set);
		assertEquals("0", await(downloaded).getResultCode());
		assertEquals("李四", subjectOfCert("410105199001010022"));
	}

	@Test
	public void unknownBusinessIsRefusedByThePlatform() throws Exception {
		final AtomicReference<ResultVo> result = new AtomicReference<ResultVo>();
		certService.applyCert(user("王五", "410105199201010033"), "410105199201010033", "99999", "", "123456", result::set);
		assertEquals("-3", await(result).getResultCode());
		assertEquals("业务编号不存在", await(result).getResultDesc());
	}
}
