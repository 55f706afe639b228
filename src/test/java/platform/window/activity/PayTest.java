/*
 * Checks the payment result screen when the test server never reports a payment. unpaid adds a
 * copy of a seeded declaration to the shared server database, and pay opens PayActivity with the
 * extras the declaring screen would send. The test taps pay_zhifubao, waits for the next started
 * activity and checks its texts. The finally block removes the copy so that later tests see only
 * the seeded data.
 */
package platform.window.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.norsaren.mobiltax.AppTest;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.pageforall.pay.MainSucsessPayActivity;

import org.junit.Test;

import java.util.Arrays;

/** 缴款: 支付宝(替身只回答未支付)的结果页; 银联见 QianjsfhjTest */
public class PayTest extends AppTest {
	/** An unpaid social insurance declaration of zhangsan's, made from the seeded one. */
	private JsonObject unpaid(String yzpzxh) {
		// Copies seeded declaration index 2 so that the original stays unchanged. The given number
		// becomes both voucher ids.
		JsonObject d = server.db.getAsJsonArray("decls").get(2).getAsJsonObject().deepCopy();
		d.addProperty("yzpzxh", yzpzxh);
		d.addProperty("pzxh", yzpzxh);
		d.addProperty("paid", false);
		d.addProperty("isCanZf", "Y");
		// The detail line's id is the voucher number plus "-1".
		d.getAsJsonArray("mxList").get(0).getAsJsonObject().addProperty("yzpzmxxh", yzpzxh + "-1");
		server.db.getAsJsonArray("decls").add(d);
		return d;
	}

	/** The pay screen as ShebaoActivity4 opens it after declaring the fee. */
	private PayActivity pay(JsonObject decl) throws Exception {
		Intent intent = new Intent(app, PayActivity.class);
		// Amount 280.00 and the name must appear on the pay screen. "F" and the voucher ids link
		// the payment to the copied declaration.
		intent.putExtra("je", "280.00");
		intent.putExtra("jkfs", "yhd");
		intent.putExtra("name", "张三");
		intent.putExtra("djxh", decl.get("djxh").getAsString());
		intent.putExtra("pzxh", decl.get("pzxh").getAsString());
		intent.putExtra("feiOrShui", "F");
		return show(intent);
	}

	@Test
	public void alipayPaymentEndsUnpaidOnTheResultScreen() throws Exception {
		JsonObject decl = unpaid("10014101000000009931");
		try {
			PayActivity pay = pay(decl);
			assertTrue(texts(pay).containsAll(Arrays.asList("订单支付", "280.00", "张三")));
			click(pay, R.id.pay_zhifubao);
			// The answer arrives after the click returns, so the test waits until an activity
			// start has been recorded.
			waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
			MainSucsessPayActivity result = next(MainSucsessPayActivity.class);
			assertTrue(texts(result).containsAll(Arrays.asList("支付异常", "用户取消支付")));
		} finally {
			// Runs even when an assertion fails, so the extra declaration never leaks into other
			// tests.
			server.db.getAsJsonArray("decls").remove(decl);
		}
	}
}
