/*
 * Drives the vehicle tax screens as zhangsan against the test server. It registers a vehicle, then
 * views, edits and cancels a registration, checks plate and VIN input, and declares and pays for
 * one's own or another person's vehicle. Each test starts from vehicles(), which logs in from the
 * home tab. Vehicles a test needs are added straight to server.db before the screen that lists
 * them loads. vin() gives a fresh VIN per call from a counter shared by all tests. vehicle()
 * builds a registration record for the current year with sfysbFlag N.
 */
package com.norsaren.mobiltax.main.home.ccs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norsaren.mobiltax.AppTest;
import com.norsaren.mobiltax.LoginOrRegisterActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.ccs.cldj.MainTjclCldjActivity;
import com.norsaren.mobiltax.main.home.ccs.clxg.XiugaiCcsActivity;
import com.norsaren.mobiltax.main.home.ccs.dj.MainDjListActivity;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import platform.window.activity.PayActivity;
import server.TaxServer;

/** 车船税: 车辆列表, 车辆登记 (识别代号带出, 所属地/区县/类型选择, 车牌检查), 登记明细、修改与注销, 申报到缴款, 代缴 */
public class CcsTest extends AppTest {
	/**
	 * Seeded from the clock modulo 10^9 so separate runs start from different numbers.
	 */
	private static long serial = System.nanoTime() % 1000000000L;

	@Test
	public void registersAVehicleThenDeclaresItsTaxAndGoesToPay() throws Exception {
		MainChecsClxxListActivityNew list = vehicles();
		assertTrue(texts(list).contains("豫A12345"));
		click(list, R.id.ccs_sb_layou_tjcl);
		MainTjclCldjActivity add = next(MainTjclCldjActivity.class);
		String vin = vin();
		// Typed in lower case; the detail page later shows the upper-case VIN, so the form stores
		// it upper-cased.
		type(add, R.id.shixbl_cldj_et_clsbh, vin.toLowerCase());
		click(add, R.id.shixbl_cldj_tx_clssd);
		click(dialog(), "豫A");
		// The list then shows 豫AB7K01: the chosen prefix followed by the upper-cased suffix.
		type(add, R.id.shixbl_cldj_et_cph, "b7k01");
		click(add, R.id.shixbl_cldj_qxswjg);
		click(dialog(), "金水区");
		click(add, R.id.shixbl_cldj_tv_cllx);
		click(dialog(), "乘用车[1.0升以上至1.6升(含)的]");
		type(add, R.id.xd_jg_hdzk, "5");
		// The month argument counts from 0: 2024, 4, 6 is shown as 2024-5-6.
		date(add, R.id.shixbl_cldj_et_clfprq, 2024, 4, 6);
		click(add, R.id.public_cldj_main_bt);
		assertTrue(add.isFinishing());
		back(add, list);

		clickItem(list.findViewById(R.id.cxcl_list), "豫AB7K01");
		ChecssbCldjmxActivity detail = next(ChecssbCldjmxActivity.class);
		assertTrue(texts(detail).containsAll(asList(vin, "豫AB7K01", "乘用车[1.0升以上至1.6升(含)的]", "核定载客", "5", "2024-5-6", "金水区")));
		click(detail, R.id.public_cldj_xq_main_bt);
		ChecsbInfoActivity declare = next(ChecsbInfoActivity.class);
		assertTrue(texts(declare).containsAll(asList("张三", "360.00元", vin, "豫AB7K01")));
		click(declare, R.id.public_css_zxzf);
		Intent pay = started(PayActivity.class);
		assertEquals("360.00", pay.getStringExtra("je"));
		assertEquals("10214101000000000011", pay.getStringExtra("djxh"));
		// back on the list (the detail page always reloads it), the vehicle is declared for the year
		detail.onBackPressed();
		back(detail, list);
		// In the list's texts the status follows the plate, so after reads the status.
		assertEquals("已缴纳", after(texts(list), "豫AB7K01"));
	}

