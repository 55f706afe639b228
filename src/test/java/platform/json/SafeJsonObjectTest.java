package platform.json;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SafeJsonObjectTest {

	@Test
	public void envelopeWithMissingKeysReadsAsEmpty() throws Exception {
		SafeJsonObject answer = SafeJsonObject.parse("{\"status\":\"Y\",\"o\":{\"list\":[{\"nsrmc\":\"甲\"}]}}");
		assertEquals("Y", answer.getString("status"));
		SafeJsonObject o = answer.getSafeJsonObject("o");
		assertEquals("甲", o.getSafeJsonArray("list").getSafeJsonObject(0).getString("nsrmc"));
		assertEquals(0, o.getSafeJsonArray("none").length());
		assertEquals("", answer.getString("msg"));
		assertEquals(0, SafeJsonObject.parse(null).length());
	}
}
