/*
 * A JSONArray whose object lookups return SafeJsonObject copies, and whose parse turns null or ""
 * into an empty array.
 */
package platform.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全的JsonArray, getJSONObject返回SafeJsonObject对象
 */
public class SafeJsonArray extends JSONArray {

	public SafeJsonArray() {
		super();
	}

	/**
	 * Private, so outside code builds from text through parse.
	 */
	private SafeJsonArray(String json) throws JSONException {
		super(json);
	}

	/**
	 * 
	 * 功能描述: 转换字符串为SafeJsonArray对象, 字符串为空时返回空数组
	 * 
	 * @param jsonStr
	 *            字符串JSON数组类型
	 * @return SafeJsonArray对象
	 * @throws JSONException 
	 */
	public static SafeJsonArray parse(String jsonStr) throws JSONException {
		SafeJsonArray result = null;
		if (jsonStr == null || "".equals(jsonStr)) {
			result = new SafeJsonArray();
		} else {
			result = new SafeJsonArray(jsonStr);
		}
		return result;
	}
	
	public SafeJsonObject getSafeJsonObject(int index) throws JSONException {
		JSONObject tmpObject = super.getJSONObject(index);
		// The element is re-parsed from its text, so the result is a copy and changes to it do not
		// reach this array. A non-object element still throws JSONException.
		SafeJsonObject tmpJsonObject = new SafeJsonObject(tmpObject.toString());
		return tmpJsonObject;
	}

	@Override
	public JSONObject getJSONObject(int index) throws JSONException {
		return this.getSafeJsonObject(index);
	}
}
