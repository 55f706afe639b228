/*
 * Keeps one lazily created, class-locked instance holding a stack of Activities. pushOneActivity
 * records a screen, and finishAllActivity pops every entry newest first and leaves the stack
 * empty.
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.app.Activity;

import java.util.Stack;

/**
 * SDK 界面栈: 流程结束时一起关闭 SDK 打开的界面
 */
public class ActivtyManager {
	private static ActivtyManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized ActivtyManager getInstance() {
		if (instance == null) {
			instance = new ActivtyManager();
		}
		return instance;
	}

	public void pushOneActivity(Activity activity) {
		activityStack.push(activity);
	}

	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			// Screens that are already finishing are still popped but not finished a second time.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