	@Test
	public void modifiesAndDeletesARegistration() throws Exception {
		String vin = vin();
		server.db.getAsJsonArray("vehicles").add(vehicle(vin, "豫AC1234", "410105198801010011", "张三"));
		MainChecsClxxListActivityNew list = vehicles();
		clickItem(list.findViewById(R.id.cxcl_list), "豫AC1234");
		ChecssbCldjmxActivity detail = next(ChecssbCldjmxActivity.class);
		click(detail, R.id.qiansfhj_del);
		XiugaiCcsActivity edit = next(XiugaiCcsActivity.class);
		// The edit form splits 豫AC1234 into 豫A and C1234, and shows only the date part of
		// 2022-03-08 00:00:00.
		assertTrue(texts(edit).containsAll(asList(vin, "豫A", "C1234", "金水区", "2022-03-08")));
		// Three characters after the prefix are refused; five (c5678) pass and are shown
		// upper-cased as 豫AC5678.
		type(edit, R.id.ccs_clxg_cphm_et, "c56");
		click(edit, R.id.ccs_clxg_yes_button);
		assertEquals("请输入正确的车辆牌照号", toast());
		type(edit, R.id.ccs_clxg_cphm_et, "c5678");
		click(edit, R.id.ccs_clxg_yes_button);
		back(edit, detail);
		assertTrue(texts(detail).contains("豫AC5678"));
		// declaring goes on with the plate as edited
		click(detail, R.id.public_cldj_xq_main_bt);
		ChecsbInfoActivity declare = next(ChecsbInfoActivity.class);
		// The edited plate reaches the declaration screen as its clpzh extra.
		assertEquals("豫AC5678", declare.getIntent().getStringExtra("clpzh"));
		back(declare, detail);

		click(detail, R.id.public_cldj_main_zhuxiao);
		assertTrue(detail.isFinishing());
		back(detail, list);
		assertFalse(texts(list).contains("豫AC5678"));
		assertTrue(texts(list).contains("豫A12345"));
	}

	@Test
	public void editingSplitsAnEightCharacterPlateToo() throws Exception {
		// An eight-character plate splits the same way, leaving six characters after the
		// two-character prefix.
		server.db.getAsJsonArray("vehicles").add(vehicle(vin(), "豫AD12345", "410105198801010011", "张三"));
		clickItem(vehicles().findViewById(R.id.cxcl_list), "豫AD12345");
		click(next(ChecssbCldjmxActivity.class), R.id.qiansfhj_del);
		assertTrue(texts(next(XiugaiCcsActivity.class)).containsAll(asList("豫A", "D12345")));
	}

	@Test
	public void registrationChecksThePlateAndTakesAnotherProvincesVehicleAsLookedUp() throws Exception {
		MainChecsClxxListActivityNew list = vehicles();
		click(list, R.id.ccs_sb_layou_tjcl);
		MainTjclCldjActivity add = next(MainTjclCldjActivity.class);
		click(add, R.id.public_cldj_main_bt);
		assertEquals("请输入车牌号", toast());
		click(add, R.id.shixbl_cldj_tx_clssd);
		click(dialog(), "豫C");
		// Month 0 means January.
		date(add, R.id.shixbl_cldj_et_clfprq, 2023, 0, 9);
		// vin() gives 17 characters (LT plus 15 digits); substring(1) leaves 16, which is refused
		// once the plate passes.
		type(add, R.id.shixbl_cldj_et_clsbh, vin().substring(1));
		// Plate is checked before the VIN: h123 is refused as too short, h1234 passes.
		type(add, R.id.shixbl_cldj_et_cph, "h123");
		click(add, R.id.public_cldj_main_bt);
		assertEquals("请输入正确的车辆牌照号", toast());
		type(add, R.id.shixbl_cldj_et_cph, "h1234");
		click(add, R.id.public_cldj_main_bt);
		assertEquals("请输入正确的车辆识别码", toast());

		// a vehicle already registered is taken as found; one from outside Henan keeps its own office
		String vin = vin();
		server.db.getAsJsonArray("vehicles").add(vehicle(vin, "京B66666", "410105198801010011", "张三"));
		// A VIN already known to the server fills the form from its record and hides the VIN
		// field.
		type(add, R.id.shixbl_cldj_et_clsbh, vin);
		assertTrue(texts(add).containsAll(asList("京B", "66666", "金水区", vin, "2022-03-08")));
		assertEquals(View.GONE, add.findViewById(R.id.shixbl_cldj_et_clsbh).getVisibility());
		click(add, R.id.shixbl_cldj_tx_clssd);
		// The looked-up plate's prefix 京B appears in the region list alongside 豫A and 豫C.
		assertEquals(asList("请选择车辆所属地", "京B", "豫A", "豫C"), texts(dialog()));
		click(dialog(), "京B");
		click(add, R.id.shixbl_cldj_qxswjg);
		assertEquals(asList("请选择所属区县", "金水区"), texts(dialog()));
		click(dialog(), "金水区");
		click(add, R.id.public_cldj_main_bt);
		back(add, list);
		assertTrue(texts(list).contains("京B66666"));

		// a stored plate that is no plate is refused
		String bad = vin();
		// 1234567 has no region prefix, so the lookup refuses it and the plate field stays hidden.
		server.db.getAsJsonArray("vehicles").add(vehicle(bad, "1234567", "410105198801010011", "张三"));
		click(list, R.id.ccs_sb_layou_tjcl);
		add = next(MainTjclCldjActivity.class);
		type(add, R.id.shixbl_cldj_et_clsbh, bad);
		assertEquals("您的车牌号有误,请重新输入", toast());
		assertEquals(View.GONE, add.findViewById(R.id.shixbl_cldj_et_cph).getVisibility());
	}

