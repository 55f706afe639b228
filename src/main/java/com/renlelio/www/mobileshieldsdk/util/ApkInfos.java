/*
 * Static helpers that query PackageManager and ActivityManager about an installed package or this
 * process: the APK path, this process's PID, the process name for a PID, and a version name.
 * Lookup failures are caught and turned into null or an empty string rather than thrown.
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class ApkInfos {
	private static String TAG = "ApkInfos";


	/**
	 * 获取app路径
	 */
	public static String getApkPath(Context context,String packageName) {

		PackageManager pManager = context.getPackageManager();
		// Stays null when the package is not installed.
		String apkPath = null;
		try {
			ApplicationInfo applicationInfo = pManager.getApplicationInfo(packageName, 0);
			apkPath = applicationInfo.sourceDir;

		} catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return apkPath;
	}


	/**
	 * 获取app PID
	 */
	public static int  getApkPid(){
		int p = android.os.Process.myPid();
		return p;
	}

	/**
	 * 获取app包名
	 */
	public static String getAppName(Context context, int pID){
		// Returned as "" when no running process has pID or its lookup fails.
		String packageName = "";
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		PackageManager pm = context.getPackageManager();
		for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
			try {
				if (proInfo.pid == pID) {
					// The label is discarded; this call only throws when processName is not an
					// installed package name, which skips the assignment below.
					pm.getApplicationLabel(pm.getApplicationInfo(proInfo.processName,PackageManager.GET_META_DATA));
					packageName = proInfo.processName;
				}
			} catch (Exception e) {
				LogHelper.i(TAG, "获取包名错误");
			}
		}

		return packageName;
	}


	/**
	 * 获取应用版本名
	 */
	public static String getVersionName(Context context, String packageName ) {
		String name;
		try {
			name = context.getPackageManager().getPackageInfo(packageName,
					0).versionName;
			LogHelper.d(TAG, "versionName:"+name);
		} catch (Exception e) {
			// Any failure, including an unknown package, yields null.
			name = null;
		}
		return name;
	}

}
