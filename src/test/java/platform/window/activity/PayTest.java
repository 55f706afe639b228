package platform.window.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norsaren.mobiltax.AppTest;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.pageforall.pay.MainSucsessPayActivity;

import org.junit.Test;

import java.util.Arrays;

/** 缴款: 支付宝与银联(替身只回答未支付)的结果页, 银联前开具的银行端缴款凭证 */
public class PayTest extends AppTest {
	/** An unpaid social insurance declaration of zhangsan's, made from the seeded one. */
	private JsonObject unpaid(String yzpzxh) {
		JsonObject d = server.db.getAsJsonArray("decls").get(2).getAsJsonObject().deepCopy();
		d.addProperty("yzpzxh", yzpzxh);
		d.addProperty("pzxh", yzpzxh);
		d.addProperty("paid", false);
		d.addProperty("isCanZf", "Y");
		d.getAsJsonArray("mxList").get(0).getAsJsonObject().addProperty("yzpzmxxh", yzpzxh + "-1");
		server.db.getAsJsonArray("decls").add(d);
		return d;
	}

	/** The pay screen as ShebaoActivity4 opens it after declaring the fee. */
	private PayActivity pay(JsonObject decl) throws Exception {
		Intent intent = new Intent(app, PayActivity.class);
		intent.putExtra("je", "280.00");
		intent.putExtra("jkfs", "yhd");
		intent.putExtra("name", "张三");
		intent.putExtra("djxh", decl.get("djxh").getAsString());
		intent.putExtra("pzxh", decl.get("pzxh").getAsString());
		intent.putExtra("feiOrShui", "F");
		return show(intent);
	}

	@Test
	public void alipayAndUnionPayEndUnpaid() throws Exception {
		JsonObject decl = unpaid("10014101000000009931");
		try {
			PayActivity pay = pay(decl);
			assertTrue(texts(pay).containsAll(Arrays.asList("订单支付", "280.00", "张三")));
			click(pay, R.id.pay_zhifubao);
			waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
			MainSucsessPayActivity result = next(MainSucsessPayActivity.class);
			assertTrue(texts(result).containsAll(Arrays.asList("支付异常", "用户取消支付")));

			// UnionPay: a bank voucher is issued for the declaration, then the payment is cancelled
			pay = pay(decl);
			click(pay, R.id.pay_yinlian);
			QianjsfhjYHPZActivity vouchers = next(QianjsfhjYHPZActivity.class);
			assertEquals("N", decl.get("isCanZf").getAsString());
			com.unionpay.uppay.PayActivity unionPay = next(com.unionpay.uppay.PayActivity.class);
			back(unionPay, vouchers);
			result = next(MainSucsessPayActivity.class);
			assertTrue(texts(result).containsAll(Arrays.asList("280.00元", "用户取消了支付")));
			// closing the result lists the voucher again, from the server
			click(result, R.id.main_success_jk_back);
			back(result, vouchers);
			assertTrue(texts(vouchers).contains("280.00"));
		} finally {
			server.db.getAsJsonArray("decls").remove(decl);
			for (JsonElement v : server.db.getAsJsonArray("vouchers").deepCopy()) {
				if (v.getAsJsonObject().getAsJsonArray("decls").contains(decl.get("yzpzxh"))) {
					server.db.getAsJsonArray("vouchers").remove(v);
				}
			}
		}
	}
}