	@Test
	public void paysForAnotherPersonsVehicle() throws Exception {
		String vin = vin();
		server.db.getAsJsonArray("vehicles").add(vehicle(vin, "豫AD9001", "410105199203030033", "王五"));
		MainChecsClxxListActivityNew list = vehicles();
		// On the list this id opens the screen for paying another person's vehicle.
		click(list, R.id.qiansfhj_del);
		CcsDjsfyzActivity who = next(CcsDjsfyzActivity.class);
		// The confirm button starts disabled until name and id number are typed.
		assertFalse(who.findViewById(R.id.public_css_main_bt).isEnabled());
		type(who, R.id.public_css_main_xm, "王五");
		// A 16-digit id number is refused; the full 18 digits pass.
		type(who, R.id.public_css_main_sfz, "4101051992030300");
		click(who, R.id.public_css_main_bt);
		assertEquals("请输入正确的身份证信息", toast());
		type(who, R.id.public_css_main_sfz, "410105199203030033");
		click(who, R.id.public_css_main_bt);
		MainDjListActivity others = next(MainDjListActivity.class);
		assertEquals("未缴纳", after(texts(others), "豫AD9001"));
		assertTrue(texts(others).contains(vin));
		clickItem(others.findViewById(R.id.cxcl_list), "豫AD9001");
		ChecsbInfoActivity declare = next(ChecsbInfoActivity.class);
		assertTrue(texts(declare).contains("360.00元"));
		click(declare, R.id.public_css_zxzf);
		// declared under the registration number of 王五's vehicles, in his name
		Intent pay = started(PayActivity.class);
		assertEquals("360.00", pay.getStringExtra("je"));
		// vehicle() builds djxh as 10 followed by the owner's id number, so 王五's vehicle gives
		// 10410105199203030033.
		assertEquals("10410105199203030033", pay.getStringExtra("djxh"));
		// Every declaration carrying this VIN must be in 王五's name.
		for (JsonElement d : server.db.getAsJsonArray("decls")) {
			if (d.getAsJsonObject().has("clsbdh") && vin.equals(d.getAsJsonObject().get("clsbdh").getAsString())) {
				assertEquals("王五", d.getAsJsonObject().get("nsrmc").getAsString());
			}
		}
	}

	/** zhangsan taps 车船税 on the home tab, logs in and gets his vehicles. */
	private MainChecsClxxListActivityNew vehicles() throws Exception {
		click(startMain(), R.id.chechuanshui);
		login(next(LoginOrRegisterActivity.class), "zhangsan", "Tax@2026");
		return next(MainChecsClxxListActivityNew.class);
	}

	private static String vin() {
		// The counter is incremented before use and zero-padded to 15 digits; for example 42 gives
		// LT000000000000042.
		return String.format("LT%015d", ++serial);
	}

	private static JsonObject vehicle(String vin, String plate, String owner, String name) {
		// sbnd is the current year and sfysbFlag is N; the list shows such a vehicle as 未缴纳.
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		return TaxServer.json("{'sfzjhm':'" + owner + "','xm':'" + name + "','clsbdh':'" + vin + "','clpzh':'" + plate + "','clcp':'大众','ppxh':'朗逸',"
				+ "'clzcdjrq':'2022-03-08 00:00:00','zspmDm':'101140211','zspmMc':'乘用车[1.0升以上至1.6升(含)的]','hdzkrs':'5','zbzl':'','sl':'360',"
				+ "'ssswjgDm':'14101050000','ssswjgMc':'金水区','sjswjgDm':'14101000000','djxh':'10" + owner + "','clqkuuid':'u" + vin + "','pql':'','sbnd':'" + year
				+ "','sfysbFlag':'N'}").getAsJsonObject();
	}

	private static String after(List<String> texts, String text) {
		return texts.get(texts.indexOf(text) + 1);
	}
}
