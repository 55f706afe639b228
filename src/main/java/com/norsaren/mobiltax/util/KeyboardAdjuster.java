/*
 * Resizes an activity's content view when the soft keyboard appears or hides, by watching global
 * layouts and comparing the visible window height with the root view height. assist attaches a new
 * adjuster whose listener stays registered on the view tree, and that registration keeps the
 * adjuster alive. The first layout records the normal height, which is restored once the keyboard
 * is judged gone.
 */
package com.norsaren.mobiltax.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardAdjuster {

    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int visibleHeight;
    /**
     * Content height at the first global layout, restored when the keyboard hides.
     */
    private int normalHeight;
    private int statusBarHeight;
    private boolean firstLayout = true;
    private Activity activity;

    private KeyboardAdjuster(Activity activity) {
        this.activity = activity;

        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    normalHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustContentHeight();
            }

        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        statusBarHeight = getStatusBarHeight(activity);

    }

    private void adjustContentHeight() {

        int visible = computeVisibleHeight();
        // Only a change from the last handled visible height is acted on; the requestLayout calls
        // below trigger another global layout, and this check makes that pass do nothing.
        if (visible != visibleHeight) {

            int rootViewHeight = contentView.getRootView().getHeight();
            int keypadHeight = rootViewHeight - visible;
            // A gap over a quarter of the root counts as a keyboard: root 1920 and visible 1100
            // give 820 > 480, so the content becomes 1100 high, plus the status bar height on API
            // 19 and above; a smaller gap restores normalHeight.
            if (keypadHeight > rootViewHeight / 4) {
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    contentParams.height = rootViewHeight - keypadHeight + statusBarHeight;
                } else {
                    contentParams.height = rootViewHeight - keypadHeight;
                }
                int[] currentFocusLocation = new int[2];
                View currentFocusView = activity.getCurrentFocus();
                if (currentFocusView != null) {
                    // 当前聚焦的View位置
                    currentFocusView.getLocationInWindow(currentFocusLocation);
                    // 当前聚焦的View最底部Y坐标
                    int currentFocusBottom = currentFocusLocation[1] + currentFocusView.getHeight();
                    // A focused view whose bottom lies below the visible area gets a layout
                    // request here as well.
                    if (visible < currentFocusBottom) {
                        contentView.requestLayout();
                    }
                }
            } else {
                contentParams.height = normalHeight;
            }

            contentView.requestLayout();

            visibleHeight = visible;
        }
    }

    public static void assist(Activity activity) {
        new KeyboardAdjuster(activity);
    }

    private int computeVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // Height of the part of the window not covered by system decorations such as the keyboard.
        return rect.bottom - rect.top;
    }

    public int getStatusBarHeight(Context context) {
        int statusHeight = 0;

        try {
            // Reads the status bar dimension id from the platform's internal R class by
            // reflection; any failure is printed and the height stays 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

}
