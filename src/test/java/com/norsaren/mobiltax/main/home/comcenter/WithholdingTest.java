/*
 * Tests the 个税代扣代缴 screen. A person is added through a dialog, and their tax is computed from
 * monthly income with the monthly bracket table (rate times income less the quick deduction).
 * Pension deductions and reliefs lower the tax. The total is confirmed before the declaration is
 * sent. Each test starts from noWithholdingYet. The last test also calls TaxBracketTable directly
 * to pin which bracket owns each boundary.
 */
package com.norsaren.mobiltax.main.home.comcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.HomeTest;
import com.norsaren.mobiltax.main.home.comcenter.gsdkdj.MainGsdkdjActivity;
import com.norsaren.mobiltax.main.home.comcenter.gsdkdj.b.TaxBracket;
import com.norsaren.mobiltax.main.home.comcenter.gsdkdj.b.TaxBracketTable;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;
import com.norsaren.mobiltax.main.pageforall.sb.MainSucsessSBActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** 个税代扣代缴: 添加人员, 按月度税率表算出应扣税额, 保存修改后确认申报 */
public class WithholdingTest extends HomeTest {
	/**
	 * Removes any saved withholding list of CANYIN from the test server's data before each test,
	 * so every test begins with nobody added.
	 */
	@Before
	public void noWithholdingYet() {
		// The dkdj object may not exist yet, hence the guard.
		if (server.db.has("dkdj")) {
			server.db.getAsJsonObject("dkdj").remove(CANYIN_DJXH);
		}
		undeclared("grsdsdkdj", CANYIN_DJXH);
	}

	@Test
	public void withholdsTheTaxOfAnAddedPersonFromTheMonthlyTable() throws Exception {
		MainGsdkdjActivity gs = open(CANYIN, "个税代缴", MainGsdkdjActivity.class);
		add(gs, "李四", "410105199001010022");
		// 5000: 20% less 555
		((EditText) gs.findViewById(R.id.home_qysy_gsdkdj_emp_sre)).setText("5000");
		// 5000 falls in the 20% bracket: 5000 × 0.2 − 555 = 445.00.
		assertEquals("445.00", text(gs, R.id.home_qysy_gsdkdj_emp_2_sjse));
		assertEquals("445.00", text(gs, R.id.home_qysy_gsdkdj_sum));
		// a cleared income counts as none
		((EditText) gs.findViewById(R.id.home_qysy_gsdkdj_emp_sre)).setText("");
		// An empty income field is read as zero, not as an error.
		assertEquals("0.00", text(gs, R.id.home_qysy_gsdkdj_sum));
		((EditText) gs.findViewById(R.id.home_qysy_gsdkdj_emp_sre)).setText("5000");
		click(gs, R.id.home_qysy_gsdkdj_sb);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm dialog repeats the total and the number of people before anything is sent.
		assertTrue(texts(confirm.getWindow().getDecorView()).containsAll(Arrays.asList("总金额：445.00", "总人数：1")));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The declaration goes out only after the positive button.
		idle();
		next(MainSucsessSBActivity.class);
		assertEquals(CANYIN_DJXH, started(MainQianjsfhjActivity.class).getStringExtra("djxh"));
		assertEquals("445.00", declaration("grsdsdkdj", CANYIN_DJXH).get("sbje").getAsString());
	}

	@Test
	public void checksThePersonAndKeepsDeductionsAndReliefsInTheTax() throws Exception {
		MainGsdkdjActivity gs = open(CANYIN, "个税代缴", MainGsdkdjActivity.class);
		add(gs, "", "410105199001010022");
		// A blank name is refused with a toast and no person is added.
		assertEquals("请填写姓名", toast());
		add(gs, "李四", "41010519900101");
		// A 14-digit ID number is refused.
		assertEquals("证件号码不正确，请重新填写！", toast());
		add(gs, "李四", "410105199001010022");
		((EditText) gs.findViewById(R.id.home_qysy_gsdkdj_emp_sre)).setText("5000");
		// 500 pension deducted: 4500, 10% less 105
		click(gs, R.id.home_qysy_gsdkdj_emp_sqkce_show);
		Dialog deductions = ShadowDialog.getLatestDialog();
		((EditText) deductions.findViewById(R.id.home_qysy_gsdkdj_emp_info_jbyanglaobxf)).setText("500");
		deductions.findViewById(R.id.home_qysy_gsdkdj_emp_info_submit).performClick();
		// 5000 − 500 = 4500, which falls in the 10% bracket: 4500 × 0.1 − 105 = 345.00.
		assertEquals("345.00", text(gs, R.id.home_qysy_gsdkdj_sum));
		// a relief above the tax leaves nothing to pay
		((EditText) gs.findViewById(R.id.home_qysy_gsdkdj_emp_jmse)).setText("400");
		// The relief is greater than the tax (345 − 400 is negative), and the result is floored at
		// 0.00.
		assertEquals("0.00", text(gs, R.id.home_qysy_gsdkdj_sum));
		// leaving with unsaved edits offers to save them
		gs.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button saves and then finishes the screen.
		assertTrue(gs.isFinishing());
		JsonObject saved = server.db.getAsJsonObject("dkdj").getAsJsonObject(CANYIN_DJXH).getAsJsonArray("ryxxList").get(0).getAsJsonObject();
		// The saved person keeps the deduction total and the floored tax as double strings.
		assertEquals("500.0", saved.get("sqkcxmhj").getAsString());
		assertEquals("0.0", saved.get("ybtse").getAsString());

		// the table's bounds belong to the lower bracket
		TaxBracket b = TaxBracketTable.getMonthlyBracket(1500);
		// 1500 is the upper bound of the 3% bracket, so 1500.01 is the first amount taxed at 10%.
		assertEquals(0.03, b.getRate(), 0);
		b = TaxBracketTable.getMonthlyBracket(1500.01);
		assertEquals(0.1, b.getRate(), 0);
		assertEquals(105, (int) b.getQuickDeduction());
		assertEquals(0.45, TaxBracketTable.getMonthlyBracket(80000.01).getRate(), 0);
		// A negative amount gets a zero rate.
		assertEquals(0.0, TaxBracketTable.getMonthlyBracket(-1).getRate(), 0);
		assertEquals(0.05, TaxBracketTable.getAnnualBracket(15000).getRate(), 0);
		// The annual table is separate from the monthly one; 100000.01 has a quick deduction of
		// 14750.
		assertEquals(14750, (int) TaxBracketTable.getAnnualBracket(100000.01).getQuickDeduction());
	}

	/** +添加人员信息, fills the dialog and adds. */
	private void add(MainGsdkdjActivity gs, String name, String id) throws Exception {
		// The add button is found by its visible text.
		click(gs.getWindow().getDecorView(), "+添加人员信息");
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.home_qysy_gsdkdj_emp_addname)).setText(name);
		((EditText) d.findViewById(R.id.home_qysy_gsdkdj_emp_addcarno)).setText(id);
		d.findViewById(R.id.home_qysy_gsdkdj_add_submit).performClick();
		idle();
	}
}
