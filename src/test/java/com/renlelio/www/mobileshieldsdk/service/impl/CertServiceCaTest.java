/*
 * Drives CertServiceImpl and the SecurityService against an in-process TaxServer platform, which
 * is started before each test and stopped after it. Each flow calls an asynchronous service method
 * whose callback stores the result in an AtomicReference. The test then acts as the user on the
 * screens the SDK opens (confirm, setPin, activationCode, confirmEnterprise and press). Finally,
 * await blocks until the callback has fired. The service call must come before the screen steps,
 * because that call is what opens the screens. Results are string codes: "0" done, "1" pending
 * review, "-11" signing refused and "-3" phone refused. subjectOfCert shows whether a certificate
 * is installed on the device.
 */
package com.renlelio.www.mobileshieldsdk.service.impl;

import static com.renlelio.www.mobileshieldsdk.ShieldSDKWithPinTest.await;
import static com.renlelio.www.mobileshieldsdk.ShieldSDKWithPinTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.renlelio.SecureCredential.util.ResourceUtil;
import com.renlelio.www.mobileshieldsdk.ShieldSDKWithPinTest;
import com.renlelio.www.mobileshieldsdk.activity.HandwriteSignActivity;
import com.renlelio.www.mobileshieldsdk.activity.IdentityAuditActivity;
import com.renlelio.www.mobileshieldsdk.activity.IdentityEnterpriseActivity;
import com.renlelio.www.mobileshieldsdk.activity.InputActivationCodeActivity;
import com.renlelio.www.mobileshieldsdk.activity.InputPinActivity;
import com.renlelio.www.mobileshieldsdk.activity.PhoneInputActivationCodeActivity;
import com.renlelio.www.mobileshieldsdk.activity.ReviewDialogActivity;
import com.renlelio.www.mobileshieldsdk.activity.SetPinActivity;
import com.renlelio.www.mobileshieldsdk.activity.SetPinDialogActivity;
import com.renlelio.www.mobileshieldsdk.activity.SetPinDialogByAuthActivity;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.Enterprise;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import server.TaxServer;

