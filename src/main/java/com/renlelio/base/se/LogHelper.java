/*
 * Thin wrappers over android.util.Log that turn a null message into "null". recordLog chooses the
 * error or info level and passes the throwable along, which may be null.
 */
package com.renlelio.base.se;

import android.util.Log;

/**
 * 安全元件 (SIM) 与密码核心的日志
 */
public class LogHelper {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/**
	 * 记录一条日志, error 为 true 时按错误记录
	 */
	public static void recordLog(String tag, Throwable tr, String msg, boolean error) {
		if (error) {
			Log.e(tag, String.valueOf(msg), tr);
		} else {
			Log.i(tag, String.valueOf(msg), tr);
		}
	}
}
