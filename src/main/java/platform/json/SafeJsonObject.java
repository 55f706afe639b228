/*
 * A JSONObject whose getters return a default for a missing key instead of throwing: null from
 * get, and otherwise false, 0, "", or an empty SafeJsonObject or SafeJsonArray. Nested objects and
 * arrays come back as Safe copies re-parsed from their text, so the whole tree stays safe to walk,
 * but edits to a returned child do not write back. A present key holding the wrong type still
 * throws, as in JSONObject.
 */
package platform.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全的jsonObject 有get方法时调用，如果不存在返回空字符串,如果需要获取不为空的值,请先调用has方法，尽量使用 getInt等方法
 */
public class SafeJsonObject extends JSONObject {

	public SafeJsonObject() {
		super();
	}

	public SafeJsonObject(String json) throws JSONException {
		super(json);
	}

	/**
	 * 
	 * 功能描述: 转换字符串为SafeJsonObject对象
	 * 
	 * @param jsonStr
	 *            字符串JSON对象类型
	 * @return SafeJsonObject对象
	 * @throws JSONException 
	 */
	public static SafeJsonObject parse(String jsonStr) throws JSONException {
		SafeJsonObject result = null;
		if (jsonStr == null || "".equals(jsonStr)) {
			result = new SafeJsonObject();
		} else {
			result = new SafeJsonObject(jsonStr);
		}
		return result;
	}

	/**
	 * 获取安全的JsonArray 需要使用此方法获取JsonArray,不存在返回空的SafeJsonArray
	 */
	public SafeJsonArray getSafeJsonArray(String key) throws JSONException {
		SafeJsonArray tmpJsonArray = null;
		if (super.has(key)) {
			JSONArray tmpObject = super.getJSONArray(key);
			// Copies the array through its text, so its elements are read as SafeJsonObject.
			tmpJsonArray = SafeJsonArray.parse(tmpObject.toString());
		} else {
			tmpJsonArray = new SafeJsonArray();
		}
		return tmpJsonArray;
	}

	/**
	 * 获取安全的JsonObject, 不存在返回空的SafeJsonObject
	 */
	public SafeJsonObject getSafeJsonObject(String key) throws JSONException {
		SafeJsonObject tmpJsonObject = null;
		if (super.has(key)) {
			JSONObject tmpObject = super.getJSONObject(key);
			tmpJsonObject = new SafeJsonObject(tmpObject.toString());
		} else {
			tmpJsonObject = new SafeJsonObject();
		}
		return tmpJsonObject;
	}
	
	@Override
	public Object get(String key) throws JSONException {
		// A missing key yields null rather than a JSONException, so callers must null-check the
		// result.
		Object objectValue = null;
		if (super.has(key)) {
			objectValue = super.get(key);
		}
		return objectValue;
	}

	@Override
	public boolean getBoolean(String key) throws JSONException {
		Boolean boolValue = false;
		if (super.has(key)) {
			boolValue = super.getBoolean(key);
		}
		return boolValue;
	}

	@Override
	public double getDouble(String key) throws JSONException {
		double doubleValue = 0;
		if (super.has(key)) {
			doubleValue = super.getDouble(key);
		}
		return doubleValue;
	}

	@Override
	public int getInt(String key) throws JSONException {
		int intValue = 0;
		if (super.has(key)) {
			intValue = super.getInt(key);
		}
		return intValue;
	}

	/**
	 * Overriding the plain getters means callers typed as JSONObject also get the safe copies.
	 */
	@Override
	public JSONArray getJSONArray(String key) throws JSONException {
		return this.getSafeJsonArray(key);
	}

	@Override
	public JSONObject getJSONObject(String key) throws JSONException {
		return this.getSafeJsonObject(key);
	}

	@Override
	public long getLong(String key) throws JSONException {
		Long longValue = 0L;
		if (super.has(key)) {
			longValue = super.getLong(key);
		}
		return longValue;
	}

	@Override
	public String getString(String key) throws JSONException {
		String strValue = "";
		if (super.has(key)) {
			strValue = super.getString(key);
		}
		return strValue;
	}
}
