// Stand-in for the SDK's certificate authority and mobile-shield platform: JSON interfaces under /shield/<name>, the encrypted XML channel at /shield/platform;
// its electronic seal (电子签章) is the stand-in's own plain form, not PDF work: the document with a trailer carrying the seal.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECKey;
import java.security.spec.ECGenParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.TaxRoutes.str;

import server.TaxServer.Call;
import server.TaxServer.Raw;
import server.TaxServer.Refused;
import server.TaxServer.Route;

/**
 * The CA keeps the users that register, their certificate applications (bound to the PIN they were
 * made with) and the certificates it issues: it signs each CSR with its SM2 or RSA CA key, as the
 * CSR's key is. A business marked "audit" in ca.json answers an application with "1" (审核中) and
 * issues on download. Refusals carry the SDK's result codes. The XML platform (the server's own key and
 * certificate, which the run setting hands to the app) answers the policy sync and log upload, signing
 * the request's SafeKey. Update and extension re-issue from the stored request; a revocation (status 10) is kept, also when
 * the device reports a deleted certificate or an erased device on the XML channel. Signing with a user's last certificate of
 * the business, once it has expired (-9) or been revoked (-11), is refused; the tax routes hand the CA the requests the app
 * signs with a certificate ({@link #verify}). Enterprises and CSR users are kept on the CA's user with their equipment IDs
 * (one per algorithm); activation codes in ca.json (each for one user and business, some for one phone) apply once; a
 * re-issue (补办) certifies a new key under the last certificate's subject; a seal session keeps the document and image whose
 * digest the device signs.
 */
final class CaRoutes {
	private static final Provider BC = new BouncyCastleProvider();
	/** The CA of each running server */
	private static final Map<TaxServer, CaRoutes> CAS = Collections.synchronizedMap(new WeakHashMap<TaxServer, CaRoutes>());
	private static final Pattern LEAF = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

	private final JsonObject db;
	/**
	 * Users, applications, certificates, devices, used activation codes and seal sessions live
	 * only in these in-memory maps, so each new server forgets them all and only ca.json is read
	 * back; a real CA platform keeps these records across restarts.
	 */
	private final Map<String, JsonObject> users = new HashMap<String, JsonObject>();
	private final Map<String, JsonObject> applications = new HashMap<String, JsonObject>();
	private final Map<String, JsonObject> certs = new LinkedHashMap<String, JsonObject>();
	private final Map<String, String> devices = new HashMap<String, String>();
	private final Set<String> used = new HashSet<String>();
	private final Map<String, JsonObject> sealings = new HashMap<String, JsonObject>();
	private final JsonObject logs = new JsonObject();
	private final SecureRandom random = new SecureRandom();
	private final KeyPair rsa;
	private final KeyPair sm2;
	private final PrivateKey platformKey;
	private int seq = 1000;

	private CaRoutes(PrivateKey platformKey) throws Exception {
		this.platformKey = platformKey;
		InputStream in = CaRoutes.class.getResourceAsStream("ca.json");
		db = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
		in.close();
		// Both CA key pairs are made anew for each server, unlike a real CA with lasting root
		// keys. A certificate issued by an earlier server therefore fails the signature check in
		// x509(), so the signed requests and seal sessions that present it are refused.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", BC);
		gen.initialize(2048, random);
		rsa = gen.generateKeyPair();
		gen = KeyPairGenerator.getInstance("EC", BC);
		gen.initialize(new ECGenParameterSpec("sm2p256v1"), random);
		sm2 = gen.generateKeyPair();
	}

