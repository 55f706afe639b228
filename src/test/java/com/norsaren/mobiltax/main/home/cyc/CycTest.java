/*
 * Covers the 查一查 hub. Company queries (declaration records, progress of matters, due declarations)
 * first ask for a login, then offer a company picker. The receipt check, social insurance and
 * queue screens are also covered. Tests reach screens through loggedInHub, then pick for each
 * tile. Dates of the seeded declaration are computed from today, so the recent-months and period
 * filters stay valid whenever the test runs.
 */
package com.norsaren.mobiltax.main.home.cyc;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.norsaren.mobiltax.LoginOrRegisterActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.SBXXResult;
import com.norsaren.mobiltax.main.home.HomeTest;
import com.norsaren.mobiltax.main.home.cyc.csb.MainChasbActivity;
import com.norsaren.mobiltax.main.home.cyc.dtpdqk.MainPdActivity;
import com.norsaren.mobiltax.main.home.cyc.shenbao.MainSBXXCXActivityNew;
import com.norsaren.mobiltax.main.home.cyc.spzw.MainShuipzwcxActivity;
import com.norsaren.mobiltax.main.home.cyc.spzw.SpzwcxCcsMxActivity;
import com.norsaren.mobiltax.main.home.cyc.spzw.SpzwcxMxActivity;
import com.norsaren.mobiltax.main.home.cyc.sxbljd.MainShixbljdCxActivity;
import com.norsaren.mobiltax.main.home.cyc.yingsbxx.MainYingsbxxcxActivity;
import com.norsaren.mobiltax.main.home.jiaoshuif.yijiaojs.MainYijjsActivity;
import com.norsaren.mobiltax.MainActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import server.TaxServer;

/** 查一查: 选择企业后的申报信息 (近期与所属期筛选)、事项办理进度、应申报信息; 税票真伪; 社保缴费; 排队情况 */
public class CycTest extends HomeTest {
	@Test
	public void declarationRecordsOfAChosenCompanyFilterByRecentMonthsAndByPeriod() throws Exception {
		// declared 45 days ago, for the period two months back
		Calendar c = Calendar.getInstance();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Declared 45 days ago: outside the one-month window, inside the three-month window.
		c.add(Calendar.DATE, -45);
		String declared = day.format(c.getTime());
		c = Calendar.getInstance();
		// The declared period is the whole month two months back, from its first to its last day.
		c.add(Calendar.MONTH, -2);
		c.set(Calendar.DAY_OF_MONTH, 1);
		String from = day.format(c.getTime());
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		String to = day.format(c.getTime());
		// The declaration is added to the test server's data under SHANGMAO's djxh, so the company
		// chosen in pick sees it.
		server.db.getAsJsonArray("decls").add(TaxServer.json("{'yzpzxh':'cyc1','pzxh':'cyc1','ywlx':'whsyjsf','bt':'文化事业建设费申报','djxh':'10114101000001000001',"
				+ "'nsrsbh':'91410100MA0000001A','nsrmc':'" + SHANGMAO + "','zjhm':'','sbje':'75.00','sfbz':'S','sbfs':'网上申报','sbsj':'" + declared
				+ "','skcllxDm':'已缴款','isCanZf':'N','paid':true,'skssqq':'" + from + "','skssqz':'" + to + "','mxList':[{'yzpzxh':'cyc1','yzpzmxxh':'cyc1-1',"
				+ "'ybtse':'75.00','zspmMc':'文化事业建设费','skssqq':'" + from + "','skssqz':'" + to + "','skssswjg':'国家税务总局郑州市金水区税务局'}]}"));

		MainCYCActivity hub = loggedInHub(R.id.cyc_shenbao_layout);
		MainSBXXCXActivityNew records = pick(hub, R.id.cyc_shenbao_layout, MainSBXXCXActivityNew.class);
		assertEquals("申报信息查询", text(records, R.id.layout_title_txt_title));
		// The default one-month window leaves out the 45-day-old record.
		assertFalse(items(records).contains("文化事业建设费"));
		click(records.getWindow().getDecorView(), "最近一个月");
		// The range is chosen from the dropdown opened by tapping the current range text.
		clickItem(records.findViewById(R.id.sbxx_cx_dropdown_mouth_listview), "最近三个月");
		assertTrue(texts(records).contains("最近三个月"));
		assertTrue(items(records).contains("文化事业建设费"));
		// the period picked (by default last month) leaves out a declaration for the month before
		click(records.getWindow().getDecorView(), "最近三个月");
		// Confirming a period switches from recent months to the period filter, whose default
		// month does not match.
		click(records, R.id.tv_date_custom_comfirm);
		assertFalse(items(records).contains("文化事业建设费"));
	}

