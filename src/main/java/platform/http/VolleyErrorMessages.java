/*
 * Turns a VolleyError into the Chinese message shown to the user. Timeouts come first, then server
 * and auth failures with text drawn from the response, then network failures, and anything else
 * falls back to the timeout text.
 */
package platform.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class VolleyErrorMessages {

	static String timeoutMessage = "连接超时,请重试";
	static String networkErrorMessage = "无法连接服务器,请检查网络是否通畅";

	public static String getErrorMessage(VolleyError volleyError, Context context) {
		String errorMessage;

		if (volleyError instanceof TimeoutError) {
			errorMessage = timeoutMessage;
		} else if (isServerError(volleyError)) {
			errorMessage = generateHttpErrorMessage(volleyError, context);
		} else if (isNetworkError(volleyError)) {
			errorMessage = networkErrorMessage;
		} else {
			errorMessage = timeoutMessage;
		}

		return errorMessage;

	}

	private static boolean isNetworkError(Object volleyError) {
		return volleyError instanceof NetworkError || volleyError instanceof NoConnectionError;
	}

	/**
	 * For 401, 404, 422 and 500 the body is read as a flat JSON object of strings and its "error"
	 * value is used, else the error's own message. A body that fails to parse, or any other status
	 * such as 403, gives the timeout text plus the code, e.g. "连接超时,请重试  错误代码:403". No response at
	 * all gives the network text.
	 */
	private static String generateHttpErrorMessage(VolleyError volleyError, Context context) {
		String errorMessage;
		NetworkResponse networkResponse = volleyError.networkResponse;

		if (networkResponse != null) {
			switch (networkResponse.statusCode) {
			case 401:
			case 404:
			case 422:
			case 500:
				try {
					HashMap<String, String> serverError = new Gson().fromJson(new String(networkResponse.data),
							new TypeToken<HashMap<String, String>>() {
							}.getType());
					if (serverError != null && serverError.containsKey("error")) {
						errorMessage = serverError.get("error");
					} else {
						errorMessage = volleyError.getMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
					errorMessage = timeoutMessage + "  错误代码:" + volleyError.networkResponse.statusCode;
				}
				break;
			default:
				errorMessage = timeoutMessage + "  错误代码:" + volleyError.networkResponse.statusCode;
				break;
			}
		} else {
			errorMessage = networkErrorMessage;
		}

		return errorMessage;
	}

	private static boolean isServerError(Object volleyError) {
		return volleyError instanceof ServerError || volleyError instanceof AuthFailureError;
	}

}