	static void register(TaxServer server) throws Exception {
		final CaRoutes ca = new CaRoutes(server.keyPair.getPrivate());
		CAS.put(server, ca);
		Map<String, Route> r = new HashMap<String, Route>();
		r.put("checkSdkVersion", c -> {
			if (!ca.db.getAsJsonArray("sdkVersions").contains(new JsonPrimitive(c.p("sdkVersion")))) {
				throw refuse("-2", "SDK版本不受支持,请升级");
			}
			return ok();
		});
		r.put("checkInitSDK", c -> ok("appId", ca.app(c.p("sdkCode")).get("appId").getAsString()));
		r.put("checkPlatCode", c -> ok("PlatFormId", str(ca.user(c), "PlatFormId")));
		r.put("checkPlatCodeForAuth", c -> ok("AlgFlag", str(ca.business(c), "AlgFlag")));
		r.put("register", ca::register);
		r.put("checkEquipmentID", c -> {
			if (!ca.users.containsKey(c.p("businessUserID"))) {
				ca.register(c);
			}
			return ok("EquipmentID", ca.equipment(ca.user(c), c.p("algorithm")));
		});
		r.put("getEquipmentID", c -> ok("EquipmentID", ca.equipment(ca.user(c), c.p("algorithm"))));
		r.put("createEnterprise", c -> ca.create(c, "enterprise", "EntTag"));
		r.put("csrUserCreate", c -> ca.create(c, "user", "UserTag"));
		r.put("userLogin", ca::login);
		r.put("userLoginForSignature", c -> {
			JsonObject last = ca.last(c);
			if (last != null && str(last, "endDate").compareTo(now()) <= 0) {
				throw refuse("-9", "证书已过期");
			}
			if (last != null && "10".equals(str(last, "status"))) {
				throw refuse("-11", "证书已吊销");
			}
			return ca.login(c);
		});
		r.put("initinalCheck", ca::login);
		r.put("getCertByID", c -> {
			ca.user(c).addProperty("certDN", c.p("certDN"));
			return ok();
		});
		r.put("busQuery", c -> {
			JsonObject b = ca.business(c);
			return ok("AlgFlag", str(b, "AlgFlag"), "CAFlag", str(b, "CAFlag"), "PubKeyType", str(b, "PubKeyType"));
		});
		r.put("applyCertForActivity", c -> ca.apply(c, c.p("userName"), null));
		r.put("applyCertForEnterprise", c -> {
			JsonObject user = ca.platformUser(c);
			JsonObject o = ca.apply(c, str(JsonParser.parseString(c.p("enterprise")).getAsJsonObject(), "entName"), null);
			o.addProperty("EquipmentID", str(user, "EquipmentID"));
			o.addProperty("containerId", c.p("businessUserID"));
			o.addProperty("EntTag", ca.tag(user, "EntTag"));
			return o;
		});
		r.put("verifyActionCode", c -> {
			JsonObject code = ca.code(c);
			JsonObject b = ca.find("businesses", "businessCode", str(code, "businessCode"));
			return ok("businessUserID", str(code, "businessUserID"), "AlgFlag", str(b, "AlgFlag"), "PubKeyType", str(b, "PubKeyType"));
		});
		r.put("applyCertByAuthForActivity", c -> ca.applyByCode(c, false));
		r.put("applyCertByPhoneForActivity", c -> ca.applyByCode(c, true));
		r.put("checkCertReissue", ca::checkReissue);
		// 补办: 新的密钥, 原证书的主题
		r.put("certReissue", c -> ca.apply(c, null, ca.subject(ca.cert(c))));
		r.put("downLoadCert", ca::download);
		r.put("updateCert", c -> ca.reissue(c, false));
		r.put("extendCertMethod", c -> ca.reissue(c, true));
		r.put("updateCertStatus", c -> {
			ca.cert(c).addProperty("status", c.p("type"));
			return ok();
		});
		r.put("updateCertUserInfo", c -> {
			ca.user(c).add("user", JsonParser.parseString(c.p("user")));
			return ok();
		});
		r.put("getContainerIDByEquipmentID", c -> {
			// 此设备 (密码设备ID) 或用户的一个手机盾设备ID
			JsonObject user = ca.user(c);
			if (!str(user, "cipherEquipmentID").equals(c.p("equipmentID")) && !TaxRoutes.member(user, "equipment", new JsonObject())
					.entrySet().stream().anyMatch(e -> e.getValue().getAsString().equals(c.p("equipmentID")))) {
				throw refuse("-6", "手机盾设备ID不存在");
			}
			return ok("containerId", user.has("containerId") ? str(user, "containerId") : c.p("businessUserID"));
		});
		r.put("savePfxCert", c -> {
			JsonObject cert = ca.certs.get(c.p("certId"));
			if (cert == null || !str(cert, "businessUserID").equals(c.p("businessUserID"))) {
				throw refuse("-6", "证书不存在");
			}
			cert.addProperty("synced", true);
			return ok();
		});
		r.put("recordUserLog", c -> {
			ca.logs.add(c.p("businessUserID") + "#" + ca.seq++, TaxRoutes.GSON.toJsonTree(c.params));
			return ok();
		});
		r.put("genElectronicSignDigest", ca::sealDigest);
		r.put("genElectronicSign", ca::seal);
		r.put("verifyElectronicSign", ca::verifySeal);
		r.put("platform", ca::platform);
		for (Map.Entry<String, Route> e : r.entrySet()) {
			server.route("/shield/" + e.getKey(), e.getValue());
		}
	}