	@Test
	public void progressAndDueDeclarationsOfAChosenCompany() throws Exception {
		MainCYCActivity hub = loggedInHub(R.id.cyc_sxbljd_layout);
		MainShixbljdCxActivity progress = pick(hub, R.id.cyc_sxbljd_layout, MainShixbljdCxActivity.class);
		// The matter is opened by tapping its code in the list.
		click(progress.findViewById(R.id.list_shixbl), "LCSXA011001001");
		assertTrue(texts(progress).containsAll(asList("91410100MA0000001A", "2026-12-02 10:00:00", "在办")));

		MainYingsbxxcxActivity due = pick(hub, R.id.cyc_yingsbxxcx_layout, MainYingsbxxcxActivity.class);
		List<String> shown = texts(due);
		assertTrue(shown.containsAll(asList("附加税", "印花税", "2026-11-01~2026-11-30", "2026-12-22")));
		// Whether this surcharge is declared depends on the server data at the time, so either
		// status is accepted.
		assertTrue(shown.contains("城市维护建设税(未申报)") || shown.contains("城市维护建设税(已申报)"));
		// a fixed-amount taxpayer declares its surcharges as a fixed-amount declaration
		click(due.findViewById(R.id.list_yingsbxxcx), "申报");
		// The 申报 button of a due declaration opens the fixed-amount screen and passes it the
		// chosen company's djxh, nsrsbh and nsrmc.
		MainYijjsActivity declare = next(MainYijjsActivity.class);
		assertEquals("10114101000001000001", declare.getIntent().getStringExtra("djxh"));
		assertEquals("91410100MA0000001A", declare.getIntent().getStringExtra("nsrsbh"));
		assertEquals(SHANGMAO, declare.getIntent().getStringExtra("nsrmc"));
	}

	@Test
	public void checksATaxReceiptOrAVehicleTaxReceipt() throws Exception {
		// The receipt check needs no login, so the hub is reached without loggedInHub.
		MainCYCActivity hub = next(MainCYCActivity.class, startMain(), R.id.chayicha);
		click(hub, R.id.cyc_spzw_layout);
		MainShuipzwcxActivity check = next(MainShuipzwcxActivity.class);
		click(check, R.id.btn_shuipzwcx_cx);
		assertEquals("请输入纳税人识别号", toast());
		type(check, R.id.spzwcx_main_et_nsrsbh, "9141010");
		type(check, R.id.spzwcx_main_et_dzjksh, "341016260000000901");
		type(check, R.id.spzwcx_main_et_jine, "360");
		click(check, R.id.btn_shuipzwcx_cx);
		// A seven-character nsrsbh passes the empty check but fails the format check.
		assertEquals("请输入正确的纳税人识别号", toast());
		type(check, R.id.spzwcx_main_et_nsrsbh, "91410100MA0000001A");
		click(check, R.id.btn_shuipzwcx_cx);
		SpzwcxMxActivity receipt = next(SpzwcxMxActivity.class);
		assertTrue(texts(receipt).containsAll(asList(SHANGMAO, "341016260000000901", "电子缴款凭证", "2026-10-12", "360.00", "城市维护建设税")));
		// another amount: no such receipt
		type(check, R.id.spzwcx_main_et_jine, "36");
		click(check, R.id.btn_shuipzwcx_cx);
		// An unmatched amount still opens the detail screen, which shows 查无此票 and finishes at
		// once.
		receipt = next(SpzwcxMxActivity.class);
		assertEquals("查无此票", toast());
		assertTrue(receipt.isFinishing());

		// The vehicle radio switches to the plate, receipt number and amount form.
		click(check, R.id.radio_chs);
		type(check, R.id.spzwcx_main_ccs_cph, "豫A12346");
		type(check, R.id.spzwcx_main_ccs_dzjksh, "341016260000000902");
		type(check, R.id.spzwcx_main_ccs_jine, "420");
		click(check, R.id.btn_shuipzwcx_cx);
		// A plate that does not match behaves like a wrong amount: the detail screen closes
		// itself.
		assertTrue(next(SpzwcxCcsMxActivity.class).isFinishing());
		assertEquals("查无此票", toast());
		type(check, R.id.spzwcx_main_ccs_cph, "豫A12345");
		click(check, R.id.btn_shuipzwcx_cx);
		SpzwcxCcsMxActivity vehicle = next(SpzwcxCcsMxActivity.class);
		assertTrue(texts(vehicle).containsAll(asList("豫A12345", "LSVAA4182E2000001", "420.00", "乘用车[1.6升以上至2.0升(含)的]")));
	}

