/*
 * Looks up resource IDs by name at runtime in the app's own package; getIdentifier returns 0 when
 * no resource of that name and type exists.
 */
package com.renlelio.SecureCredential.util;

import android.content.Context;

/**
 * 按名称取应用的资源ID (布局、控件ID)
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
