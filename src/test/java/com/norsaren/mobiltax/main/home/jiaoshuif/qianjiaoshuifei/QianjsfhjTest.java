/*
 * Seeds unpaid declarations for a freshly created company into the server's db and exercises the
 * arrears screen against them. The first test ticks lines and checks the running total. It also
 * checks how agreement payment and ordinary payment are split, then voids one declaration. The
 * second test ties a declaration to a bank voucher and checks that the declaration can no longer
 * be ticked. It then pays the voucher through the UnionPay pay screen, which answers cancelled,
 * and voids the voucher. decl, arrears, row and check all work through the djxh field, so
 * newCompany must set it before decl or arrears runs.
 */
package com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.gson.JsonElement;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.HomeTest;
import com.norsaren.mobiltax.main.pageforall.pay.MainSucsessPayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import platform.window.activity.PayActivity;
import platform.window.activity.QianjsfhjYHPZActivity;
import server.TaxServer;

/** 欠税费缴纳: 勾选/全选合计后缴款或三方协议缴款, 作废申报; 银行端缴款凭证经银联缴款 (替身答取消) 与作废 */
public class QianjsfhjTest extends HomeTest {
	/**
	 * Registration number of the company each test creates; every seeded declaration number and
	 * line number is built from it.
	 */
	private String djxh;

	@Test
	public void selectsAndPaysArrearsAndVoidsADeclaration() throws Exception {
		djxh = newCompany("郑州欠税测试店");
		decl("A", "120.50", "Y", null);
		// Only B is given an agreement office, so it is the one line the agreement button can pay.
		decl("B", "30.25", "Y", "14101050000");
		decl("C", "33.33", "Y", null);
		decl("D", "44.44", "Y", null);
		MainQianjsfhjActivity arrears = arrears();
		View list = arrears.findViewById(R.id.main_qianjsfinfo_lv);
		assertTrue(texts(list).containsAll(asList("120.50元", "30.25元")));

		// a line under a tripartite agreement is paid by that agreement
		check(row(list, "30.25元"));
		// With only the agreement line ticked the total is 30.25, and the ordinary pay button is
		// hidden, leaving the agreement button as the way to pay.
		assertEquals("30.25", text(arrears, R.id.main_qianjsf_hejje));
		assertEquals(View.GONE, arrears.findViewById(R.id.main_qianjsf_bt).getVisibility());
		click(arrears, R.id.main_qianjsf_bt_sfxy);
		AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
		// The agreement dialog lists each office code with the amount it will pay.
		assertTrue(texts(agreement.getWindow().getDecorView()).contains("14101050000:￥30.25"));
		agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent bank = started(QianjsfhjYHPZActivity.class);
		assertEquals("csky", bank.getStringExtra("jkfs"));
		// decl numbers a declaration's single line as the declaration number plus -1, so B's line
		// is djxh followed by B-1.
		assertEquals(djxh + "B-1", bank.getStringExtra("yzpzmxxhs"));

		// all, the rows below the list's end too: the others have no agreement, so all are paid together
		click(arrears, R.id.main_qianjsf_allcheck);
		assertFalse(texts(list).contains("44.44元"));
		// 120.50 + 30.25 + 33.33 + 44.44 = 228.52, so the total includes the 44.44 row that the
		// list does not show.
		assertEquals("228.52", text(arrears, R.id.main_qianjsf_hejje));
		click(arrears, R.id.main_qianjsf_bt);
		Intent pay = started(PayActivity.class);
		assertEquals("228.52", pay.getStringExtra("je"));
		assertEquals("S", pay.getStringExtra("feiOrShui"));
		assertEquals(djxh, pay.getStringExtra("djxh"));
		// The order of the joined line numbers is not asserted, so they are split on ';' and
		// sorted before comparing.
		assertEquals(asList(djxh + "A-1", djxh + "B-1", djxh + "C-1", djxh + "D-1"), sorted(pay.getStringExtra("yzpzmxxhs").split(";")));

		// The header's qiansfhj_del button is pressed before the row's own delete control; A was
		// seeded with isCanZf Y.
		click(arrears, R.id.qiansfhj_del);
		click(row(list, "120.50元").findViewById(R.id.shixbl_qian_shenbsj_del));
		assertEquals("作废成功", toast());
		assertFalse(texts(list).contains("120.50元"));
		// Voiding removes only that declaration's row; B's row stays.
		assertTrue(texts(list).contains("30.25元"));
	}

