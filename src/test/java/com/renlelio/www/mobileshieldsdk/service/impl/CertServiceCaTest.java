package com.renlelio.www.mobileshieldsdk.service.impl;

import static com.renlelio.www.mobileshieldsdk.ShieldSDKWithPinTest.await;
import static com.renlelio.www.mobileshieldsdk.ShieldSDKWithPinTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.renlelio.SecureCredential.util.ResourceUtil;
import com.renlelio.www.mobileshieldsdk.ShieldSDKWithPinTest;
import com.renlelio.www.mobileshieldsdk.activity.IdentityAuditActivity;
import com.renlelio.www.mobileshieldsdk.activity.ReviewDialogActivity;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.service.CertService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import server.TaxServer;

/** 证书申请、下载和平台拒绝, 经 CertServiceImpl 对进程内的替身证书平台, 用户在 SDK 的界面上确认 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CertServiceCaTest {
	private TaxServer server;
	private CertService certService;

	@Before
	public void start() throws Exception {
		server = ShieldSDKWithPinTest.startPlatform();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ServiceFactoryImpl.getInstance(activity);
		certService = CertServiceImpl.getInstance(activity);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** 用户在 SDK 打开的下一个界面上点确认 */
	private static void confirm(Class<? extends Activity> type) throws Exception {
		Activity screen = ShieldSDKWithPinTest.screen(type);
		screen.findViewById(ResourceUtil.getId(screen, "submit")).performClick();
	}

	private static String subjectOfCert(String businessUserID) {
		SecuritySDKService sdk = ServiceFactoryImpl.getInstance().getSecuritySDKService("0");
		String cert = sdk.getCert(Variables.appId, 0, businessUserID);
		return cert == null ? null : sdk.analysisCert(cert.getBytes()).getUsercn();
	}

	@Test
	public void auditedApplicationIsDownloadedWithItsPin() throws Exception {
		final AtomicReference<ResultVo> applied = new AtomicReference<ResultVo>();
		certService.applyCert(user("李四", "410105199001010022"), "410105199001010022", "10006", "", "654321", applied::set);
		confirm(IdentityAuditActivity.class);
		confirm(ReviewDialogActivity.class);
		assertEquals("1", await(applied::get).getResultCode());
		assertNull(subjectOfCert("410105199001010022"));
		final AtomicReference<ResultVo> downloaded = new AtomicReference<ResultVo>();
		certService.DownLoadCert("410105199001010022", "10006", "654321", downloaded::set);
		assertEquals("0", await(downloaded::get).getResultCode());
		assertEquals("李四", subjectOfCert("410105199001010022"));
	}

	@Test
	public void unknownBusinessIsRefusedByThePlatform() throws Exception {
		final AtomicReference<ResultVo> result = new AtomicReference<ResultVo>();
		certService.applyCert(user("王五", "410105199201010033"), "410105199201010033", "99999", "", "123456", result::set);
		assertEquals("-3", await(result::get).getResultCode());
		assertEquals("业务编号不存在", await(result::get).getResultDesc());
	}
}
