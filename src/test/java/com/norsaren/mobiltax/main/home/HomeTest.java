package com.norsaren.mobiltax.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norsaren.mobiltax.AppTest;
import com.norsaren.mobiltax.LoginOrRegisterActivity;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.comcenter.MyCompanyActivity;

import org.robolectric.shadows.ShadowAlertDialog;

/** Base of the home tests: zhangsan logged in through the login screen, back on the home tab. */
public abstract class HomeTest extends AppTest {
	/** Two of the seed's companies: a 双定户 out of its period, and one in its period that is not. */
	protected static final String SHANGMAO = "郑州示例商贸有限公司", CANYIN = "郑州示例餐饮店";
	protected static final String CANYIN_DJXH = "10114101000001000002";

	protected MainActivity home() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.radio_daiban);
		LoginOrRegisterActivity login = next(LoginOrRegisterActivity.class);
		login(login, "zhangsan", "Tax@2026");
		back(login, main);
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

	/** The next activity the app started, not shown. */
	protected Intent started(Class<?> type) throws Exception {
		idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity started, expected " + type.getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The message of the last alert dialog shown (a refusal in DisplayMode.WINDOW shows its msg JSON). */
	protected static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The stand-in refuses a second declaration of a form in a period: lets the company declare it (again). */
	protected static void undeclared(String family, String djxh) {
		JsonObject declared = server.db.getAsJsonObject("declared");
		if (declared != null && declared.has(family)) {
			declared.getAsJsonArray(family).remove(new JsonPrimitive(djxh));
		}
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