	@Test
	public void socialInsurancePaymentsOfAYear() throws Exception {
		MainCYCActivity hub = loggedInHub(R.id.cyc_shebao_layout);
		click(hub, R.id.cyc_shebao_layout);
		MainChasbActivity insurance = next(MainChasbActivity.class);
		// Picking 2026 lists that year's payments and the person's details.
		date(insurance, R.id.tysq_info_start_xznd, 2026, 5, 1);
		assertTrue(texts(insurance).containsAll(asList("张三", "410105198801010011", "男", "1988-01-01", "280.00 元", "2026-01的缴费详情")));
		View row = ((android.widget.ListView) insurance.findViewById(R.id.list_sbcx)).getChildAt(0);
		// The first row holds the medical and pension amounts as doubles.
		assertEquals("280.0", ((android.widget.TextView) row.findViewById(R.id.home_cyc_csb_yiliaobx)).getText().toString());
		assertEquals("0.0", ((android.widget.TextView) row.findViewById(R.id.home_cyc_csb_yanglaobx)).getText().toString());
		date(insurance, R.id.tysq_info_start_xznd, 2024, 5, 1);
		// A year with no payments shows 0 元 and no monthly details.
		assertTrue(texts(insurance).contains("0 元"));
		assertFalse(texts(insurance).contains("2026-01的缴费详情"));
	}

	@Test
	public void queueStatusShowsTheHallsPageAndClosesWhenThePageAsks() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.radio_nsfw);
		click(main, R.id.cyc_pd_layout);
		MainPdActivity queue = next(MainPdActivity.class);
		WebView page = (WebView) queue.findViewById(R.id.nasfw_notice_info_yybs);
		// The queue page is loaded from the test server's URL.
		assertEquals(server.url + "/addons/booking/pages/hallrealtimeinfo.html", shadowOf(page).getLastLoadedUrl());
		jsMethod(page, "false");
		// The page's JavaScript callback closes the screen only when it passes true.
		assertFalse(queue.isFinishing());
		jsMethod(page, "true");
		assertTrue(queue.isFinishing());
	}

	/** 查一查 from the home tab; its first company query asks for a login, then zhangsan is logged in. */
	private MainCYCActivity loggedInHub(int tile) throws Exception {
		// The first company tile opens the login screen; the hub stays underneath and is returned
		// for later taps.
		MainCYCActivity hub = next(MainCYCActivity.class, startMain(), R.id.chayicha);
		click(hub, tile);
		login(next(LoginOrRegisterActivity.class), "zhangsan", "Tax@2026");
		return hub;
	}

	/** Taps a tile and, in the company picker, 郑州示例商贸有限公司. */
	private <T extends Activity> T pick(MainCYCActivity hub, int tile, Class<T> screen) throws Exception {
		click(hub, tile);
		View picker = dialog();
		// The picker lists both seeded companies; SHANGMAO is chosen every time.
		assertTrue(texts(picker).containsAll(asList("请选择公司", SHANGMAO, CANYIN)));
		click(picker, SHANGMAO);
		return next(screen);
	}

	/**
	 * Taps a view and returns the activity that tap starts.
	 */
	private <T extends Activity> T next(Class<T> type, Activity from, int id) throws Exception {
		click(from, id);
		return next(type);
	}

	/** The items of the declarations listed (all groups, also those scrolled off). */
	private static List<String> items(Activity records) {
		// Items are read from the adapter, not from the visible rows, so groups scrolled off or
		// folded still count.
		ExpandableListAdapter groups = ((ExpandableListView) records.findViewById(R.id.sbxx_cx_expand_list)).getExpandableListAdapter();
		List<String> out = new ArrayList<String>();
		for (int g = 0; g < groups.getGroupCount(); g++) {
			for (int c = 0; c < groups.getChildrenCount(g); c++) {
				out.add(((SBXXResult.MxListBean) groups.getChild(g, c)).getZspmMc());
			}
		}
		return out;
	}
}
