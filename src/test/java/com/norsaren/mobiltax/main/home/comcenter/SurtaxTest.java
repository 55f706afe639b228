/*
 * Exercises the 附加税 screen: one base typed for the VAT part is multiplied by each surcharge rate.
 * A relief amount needs a reason chosen first, and only ticked parts count toward the total and
 * the declaration. After submitting, the result screen hands on to payment. A further test checks
 * that a part folded in its expandable layout keeps that state across activity recreation.
 */
package com.norsaren.mobiltax.main.home.comcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.HomeTest;
import com.norsaren.mobiltax.main.home.comcenter.fujs.MainFJSActivity;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;
import com.norsaren.mobiltax.main.pageforall.sb.MainSucsessSBActivity;

import platform.widget.ExpandableLayoutItem;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

/** 附加税申报: 计税依据 × 税率 得各税目, 减免须先选原因, 只计勾选部分; 申报后转去缴税 */
public class SurtaxTest extends HomeTest {
	@Test
	public void declaresTheBaseTimesEachRateAndGoesOnToPay() throws Exception {
		undeclared("fjssb", CANYIN_DJXH);
		MainFJSActivity fjs = open(CANYIN, "附加税", MainFJSActivity.class);
		// The seeded rows imply a base of 10000: 10000 × 0.07 = 700.00 and 10000 × 0.03 = 300.00.
		assertTrue(texts(fjs).containsAll(Arrays.asList("城市维护建设税", "0.07", "700.00", "教育费附加", "0.03", "300.00")));
		((EditText) fjs.findViewById(R.id.fjs_zzs_content_edt)).setText("20000");
		// Lets the queued recalculation run before the rows are read.
		idle();
		// 20000 × 0.07 = 1400.00 and 20000 × 0.03 = 600.00, so the total is 2000.00.
		assertTrue(texts(fjs).containsAll(Arrays.asList("1400.00", "600.00")));
		assertEquals("2000.00", text(fjs, R.id.main_fjs_sb_bqybse_tv));
		click(fjs, R.id.fjs_buttom_sb_btn);
		next(MainSucsessSBActivity.class);
		assertEquals(CANYIN_DJXH, started(MainQianjsfhjActivity.class).getStringExtra("djxh"));
		assertEquals("2000.00", declaration("fjssb", CANYIN_DJXH).get("sbje").getAsString());
		// The stored period end is the last day of the period the screen declares for.
		assertEquals("2026-11-30", declaration("fjssb", CANYIN_DJXH).get("skssqz").getAsString());
	}

	@Test
	public void reliefNeedsAReasonAndUncheckedPartsDropOut() throws Exception {
		undeclared("fjssb", CANYIN_DJXH);
		MainFJSActivity fjs = open(CANYIN, "附加税", MainFJSActivity.class);
		((EditText) fjs.findViewById(R.id.fjs_child_item_jmse_edt)).setText("5");
		idle();
		// A relief entered before a reason is chosen is refused with a toast.
		assertEquals("请先选择减免原因", toast());
		// The refused relief field is reset to 0.00.
		assertEquals("0.00", text(fjs, R.id.fjs_child_item_jmse_edt));
		((CheckBox) fjs.findViewById(R.id.fjs_zzs_check_btn)).setChecked(false);
		// With its only part unticked the total is 0, shown without decimals.
		assertEquals("0", text(fjs, R.id.main_fjs_sb_bqybse_tv));
		// the unticked part is not declared: nothing is
		click(fjs, R.id.fjs_buttom_sb_btn);
		assertTrue(alert().contains("请至少选择一项申报内容"));
		((CheckBox) fjs.findViewById(R.id.fjs_zzs_check_btn)).setChecked(true);
		// Ticking the part again restores the seeded 700.00 + 300.00; the refused relief is gone.
		assertEquals("1000.00", text(fjs, R.id.main_fjs_sb_bqybse_tv));
	}

	/** A part folded by its header stays folded when the device is turned. */
	@Test
	public void aFoldedPartStaysFoldedWhenTurned() throws Exception {
		MainFJSActivity fjs = open(CANYIN, "附加税", MainFJSActivity.class);
		ExpandableLayoutItem zzs = (ExpandableLayoutItem) fjs.findViewById(R.id.fjs_zzs_expand_view);
		click(zzs.getHeaderLayout());
		// Advancing the looper by a second lets the fold animation finish before the visibility is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, zzs.getContentLayout().getVisibility());
		// recreate rebuilds the activity as a rotation would, so the fold state must come back
		// from saved state.
		zzs = (ExpandableLayoutItem) recreate(fjs).findViewById(R.id.fjs_zzs_expand_view);
		assertFalse(zzs.isExpanded());
		assertEquals(View.GONE, zzs.getContentLayout().getVisibility());
	}
}
