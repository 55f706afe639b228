/*
 * Routes a message to the android.util.Log method that matches a one-letter level.
 */
package com.renlelio.SecureCredential.util;

import android.util.Log;

/**
 * 日志输出, level 为 "V" "D" "I" "W" "E"
 */
public class GetLog {

	public static void ShowLog(String tag, String msg, String level) {
		// String.valueOf turns a null message into "null", so Log never receives null.
		msg = String.valueOf(msg);
		if ("E".equals(level)) {
			Log.e(tag, msg);
		} else if ("W".equals(level)) {
			Log.w(tag, msg);
		} else if ("I".equals(level)) {
			Log.i(tag, msg);
		} else if ("V".equals(level)) {
			Log.v(tag, msg);
		} else {
			// Any other level, including null or a lowercase letter, logs at debug.
			Log.d(tag, msg);
		}
	}
}
