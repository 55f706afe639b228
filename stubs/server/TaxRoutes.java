// Stand-in for the tax bureau's function codes: one route per code, working on the state TaxServer keeps (seeded from seed.json).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import server.TaxServer.Call;
import server.TaxServer.Raw;
import server.TaxServer.Refused;

/**
 * Declarations ("*_sb", "sksb", "sbf_sbfsb", "grsdsdkdj_sb") become records in "decls": they show in
 * the declaration, arrears, footprint and to-do queries, can be put on a bank voucher or voided, and
 * once paid (only the seeded ones: the payment stand-ins answer unpaid) in the print queries.
 */
final class TaxRoutes {
	static final Gson GSON = new Gson();
	private static final String[] AMOUNT = { "bqybtse", "ybtse", "hjje", "je" };

	private final TaxServer server;
	private final JsonObject db;
	/** The logged-in users, under the djxh the login answers in smrzBean (the app's authorization header). */
	private final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();
	private final Random random = new Random();

	private TaxRoutes(TaxServer server) {
		this.server = server;
		this.db = server.db;
	}

	static void register(TaxServer s) {
		final TaxRoutes t = new TaxRoutes(s);
		s.session = t::me;
		// session, user and real-name certification
		s.route("login", t::login);
		s.route("logout", t::logout);
		s.route("yhxx", c -> pick(t.me(c), "xm", "zjhm", "sfsmrz", "yhkh", "yhkylsjh", "grzlBean"));
		s.route("grzl", t::grzl);
		s.route("fs_yzm", c -> t.sms(need(c, "phone", "请填写手机号")));
		s.route("mobile_smrz", t::smrz);
		s.route("unbind_yhkh", t::unbind);
		s.route("xgmm", t::password);
		// companies, footprints, to-dos
		s.route("sy_wdqy", c -> t.companies(t.zjhm(c, "zjhm"), c.p("fw")));
		s.route("mobile_qyzx", c -> t.first("companies", "djxh", c.p("djxh")));
		s.route("sy_zj_gryw", c -> t.footprints(c, true));
		s.route("sy_zj_qyyw", c -> t.footprints(c, false));
		s.route("sy_zjmx", c -> t.footprint(t.decl(need(c, "yzpzxh", "缺少凭证序号"))));
		s.route("mobile_db", t::todos);
		// notices, messages, search, offices, subscriptions
		s.route("mobile_msg", t::notices);
		s.route("msg_status", t::msgStatus);
		s.route("tssc_search", t::messages);
		s.route("ts_count", c -> t.unread(c.p("serialnumber")));
		s.route("show", t::show);
		s.route("bsznSszc", c -> t.where(t.rows("categories"), c, "type"));
		s.route("bsznSszc_content", c -> t.page(t.marked(t.match(t.rows("notices"), "directoryId", c.p("id")), c.p("serialnumber")), c));
		s.route("mobile_ss", t::search);
		s.route("ssls_rs", t::history);
		s.route("mobile_city_data", c -> t.rows("cities"));
		s.route("mobile_bsdh", t::stations);
		s.route("mobile_subsc_list", t::subscriptions);
		s.route("mobile_subsc_update", t::subscribe);
		for (String code : new String[] { "mobile_info", "mobile_info_update", "mobile_mistakelog" }) {
			s.route(code, c -> t.receive(c));
		}
		s.route("yjzj_fwts", c -> {
			need(c, "content", "请填写意见内容");
			return t.receive(c);
		});
		// declarations: the query of each form, then its submission
		String[][] forms = { { "fjssb_cx", "fjssb" }, { "yhssb_cx", "yhssb" }, { "ghjfsb_cx", "ghjfsb" }, { "fcssb_cx", "fcssb" },
				{ "cztdsyssb_cx", "cztdsyssb" }, { "scjysd_cx", "scjysd" }, { "yjjs_search", "yjjs" }, { "cx_rdxx", "" } };
		for (final String[] f : forms) {
			s.route(f[0], c -> t.form(f[0], f[1], c));
		}
		// the investor's income item (by its code), and its taxable income of the year before the period it ends
		s.route("selectSdxm", c -> {
			CaRoutes.verify(s, c);
			return t.seeded("selectSdxm", c.p("tzrdjxh"), c.p("zspmdm"));
		});
		s.route("getsnynssde", c -> {
			CaRoutes.verify(s, c);
			return t.seeded("getsnynssde", c.p("tzrdjxh"), c.p("skssqz"));
		});
		s.route("fjssb_sb", c -> t.submit("fjssb", c, surtax(TaxServer.json(c.p("priviousJson")))));
		String[][] submits = { { "yhssb_sb", "yhssb", "yhssbInfo" }, { "ghjfsb_sb", "ghjfsb", "ghjfsbInfo" },
				{ "fcssb_sb", "fcssb", "fcssbStr" }, { "cztdsyssb_sb", "cztdsyssb", "cztdsysSbStr" }, { "scjysd_sb", "scjysd", "priviousJson" },
				{ "yjjs_sb", "yjjs", "priviousJson" } };
		for (final String[] f : submits) {
			s.route(f[0], c -> t.submit(f[1], c, TaxServer.json(c.p(f[2]))));
		}
		s.route("init_dkdjxx", t::withholding);
		s.route("dkdj_xzryxx", t::addPerson);
		s.route("dkdj_scryxx", t::removePerson);
		s.route("dkdj_plxgryxx", t::updatePersons);
		s.route("dkdj_sbtk", t::withholdingSummary);
		s.route("grsdsdkdj_sb", c -> {
			String djxh = need(c, "djxh", "缺少登记序号");
			JsonArray persons = t.withholdingOf(djxh).getAsJsonArray("ryxxList");
			if (persons.size() == 0) {
				throw new Refused("请先添加扣缴人员");
			}
			return t.submit("grsdsdkdj", c, persons);
		});
		// queries over the declarations
		s.route("sscx_sscx", t::sscx);
		s.route("mobile_sbxxcx", t::declarations);
		s.route("ysbcx", c -> t.match(t.rows("ysb"), "djxh", c.p("djxh")));
		s.route("mobile_qssbcx", c -> t.match(t.array(s.db.getAsJsonObject("forms").get("mobile_qssbcx")), "csfSfzjhm", c.p("zjhm")));
		s.route("cx_grsds", t::incomeTax);
		s.route("cx_sbfzm", t::insuranceProof);
		s.route("mobile_spzwcx", t::taxReceipt);
		// payment: orders, bank vouchers, voiding
		s.route("zfb_zf", t::alipayOrder);
		s.route("zfb_zf_success", c -> {
			t.first("orders", "ddh", need(c, "ddh", "缺少订单号"));
			throw new Refused("订单未支付");
		});
		s.route("union_pay_tn", t::unionPayOrder);
		s.route("sbns_js", t::bankVoucher);
		s.route("mobile_yhdjk", c -> {
			JsonObject o = new JsonObject();
			o.addProperty("jkfs", "yhdjk");
			o.add("zsxxList", t.array(t.match(t.rows("vouchers"), "nsrsbh", c.p("nsrsbh"))));
			return o;
		});
		s.route("yhdjkpzzf", t::voidVoucher);
		s.route("qssbzf", t::voidDeclaration);
		// printing and QR codes
		s.route("pzdy_grccswsz", c -> t.receipts(t.personal(c, "ccs"), c.p("sj")));
		s.route("pzdy_gswsz", c -> t.receipts(t.personal(c, "gs"), c.p("sj")));
		s.route("pzdy_grsbfjfzm", c -> t.receipts(t.personal(c, "sbf"), c.p("sj")));
		s.route("pzdy_qywsz", c -> t.companyReceipts(c, false));
		s.route("pzdy_qysbfjfzm", c -> t.companyReceipts(c, true));
		s.route("pzdy_scewm", t::qrCode);
		s.route("/wbfw/wechat/pzdy/ewmzs", t::qrPage);
		s.route("pzdy_app_sm_zuj", t::scan);
		// vehicles and the vehicle and vessel tax
		s.route("cldj_cllx", c -> t.rows("vehicleTypes"));
		s.route("cldj_swjg", c -> t.where(t.rows("taxOffices"), c, "jgjc_dm", "sj_swjg_dm"));
		s.route("dj_cldj", t::vehicle);
		s.route("ccs_sb", t::vehicleTax);
		// social insurance
		s.route("sbf_sbxxcsh", t::insured);
		s.route("sbf_jfdcxz", t::insuranceChoices);
		s.route("sbf_cxjmyjje", t::insuranceGrade);
		s.route("sbf_sbfsb", t::insuranceDeclare);
		s.route("sbf_sbfjfxxcx", t::insuranceRecords);
		// the pages the app's web screens open: what those screens call on them (the page's cc() and androidShare.jsMethod, $("#loadingToast"))
		s.route("/addons/booking/pages/hallrealtimeinfo.html", c -> html("大厅排队情况", "<button onclick=\"androidShare.jsMethod('true')\">返回</button>"));
		s.route("/addons/booking/pages/booking.html", c -> html("预约办税", "<div id=\"loadingToast\">加载中</div><button onclick=\"cc()\">返回</button><script>"
				+ "function cc(){androidShare.jsMethod('true');}function $(s){return {hide:function(){document.querySelector(s).style.display='none';}};}</script>"));
		s.route("/wbfw/wechat/bsrl/bsrl", c -> html("征期日历", ""));
		s.route("/wbfw/wechat/grsdsjsyw/grsdsjsq", c -> html("个税计算器", ""));
		s.route("/wbfw/wechat/ccsyw/ccsjsq", c -> html("车船税计算器", ""));
		// app update
		s.route("/wbfw/static/apkdownload/apkjs/version.js",
				c -> new Raw(200, "application/javascript;charset=UTF-8", s.db.get("version").toString().getBytes("UTF-8")));
		s.route("/wbfw/static/apkdownload/apkfile/", c -> {
			String name = c.path.substring(c.path.lastIndexOf('/') + 1);
			boolean known = !t.match(t.rows("version"), "apkname", name).isEmpty();
			// Each known package name is answered with apkSize zero bytes rather than an Android
			// package, so a download here cannot be installed, unlike the app file the real
			// download serves.
			return known ? new Raw(200, "application/vnd.android.package-archive", new byte[s.db.get("apkSize").getAsInt()])
					: new Raw(404, "text/plain", new byte[0]);
		});
	}

