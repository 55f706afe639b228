/*
 * Checks the 办税足迹 list on the home screen. Tapping a footprint opens MainFooterInfoActivity, whose
 * detail depends on the kind (declaration, social insurance fee or income tax). The detail's show
 * button starts the matching query screen. The detail helper taps a title in the list and returns
 * the detail screen it opens.
 */
package com.norsaren.mobiltax.main.home.footers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.HomeTest;
import com.norsaren.mobiltax.main.home.cyc.csb.MainChasbActivity;
import com.norsaren.mobiltax.main.home.cyc.shenbao.MainSBXXCXActivityNew;
import com.norsaren.mobiltax.main.home.geshui.MainGrsdsActivity;

import org.junit.Test;

import java.util.Arrays;

/** 办税足迹: 首页的个人和企业足迹, 按类型 (申报、社保费、个税) 显示明细, 再转到该类查询 */
public class FootprintTest extends HomeTest {
	@Test
	public void showsEachKindOfFootprintAndItsQuery() throws Exception {
		MainActivity main = home();
		View list = main.findViewById(R.id.home_footmark_list);
		// The list mixes personal and company footprints, showing the company name for the latter.
		assertTrue(texts(list).containsAll(Arrays.asList("车船税申报", "社保费", "个税", "附加税费申报", "郑州示例商贸有限公司")));

		MainFooterInfoActivity sb = detail(list, "附加税费申报");
		assertTrue(texts(sb).containsAll(Arrays.asList("申报成功", "郑州示例商贸有限公司", "2026-09-01至2026-09-30", "城市维护建设税", "360.00")));
		click(sb, R.id.home_footmark_info_sb_show);
		// The declaration detail opens the records query for the footprint's company nsrsbh.
		assertEquals("91410100MA0000001A", started(MainSBXXCXActivityNew.class).getStringExtra("nsrsbh"));

		MainFooterInfoActivity sbf = detail(list, "社会保险费申报");
		assertTrue(texts(sbf).containsAll(Arrays.asList("缴纳成功", "城乡居民基本医疗保险", "280.00", "SB0001", "郑州市医疗保障局")));
		click(sbf, R.id.home_footmark_info_sbf_show);
		// Only the start of the query screen is checked; started asserts it was launched.
		started(MainChasbActivity.class);

		MainFooterInfoActivity gs = detail(list, "个人所得税");
		assertTrue(texts(gs).containsAll(Arrays.asList("缴纳成功", "工资、薪金所得", "2026-10", "125.00")));
		click(gs, R.id.home_footmark_info_gs_show);
		started(MainGrsdsActivity.class);
	}

	private MainFooterInfoActivity detail(View list, String title) throws Exception {
		click(list, title);
		return next(MainFooterInfoActivity.class);
	}
}