/**
 * 证书申请 (个人、企业、激活码、手机号)、下载、更新、延期、状态、用户信息变更、补办和PIN码重置, 电子签章和验签,
 * 经 SDK 的服务对进程内的替身证书平台, 用户在 SDK 的界面上确认
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CertServiceCaTest {
	/**
	 * A new platform instance per test, so the users and certificates of one test are not visible
	 * to the next.
	 */
	private TaxServer server;
	private CertService certService;

	@Before
	public void start() throws Exception {
		// ShieldSDKWithPinTest.startPlatform starts the server. The same helper class supplies
		// screen, press, user and await.
		server = ShieldSDKWithPinTest.startPlatform();
		// A real created-and-resumed Activity serves as the context for the SDK singletons.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The factory is initialised with this activity. The helpers below rely on its no-argument
		// getInstance.
		ServiceFactoryImpl.getInstance(activity);
		certService = CertServiceImpl.getInstance(activity);
	}

	@After
	public void stop() {
		// Frees the platform before the next test's start runs.
		server.stop();
	}

	/** 用户在 SDK 打开的下一个界面上点确认 */
	private static void confirm(Class<? extends Activity> type) throws Exception {
		// screen returns the next screen of the given type that the SDK opened.
		Activity screen = ShieldSDKWithPinTest.screen(type);
		// The SDK resolves view ids by name at runtime, so the button is found with
		// ResourceUtil.getId rather than R.id.
		screen.findViewById(ResourceUtil.getId(screen, "submit")).performClick();
	}

	private static String subjectOfCert(String businessUserID) {
		// The SDK service is selected with "0". getCert looks up by app id, 0 and the business
		// user id.
		SecuritySDKService sdk = ServiceFactoryImpl.getInstance().getSecuritySDKService("0");
		String cert = sdk.getCert(Variables.appId, 0, businessUserID);
		// null means no certificate is installed for that user. Otherwise the CN is returned.
		return cert == null ? null : sdk.analysisCert(cert.getBytes()).getUsercn();
	}

	@Test
	public void auditedApplicationIsDownloadedWithItsPin() throws Exception {
		final AtomicReference<ResultVo> applied = new AtomicReference<ResultVo>();
		// Business 10006 requires both the identity screen and a review confirmation, and they
		// appear in this order.
		certService.applyCert(user("李四", "410105199001010022"), "410105199001010022", "10006", "", "654321", applied::set);
		confirm(IdentityAuditActivity.class);
		confirm(ReviewDialogActivity.class);
		// "1" means accepted but not issued. The next line confirms that nothing is installed yet.
		assertEquals("1", await(applied::get).getResultCode());
		assertNull(subjectOfCert("410105199001010022"));
		final AtomicReference<ResultVo> downloaded = new AtomicReference<ResultVo>();
		// Downloading with the same PIN 654321 installs the certificate, whose CN is the
		// applicant's name.
		certService.DownLoadCert("410105199001010022", "10006", "654321", downloaded::set);
		assertEquals("0", await(downloaded::get).getResultCode());
		assertEquals("李四", subjectOfCert("410105199001010022"));
	}

	/** 申请即签发的业务 10005 的证书, PIN码 654321 */
	private NetResultVo issued(String name, String businessUserID) throws Exception {
		final AtomicReference<NetResultVo> applied = new AtomicReference<NetResultVo>();
		// Business 10005 issues on application after only the identity confirmation, with no
		// review screen.
		certService.applyCert(user(name, businessUserID), businessUserID, "10005", "", "654321", applied::set);
		confirm(IdentityAuditActivity.class);
		assertEquals("0", await(applied::get).getResultCode());
		return applied.get();
	}

	@Test
	public void updateReissuesTheCertificate() throws Exception {
		NetResultVo issued = issued("周七", "410105199301010066");
		final AtomicReference<NetResultVo> updated = new AtomicReference<NetResultVo>();
		// An update goes through a review confirmation, and the platform answers with a new
		// certificate id.
		certService.updateCert("410105199301010066", "10005", 12, "", "654321", updated::set);
		confirm(ReviewDialogActivity.class);
		assertEquals("0", await(updated::get).getResultCode());
		assertNotEquals(issued.getCertID(), updated.get().getCertID());
	}

	@Test
	public void extensionIssuesTheCertificateWithALaterEndDate() throws Exception {
		NetResultVo issued = issued("吴八", "410105199401010077");
		final AtomicReference<NetResultVo> extended = new AtomicReference<NetResultVo>();
		// The extension also needs a review confirmation. Both end dates come back in
		// yyyyMMddHHmmss format.
		certService.extendCertDate("410105199401010077", "10005", "", "", "654321", extended::set);
		confirm(ReviewDialogActivity.class);
		assertEquals("0", await(extended::get).getResultCode());
		// 一个有效期 (365天) 之后
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		// The long literal is needed: 300 × 86400000 = 25,920,000,000 ms, which would overflow an
		// int. The 300-day threshold leaves a margin below the 365 days.
		assertTrue(format.parse(extended.get().getEndDate()).getTime() - format.parse(issued.getEndDate()).getTime() > 300 * 86400000L);
	}

	/** 以用户业务 10005 的证书签名 (请求号 businessNo) 的结果码 */
	private static String signed(String businessUserID, String businessNo) throws Exception {
		final AtomicReference<NetResultVo> signed = new AtomicReference<NetResultVo>();
		// Business 10005 with "10", signing the bytes of "{}". Only the result code matters to the
		// callers.
		ServiceFactoryImpl.getInstance().getSecurityService().signature("{}".getBytes("UTF-8"), businessUserID, "10005", "10",
				businessNo, "", "", signed::set);
		// The code comes from the platform's answer to the signing request.
		return await(signed::get).getResultCode();
	}

	/** 申请即签发的证书, 随后由平台吊销 (状态 10) */
	private void revoked(String name, String businessUserID) throws Exception {
		issued(name, businessUserID);
		final AtomicReference<NetResultVo> revoked = new AtomicReference<NetResultVo>();
		// Status 10 is sent to the platform. Afterwards, signing with this user's certificate is
		// refused.
		certService.updateCertStatus(businessUserID, "10005", 10, revoked::set);
		assertEquals("0", await(revoked::get).getResultCode());
	}

	@Test
	public void revokedCertificateIsRefusedForSigning() throws Exception {
		revoked("郑九", "410105199501010088");
		// Signing with a revoked certificate is refused with "-11".
		assertEquals("-11", signed("410105199501010088", "REQ20260010"));
	}

	@Test
	public void userInfoChangeIsAccepted() throws Exception {
		issued("冯十", "410105199601010099");
		final AtomicReference<NetResultVo> changed = new AtomicReference<NetResultVo>();
		// The new name is sent for the same user id, and the change takes effect only after the
		// review confirmation.
		certService.updateCertUserInfo(user("冯十一", "410105199601010099"), "410105199601010099", "10005", "", "", "654321", changed::set);
		confirm(ReviewDialogActivity.class);
		assertEquals("0", await(changed::get).getResultCode());
	}


	/** 在 SDK 打开的设置PIN码的界面 (type) 上输入两次 654321 */
	private static void setPin(Class<? extends Activity> type) throws Exception {
		// press types each space-separated token as a key, so the PIN is entered twice and then 完成
		// is pressed.
		ShieldSDKWithPinTest.press(ShieldSDKWithPinTest.screen(type), "6 5 4 3 2 1 6 5 4 3 2 1 完成");
	}

	/** 用户在 SDK 打开的企业信息界面上确认 (按钮无 id, 按文字找) */
	private static void confirmEnterprise() throws Exception {
		// The enterprise screen's button has no id, so it is found by its text. If nothing
		// matches, get(0) throws IndexOutOfBoundsException.
		ArrayList<View> found = new ArrayList<View>();
		ShieldSDKWithPinTest.screen(IdentityEnterpriseActivity.class).getWindow().getDecorView()
				.findViewsWithText(found, "确认并申请", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/**
	 * Each call builds the same company and contact; only the social credit code differs, and that
	 * code is also the business user id.
	 */
	private static Enterprise enterprise(String socialCreditCode) {
		Enterprise enterprise = new Enterprise();
		enterprise.setEntName("郑州替身商贸有限公司");
		enterprise.setSocialCreditCode(socialCreditCode);
		enterprise.setUserName("陈一");
		enterprise.setUserCardType("01");
		enterprise.setUserCardNum("410105198001010011");
		enterprise.setAddress("");
		return enterprise;
	}

	/** 以统一社会信用代码为业务用户标识申请企业的 SM2 证书, PIN码 654321 */
	private NetResultVo enterpriseApplied(String socialCreditCode, String businessCode, boolean audit) throws Exception {
		final AtomicReference<NetResultVo> applied = new AtomicReference<NetResultVo>();
		// Algorithm "103", card type "01" and the contact name. The screens open in this order:
		// enterprise confirmation, PIN setup, and review only when audit is set.
		certService.applyCert(enterprise(socialCreditCode), socialCreditCode, businessCode, "103", "01", "陈一", "", "", applied::set);
		confirmEnterprise();
		setPin(SetPinDialogActivity.class);
		if (audit) {
			confirm(ReviewDialogActivity.class);
		}
		return await(applied::get);
	}

	@Test
	public void enterpriseCertificateIsInstalled() throws Exception {
		// Under business 10005 without review, the certificate is installed at once and its CN is
		// the company name.
		assertEquals("0", enterpriseApplied("91410100MA44TEST1A", "10005", false).getResultCode());
		assertEquals("郑州替身商贸有限公司", subjectOfCert("91410100MA44TEST1A"));
	}

	@Test
	public void companyCsrIsRegistered() throws Exception {
		final AtomicReference<NetResultVo> made = new AtomicReference<NetResultVo>();
		// Only a CSR is produced. The callback carries an equipment id, an entTag and the public
		// key.
		certService.generateCompanyCSR(enterprise("91410100MA44TEST2B"), "10005", "91410100MA44TEST2B", "103", "", made::set);
		confirmEnterprise();
		setPin(SetPinDialogActivity.class);
		assertEquals("0", await(made::get).getResultCode());
		// The equipment id is 32 characters long.
		assertEquals(32, made.get().getEquipmentID().length());
		assertNotNull(made.get().getEntTag());
		assertNotNull(made.get().getPubkey());
	}

	/** 在 SDK 打开的激活码界面上输入号码 (phone 为 null 时不填) 和激活码 */
	private static void activationCode(Class<? extends Activity> type, String phone, String code) throws Exception {
		Activity input = ShieldSDKWithPinTest.screen(type);
		// The phone field is filled only for the phone flow.
		if (phone != null) {
			((EditText) input.findViewById(ResourceUtil.getId(input, "phone"))).setText(phone);
		}
		((EditText) input.findViewById(ResourceUtil.getId(input, "activationcode"))).setText(code);
		input.findViewById(ResourceUtil.getId(input, "submit")).performClick();
	}

	@Test
	public void activationCodeAppliesForItsUser() throws Exception {
		final AtomicReference<NetResultVo> applied = new AtomicReference<NetResultVo>();
		// Only the user id is passed, and the activation code typed on the screen identifies the
		// applicant. A PIN is set on the by-auth dialog, and the installed certificate's CN is the
		// user id itself.
		certService.applyCertByAuth("410105199701010011", "10005", "", applied::set);
		activationCode(InputActivationCodeActivity.class, null, "A7K29Q");
		setPin(SetPinDialogByAuthActivity.class);
		assertEquals("0", await(applied::get).getResultCode());
		assertEquals("410105199701010011", subjectOfCert("410105199701010011"));
	}

	@Test
	public void phoneCodeAppliesOnlyWithItsPhone() throws Exception {
		final AtomicReference<NetResultVo> refused = new AtomicReference<NetResultVo>();
		certService.applyCertByPhone("410105199801010022", "10005", "", "654321", refused::set);
		// A phone number that does not match the code's record is refused with "-3".
		activationCode(PhoneInputActivationCodeActivity.class, "13900000000", "P3M8W5");
		assertEquals("-3", await(refused::get).getResultCode());
		final AtomicReference<NetResultVo> applied = new AtomicReference<NetResultVo>();
		// The same code still works after the refusal, so the failed attempt did not use it up.
		certService.applyCertByPhone("410105199801010022", "10005", "", "654321", applied::set);
		activationCode(PhoneInputActivationCodeActivity.class, "13912345678", "P3M8W5");
		assertEquals("0", await(applied::get).getResultCode());
		assertEquals("410105199801010022", subjectOfCert("410105199801010022"));
	}

	@Test
	public void reissueAfterRevocationInstallsTheCertificate() throws Exception {
		revoked("褚十二", "410105199601010033");
		final AtomicReference<NetResultVo> reissued = new AtomicReference<NetResultVo>();
		// The reissue after revocation, with "1001", needs no screens and installs the certificate
		// again under the same CN.
		certService.reApplyCert("410105199601010033", "10005", "1001", "654321", reissued::set);
		assertEquals("0", await(reissued::get).getResultCode());
		assertEquals("褚十二", subjectOfCert("410105199601010033"));
		final AtomicReference<NetResultVo> changed = new AtomicReference<NetResultVo>();
		// The reissued certificate then passes through the reviewed user-info change.
		certService.updateCertUserInfo(user("褚十二", "410105199601010033"), "410105199601010033", "10005", "", "", "654321", changed::set);
		confirm(ReviewDialogActivity.class);
		assertEquals("0", await(changed::get).getResultCode());
	}

	@Test
	public void electronicSealVerifiesUntilTheDocumentIsAltered() throws Exception {
		final AtomicReference<NetResultVo> applied = new AtomicReference<NetResultVo>();
		// Business 10007 issues after the identity confirmation alone.
		certService.applyCert(user("卫十三", "410105199601010044"), "410105199601010044", "10007", "", "654321", applied::set);
		confirm(IdentityAuditActivity.class);
		assertEquals("0", await(applied::get).getResultCode());
		SecurityService security = ServiceFactoryImpl.getInstance().getSecurityService();
		final AtomicReference<NetResultVo> sealed = new AtomicReference<NetResultVo>();
		// The seal is placed at the text "签章处", which also appears in the document bytes. Codes
		// 303 and 101 are passed the same way to verification below.
		security.generateElectronicSign("410105199601010044", "10007", "签章处", "1", "1", "%PDF-1.4 纳税证明 签章处".getBytes("UTF-8"), "pdf",
				303, 101, "png", 0, 0, sealed::set);
		// A handwritten signature is confirmed first, and then the PIN screen is answered with
		// 654321.
		confirm(HandwriteSignActivity.class);
		ShieldSDKWithPinTest.press(ShieldSDKWithPinTest.screen(InputPinActivity.class), "6 5 4 3 2 1 完成");
		assertEquals("0", await(sealed::get).getResultCode());
		// The sealed document comes back as DEFAULT Base64 in getPdfBty.
		byte[] pdf = Base64.decode(sealed.get().getPdfBty(), Base64.DEFAULT);
		final AtomicReference<NetResultVo> verified = new AtomicReference<NetResultVo>();
		security.verifyElectronicSign("410105199601010044", "10007", 303, 101, pdf, verified::set);
		assertEquals("0", await(verified::get).getResultCode());
		// Overwrites one byte of the sealed document. From then on, verification answers "1"
		// instead of "0".
		pdf[5] = '5';
		final AtomicReference<NetResultVo> altered = new AtomicReference<NetResultVo>();
		security.verifyElectronicSign("410105199601010044", "10007", 303, 101, pdf, altered::set);
		assertEquals("1", await(altered::get).getResultCode());
	}

	@Test
	public void signatureVerifiesWithItsStructureType() throws Exception {
		issued("蒋十四", "410105199601010055");
		SecuritySDKService sdk = ServiceFactoryImpl.getInstance().getSecuritySDKService("0");
		// Signs directly in the SDK, using the business user id as the container id and the PIN
		// 654321.
		byte[] sign = sdk.signature(103, 1, "{}".getBytes("UTF-8"), "654321", "410105199601010055", "bare_signbare_sign", "");
		final AtomicReference<NetResultVo> verified = new AtomicReference<NetResultVo>();
		// Verification through the SecurityService takes the structure-type string that was used
		// when signing, together with the certificate installed on the device.
		ServiceFactoryImpl.getInstance().getSecurityService().verifySignature("410105199601010055", "10005", 103, "{}".getBytes("UTF-8"),
				sdk.getCert(Variables.appId, 0, "410105199601010055"), sign, "bare_signbare_sign", "", verified::set);
		assertEquals("0", await(verified::get).getResultCode());
	}

	@Test
	public void certificateDeletedOnTheDeviceIsRevoked() throws Exception {
		issued("韩十六", "410105199601010077");
		// The certificate is removed only on the device. The next signing request is then refused
		// with the same "-11" as a revocation.
		ServiceFactoryImpl.getInstance().getSecuritySDKService("0").delCertByCId(Variables.appId, "410105199601010077");
		assertEquals("-11", signed("410105199601010077", "REQ20260030"));
	}

	/** PIN码界面取消后 (有待下载的申请时) 重置PIN码: 删除旧证书, 以新的PIN码生成CSR */
	@Test
	public void pinResetDeletesTheCertificateAndAnswersACsr() throws Exception {
		// The first application, under 10005, installs a certificate. The second, under 10006 with
		// review, stays pending with "1".
		NetResultVo applied = enterpriseApplied("91410100MA44TEST3C", "10005", false);
		assertEquals("1", enterpriseApplied("91410100MA44TEST3C", "10006", true).getResultCode());
		SecurityService security = ServiceFactoryImpl.getInstance().getSecurityService();
		// Starts a signing request for 10005 with the stored equipment id. Its callback is
		// discarded.
		security.signature("{}".getBytes("UTF-8"), "91410100MA44TEST3C", "10005", "10", "REQ20260020", "", applied.getEquipmentID(),
				"bare_signbare_sign", "", new AtomicReference<NetResultVo>()::set);
		// Backing out of the PIN screen opened by that request is the step that resetPin is tested
		// after.
		ShieldSDKWithPinTest.screen(InputPinActivity.class).onBackPressed();
		final AtomicReference<NetResultVo> reset = new AtomicReference<NetResultVo>();
		security.resetPin(reset::set);
		// The new PIN 135792 is entered twice on the full-screen PIN setup.
		ShieldSDKWithPinTest.press(ShieldSDKWithPinTest.screen(SetPinActivity.class), "1 3 5 7 9 2 1 3 5 7 9 2 完成");
		assertEquals("0", await(reset::get).getResultCode());
		// A non-empty public key shows that a new key pair and CSR were made. The next line shows
		// the old certificate was deleted.
		assertTrue(reset.get().getPubkey().length() > 0);
		assertNull(subjectOfCert("91410100MA44TEST3C"));
	}
}
