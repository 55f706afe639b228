/*
 * Writes debug logs that first print the caller's class, method and line, then the message split
 * into pieces of at most 3072 characters. The enabled flag gates all output.
 */
package com.norsaren.mobiltax.util;

import android.text.TextUtils;
import android.util.Log;

public final class LogUtil {

	private static boolean enabled = true;
	private static boolean verbose = true;
	private static boolean stackTraceEnabled = true;
	private static int maxSegmentLength = 3 * 1024;

	private static String getCallerLocation() {
		String callerLocation = "[]: ";

		// Frames before the first LogUtil frame belong to the thread and stack-trace calls; the
		// first frame after the LogUtil frames is the caller. Matching by prefix also treats
		// nested classes of LogUtil as LogUtil. If no caller is found the result stays the empty
		// brackets form.
		boolean foundLogUtil = false;
		String logUtilClassName = LogUtil.class.getName();

		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		for (StackTraceElement stackTraceElement : stackTraceElements) {
			try {
				if (!foundLogUtil) {
					if (stackTraceElement.getClassName().startsWith(logUtilClassName)) {
						foundLogUtil = true;
					}
				} else {
					if (!stackTraceElement.getClassName().startsWith(logUtilClassName)) {
						Class<?> aClass = Class.forName(stackTraceElement.getClassName());
						callerLocation = "[" +
								getClassSimpleName(aClass) + ":" +
								stackTraceElement.getMethodName() + ":" +
								stackTraceElement.getLineNumber() + "]: ";
						break;
					}
				}
			} catch (ClassNotFoundException e) {
				// skip frames whose class cannot be loaded
			}
		}

		return callerLocation;
	}

	private static String getClassSimpleName(Class<?> aClass) {
		if (aClass != null) {
			// Anonymous classes have an empty simple name, so the nearest named enclosing class
			// supplies the name; null gives an empty string.
			if (!TextUtils.isEmpty(aClass.getSimpleName())) {
				return aClass.getSimpleName();
			} else {
				return getClassSimpleName(aClass.getEnclosingClass());
			}
		}
		return "";
	}

	public static void log(String content) {
		logSegmented("MobiltaxLog", content);
	}

	public static void logSegmented(String tag, String content) {
		if (enabled) {
			Log.d(tag, getCallerLocation());

			if (content.length() > maxSegmentLength) {
				// A 7000-character message logs as 0 to 3072, 3072 to 6144 and 6144 to 7000; the
				// last piece takes whatever remains.
				for (int i = 0; i < content.length(); i += maxSegmentLength) {
					if (i + maxSegmentLength < content.length()) {
						Log.d(tag, content.substring(i, i + maxSegmentLength));
					} else {
						Log.d(tag, content.substring(i, content.length()));
					}
				}
			} else {
				Log.d(tag, content);
			}
		}
	}

}
