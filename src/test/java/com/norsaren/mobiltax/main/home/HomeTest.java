package com.norsaren.mobiltax.main.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norsaren.mobiltax.AppTest;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.comcenter.MyCompanyActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import server.TaxServer;

/** Base of the home tests: zhangsan logged in through the login screen, back on the home tab. */
public abstract class HomeTest extends AppTest {
	/** Two of the seed's companies: a 双定户 out of its period, and one in its period that is not. */
	protected static final String SHANGMAO = "郑州示例商贸有限公司", CANYIN = "郑州示例餐饮店";
	protected static final String CANYIN_DJXH = "10114101000001000002";

	protected MainActivity home() throws Exception {
		MainActivity main = loggedIn();
		click(main, R.id.radio_home);
		return main;
	}

	/** Taps the company's row in the home tab's 我的企业: its company centre. */
	protected MyCompanyActivity company(MainActivity main, String name) throws Exception {
		click(main.findViewById(R.id.list_wdqy), name);
		return next(MyCompanyActivity.class);
	}

	/** From the company centre, taps a grid item: the screen it opens. */
	protected <T extends Activity> T open(String company, String item, Class<T> screen) throws Exception {
		click(company(home(), company).getWindow().getDecorView(), item);
		return next(screen);
	}

	/** The message of the last alert dialog shown (a refusal in DisplayMode.WINDOW shows its msg JSON). */
	protected static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** A company new to the stand-in, with no declarations yet (nsrsbh "NSR" + djxh): its djxh. */
	protected static String newCompany(String name) {
		String djxh = "1011410100000" + (System.nanoTime() % 10000000 + 10000000);
		server.db.getAsJsonArray("companies").add(TaxServer.json("{'djxh':'" + djxh + "','nsrmc':'" + name + "','nsrsbh':'NSR" + djxh
				+ "','rylxDm':1,'zjhm':'','swjgDm':'14101050000','swjgMc':'国家税务总局郑州市金水区税务局'}"));
		return djxh;
	}

	/** The stand-in's newest declaration of the form by the company. */
	protected static JsonObject declaration(String family, String djxh) {
		JsonObject last = null;
		for (JsonElement e : server.db.getAsJsonArray("decls")) {
			JsonObject d = e.getAsJsonObject();
			if (family.equals(d.get("ywlx").getAsString()) && djxh.equals(d.get("djxh").getAsString())) {
				last = d;
			}
		}
		return last;
	}
}