	// ---- generic helpers ----

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static String need(Call c, String key, String message) {
		if (c.p(key).trim().isEmpty()) {
			throw new Refused(message);
		}
		return c.p(key);
	}

	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) {
			if (o.has(k)) {
				r.add(k, o.get(k).deepCopy());
			}
		}
		return r;
	}

	static JsonObject obj(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
		}
		return o;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private String next() {
		int n = db.get("seq").getAsInt() + 1;
		db.addProperty("seq", n);
		return "1001410100000000" + n;
	}

	/** The member of o under key, added as the given empty value when missing (the state's tables and maps). */
	@SuppressWarnings("unchecked")
	static <T extends JsonElement> T member(JsonObject o, String key, T empty) {
		if (!o.has(key)) {
			o.add(key, empty);
		}
		return (T) o.get(key);
	}

	private JsonArray table(String name) {
		return member(db, name, new JsonArray());
	}

	private List<JsonObject> rows(String name) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table(name)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private JsonArray array(Object rows) {
		return rows instanceof JsonArray ? (JsonArray) rows : GSON.toJsonTree(rows).getAsJsonArray();
	}

	/** Rows whose key equals the value; all rows when the value is empty. */
	private List<JsonObject> match(List<JsonObject> rows, String key, String value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject r : rows) {
			if (value.isEmpty() || value.equals(str(r, key))) {
				list.add(r);
			}
		}
		return list;
	}

	private List<JsonObject> match(JsonArray rows, String key, String value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : rows) {
			list.add(e.getAsJsonObject());
		}
		return match(list, key, value);
	}

	/** Rows matching every given parameter that was sent. */
	private List<JsonObject> where(List<JsonObject> rows, Call c, String... keys) {
		for (String k : keys) {
			rows = match(rows, k, c.p(k));
		}
		return rows;
	}

	/** The first row whose key equals the value; null when the value is empty or no row has it. */
	private JsonObject find(String table, String key, String value) {
		List<JsonObject> found = match(rows(table), key, value);
		return value.isEmpty() || found.isEmpty() ? null : found.get(0);
	}

	private JsonObject first(String table, String key, String value) {
		JsonObject found = find(table, key, value);
		if (found == null) {
			throw new Refused("未找到相关信息");
		}
		return found;
	}

	/** "count" rows from the row "index" (from 1: the app sends the row it goes on from), when a count is sent. */
	private List<JsonObject> page(List<JsonObject> rows, Call c) {
		String index = c.p("index").isEmpty() ? c.p("Index") : c.p("index");
		if (c.p("count").isEmpty()) {
			return rows;
		}
		int count = Integer.parseInt(c.p("count"));
		int from = Math.max(0, (index.isEmpty() ? 1 : Integer.parseInt(index)) - 1);
		return rows.subList(Math.min(from, rows.size()), Math.min(from + count, rows.size()));
	}

	/** A per-key list kept in the state, e.g. the messages one device has read. */
	private JsonArray list(String name, String key) {
		return member(member(db, name, new JsonObject()), key, new JsonArray());
	}

	private Object receive(Call c) {
		JsonObject r = GSON.toJsonTree(c.params).getAsJsonObject();
		r.addProperty("code", c.path.substring(c.path.lastIndexOf('/') + 1));
		table("received").add(r);
		return "";
	}

	// ---- session and user ----

	private Object login(Call c) {
		if (c.p("username").isEmpty() || c.p("password").isEmpty()) {
			throw new Refused("请输入用户名和密码");
		}
		List<JsonObject> found = match(rows("users"), "username", c.p("username"));
		if (found.isEmpty() || !str(found.get(0), "password").equals(c.p("password"))) {
			throw new Refused("用户名或密码错误");
		}
		JsonObject user = found.get(0);
		// the app keeps it as the user's serial number, the ID card number its certificate is applied for and kept under
		String session = str(user, "zjhm").isEmpty() ? UUID.randomUUID().toString().replace("-", "") : str(user, "zjhm");
		sessions.put(str(user, "djxh"), user);
		return obj("sessionid", session, "loginName", str(user, "loginName"), "isCA", str(user, "isCA"),
				"smrzBean", obj("djxh", str(user, "djxh")));
	}

	private Object logout(Call c) {
		sessions.remove(c.headers.get("authorization"));
		return "";
	}

	/** The ID number sent under key, else the caller's. */
	private String zjhm(Call c, String key) {
		return c.p(key).isEmpty() ? str(me(c), "zjhm") : c.p(key);
	}

	/** The caller: the session its authorization header names. */
	private JsonObject me(Call c) {
		JsonObject u = sessions.get(c.headers.get("authorization"));
		if (u == null) {
			Refused r = new Refused("登录已超时，请重新登录");
			r.msg.addProperty("sessiontimeout", "Y");
			throw r;
		}
		return u;
	}

	private Object grzl(Call c) {
		JsonObject profile = me(c).getAsJsonObject("grzlBean");
		for (Map.Entry<String, JsonElement> e : profile.entrySet()) {
			if (c.params.containsKey(e.getKey())) {
				e.setValue(new JsonPrimitive(c.p(e.getKey())));
			}
		}
		return profile;
	}

	/** The stand-in's SMS gateway: the code is kept (TaxServer.sms) and printed. */
	private Object sms(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		server.sms.put(phone, code);
		System.out.println("SMS " + phone + ": " + code);
		return "";
	}

	private Object smrz(Call c) {
		JsonObject u = me(c);
		for (String k : new String[] { "xm", "zjhm", "yhkh", "yhkylsjh" }) {
			need(c, k, "请填写完整的实名认证信息");
		}
		if (c.p("yzm").isEmpty()) {
			sms(c.p("yhkylsjh"));
			return obj("bs", "Y");
		}
		if (!c.p("yzm").equals(server.sms.get(c.p("yhkylsjh")))) {
			return obj("bs", "N", "msg", "短信验证码错误");
		}
		server.sms.remove(c.p("yhkylsjh"));
		for (String k : new String[] { "xm", "zjhm", "yhkh", "yhkylsjh" }) {
			u.addProperty(k, c.p(k));
		}
		u.addProperty("sfsmrz", "Y");
		return obj("bs", "Y");
	}

	private Object unbind(Call c) {
		JsonObject u = me(c);
		if (c.p("yzm").isEmpty() || !c.p("yzm").equals(server.sms.get(str(u, "yhkylsjh")))) {
			return obj("bs", "N", "msg", "短信验证码错误");
		}
		server.sms.remove(str(u, "yhkylsjh"));
		u.addProperty("yhkh", "");
		return obj("bs", "Y", "msg", "解绑成功");
	}

	/** Change password: the old one must match before the new one replaces it; a caller not logged in names the user. */
	private Object password(Call c) {
		JsonObject u = c.p("username").isEmpty() ? me(c) : first("users", "username", c.p("username"));
		if (!str(u, "password").equals(c.p("password"))) {
			throw new Refused("原密码错误");
		}
		u.addProperty("password", need(c, "newpassword", "请输入新密码"));
		return "";
	}

	// ---- companies, footprints, to-dos ----

	private List<JsonObject> companies(String zjhm) {
		return match(rows("companies"), "zjhm", zjhm);
	}

	/** The person's companies for the list fw: for paying (02, 缴税费) those due to declare (ysbFlag) or with a declaration unpaid, else all. */
	private List<JsonObject> companies(String zjhm, String fw) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject co : companies(zjhm)) {
			if (!"02".equals(fw) || "Y".equals(str(co, "ysbFlag")) || !match(unpaid(), "djxh", str(co, "djxh")).isEmpty()) {
				list.add(co);
			}
		}
		return list;
	}

	private JsonObject company(String djxh) {
		return find("companies", "djxh", djxh);
	}

	private JsonObject decl(String yzpzxh) {
		return first("decls", "yzpzxh", yzpzxh);
	}

	/** A footprint's detail: the declaration; social insurance also with its items and agency (sbfjfzmMxBean, sbjbjgBean). */
	private JsonObject footprint(JsonObject d) {
		if (!"sbf".equals(str(d, "ywlx"))) {
			return d;
		}
		JsonObject r = d.deepCopy();
		JsonArray items = new JsonArray();
		for (JsonElement m : d.getAsJsonArray("mxList")) {
			JsonObject o = m.getAsJsonObject();
			items.add(obj("rkse", str(o, "ybtse"), "zspmDm", str(o, "zspmDm"), "zspmMc", str(o, "zspmMc"), "sbbm", str(o, "sbbm"),
					"sbjbjgDm", str(d, "sbjbjgDm"), "sbjbjgMc", str(d, "sbjbjgMc")));
		}
		r.add("sbfjfzmMxBean", items);
		r.add("sbjbjgBean", GSON.toJsonTree(Arrays.asList(obj("sbbm", str(items.get(0).getAsJsonObject(), "sbbm"), "sbjbjgMc", str(d, "sbjbjgMc")))));
		return r;
	}

	/** Personal footprints are the caller's own declarations, company ones those of its companies. */
	private Object footprints(Call c, boolean personal) {
		String zjhm = zjhm(c, "zjhm");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject d : rows("decls")) {
			boolean mine = personal ? zjhm.equals(str(d, "zjhm")) : str(d, "zjhm").isEmpty() && !match(companies(zjhm), "djxh", str(d, "djxh")).isEmpty();
			if (mine && !zjhm.isEmpty()) {
				// the kind shown on the row, and the query its detail page runs (MainFooterInfoActivity)
				String kind = str(d, "ywlx");
				list.add(obj("bt", str(d, "bt"), "djxh", str(d, "djxh"), "nsrmc", str(d, "nsrmc"), "nsrsbh", str(d, "nsrsbh"),
						"ywlx", "gs".equals(kind) ? "个税" : "sbf".equals(kind) ? "社保费" : "申报",
						"yzpzxh", str(d, "yzpzxh"), "skssqq", str(d, "skssqq"), "skssqz", str(d, "skssqz"),
						"skssq", "税款所属期：" + str(d, "skssqq") + "至" + str(d, "skssqz"), "jfsj", str(d, "sbsj"),
						"permissionid", "gs".equals(kind) ? "app.nsr.sscx.gscx" : "sbf".equals(kind) ? "app.nsr.sscx.sbfcx" : "app.nsr.sscx.sbjsjl", "address", ""));
			}
		}
		return list;
	}

	/** Seeded to-dos plus one "欠税费缴纳" per declaration still unpaid. */
	private Object todos(Call c) {
		String zjhm = zjhm(c, "zjhm");
		List<JsonObject> list = new ArrayList<JsonObject>(match(rows("todos"), "zjhm", zjhm));
		list.removeIf(r -> "app.nsr.sxbl.yjjs".equals(str(r, "permissionid")) && declared("yjjs", str(r, "djxh")));
		for (JsonObject d : unpaid()) {
			if (zjhm.equals(str(d, "zjhm")) || !match(companies(zjhm), "djxh", str(d, "djxh")).isEmpty()) {
				list.add(obj("ryzw", 1, "nsrsbh", str(d, "nsrsbh"), "nsrmc", str(d, "nsrmc"), "djxh", str(d, "djxh"), "bt", "欠税费缴纳",
						"permissionid", "app.nsr.sxbl.qjsfhj", "cxlx", str(d, "sfbz"), "isYhdjkpz", "Y".equals(str(d, "isCanZf")) ? "N" : "Y", "yhZtlx", "1"));
			}
		}
		return list;
	}

	// ---- notices and messages ----

	/** Copies with the device's read flag ("0" unread) and the favourite flag. */
	private List<JsonObject> marked(List<JsonObject> rows, String serial) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject r : rows) {
			JsonObject m = r.deepCopy();
			m.addProperty("sfyd", list("read", serial).contains(r.get("id")) ? "1" : "0");
			m.addProperty("sfsc", table("favorites").contains(r.get("id")) ? "Y" : "N");
			list.add(m);
		}
		return list;
	}

	private Object notices(Call c) {
		List<JsonObject> rows = where(rows("notices"), c, "Lx", "ly");
		if ("Y".equals(c.p("sygg"))) {
			rows = match(rows, "sygg", "Y");
		}
		return page(marked(rows, c.p("serialnumber")), c);
	}

	private JsonObject message(String id) {
		List<JsonObject> found = match(rows("notices"), "id", id);
		found.addAll(match(rows("pushes"), "id", id));
		if (id.isEmpty() || found.isEmpty()) {
			throw new Refused("消息不存在");
		}
		return found.get(0);
	}

	private Object msgStatus(Call c) {
		// the notice lists send the notice's id as "msgId", the message list (MessageFragment) as "id"
		JsonObject m = message(c.p("id").isEmpty() ? c.p("msgId") : c.p("id"));
		JsonArray read = list("read", c.p("serialnumber"));
		if (!read.contains(m.get("id"))) {
			read.add(m.get("id"));
		}
		return marked(Arrays.asList(m), c.p("serialnumber")).get(0);
	}

	/** Push messages ("ts") or favourites ("sc"); with sfts=Y only those not yet pushed to the device. */
	private Object messages(Call c) {
		String serial = c.p("serialnumber");
		List<JsonObject> rows = rows("pushes");
		if ("sc".equals(c.p("xxdl"))) {
			rows = new ArrayList<JsonObject>();
			for (JsonElement id : table("favorites")) {
				rows.add(message(id.getAsString()));
			}
		} else if ("Y".equals(c.p("sfts"))) {
			JsonArray pushed = list("pushed", serial);
			List<JsonObject> fresh = new ArrayList<JsonObject>();
			for (JsonObject r : rows) {
				if (!pushed.contains(r.get("id"))) {
					pushed.add(r.get("id"));
					fresh.add(r);
				}
			}
			rows = fresh;
		}
		return page(marked(rows, serial), c);
	}

	private int unread(String serial) {
		int n = 0;
		for (JsonObject r : rows("pushes")) {
			n += list("read", serial).contains(r.get("id")) ? 0 : 1;
		}
		return n;
	}

	/** A plain page: its title, then the body. */
	private static Raw html(String title, String body) throws Exception {
		String html = "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
		return new Raw(200, "text/html;charset=UTF-8", html.getBytes("UTF-8"));
	}

	/** The notice page the WebView shows; opening it marks it read for the device. */
	private Object show(Call c) throws Exception {
		JsonObject m = message(c.p("id"));
		if (!c.p("serialnumber").isEmpty() && !list("read", c.p("serialnumber")).contains(m.get("id"))) {
			list("read", c.p("serialnumber")).add(m.get("id"));
		}
		return html(str(m, "title"), m.has("content") ? str(m, "content") : str(m, "description"));
	}

	private Object search(Call c) {
		String text = need(c, "srnr", "请输入搜索内容");
		JsonArray history = list("searches", c.p("devseq"));
		history.remove(new JsonPrimitive(text));
		history.add(text);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject n : rows("notices")) {
			if (str(n, "title").contains(text)) {
				list.add(pick(n, "id", "updateDate", "directoryId", "title"));
			}
		}
		return page(list, c);
	}

	/** Hot words and the device's searches, or ("bsdh") the cities it looked at. */
	private Object history(Call c) {
		JsonArray terms = new JsonArray();
		boolean cities = "bsdh".equals(c.p("type"));
		JsonArray own = list(cities ? "cityHistory" : "searches", c.p("devseq"));
		for (int i = own.size() - 1; i >= 0; i--) {
			terms.add(cities ? own.get(i) : obj("sstj1", own.get(i).getAsString()));
		}
		return cities ? obj("zjfwcsList", terms) : obj("rsList", table("hotwords"), "sslsList", terms);
	}

	private Object stations(Call c) {
		List<JsonObject> list = c.p("currCode").isEmpty() ? match(rows("stations"), "cityName", c.p("currCityName"))
				: match(rows("stations"), "cityCode", c.p("currCode"));
		if (!c.p("currCode").isEmpty()) {
			JsonArray seen = list("cityHistory", c.p("devseq"));
			// the app sends the code alone: the name is the city's of that code
			List<JsonObject> named = match(rows("cities"), "cityCode", c.p("currCode"));
			JsonObject city = obj("sstj1", named.isEmpty() ? c.p("currCityName") : str(named.get(0), "cityName"), "sstj2", c.p("currCode"));
			seen.remove(city);
			seen.add(city);
		}
		return list;
	}

	private Object subscriptions(Call c) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject r : where(rows("subscriptions"), c, "type")) {
			JsonObject m = r.deepCopy();
			JsonObject own = member(db, "subscribed", new JsonObject()).getAsJsonObject(c.p("sn"));
			if (own != null && own.has(str(r, "ywlx"))) {
				m.add("status", own.get(str(r, "ywlx")));
			}
			list.add(m);
		}
		return page(list, c);
	}

	private Object subscribe(Call c) {
		if (match(rows("subscriptions"), "ywlx", c.p("ywlx")).isEmpty() || c.p("ywlx").isEmpty()) {
			throw new Refused("订阅业务类型错误");
		}
		if (!"01".equals(c.p("status")) && !"02".equals(c.p("status"))) {
			throw new Refused("订阅状态错误");
		}
		member(member(db, "subscribed", new JsonObject()), c.p("sn"), new JsonObject()).addProperty(c.p("ywlx"), c.p("status"));
		return "";
	}

	// ---- declarations ----

	private boolean declared(String family, String djxh) {
		return list("declared", family).contains(new JsonPrimitive(djxh));
	}

	/** The answer seeded for a query under the values sent (a company, a person, an item, a period); refused when there is none. */
	private JsonElement seeded(String code, String... values) {
		JsonElement e = db.getAsJsonObject("forms").get(code);
		for (String v : values) {
			e = e == null ? null : e.getAsJsonObject().get(v);
		}
		if (e == null) {
			throw new Refused("未找到相关信息");
		}
		return e.deepCopy();
	}

	/** The company's seeded form, marked "declared" (czwqFlag Y, canSb N) once it was submitted; the fixed-amount one (yjjs) only for a 定期定额户 (sdh). */
	private Object form(String code, String family, Call c) {
		CaRoutes.verify(server, c);
		String djxh = c.p("djxh").isEmpty() ? c.p("btzdwdjxh") : c.p("djxh");
		JsonObject co = company(djxh);
		if (co == null) {
			throw new Refused("未找到纳税人登记信息");
		}
		if ("yjjs".equals(family) && !"true".equals(str(co, "sdh"))) {
			throw new Refused("您不是定期定额户");
		}
		JsonElement f = seeded(code, djxh);
		boolean done = !family.isEmpty() && declared(family, djxh);
		for (JsonObject o : f.isJsonArray() ? match(f.getAsJsonArray(), "", "") : Arrays.asList(f.getAsJsonObject())) {
			if (o.has("canSb") && done) {
				o.addProperty("canSb", "N");
			}
			if (o.has("czwqFlag") && done) {
				o.addProperty("czwqFlag", "Y");
			}
		}
		if (f.isJsonObject()) {
			f.getAsJsonObject().addProperty("djxh", djxh);
		}
		return f;
	}

	/** The items of a submitted form: objects carrying an amount, unless unticked. */
	private static void items(JsonElement e, List<JsonObject> out) {
		if (e == null || e.isJsonPrimitive() || e.isJsonNull()) {
			return;
		}
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				items(x, out);
			}
			return;
		}
		JsonObject o = e.getAsJsonObject();
		for (String flag : new String[] { "check", "selected", "isSelected" }) {
			if (o.has(flag) && "false".equals(str(o, flag))) {
				return;
			}
		}
		for (String k : AMOUNT) {
			if (!str(o, k).isEmpty()) {
				out.add(o);
				return;
			}
		}
		for (Map.Entry<String, JsonElement> x : o.entrySet()) {
			items(x.getValue(), out);
		}
	}

	/** The item's amount: the first of AMOUNT it carries. */
	private static BigDecimal amount(JsonObject item) {
		for (String k : AMOUNT) {
			if (!str(item, k).isEmpty()) {
				try {
					return new BigDecimal(str(item, k));
				} catch (NumberFormatException e) {
					throw new Refused("申报金额有误");
				}
			}
		}
		return BigDecimal.ZERO;
	}

	/**
	 * What a surtax form (priviousJson) declares: of its sections (VAT, consumption tax), those whose items add up to its
	 * jeTotal (the app counts only the ticked sections in it), over its period skssq.
	 */
	private static JsonObject surtax(JsonElement sent) {
		JsonObject o = sent != null && sent.isJsonObject() ? sent.getAsJsonObject() : new JsonObject();
		String[] period = str(o, "skssq").split("至");
		JsonObject d = obj("djxh", str(o, "djxh"), "skssqq", period[0], "skssqz", period[period.length - 1]);
		for (String[] sections : new String[][] { { "zzs_zspmList", "xfs_zspmList" }, { "zzs_zspmList" }, { "xfs_zspmList" } }) {
			List<JsonObject> items = new ArrayList<JsonObject>();
			BigDecimal sum = BigDecimal.ZERO;
			for (String section : sections) {
				items(o.get(section), items);
			}
			for (JsonObject item : items) {
				sum = sum.add(amount(item));
			}
			if (!d.has("zspmList") && sum.compareTo(amount(obj("je", str(o, "jeTotal")))) == 0) {
				d.add("zspmList", GSON.toJsonTree(items));
			}
		}
		if (!d.has("zspmList")) {
			throw new Refused("申报金额有误");
		}
		return d;
	}

	private Object submit(String family, Call c, JsonElement data) {
		CaRoutes.verify(server, c);
		String djxh = c.p("djxh");
		// sent as a parameter, in the form, or in the first of its rows (a list)
		JsonElement form = data != null && data.isJsonArray() && data.getAsJsonArray().size() > 0 ? data.getAsJsonArray().get(0) : data;
		JsonObject sent = form != null && form.isJsonObject() ? form.getAsJsonObject() : null;
		if (djxh.isEmpty()) {
			djxh = str(sent, "djxh").isEmpty() ? str(sent, "btzdwdjxh") : str(sent, "djxh");
		}
		if (company(djxh) == null) {
			throw new Refused("未找到纳税人登记信息");
		}
		if (declared(family, djxh)) {
			throw new Refused("本期已申报，不能重复申报");
		}
		return declare(family, djxh, data, "");
	}

	/** Records a declaration of the items in data for the company (or, with zjhm, the person) djxh. */
	private JsonObject declare(String family, String djxh, JsonElement data, String zjhm) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		items(data, items);
		if (items.isEmpty()) {
			throw new Refused("请至少选择一项申报内容");
		}
		JsonObject co = company(djxh);
		JsonObject top = data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
		String id = next();
		String title = str(db.getAsJsonObject("titles"), family);
		String office = co == null ? "国家税务总局郑州市金水区税务局" : str(co, "swjgMc");
		BigDecimal total = BigDecimal.ZERO;
		JsonArray mx = new JsonArray();
		for (JsonObject item : items) {
			BigDecimal amount = amount(item);
			if (amount.signum() < 0) {
				throw new Refused("申报金额有误");
			}
			amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
			total = total.add(amount);
			String name = str(item, "zspmMc").isEmpty() ? str(item, "zspmmc").isEmpty() ? title : str(item, "zspmmc") : str(item, "zspmMc");
			mx.add(obj("yzpzxh", id, "yzpzmxxh", id + "-" + (mx.size() + 1), "nssbrq", today(), "zsuuid", id + "-" + mx.size(), "ybtse", amount.toString(),
					"zspmDm", str(item, "zspmDm").isEmpty() ? str(item, "zspmdm") : str(item, "zspmDm"), "zspmMc", name,
					"skssqq", str(item, "skssqq").isEmpty() ? str(top, "skssqq") : str(item, "skssqq"),
					"skssqz", str(item, "skssqz").isEmpty() ? str(top, "skssqz") : str(item, "skssqz"), "sbfs", "网上申报", "sksx", "正常申报", "skzl", "正税",
					"skssswjg", office, "skssswjgDm", co == null ? "14101050000" : str(co, "swjgDm"), "skcllxDm", "待缴款", "znj", "0.00"));
		}
		JsonObject first = mx.get(0).getAsJsonObject();
		JsonObject person = find("users", "zjhm", zjhm);
		boolean zero = total.signum() == 0;
		JsonObject d = obj("yzpzxh", id, "pzxh", id, "ywlx", family, "bt", title, "djxh", djxh, "nsrsbh", co == null ? zjhm : str(co, "nsrsbh"),
				"nsrmc", co == null ? str(person, "xm") : str(co, "nsrmc"), "zjhm", zjhm, "sbje", total.toString(), "bqybtse", total.toString(),
				"hjje", total.toString(), "sfbz", "sbf".equals(family) ? "F" : "S", "sbfs", "网上申报", "sbsj", today(),
				"skcllxDm", zero ? "零申报" : "待缴款", "isCanZf", zero ? "N" : "Y", "znjhj", "0.00", "paid", zero, "skssqq", str(first, "skssqq"),
				"skssqz", str(first, "skssqz"), "mxList", mx);
		table("decls").add(d);
		if (zjhm.isEmpty()) {
			list("declared", family).add(djxh);
		}
		// the company is due to declare (ysbFlag) while a line of its due declarations is not declared
		boolean due = false;
		for (JsonObject ysb : match(rows("ysb"), "djxh", djxh)) {
			for (JsonObject line : match(ysb.getAsJsonArray("ysbqcMxList"), "", "")) {
				if (family.equals(str(line, "ywlx"))) {
					line.addProperty("nssbrq", today());
				}
				due |= str(line, "nssbrq").isEmpty();
			}
		}
		if (co != null) {
			co.addProperty("ysbFlag", due ? "Y" : "N");
		}
		return d;
	}

	private List<JsonObject> unpaid() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject d : rows("decls")) {
			if (!d.get("paid").getAsBoolean()) {
				list.add(d);
			}
		}
		return list;
	}

	private Object sscx(Call c) {
		if ("sxblcx".equals(c.p("ywlx"))) {
			return where(rows("sxbl"), c, "nsrsbh");
		}
		if (!"qsxx".equals(c.p("ywlx"))) {
			throw new Refused("业务类型错误");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject d : match(unpaid(), "sfbz", c.p("cxlx"))) {
			if ((!c.p("djxh").isEmpty() && c.p("djxh").equals(str(d, "djxh"))) || (!c.p("nsrsbh").isEmpty() && c.p("nsrsbh").equals(str(d, "nsrsbh")))) {
				list.add(d);
			}
		}
		return list;
	}

	/** The company's declarations, by payment state ("全部"/"04" or empty: all) and tax period. */
	private Object declarations(Call c) {
		String state = c.p("skcllxdm");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject d : match(rows("decls"), "nsrsbh", need(c, "nsrsbh", "缺少纳税人识别号"))) {
			boolean stateOk = state.isEmpty() || "04".equals(state) || "全部".equals(state) || state.equals(str(d, "skcllxDm"));
			boolean periodOk = c.p("skssqq").isEmpty() || c.p("skssqz").isEmpty()
					|| (str(d, "skssqq").compareTo(c.p("skssqq")) >= 0 && str(d, "skssqz").compareTo(c.p("skssqz")) <= 0);
			if (c.p("skssqq").isEmpty() && !c.p("cxqj").isEmpty()) {
				// cxqj: declared within the last so many months
				java.util.Calendar since = java.util.Calendar.getInstance();
				since.add(java.util.Calendar.MONTH, -Integer.parseInt(c.p("cxqj")));
				periodOk = str(d, "sbsj").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(since.getTime())) >= 0;
			}
			if (stateOk && periodOk) {
				list.add(d);
			}
		}
		return page(list, c);
	}

	private Object incomeTax(Call c) {
		BigDecimal total = BigDecimal.ZERO;
		JsonArray lines = new JsonArray();
		for (JsonObject d : match(match(rows("decls"), "ywlx", "gs"), "zjhm", need(c, "nsrIdCard", "缺少身份证号码"))) {
			if (str(d, "gsny").startsWith(c.p("nsTime"))) {
				total = total.add(new BigDecimal(str(d, "gsJe")));
				lines.add(pick(d, "gsny", "gsTytle", "gsJe"));
			}
		}
		return obj("name", c.p("nsrName"), "jeTotal", total.toString(), "grsdsMxList", lines);
	}

	/** The social insurance payment proof of a person (or company) for a year, from its paid declarations. */
	private Object insuranceProof(Call c) {
		String zjhm = c.p("zjhm");
		JsonArray years = new JsonArray();
		BigDecimal total = BigDecimal.ZERO;
		for (JsonObject d : match(rows("decls"), "ywlx", "sbf")) {
			boolean mine = zjhm.equals(str(d, "zjhm")) || (!c.p("djxh").isEmpty() && c.p("djxh").equals(str(d, "djxh")));
			if (mine && d.get("paid").getAsBoolean() && str(d, "skssqq").startsWith(c.p("jfnf"))) {
				total = total.add(new BigDecimal(str(d, "sbje")));
				JsonObject y = obj("yfny", str(d, "sbsj").substring(0, 7), "hjje", str(d, "sbje"), "yanglje", str(d, "yanglje"), "yilje", str(d, "yilje"),
						"skssqq", str(d, "skssqq"), "skssqz", str(d, "skssqz"), "sbjbjgBean",
						Arrays.asList(obj("sbjbjgMc", str(d, "sbjbjgMc"), "sbjbjgDm", str(d, "sbjbjgDm"), "sbbm", d.getAsJsonArray("mxList").get(0).getAsJsonObject().get("sbbm"))));
				JsonArray mx = new JsonArray();
				for (JsonElement m : d.getAsJsonArray("mxList")) {
					mx.add(pick(m.getAsJsonObject(), "zsxmDm", "skssqq", "sbjbjgDm", "zspmMc", "sbbm", "zspmDm"));
					mx.get(mx.size() - 1).getAsJsonObject().add("rkse", m.getAsJsonObject().get("ybtse"));
				}
				y.add("sbfjfzmMxBean", mx);
				years.add(y);
			}
		}
		boolean owing = false;
		for (JsonObject d : match(unpaid(), "ywlx", "sbf")) {
			owing |= zjhm.equals(str(d, "zjhm"));
		}
		String sex = zjhm.length() == 18 ? ((zjhm.charAt(16) - '0') % 2 == 1 ? "M" : "F") : "";
		String birthday = zjhm.length() == 18 ? zjhm.substring(6, 10) + "-" + zjhm.substring(10, 12) + "-" + zjhm.substring(12, 14) : "";
		return obj("xm", c.p("xm"), "zjhm", zjhm, "sex", sex, "birthday", birthday, "zje", total.toString(), "qfFlag", owing ? "Y" : "N",
				"sbfjfzmxxBean", years);
	}

	/** A paid tax receipt found by its number (and amount). */
	private Object taxReceipt(Call c) {
		JsonObject d = find("decls", "dzsphm", need(c, "dzsphm", "请输入电子税票号码"));
		// no such ticket (number, taxpayer or plate, amount): the app reads sehj "0" as 查无此票
		if (d == null || !c.p("nsrsbh").isEmpty() && !c.p("nsrsbh").equals(str(d, "nsrsbh")) || !c.p("cph").isEmpty() && !c.p("cph").equals(str(d, "clpzh"))
				|| !c.p("sjje").matches("\\d+(\\.\\d+)?") || new BigDecimal(c.p("sjje")).compareTo(new BigDecimal(str(d, "sbje"))) != 0) {
			return obj("sehj", "0", "mxList", new JsonArray());
		}
		JsonArray mx = new JsonArray();
		for (JsonElement m : d.getAsJsonArray("mxList")) {
			JsonObject o = m.getAsJsonObject();
			mx.add(obj("sl", "", "zspm_dm", str(o, "zspmDm"), "sjje", str(o, "ybtse"), "jsyj", "", "zspmmc", str(o, "zspmMc")));
		}
		return obj("dzsphm", str(d, "dzsphm"), "pzzlmc", "电子缴款凭证", "pzzl_dm", "000001", "nsrmc", str(d, "nsrmc"), "nsrsbh", str(d, "nsrsbh"),
				"cph", str(d, "clpzh"), "cjh", str(d, "clsbdh"), "sehj", str(d, "sbje"), "kjrq", str(d, "sbsj"), "mxList", mx);
	}

	// ---- withholding of individual income tax ----

	private JsonObject withholdingOf(String djxh) {
		if (company(djxh) == null) {
			throw new Refused("未找到扣缴单位信息");
		}
		JsonObject all = member(db, "dkdj", new JsonObject());
		if (!all.has(djxh)) {
			all.add(djxh, obj("jylsh", next(), "ryxxList", new JsonArray()));
		}
		return all.getAsJsonObject(djxh);
	}

	private JsonObject byTransaction(String jylsh) {
		for (Map.Entry<String, JsonElement> e : member(db, "dkdj", new JsonObject()).entrySet()) {
			if (jylsh.equals(str(e.getValue().getAsJsonObject(), "jylsh"))) {
				return e.getValue().getAsJsonObject();
			}
		}
		throw new Refused("交易流水号无效");
	}

	private JsonObject person(JsonObject w, String zjhm, String item) {
		for (JsonObject p : match(match(w.getAsJsonArray("ryxxList"), "sfzjhm", zjhm), "grsdssdxmDm", item)) {
			return p;
		}
		return null;
	}

	private Object withholding(Call c) {
		String djxh = need(c, "djxh", "缺少登记序号");
		JsonObject w = withholdingOf(djxh);
		JsonObject o = db.getAsJsonObject("forms").getAsJsonObject("init_dkdjxx").deepCopy();
		o.addProperty("nsrmc", str(company(djxh), "nsrmc"));
		o.addProperty("nsrsbh", str(company(djxh), "nsrsbh"));
		o.add("jylsh", w.get("jylsh"));
		o.add("ryxxList", w.get("ryxxList"));
		return o;
	}

	private Object addPerson(Call c) {
		JsonObject w = byTransaction(c.p("jylsh"));
		need(c, "xm", "请填写姓名和证件号码");
		need(c, "zjhm", "请填写姓名和证件号码");
		String item = str(db.getAsJsonObject("sdxm"), c.p("grsdssdxmDm"));
		if (item.isEmpty()) {
			throw new Refused("所得项目代码错误");
		}
		if (person(w, c.p("zjhm"), c.p("grsdssdxmDm")) != null) {
			throw new Refused("该人员已存在");
		}
		JsonObject p = obj("xm", c.p("xm"), "sfzjhm", c.p("zjhm"), "zspmMc", item, "grsdssdxmDm", c.p("grsdssdxmDm"), "jylsh", c.p("jylsh"));
		for (String k : new String[] { "ybtse", "sqkcxmhj", "sre", "mssdje", "jcfye", "zykcdjze", "ynssde", "sl1", "sskcs", "ynse", "jmse", "ylbxje",
				"yilbxje", "sybxje", "zfgjjje", "ccyzje", "yxkcdfye", "nj", "syjkx", "tzdk", "sqkcxmqtje" }) {
			p.addProperty(k, "0.00");
		}
		w.getAsJsonArray("ryxxList").add(p);
		return "";
	}

	private Object removePerson(Call c) {
		JsonObject w = byTransaction(c.p("jylsh"));
		JsonObject p = person(w, c.p("zjhm"), c.p("grsdssdxmDm"));
		if (p == null) {
			throw new Refused("未找到该人员");
		}
		w.getAsJsonArray("ryxxList").remove(p);
		return "";
	}

	private Object updatePersons(Call c) {
		JsonElement list = TaxServer.json(c.p("ryxxList"));
		if (list == null || !list.isJsonArray()) {
			throw new Refused("人员信息格式错误");
		}
		for (JsonElement e : list.getAsJsonArray()) {
			JsonObject in = e.getAsJsonObject();
			JsonObject p = person(byTransaction(str(in, "jylsh")), str(in, "zjhm"), str(in, "grsdssdxmDm"));
			if (p == null) {
				throw new Refused("未找到该人员");
			}
			for (Map.Entry<String, JsonElement> x : in.entrySet()) {
				if (!"zjhm".equals(x.getKey())) {
					p.add(x.getKey(), x.getValue());
				}
			}
		}
		return "";
	}

	private Object withholdingSummary(Call c) {
		JsonObject w = byTransaction(c.p("jylsh"));
		List<String> ids = Arrays.asList(c.p("zjhmxx").split("#"));
		BigDecimal total = BigDecimal.ZERO;
		int n = 0;
		for (JsonElement e : w.getAsJsonArray("ryxxList")) {
			if (c.p("zjhmxx").isEmpty() || ids.contains(str(e.getAsJsonObject(), "sfzjhm"))) {
				total = total.add(new BigDecimal(str(e.getAsJsonObject(), "ybtse")));
				n++;
			}
		}
		JsonObject form = db.getAsJsonObject("forms").getAsJsonObject("init_dkdjxx");
		JsonObject co = company(c.p("djxh"));
		return obj("nsrmc", str(co, "nsrmc"), "nsrsbh", str(co, "nsrsbh"), "sksssqq", str(form, "sksssqq"), "sksssqz", str(form, "sksssqz"),
				"zje", total.setScale(2, BigDecimal.ROUND_HALF_UP).toString(), "zrs", String.valueOf(n));
	}

	// ---- payment ----

	/** The unpaid declarations named by declaration or detail numbers. */
	private List<JsonObject> chosen(String ids) {
		List<String> wanted = Arrays.asList(ids.split("[,;|\\s]+"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject d : rows("decls")) {
			boolean hit = wanted.contains(str(d, "yzpzxh"));
			for (JsonElement m : d.getAsJsonArray("mxList")) {
				hit |= wanted.contains(str(m.getAsJsonObject(), "yzpzmxxh"));
			}
			if (hit) {
				if (d.get("paid").getAsBoolean()) {
					throw new Refused("所选税费已缴纳");
				}
				list.add(d);
			}
		}
		if (list.isEmpty()) {
			throw new Refused("请选择要缴纳的税费");
		}
		return list;
	}

	private static BigDecimal sum(List<JsonObject> decls) {
		BigDecimal total = BigDecimal.ZERO;
		for (JsonObject d : decls) {
			total = total.add(new BigDecimal(str(d, "sbje")));
		}
		return total;
	}

	private Object alipayOrder(Call c) {
		List<JsonObject> decls = chosen(c.p("yzpzmxxhs"));
		String ddh = next();
		table("orders").add(obj("ddh", ddh, "yzpzmxxhs", c.p("yzpzmxxhs"), "je", sum(decls).toString(), "paid", false));
		// The value under "sign" holds only the trade number, amount and subject, with no app_id,
		// method or signature. A real Alipay app-payment order string is signed and carries those
		// fields.
		return obj("sign", "out_trade_no=" + ddh + "&total_amount=" + sum(decls) + "&subject=税费缴纳");
	}

	private Object unionPayOrder(Call c) {
		String no = need(c, "yzpzxh", "缺少凭证序号");
		if (match(rows("vouchers"), "dzsphm", no).isEmpty()) {
			chosen(no);
		}
		String tn = next();
		// The tn comes from the local sequence (next()), so no UnionPay order stands behind it.
		// Real tn values are issued by UnionPay's gateway.
		table("orders").add(obj("ddh", tn, "yzpzmxxhs", no, "paid", false));
		return obj("tn", tn);
	}

	/** Issues a bank payment voucher (银行端缴款凭证) for the chosen declarations. */
	private Object bankVoucher(Call c) {
		List<JsonObject> decls = chosen(c.p("yzpzmxxhs"));
		JsonArray lines = new JsonArray();
		JsonArray ids = new JsonArray();
		for (JsonObject d : decls) {
			if (!"Y".equals(str(d, "isCanZf"))) {
				throw new Refused("所选税费已开具缴款凭证");
			}
			d.addProperty("isCanZf", "N");
			ids.add(str(d, "yzpzxh"));
			for (JsonElement m : d.getAsJsonArray("mxList")) {
				JsonObject o = m.getAsJsonObject();
				lines.add(obj("zsxmDm", str(o, "zspmDm"), "zsxmMc", str(o, "zspmMc"), "skssqq", str(o, "skssqq"), "skssqz", str(o, "skssqz"),
						"sjje", str(o, "ybtse"), "swjg", str(o, "skssswjg")));
			}
		}
		JsonObject d0 = decls.get(0);
		String deadline = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 15L * 86400000L));
		JsonObject v = obj("dzsphm", "3410" + next(), "se", sum(decls).toString(), "nsrsbh", str(d0, "nsrsbh"), "djxh", str(d0, "djxh"), "jkqx", deadline,
				"kkfhmc", "中国工商银行", "kkfhdm", "102", "swjgDm", str(d0.getAsJsonArray("mxList").get(0).getAsJsonObject(), "skssswjgDm"), "zfsj", "",
				"decls", ids, "zsSzxxList", lines);
		table("vouchers").add(v);
		return obj("jkfs", c.p("jkfs"), "zsxxList", Arrays.asList(v));
	}

	private Object voidVoucher(Call c) {
		JsonObject v = first("vouchers", "dzsphm", need(c, "dzsphm", "缺少电子税票号码"));
		for (JsonElement id : v.getAsJsonArray("decls")) {
			decl(id.getAsString()).addProperty("isCanZf", "Y");
		}
		table("vouchers").remove(v);
		return "";
	}

	private Object voidDeclaration(Call c) {
		JsonObject d = first("decls", "pzxh", need(c, "pzxh", "缺少凭证序号"));
		if (d.get("paid").getAsBoolean()) {
			throw new Refused("已缴款的申报不能作废");
		}
		if (!"Y".equals(str(d, "isCanZf"))) {
			throw new Refused("已开具缴款凭证，请先作废凭证");
		}
		table("decls").remove(d);
		list("declared", str(d, "ywlx")).remove(new JsonPrimitive(str(d, "djxh")));
		return "";
	}

	// ---- printing ----

	private List<JsonObject> personal(Call c, String family) {
		String zjhm = zjhm(c, "zjhm");
		return match(match(rows("decls"), "ywlx", family), "zjhm", zjhm);
	}

	/** Receipt lines of the paid declarations of the year sj. */
	private JsonArray receipts(List<JsonObject> decls, String sj) {
		JsonArray list = new JsonArray();
		for (JsonObject d : decls) {
			if (d.get("paid").getAsBoolean() && str(d, "sbsj").startsWith(sj)) {
				list.add(obj("mc", str(d, "bt"), "pzzl", "税收完税证明", "pzlx", str(d, "ywlx"), "sj", str(d, "sbsj"), "je", str(d, "sbje"),
						"dwOrGrlx", str(d, "zjhm").isEmpty() ? "1" : "2", "nsrsbh", str(d, "nsrsbh"), "djxh", str(d, "djxh"), "skssqq", str(d, "skssqq"),
						"skssqz", str(d, "skssqz"), "dzsphm", str(d, "dzsphm"), "id", str(d, "yzpzxh")));
			}
		}
		return list;
	}

	private Object companyReceipts(Call c, boolean insurance) {
		List<JsonObject> cos = c.p("djxh").isEmpty() ? companies(zjhm(c, "zjhm")) : match(rows("companies"), "djxh", c.p("djxh"));
		JsonArray list = new JsonArray();
		for (JsonObject co : cos) {
			List<JsonObject> decls = new ArrayList<JsonObject>();
			for (JsonObject d : match(rows("decls"), "djxh", str(co, "djxh"))) {
				if ("sbf".equals(str(d, "ywlx")) == insurance) {
					decls.add(d);
				}
			}
			list.add(obj("djxh", str(co, "djxh"), "mc", str(co, "nsrmc"), "sj", c.p("sj"), "mxList", receipts(decls, c.p("sj"))));
		}
		return list;
	}

	private Object qrCode(Call c) {
		String id = next();
		table("qr").add(obj("id", id, "ewmnr", need(c, "ewmnr", "二维码内容为空"), "content", c.p("content")));
		return obj("id", id);
	}

	/** The printing page of a stored code: its content as a QR image, as it is printed (Base64 of its GBK bytes, see scan). */
	private Object qrPage(Call c) throws Exception {
		String content = java.util.Base64.getEncoder().encodeToString(str(first("qr", "id", c.p("id")), "ewmnr").getBytes("GBK"));
		BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return html("扫描二维码打印", "<img src=\"data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(png.toByteArray()) + "\"/>");
	}

	private Object scan(Call c) throws Exception {
		// the printed code holds the content as Base64 of its GBK bytes (MainActivity reads it so)
		boolean known = false;
		for (JsonObject r : rows("qr")) {
			known |= java.util.Base64.getEncoder().encodeToString(str(r, "ewmnr").getBytes("GBK")).equals(c.p("nr"));
		}
		return known ? obj("flag", "Y", "msg", "扫描成功，请在自助办税终端打印") : obj("flag", "N", "msg", "无效的二维码");
	}

	// ---- vehicles ----

	/** Copies the registration fields sent, checking the vehicle type and tax office named. */
	private void fill(JsonObject v, Call c) {
		for (String k : new String[] { "sfzjhm", "xm", "ppxh", "clcp", "clpzh", "clsbdh", "clzcdjrq", "clpzhDm", "hdzkrs", "zbzl", "sbnd", "zspmDm",
				"ssswjgDm" }) {
			if (!c.p(k).isEmpty()) {
				v.addProperty(k, c.p(k));
			}
		}
		// the app sends the plate body in clpzh and its prefix (豫A) in clpzhDm, and reads back the whole plate
		if (!c.p("clpzh").isEmpty()) {
			v.addProperty("clpzh", c.p("clpzhDm") + c.p("clpzh"));
		}
		List<JsonObject> type = match(rows("vehicleTypes"), "zspmDm", str(v, "zspmDm"));
		List<JsonObject> office = match(match(rows("taxOffices"), "jgjc_dm", "42"), "swjgdm", str(v, "ssswjgDm"));
		if (str(v, "zspmDm").isEmpty() || type.isEmpty()) {
			throw new Refused("请选择车辆类型");
		}
		if (str(v, "ssswjgDm").isEmpty() || office.isEmpty()) {
			throw new Refused("请选择所属区县");
		}
		if (str(v, "clsbdh").length() != 17) {
			throw new Refused("请输入正确的车辆识别码");
		}
		if (str(v, "clpzh").length() < 5) {
			throw new Refused("请输入正确的车辆牌照号");
		}
		v.add("zspmMc", type.get(0).get("zspmMc"));
		v.addProperty("sl", str(type.get(0), "nse"));
		v.add("ssswjgMc", office.get(0).get("swjgjc"));
		v.add("sjswjgDm", office.get(0).get("sj_swjg_dm"));
	}

	private Object vehicle(Call c) {
		String ywlx = c.p("ywlx");
		JsonObject v = find("vehicles", "clsbdh", c.p("clsbdh"));
		if ("cldjInit".equals(ywlx)) {
			need(c, "clsbdh", "请输入车辆识别代号");
			return v == null ? obj("msgCode", "002", "msg", "未查询到车辆登记信息", "clqkdjxxBean", new JsonObject())
					: obj("msgCode", "001", "msg", "", "cacheInfo", str(v, "clqkuuid"), "clqkdjxxBean", v);
		}
		if ("cldjAdd".equals(ywlx)) {
			if (v != null) {
				throw new Refused("该车辆已登记");
			}
			need(c, "sfzjhm", "请输入身份证号");
			need(c, "xm", "请输入姓名");
			v = new JsonObject();
			fill(v, c);
			List<JsonObject> owner = match(rows("users"), "zjhm", c.p("sfzjhm"));
			v.addProperty("djxh", owner.isEmpty() ? next() : str(owner.get(0), "djxh"));
			v.addProperty("clqkuuid", next());
			v.addProperty("pql", "");
			v.addProperty("sfysbFlag", "N");
			table("vehicles").add(v);
			return v;
		}
		if (v == null && "cldjxg".equals(ywlx)) {
			v = find("vehicles", "clqkuuid", c.p("clqkuuid"));
		}
		if (v == null) {
			throw new Refused("未找到车辆登记信息");
		}
		if ("cldjxg".equals(ywlx)) {
			JsonObject changed = v.deepCopy();
			fill(changed, c);
			for (Map.Entry<String, JsonElement> e : changed.entrySet()) {
				v.add(e.getKey(), e.getValue());
			}
			return v;
		}
		if ("cldjDel".equals(ywlx)) {
			table("vehicles").remove(v);
			return "";
		}
		throw new Refused("业务类型错误");
	}

	/** The taxpayer information handed back by the vehicle screens. */
	private String zrrxx(JsonObject u) {
		return obj("xm", str(u, "xm"), "sfzjhm", str(u, "zjhm"), "djxh", str(u, "djxh")).toString();
	}

	private Object vehicleTax(Call c) {
		CaRoutes.verify(server, c);
		String ywlx = c.p("ywlx");
		if ("clcx".equals(ywlx)) {
			String zjhm = zjhm(c, "sfzjhm");
			JsonArray cars = new JsonArray();
			for (JsonObject v : match(rows("vehicles"), "sfzjhm", zjhm)) {
				cars.add(obj("clpzh", str(v, "clpzh"), "clsbdm", str(v, "clsbdh"), "sbnd", str(v, "sbnd"), "sfysbFlag", str(v, "sfysbFlag")));
			}
			JsonArray paid = new JsonArray();
			for (JsonObject d : match(match(rows("decls"), "ywlx", "ccs"), "zjhm", zjhm)) {
				if (d.get("paid").getAsBoolean()) {
					paid.add(obj("clpzhm", str(d, "clpzh"), "clsbdh", str(d, "clsbdh"), "sbsj", str(d, "sbsj"), "sbfs", str(d, "sbfs"), "sjje", str(d, "sbje"),
							"sbnd", str(d, "skssqq").substring(0, 4), "swjg", str(d.getAsJsonArray("mxList").get(0).getAsJsonObject(), "skssswjg"),
							"dzsphm", str(d, "dzsphm"), "zsfs", "2"));
				}
			}
			// an owner who is no user: the registration number of the owner's vehicles
			List<JsonObject> owner = match(rows("users"), "zjhm", zjhm);
			List<JsonObject> own = match(rows("vehicles"), "sfzjhm", zjhm);
			return obj("cacheInfo", next(), "zrrxx", zrrxx(owner.isEmpty() ? obj("xm", c.p("xm"), "zjhm", zjhm, "djxh", own.isEmpty() ? "" : str(own.get(0), "djxh"))
					: owner.get(0)), "clxx", cars, "cljfxx", paid);
		}
		JsonObject v = find("vehicles", "clsbdh", c.p("clsbdm"));
		if (v == null) {
			throw new Refused("未找到车辆信息");
		}
		String year = str(v, "sbnd").isEmpty() ? today().substring(0, 4) : str(v, "sbnd");
		int tax = Integer.parseInt(str(v, "sl"));
		if ("skcx".equals(ywlx)) {
			return obj("cacheInfo", str(v, "clqkuuid"), "bqybtse", tax, "clxx", Arrays.asList(obj("clpzh", str(v, "clpzh"),
					"djrq", str(v, "clzcdjrq").split(" ")[0], "ynse", tax, "zspmMc", str(v, "zspmMc"), "clsbdm", str(v, "clsbdh"), "jsyfs", "12",
					"skssq", year + "-01-01至" + year + "-12-31")));
		}
		if (!"sksb".equals(ywlx)) {
			throw new Refused("业务类型错误");
		}
		if ("Y".equals(str(v, "sfysbFlag"))) {
			throw new Refused("该车辆本年度已申报");
		}
		JsonElement person = TaxServer.json(c.p("zrrxx"));
		String djxh = person != null && person.isJsonObject() ? str(person.getAsJsonObject(), "djxh") : "";
		JsonObject d = declare("ccs", djxh.isEmpty() ? str(v, "djxh") : djxh, obj("zspmDm", str(v, "zspmDm"), "zspmMc", str(v, "zspmMc"), "ybtse", String.valueOf(tax),
				"skssqq", year + "-01-01", "skssqz", year + "-12-31"), str(v, "sfzjhm"));
		d.addProperty("clsbdh", str(v, "clsbdh"));
		d.addProperty("clpzh", str(v, "clpzh"));
		d.addProperty("nsrmc", str(v, "xm"));
		v.addProperty("sfysbFlag", "Y");
		return d;
	}

	// ---- social insurance ----

	private JsonObject insuredBy(Call c) {
		List<JsonObject> found = match(rows("insured"), "sfzjhm", need(c, "sfzjhm", "请输入身份证号码"));
		if (found.isEmpty()) {
			throw new Refused("未查询到社保登记信息");
		}
		if (!c.p("xm").isEmpty() && !c.p("xm").equals(str(found.get(0), "xm"))) {
			throw new Refused("姓名与身份证号码不符");
		}
		return found.get(0);
	}

	/** The person's insurance; zsjm 005/006 when a declaration is still unpaid (006: on a bank voucher). */
	private Object insured(Call c) {
		JsonObject r = insuredBy(c).deepCopy();
		for (JsonObject d : match(match(unpaid(), "ywlx", "sbf"), "zjhm", str(r, "sfzjhm"))) {
			r.addProperty("zsjm", "Y".equals(str(d, "isCanZf")) ? "005" : "006");
			r.addProperty("isQf", "Y");
		}
		return r;
	}

	/** The agencies, items and grades of the kind of insurance (sbflbDm) the person asked about pays. */
	private Object insuranceChoices(Call c) {
		JsonObject r = insuredBy(c);
		JsonObject f = seeded("sbf_jfdcxz", str(r, "sfzjhm"), c.p("sbflbDm")).getAsJsonObject();
		f.add("jfrxm", r.get("xm"));
		f.add("jfrSfzjhm", r.get("sfzjhm"));
		f.add("djxh", r.get("djxh"));
		return f;
	}

	private Object insuranceGrade(Call c) {
		insuredBy(c);
		JsonObject grades = db.getAsJsonObject("sbfGrades").getAsJsonObject(c.p("zsxmdm"));
		if (grades == null || !grades.has(c.p("jfdc"))) {
			throw new Refused("未找到该缴费档次");
		}
		return obj("yjje", grades.get(c.p("jfdc")));
	}

	/**
	 * The payer is named by its registration number (djxh), what it pays by jfywzd ("agency[,grade];..."): an item of the agency
	 * at that grade (without a grade, the agency's items at their amounts); jfje must be what they come to.
	 */
	private Object insuranceDeclare(Call c) {
		List<JsonObject> found = match(rows("insured"), "djxh", need(c, "djxh", "缺少登记序号"));
		if (found.isEmpty()) {
			throw new Refused("未查询到社保登记信息");
		}
		JsonObject r = found.get(0);
		JsonArray lines = new JsonArray();
		JsonObject first = null;
		BigDecimal total = BigDecimal.ZERO;
		for (String paid : need(c, "jfywzd", "请选择缴费项目").split(";")) {
			String[] p = paid.split(",");
			JsonObject agency = null;
			for (Map.Entry<String, JsonElement> kind : seeded("sbf_jfdcxz", str(r, "sfzjhm")).getAsJsonObject().entrySet()) {
				for (JsonObject a : match(kind.getValue().getAsJsonObject().getAsJsonArray("sbjgjgList"), "sbjbjgDm", p[0])) {
					agency = a;
				}
			}
			if (agency == null) {
				throw new Refused("未找到社保经办机构");
			}
			first = first == null ? agency : first;
			for (JsonObject item : match(agency.getAsJsonArray("xzList"), "", "")) {
				JsonObject grades = db.getAsJsonObject("sbfGrades").getAsJsonObject(str(item, "xzdm"));
				String amount = p.length < 2 ? str(item, "xmje") : grades != null && grades.has(p[1]) ? str(grades, p[1]) : "";
				if (!amount.isEmpty()) {
					lines.add(obj("zspmDm", str(item, "xzdm"), "zspmMc", str(item, "xzmc"), "ybtse", amount));
					total = total.add(new BigDecimal(amount));
					if (p.length > 1) {
						break;
					}
				}
			}
		}
		if (!c.p("jfje").matches("\\d+(\\.\\d+)?") || total.compareTo(new BigDecimal(c.p("jfje"))) != 0) {
			throw new Refused("缴费金额与缴费档次不符");
		}
		String[] period = str(first, "ssq").split("至");
		JsonObject d = declare("sbf", str(r, "djxh"), obj("skssqq", period[0], "skssqz", period[period.length - 1], "mxList", lines), str(r, "sfzjhm"));
		d.addProperty("sbjbjgDm", str(first, "sbjbjgDm"));
		d.addProperty("sbjbjgMc", str(first, "sbjbjgMc"));
		return d;
	}

	private Object insuranceRecords(Call c) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject d : match(match(rows("decls"), "ywlx", "sbf"), "zjhm", insuredBy(c).get("sfzjhm").getAsString())) {
			JsonObject m = d.getAsJsonArray("mxList").get(0).getAsJsonObject();
			list.add(obj("jfje", str(d, "sbje"), "jfnd", str(d, "skssqq").substring(0, 4), "jnfs", str(d, "sbfs"), "sbjbjg", str(d, "sbjbjgDm"),
					"sbjbjgmc", str(d, "sbjbjgMc"), "sbrq", str(d, "sbsj"), "skssqq", str(d, "skssqq"), "skssqz", str(d, "skssqz"),
					"zspmdm", str(m, "zspmDm"), "zspmmc", str(m, "zspmMc"), "zsxmdm", str(m, "zspmDm")));
		}
		return list;
	}
}
