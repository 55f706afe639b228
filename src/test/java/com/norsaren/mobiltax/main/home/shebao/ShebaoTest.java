/*
 * Runs the social-insurance flow without a login. It covers the query by name and ID number, the
 * list of insurances, the grade dialog, the payment confirm and the payment records, plus input
 * checks on the query and pay screens. A @Before step deletes any unpaid sbf declaration of ID
 * from the db, so each test starts owing nothing. The third test creates such a debt by confirming
 * a grade, then checks that the same query now opens the arrears screen with cxlx F.
 */
package com.norsaren.mobiltax.main.home.shebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.HomeTest;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Iterator;

import platform.window.activity.PayActivity;

/** 社保费 (未实名认证): 姓名和身份证号查参保, 选缴费档次申报后去缴款, 缴费记录; 有欠费时直接去缴欠费 */
public class ShebaoTest extends HomeTest {
	/**
	 * ID number typed into the query; nothingOwed filters on it, and the arrears screen must
	 * receive it as nsrsbh.
	 */
	static final String ID = "410105198801010011";

	@Before
	public void nothingOwed() {
		// An explicit Iterator is used so that matching entries can be removed while the array is
		// walked.
		for (Iterator<JsonElement> i = server.db.getAsJsonArray("decls").iterator(); i.hasNext();) {
			JsonObject d = i.next().getAsJsonObject();
			// Only unpaid records of type sbf for this ID are dropped; paid ones stay.
			if ("sbf".equals(d.get("ywlx").getAsString()) && ID.equals(d.get("zjhm").getAsString()) && !d.get("paid").getAsBoolean()) {
				i.remove();
			}
		}
	}

	@Test
	public void declaresTheGradeChosenAndGoesOnToPay() throws Exception {
		query();
		ShebaoActivity2 insured = next(ShebaoActivity2.class);
		assertTrue(texts(insured).containsAll(Arrays.asList("张三", ID, "城乡居民基本医疗保险", "城乡居民基本养老保险")));
		ShebaoActivity4 pay = item(insured);
		// In the medical dialog position 1 is 二档, which costs 500.00 and is handled by the medical
		// security bureau.
		grade(pay, 1);
		assertTrue(texts(pay).containsAll(Arrays.asList("郑州市医疗保障局", "二档", "500.00元")));
		assertEquals("500.00", text(pay, R.id.shebao_choose_pay_for_lszh_sum_tv));
		PayActivity payment = confirm(pay);
		assertTrue(texts(payment).containsAll(Arrays.asList("500.00", "张三")));
		click(insured, R.id.shixbl_shebao_choose_insurance_list_tv);
		ShebaoActivity5 records = next(ShebaoActivity5.class);
		// The records screen lists the new 500.00 payment beside the 280.00 one.
		assertTrue(texts(records).containsAll(Arrays.asList("280.00元", "500.00元", "郑州市医疗保障局")));
	}

	@Test
	public void eachInsuranceOffersItsOwnAgencyAndGrades() throws Exception {
		query();
		ShebaoActivity2 insured = next(ShebaoActivity2.class);
		click(insured.getWindow().getDecorView(), "城乡居民基本养老保险");
		ShebaoActivity4 pay = next(ShebaoActivity4.class);
		// For pension insurance position 2 is 三档 at 1000.00, handled by the social insurance
		// centre, so each insurance has its own grade list.
		grade(pay, 2);
		assertTrue(texts(pay).containsAll(Arrays.asList("郑州市社会保险中心", "三档", "1000.00元")));
	}

	@Test
	public void asksForValidInputAndANonZeroGradeThenSendsWhatIsOwedToPayment() throws Exception {
		ShebaoActivity1 query = query();
		ShebaoActivity4 pay = item(next(ShebaoActivity2.class));
		grade(pay, 2);
		// In the medical dialog position 2 is the cancel choice, so the sum stays 0 and paying is
		// refused.
		click(pay, R.id.shebao_choose_pay_for_lszh_pay_bt);
		assertEquals("0元不需要缴款", toast());
		grade(pay, 0);
		((EditText) pay.findViewById(R.id.daijiao_phone)).setText("1380000");
		// A seven-digit phone number is rejected.
		click(pay, R.id.shebao_choose_pay_for_lszh_pay_bt);
		assertEquals("请输入正确的手机号", toast());
		((EditText) pay.findViewById(R.id.daijiao_phone)).setText("");
		// With the phone field cleared the confirm goes through, so an empty phone is accepted
		// while a short one is not.
		confirm(pay);
		// now owing: the same query goes straight to paying it
		click(query, R.id.jiao_fui_state_query);
		Intent owed = started(MainQianjsfhjActivity.class);
		assertEquals("F", owed.getStringExtra("cxlx"));
		assertEquals(ID, owed.getStringExtra("nsrsbh"));
		// the query needs a Chinese name and an ID number, or a serial number of 8 characters
		((EditText) query.findViewById(R.id.shebao_xm_input_edt)).setText("zhang");
		assertFalse(query.findViewById(R.id.jiao_fui_state_query).isEnabled());
		((Switch) query.findViewById(R.id.shebao_lszh_switch)).setChecked(true);
		assertEquals(View.GONE, query.findViewById(R.id.shebao_xm_sfz_input_layout).getVisibility());
		((EditText) query.findViewById(R.id.shebao_lszh_input_edt)).setText("1234567");
		assertFalse(query.findViewById(R.id.jiao_fui_state_query).isEnabled());
		((EditText) query.findViewById(R.id.shebao_lszh_input_edt)).setText("12345678");
		assertTrue(query.findViewById(R.id.jiao_fui_state_query).isEnabled());
	}

	/** Not logged in: 首页 社保 asks for name and ID number, then queries. */
	private ShebaoActivity1 query() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.shebao);
		ShebaoActivity1 q = next(ShebaoActivity1.class);
		((EditText) q.findViewById(R.id.shebao_xm_input_edt)).setText("张三");
		((EditText) q.findViewById(R.id.shebao_sfz_input_edt)).setText(ID);
		click(q, R.id.jiao_fui_state_query);
		return q;
	}

	private ShebaoActivity4 item(ShebaoActivity2 insured) throws Exception {
		click(insured.getWindow().getDecorView(), "城乡居民基本医疗保险");
		return next(ShebaoActivity4.class);
	}

	/** Picks a grade (一档, 二档, 取消) in the grade dialog. */
	private void grade(ShebaoActivity4 pay, int position) throws Exception {
		click(pay, R.id.shebao_lszh_choose_pay_item_select_tv);
		AlertDialog grades = ShadowAlertDialog.getLatestAlertDialog();
		((ListView) grades.findViewById(R.id.shebao_jfdc_lv)).performItemClick(null, position, position);
		idle();
	}

	private PayActivity confirm(ShebaoActivity4 pay) throws Exception {
		click(pay, R.id.shebao_choose_pay_for_lszh_pay_bt);
		// The pay screen must finish after 确认 before PayActivity is taken as the next screen.
		click(dialog(), "确认");
		assertTrue(pay.isFinishing());
		return next(PayActivity.class);
	}
}
