/*
 * Exercises the software crypto core through the SecuritySDKServiceNormalImpl singleton under
 * Robolectric, after init has initialised it locally for app id "app01". Most tests first call
 * applyCert, which has the SDK generate a key container and a PIN-protected CSR and then has a
 * one-off in-test CA sign a certificate for that CSR. The tests then check signing and
 * verification, asymmetric and symmetric encryption, the stored container file and PIN changes,
 * the test implementations the SDK can switch to, and the wrong-PIN counter. Each test uses its
 * own container id, so the containers kept by the shared singleton do not interfere with one
 * another.
 */
package com.renlelio.www.mobileshieldsdk.common.service.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/** 软件密码核心, 经 SecuritySDKServiceNormalImpl 按 SDK 的调用方式使用 (SM2 = 103, SM4 = 202) */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoftCryptoTest {
	/**
	 * Semicolon-separated "attribute,value" pairs. applyCert checks that they come back in the
	 * same order as the X.500 name CN=…,O=…,C=….
	 */
	private static final String SUBJECT = "commonName,张三;organizationName,测试单位;countryName,CN";
	/**
	 * This is the singleton returned by getIntence, so all tests reuse one instance and the
	 * containers it keeps.
	 */
	private SecuritySDKServiceNormalImpl sdk;

	@Before
	public void init() {
		Application app = RuntimeEnvironment.getApplication();
		sdk = SecuritySDKServiceNormalImpl.getIntence(app);
		// Every later SDK call in this class passes the same app id "app01". A non-zero code here
		// stops each test before it starts.
		assertEquals(0, sdk.initSDKLocal("app01", false, "https://127.0.0.1", 10000).getResultCode());
	}

	/** 如 CertServiceImpl.createCSR: 生成容器和 CSR, 再由测试CA签发证书 (Base64) */
	private String applyCert(String containerId) throws Exception {
		// Algorithm 103 (SM2) with PIN 123456. The later signing, decryption and PIN-check tests
		// rely on this PIN.
		ResultVo vo = sdk.generateCSR("app01", 103, "123456", containerId, SUBJECT, 1);
		// Flag 2 is Base64.NO_WRAP. The CSR text is decoded into DER bytes and parsed with Bouncy
		// Castle.
		JcaPKCS10CertificationRequest csr = new JcaPKCS10CertificationRequest(Base64.decode(vo.getCsr(), 2)).setProvider(new BouncyCastleProvider());
		// The signature must verify with the public key inside the CSR itself, which shows that
		// the SDK signed it with the container's private key.
		assertTrue(csr.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(new BouncyCastleProvider()).build(csr.getPublicKey())));
		assertEquals("CN=张三,O=测试单位,C=CN", csr.getSubject().toString());
		// A fresh CA key on the sm2p256v1 curve is made on every call and never kept. Tests
		// therefore check only the subject side of the certificate, never the chain.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
		gen.initialize(new ECGenParameterSpec("sm2p256v1"));
		KeyPair ca = gen.generateKeyPair();
		// Serial number 10, valid from now for 86400000 ms (one day). Subject and public key are
		// copied from the CSR, and the certificate is signed SM3withSM2.
		byte[] cert = new JcaX509v3CertificateBuilder(new X500Name("CN=Test CA"), BigInteger.TEN, new Date(), new Date(System.currentTimeMillis() + 86400000L),
				csr.getSubject(), csr.getPublicKey()).build(new JcaContentSignerBuilder("SM3withSM2").setProvider(new BouncyCastleProvider()).build(ca.getPrivate())).getEncoded();
		// Returned as a NO_WRAP Base64 string. Callers pass its text bytes to analysisCert and the
		// string itself to verifySignature and asyEncrypt.
		return Base64.encodeToString(cert, 2);
	}

	@Test
	public void csrCertificateAndItems() throws Exception {
		String cert = applyCert("c-csr");
		// analysisCert parses the Base64 text bytes. getUsercn yields the CN taken from SUBJECT.
		assertEquals("张三", sdk.analysisCert(cert.getBytes()).getUsercn());
		assertEquals("Test CA", sdk.analysisCert(cert.getBytes()).getIssuerDN());
		// The PIN given at CSR time unlocks the container.
		assertEquals(0, sdk.checkPin("123456", "c-csr").getResultCode());
	}

	@Test
	public void signAndVerify() throws Exception {
		String cert = applyCert("c-sign");
		byte[] data = "申报数据".getBytes("UTF-8");
		// Mode 1 signs the raw data with the container key under the PIN. The structure-type
		// string and the empty last argument are repeated unchanged in every signing call.
		byte[] sign = sdk.signature(103, 1, data, "123456", "c-sign", "bare_signbare_sign", "");
		assertEquals(0, sdk.verifySignature(103, cert, data, sign));
		// Any change to the data must give a non-zero result.
		assertNotEquals(0, sdk.verifySignature(103, cert, "其他数据".getBytes("UTF-8"), sign));
		// The certificate's public key comes back as NO_WRAP Base64 and is verified as raw bytes,
		// without the certificate.
		byte[] pubKey = Base64.decode(sdk.analysisCert(cert.getBytes()).getPubkey(), 2);
		assertEquals(0, sdk.verifySigBySM2Pubkey(103, data, pubKey, sign));
		byte[] hash = sdk.getHash(301, data);
		// Mode 2 is given the precomputed digest from getHash(301), so the verifier below must not
		// hash it again.
		byte[] hashSign = sdk.signature(103, 2, hash, "123456", "c-sign", "bare_signbare_sign", "");
		// A separate BaseService instance verifies the digest signature directly, with no hashing
		// step.
		assertEquals(0, new BaseService(RuntimeEnvironment.getApplication()).VerifySigDataWithNoHash(103, pubKey, hash, hashSign));
	}

	/** 容器文件里的私钥只能凭PIN码解开; 改PIN码后凭新PIN码签名 */
	@Test
	public void containerFileHoldsNoPlainKeyAndFollowsThePin() throws Exception {
		// the core keeps its containers under this test's files
		assertEquals(0, new BaseService(RuntimeEnvironment.getApplication()).initSoComponent("app01"));
		// initSoComponent above points the core's storage at this test's files directory. That is
		// why the .ctn files are found under filesDir/softcore.
		String cert = applyCert("c-file");
		// Every .ctn file is loaded into one Properties object. A later file overwrites any keys
		// it shares with an earlier one.
		Properties c = new Properties();
		for (File f : new File(RuntimeEnvironment.getApplication().getFilesDir(), "softcore").listFiles()) {
			if (f.getName().endsWith(".ctn")) {
				c.load(new FileInputStream(f));
			}
		}
		// The container must keep its private key under the entry "sk".
		assertTrue(c.containsKey("sk"));
		// Each value is Base64-decoded and parsed as a PKCS#8 PrivateKeyInfo. Both Base64.decode
		// and the parser throw IllegalArgumentException on bytes that do not fit, so such entries
		// are skipped. Any entry that parses fails the test.
		for (String name : c.stringPropertyNames()) {
			try {
				PrivateKeyInfo.getInstance(Base64.decode(c.getProperty(name), 2));
			} catch (IllegalArgumentException notAKey) {
				continue;
			}
			fail(name + " holds a plain private key");
		}
		// Changes the PIN of the same container from 123456 to 246810, with algorithm 103.
		assertEquals(0, sdk.modPin("123456", "246810", "c-file", 103).getResultCode());
		byte[] data = "申报数据".getBytes("UTF-8");
		// After the change the old PIN no longer opens the key, and signature returns null.
		assertNull(sdk.signature(103, 1, data, "123456", "c-file", "bare_signbare_sign", ""));
		// A signature made with the new PIN still verifies against the certificate issued before
		// the change, so the key pair itself stayed the same.
		assertEquals(0, sdk.verifySignature(103, cert, data, sdk.signature(103, 1, data, "246810", "c-file", "bare_signbare_sign", "")));
	}

	@Test
	public void asymmetricEncryptAndDecrypt() throws Exception {
		String cert = applyCert("c-enc");
		// Encryption uses only the public key in the certificate. Decryption needs the container's
		// private key and its PIN.
		byte[] cipher = sdk.asyEncrypt(103, cert, "机密".getBytes("UTF-8"));
		assertEquals("机密", new String(sdk.asyDecrypt(103, cipher, "123456", "c-enc"), "UTF-8"));
		// A wrong PIN makes asyDecrypt return null instead of plaintext.
		assertNull(sdk.asyDecrypt(103, cipher, "654321", "c-enc"));
	}

	@Test
	public void symmetricEncryptAndDecrypt() throws Exception {
		// A 16-byte key. The 5-byte key below is rejected.
		byte[] key = "0123456789abcdef".getBytes();
		byte[] data = "税款".getBytes("UTF-8");
		// The four-argument form takes no IV.
		byte[] ecb = sdk.symEncrypt(202, key, data);
		assertArrayEquals(data, sdk.symDecrypt(202, key, ecb));
		byte[] iv = "fedcba9876543210".getBytes();
		// Mode code 111 with a 16-byte IV must give ciphertext different from the no-IV form, and
		// it decrypts only with the same mode and IV.
		byte[] cbc = sdk.symEncrypt(202, 111, iv, key, data);
		assertFalse(Arrays.equals(ecb, cbc));
		assertArrayEquals(data, sdk.symDecrypt(202, 111, iv, key, cbc));
		// A key shorter than 16 bytes yields null rather than an exception.
		assertNull(sdk.symEncrypt(202, "short".getBytes(), data));
	}

	/** The test implementations that the SDK's switches select: keys through BaseService, a PIN without its screen. */
	@Test
	public void testImplementationsEncryptAndAnswerThePin() throws Exception {
		// The test implementation must round-trip SM4 data in the same way as the normal one.
		SecuritySDKServiceeTestImpl test = SecuritySDKServiceeTestImpl.getIntence(RuntimeEnvironment.getApplication());
		byte[] key = "0123456789abcdef".getBytes();
		byte[] data = "税款".getBytes("UTF-8");
		assertArrayEquals(data, test.symDecrypt(202, key, test.symEncrypt(202, key, data)));
		// The list collects the PINs handed to the callback. It is final so that the anonymous
		// class can capture it.
		final List<String> pins = new ArrayList<String>();
		// The assertion right after this call, with no waiting, shows that the test view service
		// calls callBackSucess before it returns, exactly once, with the fixed PIN 111111.
		ViewServiceTestImpl.getInstance().showInputPinActivity(RuntimeEnvironment.getApplication(), new InputPinActivityInterface() {
			@Override
			public void callBackSucess(Context context, InputPinActivityCallBackResultVo vo) {
				pins.add(vo.getPin());
			}

			@Override
			public void callBackFail(Context context, InputPinActivityCallBackResultVo vo) {
			}
		});
		assertEquals(Arrays.asList("111111"), pins);
	}

	@Test
	public void wrongPinCountsDownThenLocks() throws Exception {
		// Only the container and its PIN 123456 are needed here; the certificate is ignored.
		applyCert("c-pin");
		ResultVo wrong = sdk.checkPin("000000", "c-pin");
		// -13 means a wrong PIN. After the first miss, 5 tries remain.
		assertEquals(-13, wrong.getResultCode());
		assertEquals(5, wrong.getResidueTime());
		// A signing attempt with the wrong PIN also returns null.
		assertNull(sdk.signature(103, 1, "x".getBytes(), "000000", "c-pin", "bare_signbare_sign", ""));
		// A correct PIN resets the counter. Without this reset, the five misses below would hit
		// the lock early.
		assertEquals(0, sdk.checkPin("123456", "c-pin").getResultCode());
		// After the reset, the remaining tries go 5, 4, 3, 2, 1 across these five misses, and each
		// still returns -13.
		for (int i = 0; i < 5; i++) {
			assertEquals(-13, sdk.checkPin("000000", "c-pin").getResultCode());
		}
		// The sixth miss in a row returns -50.
		assertEquals(-50, sdk.checkPin("000000", "c-pin").getResultCode());
		// Once the container is locked, even the correct PIN gets -50.
		assertEquals(-50, sdk.checkPin("123456", "c-pin").getResultCode());
	}
}
