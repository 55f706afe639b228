package com.renlelio.www.mobileshieldsdk.service.impl;

import static com.renlelio.www.mobileshieldsdk.ShieldSDKWithPinTest.await;
import static com.renlelio.www.mobileshieldsdk.ShieldSDKWithPinTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.renlelio.SecureCredential.util.ResourceUtil;
import com.renlelio.www.mobileshieldsdk.ShieldSDKWithPinTest;
import com.renlelio.www.mobileshieldsdk.activity.IdentityAuditActivity;
import com.renlelio.www.mobileshieldsdk.activity.ReviewDialogActivity;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.service.CertService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicReference;

import server.TaxServer;

/** 证书申请、下载、更新、延期、状态和用户信息变更, 经 CertServiceImpl 对进程内的替身证书平台, 用户在 SDK 的界面上确认 */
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

	/** 申请即签发的业务 10005 的证书, PIN码 654321 */
	private NetResultVo issued(String name, String businessUserID) throws Exception {
		final AtomicReference<NetResultVo> applied = new AtomicReference<NetResultVo>();
		certService.applyCert(user(name, businessUserID), businessUserID, "10005", "", "654321", applied::set);
		confirm(IdentityAuditActivity.class);
		assertEquals("0", await(applied::get).getResultCode());
		return applied.get();
	}

	@Test
	public void updateReissuesTheCertificate() throws Exception {
		NetResultVo issued = issued("周七", "410105199301010066");
		final AtomicReference<NetResultVo> updated = new AtomicReference<NetResultVo>();
		certService.updateCert("410105199301010066", "10005", 12, "", "654321", updated::set);
		confirm(ReviewDialogActivity.class);
		assertEquals("0", await(updated::get).getResultCode());
		assertNotEquals(issued.getCertID(), updated.get().getCertID());
	}

	@Test
	public void extensionIssuesTheCertificateWithALaterEndDate() throws Exception {
		NetResultVo issued = issued("吴八", "410105199401010077");
		final AtomicReference<NetResultVo> extended = new AtomicReference<NetResultVo>();
		certService.extendCertDate("410105199401010077", "10005", "", "", "654321", extended::set);
		confirm(ReviewDialogActivity.class);
		assertEquals("0", await(extended::get).getResultCode());
		// 一个有效期 (365天) 之后
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		assertTrue(format.parse(extended.get().getEndDate()).getTime() - format.parse(issued.getEndDate()).getTime() > 300 * 86400000L);
	}

	@Test
	public void revokedCertificateIsRefusedForSigning() throws Exception {
		issued("郑九", "410105199501010088");
		final AtomicReference<NetResultVo> revoked = new AtomicReference<NetResultVo>();
		certService.updateCertStatus("410105199501010088", "10005", 10, revoked::set);
		assertEquals("0", await(revoked::get).getResultCode());
		final AtomicReference<NetResultVo> signed = new AtomicReference<NetResultVo>();
		ServiceFactoryImpl.getInstance().getSecurityService().signature("{}".getBytes("UTF-8"), "410105199501010088", "10005", "10",
				"REQ20260010", "", "", signed::set);
		assertEquals("-11", await(signed::get).getResultCode());
	}

	@Test
	public void userInfoChangeIsAccepted() throws Exception {
		issued("冯十", "410105199601010099");
		final AtomicReference<NetResultVo> changed = new AtomicReference<NetResultVo>();
		certService.updateCertUserInfo(user("冯十一", "410105199601010099"), "410105199601010099", "10005", "", "", "654321", changed::set);
		confirm(ReviewDialogActivity.class);
		assertEquals("0", await(changed::get).getResultCode());
	}

}