	@Test
	public void paysABankVoucherByUnionPayAndVoidsIt() throws Exception {
		djxh = newCompany("郑州欠税测试店");
		// C starts with isCanZf N; the loop at the end checks that voiding the voucher sets it to
		// Y.
		decl("C", "88.00", "N", null);
		// The voucher record links the voucher number, V followed by djxh, to declaration C
		// through its decls array; the test then expects C's row to refuse a tick.
		server.db.getAsJsonArray("vouchers").add(TaxServer.json("{'dzsphm':'V" + djxh + "','se':'88.00','nsrsbh':'NSR" + djxh + "','djxh':'" + djxh
				+ "','jkqx':'2026-12-31','swjgDm':'14101050000','zfsj':'','decls':['" + djxh + "C'],'zsSzxxList':[{'zsxmDm':'10101','zsxmMc':'增值税',"
				+ "'skssqq':'2026-11-01','skssqz':'2026-11-30','sjje':'88.00','swjg':'国家税务总局郑州市金水区税务局'}]}"));
		MainQianjsfhjActivity arrears = arrears();
		// a declaration already on a voucher can't be chosen again
		View bill = row(arrears.findViewById(R.id.main_qianjsfinfo_lv), "88.00元");
		check(bill);
		assertEquals("已过缴纳期限，请到服务大厅缴纳！", toast());
		// The refused tick leaves the checkbox unchecked as well as showing the toast.
		assertFalse(((CheckBox) bill.findViewById(R.id.shixbl_qian_checkbox)).isChecked());

		// The second tab shows the voucher list, main_djpz_lv, where each voucher row has its own
		// pay button.
		click(arrears, R.id.qian_tab_favorite);
		View list = arrears.findViewById(R.id.main_djpz_lv);
		View voucher = row(list, "V" + djxh);
		assertTrue(texts(voucher).contains("88.00"));
		click(voucher.findViewById(R.id.main_qianjsf_djpz_bt));
		// the UnionPay stand-in's pay screen answers cancelled
		com.unionpay.uppay.PayActivity unionPay = next(com.unionpay.uppay.PayActivity.class);
		// Going back from the UnionPay screen returns to the arrears screen, which must then start
		// the pay-result screen with flag false and the cancel message.
		back(unionPay, arrears);
		Intent result = started(MainSucsessPayActivity.class);
		assertEquals("用户取消了支付", result.getStringExtra("msg"));
		assertFalse(result.getBooleanExtra("flag", true));

		click(arrears, R.id.qiansfhj_del);
		click(row(list, "V" + djxh).findViewById(R.id.shixbl_qian_pz_del));
		assertEquals("作废成功", toast());
		assertFalse(texts(list).contains("V" + djxh));
		// Scans every seeded declaration for C's number and checks C's isCanZf in the db after the
		// voucher is voided.
		for (JsonElement d : server.db.getAsJsonArray("decls")) {
			if (d.getAsJsonObject().get("yzpzxh").getAsString().equals(djxh + "C")) {
				assertEquals("Y", d.getAsJsonObject().get("isCanZf").getAsString());
			}
		}
	}

	/** An unpaid declaration of the company with one line (with a tripartite agreement's office, or none). */
	private void decl(String id, String amount, String canVoid, String agreement) {
		// For id A the declaration number is djxh followed by A, used for both yzpzxh and pzxh,
		// and its single line is that number followed by -1.
		String no = djxh + id;
		// The line gets an sfxySwjgdm key only when agreement is non-null, so a null agreement
		// leaves the line without any agreement office.
		server.db.getAsJsonArray("decls").add(TaxServer.json("{'yzpzxh':'" + no + "','pzxh':'" + no + "','ywlx':'yjjs','bt':'定期定额申报','djxh':'" + djxh
				+ "','nsrsbh':'NSR" + djxh + "','nsrmc':'郑州欠税测试店','zjhm':'','sbje':'" + amount + "','sfbz':'S','sbfs':'网上申报','sbsj':'2026-12-01',"
				+ "'skcllxDm':'待缴款','isCanZf':'" + canVoid + "','znjhj':'0.00','paid':false,'skssqq':'2026-11-01','skssqz':'2026-11-30','mxList':[{'yzpzxh':'"
				+ no + "','yzpzmxxh':'" + no + "-1','ybtse':'" + amount + "','zspmMc':'增值税','skssqq':'2026-11-01','skssqz':'2026-11-30','sbfs':'网上申报','znj':'0.00'"
				+ (agreement == null ? "" : ",'sfxySwjgdm':'" + agreement + "'") + "}]}"));
	}

	/** As 查一查's 欠税费查询 opens it for a company. */
	private MainQianjsfhjActivity arrears() throws Exception {
		// The taxpayer number is NSR followed by djxh, the same form decl writes into each
		// declaration's nsrsbh.
		return show(new Intent(app, MainQianjsfhjActivity.class).putExtra("nsrsbh", "NSR" + djxh).putExtra("djxh", djxh).putExtra("ztlx", "1")
				.putExtra("rylxDm", 1).putExtra("cxlx", "S").putExtra("nsrmc", "郑州欠税测试店"));
	}

	/** The list's row that shows the text. */
	private static View row(View list, String text) {
		// Only the list's current child views are walked, and a row matches when its texts hold an
		// element equal to text.
		for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
			if (texts(((ViewGroup) list).getChildAt(i)).contains(text)) {
				return ((ViewGroup) list).getChildAt(i);
			}
		}
		// Fails the test and lists the texts it did see when no row matches.
		throw new AssertionError("no " + text + " in " + texts(list));
	}

	private void check(View row) throws Exception {
		click(row.findViewById(R.id.shixbl_qian_checkbox));
	}

	private static java.util.List<String> sorted(String[] values) {
		// Sorts the array in place and returns a list view backed by that same array.
		java.util.Arrays.sort(values);
		return asList(values);
	}
}
