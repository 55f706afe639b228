/*
 * One lazily created, class-locked instance stores a Resources object, a package name and a
 * resource type from init, and getIdentifier looks names up with them.
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * SDK 界面的资源 (图片等) 管理: 按名称在指定的包和资源类型中查找, 空字符串表示本应用的包和 drawable
 */
public class ResManager {
	private static ResManager instance;
	private Resources resources;
	private String packageName;
	private String defType;

	public static synchronized ResManager getInstance() {
		if (instance == null) {
			instance = new ResManager();
		}
		return instance;
	}

	public void init(Context context, String packageName, String defType) {
		this.resources = context.getResources();
		// Only the empty string triggers a default; "".equals(null) is false, so a null argument
		// is stored as null.
		this.packageName = "".equals(packageName) ? context.getPackageName() : packageName;
		this.defType = "".equals(defType) ? "drawable" : defType;
	}

	public Resources getResources() {
		return resources;
	}

	public int getIdentifier(String name) {
		// Returns 0 when no resource matches. Calling this before init throws
		// NullPointerException, because resources is still null.
		return resources.getIdentifier(name, defType, packageName);
	}
}
