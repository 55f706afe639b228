/*
 * Drives four declaration screens (印花税, 工会经费, 房产税, 城镇土地使用税) from the home tab and checks the
 * amounts they compute before anything is sent. Each test opens its screen for CANYIN, fills or
 * ticks items, reads the total, then submits. The shared declared helper checks the common ending:
 * the result screen starts the payment screen for CANYIN_DJXH and finishes. It also checks the
 * amount stored under that declaration family. The stamp-tax test also drives YhsSbBean directly
 * to pin its rounding rule.
 */
package com.norsaren.mobiltax.main.home.comcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.HomeTest;
import com.norsaren.mobiltax.main.home.comcenter.cztdsys.MainTDSYSActivity;
import com.norsaren.mobiltax.main.home.comcenter.fcs.MainFCSActivity;
import com.norsaren.mobiltax.main.home.comcenter.ghjf.MainGhjfsbActivity;
import com.norsaren.mobiltax.main.home.comcenter.yhs.MainYhsActivity;
import com.norsaren.mobiltax.main.home.comcenter.yhs.YhsSbBean;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;
import com.norsaren.mobiltax.main.pageforall.sb.MainSucsessSBActivity;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Arrays;

/** 印花税、工会经费、房产税、城镇土地使用税申报: 本地算出的税额申报, 结果页后转去缴税或显示零申报 */
public class DeclarationTest extends HomeTest {
	@Test
	public void stampTaxIsTheBaseTimesTheRate() throws Exception {
		// The family key passed here is the same one declared and declaration later read back, so
		// each test checks only its own kind of declaration.
		undeclared("yhssb", CANYIN_DJXH);
		MainYhsActivity yhs = open(CANYIN, "印花税", MainYhsActivity.class);
		// The seeded contract row: 100000.00 × 0.0003 = 30.00.
		assertTrue(texts(yhs).containsAll(Arrays.asList("购销合同", "100000.00", "0.0003", "30.00")));
		((EditText) yhs.findViewById(R.id.yhs_item_content_je_edt)).setText("200000");
		((CheckBox) yhs.findViewById(R.id.yhs_item_header_selected_cb)).setChecked(true);
		// Once the item is ticked, the total follows the edited base: 200000 × 0.0003 = 60.00.
		assertEquals("60.00", text(yhs, R.id.main_yhs_sb_bqybse_tv));
		click(yhs, R.id.yhs_buttom_sb_btn);
		// The stored sbje keeps two decimals, as the screen shows it.
		declared("yhssb", "60.00");
	}

	@Test
	public void stampTaxUnderADimeIsANilDeclarationShownOnItsResultScreen() throws Exception {
		undeclared("yhssb", CANYIN_DJXH);
		MainYhsActivity yhs = open(CANYIN, "印花税", MainYhsActivity.class);
		((EditText) yhs.findViewById(R.id.yhs_item_content_je_edt)).setText("300");
		((CheckBox) yhs.findViewById(R.id.yhs_item_header_selected_cb)).setChecked(true);
		// 300 × 0.0003 = 0.09, which is under a dime, so the tax is shown as 0.00.
		assertEquals("0.00", text(yhs, R.id.main_yhs_sb_bqybse_tv));
		click(yhs, R.id.yhs_buttom_sb_btn);
		MainSucsessSBActivity ok = next(MainSucsessSBActivity.class);
		assertTrue(texts(ok).containsAll(Arrays.asList("0.00元", "购销合同")));
		// A zero amount is stored with skcllxDm 零申报 instead of going on to payment.
		assertEquals("零申报", declaration("yhssb", CANYIN_DJXH).get("skcllxDm").getAsString());
		click(ok, R.id.main_success_sb_back);
		back(ok, yhs);
		// Leaving the nil result screen must not start the payment screen that declared expects
		// for a real amount.
		assertEquals(null, shadowOf(app).peekNextStartedActivity());
		// an item taxed by the piece (101110105) is at least one yuan once it reaches a dime
		YhsSbBean piece = new YhsSbBean();
		// This item code switches the bean to the per-piece rule described above.
		piece.setZspmDm("101110105");
		piece.setSl(new BigDecimal("0.0005"));
		piece.setHdse(BigDecimal.ZERO);
		piece.setHdbl(BigDecimal.ONE);
		piece.setYjse(BigDecimal.ZERO);
		// 400 × 0.0005 = 0.20 reaches a dime, so the tax is raised to one yuan; compareTo is used
		// because BigDecimal.equals also compares scale.
		piece.setJsyjAndRecalculate(new BigDecimal("400"));
		assertEquals(0, piece.getBqybtse().compareTo(BigDecimal.ONE));
		// 100 × 0.0005 = 0.05 is under a dime, so it drops to zero.
		piece.setJsyjAndRecalculate(new BigDecimal("100"));
		assertEquals(0, piece.getBqybtse().signum());
	}

