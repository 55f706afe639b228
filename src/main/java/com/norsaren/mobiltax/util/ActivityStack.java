/*
 * Keeps a single in-memory stack of activities that callers push and pop, and uses its top to
 * avoid launching a second copy of the activity already on top. finishAll can end every tracked
 * activity and always empties the stack. The instance is created lazily on the first getInstance
 * call and then shared for the rest of the process.
 */
package com.norsaren.mobiltax.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance;
    private Stack<Activity> activityStack;

    private ActivityStack() {
        activityStack = new Stack<Activity>();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    private Activity peekTopActivity() {
        Activity activity = null;
        if (activityStack != null && !activityStack.isEmpty()) {
            activity = activityStack.peek();
        }
        return activity;
    }

    /**
     * 将当前Activity推入栈中
     */
    public void pushActivity(Activity activity) {
        activityStack.push(activity);
        Log.d("mobiltax", "add:" + activityStack.size());
    }


    /**
     * Starts the intent from matchedActivity for a result unless the top stacked activity has the
     * same class name as the intent's component; with an empty stack it always starts, and a null
     * activity or intent does nothing. The intent must name a component, since its class name is
     * read without a check.
     */
    public void startActivityForResultSingle(Activity matchedActivity, Intent intent, int requestCode) {
        Activity preActivity = peekTopActivity();
        if (matchedActivity != null && intent != null) {
            Log.d("mobiltax", "startActivityResultSingle current activity" +
                    intent.getComponent().getClassName());
            if (preActivity != null) {
                Log.d("mobiltax", "startActivityResultSingle pre activity" +
                        preActivity.getClass().getName());
                if (!preActivity.getClass().getName().equals(intent.getComponent().getClassName())) {
                    matchedActivity.startActivityForResult(intent, requestCode);
                }
            } else {
                matchedActivity.startActivityForResult(intent, requestCode);
            }
        }
    }

    public void finishAll(boolean finishActivities) {
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            // With finishActivities false nothing is finished, so the call only forgets the
            // activities; activities already finishing are not finished again.
            if (finishActivities && !activity.isFinishing()) {
                Log.d("mobiltax", activity.getClass().getName());
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 将当前Activity推出栈外
     */
    public void popActivity(Activity activity) {
        // Pops only when the given activity is on top, so passing an activity from the middle
        // leaves the stack unchanged.
        if (!activityStack.empty() && activityStack.peek() == activity) {
            activityStack.pop();
        }
        Log.d("mobiltax", "remove:" + activityStack.size());
    }

}