	// ---------- JSON interfaces ----------

	private static Refused refuse(String code, String desc) {
		Refused refused = new Refused(desc);
		refused.msg.addProperty("ResultCode", code);
		return refused;
	}

	private static JsonObject ok(String... pairs) {
		JsonObject o = new JsonObject();
		o.addProperty("ResultCode", "0");
		o.addProperty("ResultDesc", "成功");
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			o.addProperty(pairs[i], pairs[i + 1]);
		}
		return o;
	}

	private static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	private static String sha256(String text) throws Exception {
		return new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))).toString(16);
	}

	private JsonObject find(String list, String key, String value) {
		for (JsonElement e : db.getAsJsonArray(list)) {
			if (value.equals(str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 应用 (按SDK交易码): 未登记或停用的应用为非法客户端 */
	private JsonObject app(String sdkCode) {
		JsonObject app = find("apps", "sdkCode", sdkCode);
		if (app == null || !"1".equals(str(app, "status"))) {
			throw refuse("-2", "应用未登记或已停用");
		}
		return app;
	}

	private JsonObject user(Call c) {
		JsonObject user = users.get(c.p("businessUserID"));
		if (user == null) {
			throw refuse("-6", "用户未开通证书服务");
		}
		return user;
	}

	private JsonObject business(Call c) {
		JsonObject business = find("businesses", "businessCode", c.p("businessCode"));
		if (business == null) {
			throw refuse("-3", "业务编号不存在");
		}
		return business;
	}

	private Object register(Call c) {
		String id = c.p("businessUserID");
		if (id.isEmpty() && !c.p("deviceId").isEmpty()) {
			// 激活码申请: 用户在激活码验过后才知道, 先登记设备
			id = "device:" + c.p("deviceId");
		} else if (id.isEmpty()) {
			throw refuse("-3", "业务用户标识不正确");
		}
		JsonObject user = users.get(id);
		if (user == null) {
			user = new JsonObject();
			user.addProperty("PlatFormId", "PF" + seq++);
			users.put(id, user);
		}
		user.addProperty("deviceId", c.p("deviceId"));
		user.addProperty("cipherEquipmentID", c.p("cipherEquipmentID"));
		return ok("PlatFormId", str(user, "PlatFormId"));
	}

	/** 鉴权: 已注册的用户办理已登记的业务; 带平台时间, 有待下载的申请时 operateFlag 为 apply */
	private Object login(Call c) {
		JsonObject user = user(c);
		JsonObject business = business(c);
		String flag = "";
		for (JsonObject a : applications.values()) {
			if (str(a, "businessUserID").equals(c.p("businessUserID")) && !a.has("certId")) {
				flag = "apply";
			}
		}
		return ok("SystemTime", now(), "UserCode", str(user, "PlatFormId"), "PlatFormId", str(user, "PlatFormId"), "operateFlag", flag,
				"AlgFlag", str(business, "AlgFlag"), "CAFlag", str(business, "CAFlag"), "PubKeyType", str(business, "PubKeyType"));
	}

	/**
	 * 证书申请: 校验 CSR 的签名和主题 (通用名为 name; 给出 subject 时证书以它为主题), 记下申请 (以PIN码的摘要保护) 和证件;
	 * 需审核的业务待下载时签发
	 */
	private JsonObject apply(Call c, String name, X500Name subject) throws Exception {
		JsonObject user = user(c);
		JsonObject business = business(c);
		JcaPKCS10CertificationRequest csr;
		try {
			csr = new JcaPKCS10CertificationRequest(Base64.getMimeDecoder().decode(c.p("csr"))).setProvider(BC);
			if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(csr.getPublicKey()))) {
				throw new IllegalArgumentException("signature");
			}
		} catch (Exception e) {
			throw refuse("-13", "CSR无效");
		}
		if (name != null && !name.equals(rdn(csr.getSubject(), BCStyle.CN))) {
			throw refuse("-3", "证书主题与用户信息不符");
		}
		JsonObject a = new JsonObject();
		String applyNum = "AP" + seq++;
		a.addProperty("applyNum", applyNum);
		a.addProperty("businessUserID", c.p("businessUserID"));
		a.addProperty("businessCode", c.p("businessCode"));
		a.addProperty("pin", sha256(c.p("pin")));
		a.addProperty("csr", c.p("csr"));
		if (subject != null) {
			a.addProperty("subject", subject.toString());
		}
		applications.put(applyNum, a);
		if (!c.p("cardNum").isEmpty()) {
			user.addProperty("cardType", c.p("cardType"));
			user.addProperty("cardNum", c.p("cardNum"));
		}
		if (business.has("audit") && business.get("audit").getAsBoolean()) {
			JsonObject o = ok("applyNum", applyNum);
			o.addProperty("ResultCode", "1");
			o.addProperty("ResultDesc", "证书审核中");
			return o;
		}
		return issue(a, business, 0);
	}

	private Object download(Call c) throws Exception {
		JsonObject a = applications.get(c.p("applyNum"));
		if (a == null || !str(a, "businessUserID").equals(c.p("businessUserID"))) {
			throw refuse("-6", "证书申请不存在");
		}
		if (!str(a, "pin").equals(sha256(c.p("pin")))) {
			throw refuse("-20", "证书密码错误");
		}
		return issue(a, find("businesses", "businessCode", str(a, "businessCode")), 0);
	}

	/** 用户该业务最近签发的证书, 没有时为 null */
	private JsonObject last(Call c) {
		JsonObject last = null;
		for (JsonObject cert : certs.values()) {
			if (str(cert, "businessUserID").equals(c.p("businessUserID")) && str(cert, "businessCode").equals(c.p("businessCode"))) {
				last = cert;
			}
		}
		return last;
	}

	private JsonObject cert(Call c) {
		JsonObject cert = last(c);
		if (cert == null) {
			throw refuse("-6", "证书不存在");
		}
		return cert;
	}

	/** 更新和延期: 以用户该业务最近的证书所出自的申请 (同一 CSR) 重新签发; 延期的新证书在原证书的失效时间上再加一个有效期 */
	private JsonObject reissue(Call c, boolean extend) throws Exception {
		JsonObject cert = cert(c);
		JsonObject a = applications.get(str(cert, "applyNum"));
		a.remove("certId");
		long extra = extend ? new SimpleDateFormat("yyyyMMddHHmmss").parse(str(cert, "endDate")).getTime() - System.currentTimeMillis() : 0;
		return issue(a, business(c), extra);
	}

	/** 以与 CSR 同类的 CA 密钥签发签名证书, 有效期为业务的 validityDays 再加 extra 毫秒 */
	private JsonObject issue(JsonObject a, JsonObject business, long extra) throws Exception {
		if (!a.has("certId")) {
			JcaPKCS10CertificationRequest csr = new JcaPKCS10CertificationRequest(Base64.getMimeDecoder().decode(str(a, "csr"))).setProvider(BC);
			PublicKey key = csr.getPublicKey();
			boolean sm = key instanceof ECKey;
			long from = System.currentTimeMillis();
			long to = from + (business.has("validityDays") ? business.get("validityDays").getAsLong() : 365) * 86400000L + extra;
			BigInteger serial = new BigInteger(64, random);
			X509v3CertificateBuilder builder = new X509v3CertificateBuilder(name(sm), serial, new Date(from),
					new Date(to), subjectOf(a), csr.getSubjectPublicKeyInfo());
			builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
			byte[] der = builder.build(new JcaContentSignerBuilder(sm ? "SM3withSM2" : "SHA256withRSA").setProvider(BC)
					.build(sm ? sm2.getPrivate() : rsa.getPrivate())).getEncoded();
			JsonObject cert = new JsonObject();
			cert.addProperty("businessUserID", str(a, "businessUserID"));
			cert.addProperty("businessCode", str(a, "businessCode"));
			cert.addProperty("SignCert", Base64.getEncoder().encodeToString(der));
			cert.addProperty("startDate", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(from)));
			cert.addProperty("endDate", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(to)));
			cert.addProperty("applyNum", str(a, "applyNum"));
			cert.addProperty("certId", serial.toString(16));
			a.addProperty("certId", serial.toString(16));
			certs.put(serial.toString(16), cert);
		}
		JsonObject cert = certs.get(str(a, "certId"));
		return ok("CertID", str(a, "certId"), "SignCertSn", str(a, "certId"), "SignCert", str(cert, "SignCert"), "EncCert", "",
				"PfxCertPin", "", "startDate", str(cert, "startDate"), "endDate", str(cert, "endDate"));
	}

	/**
	 * 应用以证书签名的请求 (CaSignedRequest: 参数 signature, cert, data): 证书须为本 CA 签发且在有效期内, 签名须以证书的公钥验过 data,
	 * data 须含请求的每个参数; 验过的记入 db 的 "signed" (功能码, 签名人, data). 不带签名的请求不在此查.
	 */
	static void verify(TaxServer server, Call c) {
		if (c.p("signature").isEmpty() && c.p("cert").isEmpty() && c.p("data").isEmpty()) {
			return;
		}
		String signer;
		try {
			X509Certificate cert = CAS.get(server).x509(c.p("cert"));
			boolean sm = cert.getPublicKey() instanceof ECKey;
			Signature signature = Signature.getInstance(sm ? "SM3withSM2" : "SHA1withRSA", BC);
			signature.initVerify(cert.getPublicKey());
			signature.update(c.p("data").getBytes("UTF-8"));
			if (!signature.verify(Base64.getMimeDecoder().decode(c.p("signature")))) {
				throw new SecurityException("signature");
			}
			for (Map.Entry<String, String> p : c.params.entrySet()) {
				if (!p.getKey().matches("signature|cert|data") && !c.p("data").contains(p.getKey() + "=" + p.getValue())) {
					throw new SecurityException(p.getKey());
				}
			}
			signer = IETFUtils.valueToString(X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()).getRDNs(BCStyle.CN)[0].getFirst().getValue());
		} catch (Exception e) {
			throw new Refused("CA数字签名验证失败");
		}
		JsonObject signed = new JsonObject();
		signed.addProperty("code", c.path.substring(c.path.lastIndexOf('/') + 1));
		signed.addProperty("signer", signer);
		signed.addProperty("data", c.p("data"));
		TaxRoutes.member(server.db, "signed", new JsonArray()).add(signed);
	}

	/** 用户以该算法所用的手机盾设备ID, 第一次问到时分配; 也记为用户最近的设备ID */
	private String equipment(JsonObject user, String algorithm) {
		JsonObject ids = TaxRoutes.member(user, "equipment", new JsonObject());
		if (!ids.has(algorithm)) {
			ids.addProperty(algorithm, String.format("EQ%030d", seq++));
		}
		user.addProperty("EquipmentID", str(ids, algorithm));
		return str(ids, algorithm);
	}

	/** 用户在 CA 的标识 (EntTag, UserTag), 第一次问到时分配 */
	private String tag(JsonObject user, String key) {
		if (!user.has(key)) {
			user.addProperty(key, key.substring(0, 3).toUpperCase() + seq++);
		}
		return str(user, key);
	}

	/** 带平台标识 platformId 的请求的用户: 标识须为此用户的 */
	private JsonObject platformUser(Call c) {
		JsonObject user = user(c);
		if (!str(user, "PlatFormId").equals(c.p("platformId"))) {
			throw refuse("-3", "平台标识不正确");
		}
		return user;
	}

	/** 生成CSR后登记企业 (enterprise) 或个人 (user) 的信息和容器 */
	private Object create(Call c, String info, String tag) {
		JsonObject user = platformUser(c);
		user.add(info, JsonParser.parseString(c.p(info)));
		user.addProperty("containerId", c.p("containerId"));
		return ok("EquipmentID", str(user, "EquipmentID"), tag, tag(user, tag));
	}

	/** 未用过的激活码 (ca.json 的 activationCodes) */
	private JsonObject code(Call c) {
		JsonObject code = find("activationCodes", "code", c.p("actionCode"));
		if (code == null || used.contains(c.p("actionCode"))) {
			throw refuse("-6", "激活码不存在或已使用");
		}
		return code;
	}

	/** 以激活码申请: 激活码须是给这个用户、业务 (以手机号申请时还有这个号码) 的; 新用户在此登记 */
	private Object applyByCode(Call c, boolean phone) throws Exception {
		JsonObject code = code(c);
		if (!str(code, "businessUserID").equals(c.p("businessUserID")) || !str(code, "businessCode").equals(c.p("businessCode"))
				|| phone && !str(code, "phone").equals(c.p("phone"))) {
			throw refuse("-3", "激活码与申请不符");
		}
		if (!users.containsKey(c.p("businessUserID"))) {
			register(c);
		}
		JsonObject o = apply(c, c.p("businessUserID"), null);
		used.add(c.p("actionCode"));
		return o;
	}

	/** 证书的主题: 它出自的申请给出的主题, 否则为申请的 CSR 的主题 */
	private X500Name subject(JsonObject cert) throws Exception {
		return subjectOf(applications.get(str(cert, "applyNum")));
	}

	private static X500Name subjectOf(JsonObject a) throws Exception {
		return a.has("subject") ? new X500Name(str(a, "subject"))
				: new JcaPKCS10CertificationRequest(Base64.getMimeDecoder().decode(str(a, "csr"))).getSubject();
	}

	private static String rdn(X500Name name, ASN1ObjectIdentifier type) {
		return name.getRDNs(type).length == 0 ? "" : IETFUtils.valueToString(name.getRDNs(type)[0].getFirst().getValue());
	}

	/** 补办前的检查: CA 有此用户此业务的证书时答 "0", 带原证书的主题各项 (URL 编码) 和用户的证件 */
	private Object checkReissue(Call c) throws Exception {
		JsonObject cert = cert(c);
		JsonObject user = user(c);
		X500Name name = subject(cert);
		JsonObject info = user.has("user") ? user.getAsJsonObject("user") : new JsonObject();
		return ok("UserName", URLEncoder.encode(rdn(name, BCStyle.CN), "UTF-8"), "Unit", URLEncoder.encode(rdn(name, BCStyle.OU), "UTF-8"),
				"Org", URLEncoder.encode(rdn(name, BCStyle.O), "UTF-8"), "Province", URLEncoder.encode(rdn(name, BCStyle.ST), "UTF-8"),
				"City", rdn(name, BCStyle.L), "CountryName", rdn(name, BCStyle.C), "Adress", URLEncoder.encode(str(info, "address"), "UTF-8"),
				"CertificateType", str(user, "cardType"), "CertificateNum", str(user, "cardNum"), "SignCertSn", str(cert, "certId"));
	}

	/** 本 CA 签发、在有效期内的证书 (Base64) */
	private X509Certificate x509(String base64) throws Exception {
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", BC)
				.generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
		cert.verify((cert.getPublicKey() instanceof ECKey ? sm2 : rsa).getPublic(), BC);
		cert.checkValidity();
		return cert;
	}

	// ---------- 电子签章 ----------
	// 替身, 不做 PDF: 摘要为 文件||签章图片 的摘要 (301 SM3, 302 SHA-1, 304 MD5, 其余 SHA-256); 签好的文件为原文件后接
	// SEAL 和一行 JSON (证书、图片、摘要算法、签名值); 手机盾对摘要的签名为 NONEwithRSA (SDK 以 101 签摘要)。

	private static final String SEAL = "\n%%SEAL ";

	/** 签章会话: 记下文件、图片和签章人的证书, 答摘要 */
	private Object sealDigest(Call c) throws Exception {
		try {
			x509(c.p("cert"));
		} catch (Exception e) {
			throw refuse("-6", "证书无效");
		}
		JsonObject session = new JsonObject();
		session.addProperty("cert", c.p("cert"));
		session.addProperty("image", c.p("signatureImage"));
		session.addProperty("digestAlgorithm", c.p("digestAlgorithm"));
		session.addProperty("document", c.p("signatureDocument"));
		session.addProperty("fileUniqueId", "FL" + seq++);
		String id = "SG" + seq++;
		sealings.put(id, session);
		return ok("signUniqueId", id, "fileUniqueId", str(session, "fileUniqueId"),
				"signDigestData", Base64.getEncoder().encodeToString(sealDigest(session)));
	}

	private static byte[] sealDigest(JsonObject seal) throws Exception {
		String alg = str(seal, "digestAlgorithm");
		MessageDigest md = MessageDigest.getInstance("301".equals(alg) ? "SM3" : "302".equals(alg) ? "SHA-1" : "304".equals(alg) ? "MD5" : "SHA-256", BC);
		md.update(Base64.getMimeDecoder().decode(str(seal, "document")));
		return md.digest(Base64.getMimeDecoder().decode(str(seal, "image")));
	}

	/** 签章的签名值以证书的公钥验过摘要 */
	private boolean sealed(JsonObject seal, String sign) {
		try {
			Signature signature = Signature.getInstance("NONEwithRSA", BC);
			signature.initVerify(x509(str(seal, "cert")).getPublicKey());
			signature.update(sealDigest(seal));
			return signature.verify(Base64.getMimeDecoder().decode(sign));
		} catch (Exception e) {
			return false;
		}
	}

	/** 提交签名值: 验过后答签好的文件 */
	private Object seal(Call c) throws Exception {
		JsonObject session = sealings.get(c.p("signUniqueId"));
		if (session == null || !str(session, "fileUniqueId").equals(c.p("fileUniqueId"))) {
			throw refuse("-6", "签章会话不存在");
		}
		if (!sealed(session, c.p("sign"))) {
			throw refuse("1", "签名验证失败");
		}
		sealings.remove(c.p("signUniqueId"));
		byte[] document = Base64.getMimeDecoder().decode(str(session, "document"));
		session.remove("document");
		session.remove("fileUniqueId");
		session.addProperty("sign", c.p("sign"));
		byte[] trailer = (SEAL + session + "\n").getBytes("ISO-8859-1");
		byte[] pdf = Arrays.copyOf(document, document.length + trailer.length);
		System.arraycopy(trailer, 0, pdf, document.length, trailer.length);
		return ok("pdfBty", Base64.getEncoder().encodeToString(pdf), "signUniqueId", c.p("signUniqueId"), "fileUniqueId", c.p("fileUniqueId"));
	}

	/** 验证签好的文件: 末尾的签章须验过其前的文件 */
	private Object verifySeal(Call c) throws Exception {
		String pdf = new String(Base64.getMimeDecoder().decode(c.p("pdf")), "ISO-8859-1");
		int at = pdf.lastIndexOf(SEAL);
		JsonElement trailer = at < 0 ? null : TaxServer.json(pdf.substring(at + SEAL.length()));
		if (trailer == null || !trailer.isJsonObject()) {
			throw refuse("1", "文件未签章");
		}
		JsonObject seal = trailer.getAsJsonObject();
		seal.addProperty("document", Base64.getEncoder().encodeToString(pdf.substring(0, at).getBytes("ISO-8859-1")));
		if (!sealed(seal, str(seal, "sign"))) {
			throw refuse("1", "电子签章验证失败");
		}
		return ok();
	}

	private static X500Name name(boolean sm) {
		return new X500Name("CN=证书服务平台替身" + (sm ? "SM2" : "RSA") + "根CA,O=替身,C=CN");
	}

	// ---------- XML platform channel ----------

	/** 解开以平台证书 (本服务器的证书, 由运行设置交给应用) 加密的报文, 按 MessageName 作答, 并对请求头的 SafeKey 签名 */
	private Object platform(Call c) throws Exception {
		CMSEnvelopedData enveloped = new CMSEnvelopedData(Base64.getMimeDecoder().decode(new String(c.body, "UTF-8").trim()));
		RecipientInformation recipient = enveloped.getRecipientInfos().getRecipients().iterator().next();
		String xml = new String(recipient.getContent(new JceKeyTransEnvelopedRecipient(platformKey).setProvider(BC)), "UTF-8");
		Map<String, String> req = new HashMap<String, String>();
		Matcher m = LEAF.matcher(xml);
		while (m.find()) {
			req.put(m.group(1), m.group(2));
		}
		String message = req.get("MessageName");
		Map<String, String> body = new LinkedHashMap<String, String>();
		String result = "00";
		if ("SecurityPolicySyn".equals(message)) {
			JsonObject app = find("apps", "appId", String.valueOf(req.get("AppID")));
			if (app == null) {
				body.put("BusinessCode", "10");
			} else {
				String id = req.get("CipherEquipmentID");
				if (id == null || id.isEmpty() || "null".equals(id) || !devices.containsKey(id)) {
					id = String.format("CE%030d", seq++);
				}
				// 设备序列号与此密码设备记下的不同: 设备已更换 (3), SDK 随之销毁密钥和证书; 记下新的序列号
				String serial = String.valueOf(req.get("SerialNumber"));
				String before = devices.put(id, serial);
				body.put("BusinessCode", "0");
				body.put("AppStatus", str(app, "status"));
				body.put("CipherEquipmentStatus", "1");
				body.put("DevStatus", before == null || before.equals(serial) ? "1" : "3");
				body.put("CertStatus", "0");
				body.put("CipherEquipmentID", id);
				body.put("ContainerId", "");
				body.put("CurrentTime", now());
			}
		} else if ("UpdateCertStatus".equals(message) || "EraseResultSyn".equals(message)) {
			// 设备上删去了证书 (吊销、PIN码重置: 有序列号时为那一张, 否则为此设备上的全部) 或擦除了设备: 这些证书记为吊销
			String id = "EraseResultSyn".equals(message) ? req.get("CipherEquipmentID") : req.get("cipherEquipmentID");
			String sn = "UpdateCertStatus".equals(message) && req.get("certSN") != null ? req.get("certSN") : "";
			for (Map.Entry<String, JsonObject> cert : certs.entrySet()) {
				if (sn.isEmpty() ? str(users.get(str(cert.getValue(), "businessUserID")), "cipherEquipmentID").equals(id)
						: cert.getKey().equalsIgnoreCase(sn)) {
					cert.getValue().addProperty("status", "10");
				}
			}
			body.put("BusinessCode", devices.containsKey(id) ? "0" : "1");
		} else if ("SysOperLog".equals(message)) {
			logs.addProperty("sys#" + seq++, xml);
			body.put("BusinessCode", "0");
		} else {
			result = "02";
		}
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><Response><Head>");
		out.append("<ActionCode>1</ActionCode><TransactionID>").append(req.get("TransactionID")).append("</TransactionID>");
		out.append("<Version>1.0</Version><ProcessTime>").append(now()).append("</ProcessTime><MessageName>").append(message)
				.append("</MessageName><Result>").append(result).append("</Result></Head><Body>");
		for (Map.Entry<String, String> e : body.entrySet()) {
			out.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
		}
		Signature signature = Signature.getInstance("SHA1withRSA", BC);
		signature.initSign(platformKey);
		signature.update(String.valueOf(req.get("SafeKey")).getBytes("UTF-8"));
		out.append("</Body><Signature><SignatureAlg>SHA1_RSA</SignatureAlg><SignatureValue>")
				.append(Base64.getEncoder().encodeToString(signature.sign())).append("</SignatureValue></Signature></Response>");
		return new Raw(200, "text/xml;charset=UTF-8", out.toString().getBytes("UTF-8"));
	}
}