	@Test
	public void unionFeeIsTheWagesTimesTheRate() throws Exception {
		undeclared("ghjfsb", CANYIN_DJXH);
		MainGhjfsbActivity ghjf = open(CANYIN, "工会经费", MainGhjfsbActivity.class);
		assertTrue(texts(ghjf).containsAll(Arrays.asList("工会经费", "0.02", "1000.00")));
		((EditText) ghjf.findViewById(R.id.ghjf_item_content_je_edt)).setText("60000");
		assertEquals("1200.00", text(ghjf, R.id.main_ghjf_sb_bqybse_tv));
		click(ghjf, R.id.ghjf_buttom_sb_btn);
		declared("ghjfsb", "1200.00");
	}

	@Test
	public void propertyTaxDeclaresTheTickedHouses() throws Exception {
		undeclared("fcssb", CANYIN_DJXH);
		MainFCSActivity fcs = open(CANYIN, "房产税", MainFCSActivity.class);
		// The seeded house: 1000000.0 × 0.012 = 1200.0.
		assertTrue(texts(fcs).containsAll(Arrays.asList("F410100000001", "1000000.0", "0.012", "1200.0")));
		click(fcs, R.id.fcs_bottom_sb_btn);
		// Submitting with no house ticked is refused with an alert.
		assertTrue(alert().contains("请至少选择一项申报内容"));
		click(fcs, R.id.fcs_group_selected_cb);
		assertEquals("1200.0", text(fcs, R.id.main_fcs_sb_bqybse_tv));
		click(fcs, R.id.fcs_bottom_sb_btn);
		// The screen shows 1200.0, but the declaration is stored with two decimals, as 1200.00.
		declared("fcssb", "1200.00");
		// declared: opened again it is a correction, which is not sent from here
		fcs = show(new Intent(fcs.getIntent()));
		// A declared period shows the red correction notice and disables the submit button.
		assertEquals(View.VISIBLE, fcs.findViewById(R.id.fcs_bottom_wq_red_tv).getVisibility());
		assertFalse(fcs.findViewById(R.id.fcs_bottom_sb_btn).isEnabled());
	}

	@Test
	public void landUseTaxDeclaresTheTickedLand() throws Exception {
		undeclared("cztdsyssb", CANYIN_DJXH);
		MainTDSYSActivity tdsys = open(CANYIN, "城镇土地使用税", MainTDSYSActivity.class);
		// The seeded land parcel lists its grade, its area and its 900.0 tax; ticking the group
		// makes that row's tax the total.
		assertTrue(texts(tdsys).containsAll(Arrays.asList("T410100000001", "三级土地", "300.0", "900.0")));
		click(tdsys, R.id.tdsys_group_selected_cb);
		assertEquals("900.0", text(tdsys, R.id.main_tdsys_sb_bqybse_tv));
		click(tdsys, R.id.tdsys_bottom_sb_btn);
		declared("cztdsyssb", "900.00");
	}

	/** The declaration went in: its result screen hands on to paying it. */
	private void declared(String family, String amount) throws Exception {
		// The result screen starts the payment screen for the same taxpayer and finishes itself,
		// so the back stack holds no result page.
		MainSucsessSBActivity ok = next(MainSucsessSBActivity.class);
		assertEquals(CANYIN_DJXH, started(MainQianjsfhjActivity.class).getStringExtra("djxh"));
		assertEquals(amount, declaration(family, CANYIN_DJXH).get("sbje").getAsString());
		assertTrue(ok.isFinishing());
	}
}
