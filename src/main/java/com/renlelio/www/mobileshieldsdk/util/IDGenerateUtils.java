/*
 * Delegates to View.generateViewId to get unique ids for views built in code.
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.view.View;

/**
 * 代码生成的控件所用的ID
 */
public class IDGenerateUtils {

	public static int generateViewId() {
		return View.generateViewId();
	}
}
