/*
 * Feeds scan results to the home tab's scan button and checks the toasts. A code is built as GBK
 * bytes in NO_WRAP Base64. A code whose decoded text matches a record the test adds to the
 * server's "qr" list gets a success toast, and the result screen finishes. An altered code gets an
 * invalid-code toast. Text that is not such a code gets a different toast, and no activity is
 * started. The record is removed in finally.
 */
package platform.window.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.HomeTest;
import com.norsaren.mobiltax.main.home.scan.MipcaActivityCapture;

import org.junit.Test;

/** 扫一扫: 内部编码的二维码交给服务器核对; 其他内容不发送 */
public class ScanTest extends HomeTest {
	private MainActivity main;

	/** Taps 扫一扫 on the home tab; the scan screen reads this text. */
	private void scan(String text) throws Exception {
		// The capture screen's result is set and the screen is finished. back then returns to
		// main, which hands the "result" text to the app.
		click(main, R.id.saoyisao);
		MipcaActivityCapture capture = next(MipcaActivityCapture.class);
		capture.setResult(Activity.RESULT_OK, new Intent().putExtra("result", text));
		capture.finish();
		back(capture, main);
	}

	private static String code(String content) throws Exception {
		// GBK with NO_WRAP is the encoding the app decodes.
		return Base64.encodeToString(content.getBytes("GBK"), Base64.NO_WRAP);
	}

	@Test
	public void printCodesAreCheckedByTheServer() throws Exception {
		// Fields separated by "||". The whole string must match the added record's ewmnr exactly.
		String printed = "01||01||91410100MA0000001A||张三||2026-11-01||2026-11-30||341016260000000901";
		JsonObject qr = new JsonObject();
		qr.addProperty("id", "scan-test");
		qr.addProperty("ewmnr", printed);
		server.db.getAsJsonArray("qr").add(qr);
		try {
			main = home();

			scan(code(printed));
			ScanResultActivity result = next(ScanResultActivity.class);
			assertEquals("扫描成功！", toast());
			assertTrue(result.isFinishing());

			// Changes only the second field from 01 to 02, so no record on the server matches.
			scan(code(printed.replace("||01||", "||02||")));
			next(ScanResultActivity.class);
			assertEquals("无效的二维码", toast());

			// Not in the internal encoding, so the app stops before any request: only a toast
			// appears, and no activity is started.
			scan(code("https://example.org/"));
			assertEquals("不是内部编码", toast());
			assertEquals(null, shadowOf(app).peekNextStartedActivity());
		} finally {
			// Runs even when an assertion fails, so the added record does not stay in the shared
			// database.
			server.db.getAsJsonArray("qr").remove(qr);
		}
	}
}
