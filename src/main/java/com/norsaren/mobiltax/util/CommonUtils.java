/*
 * Collects static helpers used across the app: dp-to-pixel conversion, half-up decimal rounding,
 * clipboard copy, connectivity and top-task queries, and regex checks for names and ID numbers.
 * Each method works only on its arguments and on system services reached through the passed
 * Context.
 */
package com.norsaren.mobiltax.util;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class CommonUtils {

    private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel: density 2.75 and 10 dp give
        // 27.5 + 0.5 = 28.0, so 28; a null context yields 0.
        return context == null ? 0 : (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    public static BigDecimal roundDouble(double temp, int scale) {
        // Building from String.valueOf keeps the decimal text of the double: 2.675 rounds to 2.68
        // at scale 2, whereas the exact binary value of 2.675 lies slightly below it and would
        // round to 2.67.
        BigDecimal big = new BigDecimal(String.valueOf(temp));
        big = big.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return big;
    }

    public static BigDecimal roundString(String temp, int scale) {
        // The BigDecimal constructor throws NumberFormatException for text that is not a number.
        BigDecimal big = new BigDecimal(temp);
        big = big.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return big;
    }

    public static BigDecimal roundDoubleAlt(double temp, int scale) {
        // Same steps and same result as roundDouble.
        BigDecimal big = new BigDecimal(String.valueOf(temp));
        big = big.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return big;
    }

    /**
     * 复制文字到剪贴板
     *
     * @param ctx
     * @param txt
     */
    public static void copyToClipboard(Context ctx, String txt) {
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(txt);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network counts as disconnected.
            return activeNetworkInfo == null ? false : activeNetworkInfo.isConnected();
        }

    }

    public static boolean isChineseName(String str) {
        // Accepts one to nine characters, all within U+4E00 to U+9FA5; Pattern.matches requires
        // the whole string to match, so a name with a space or a Latin letter fails.
        String regex= "^[\\u4e00-\\u9fa5]{1,9}$";
        return Pattern.matches(regex, str);
    }

    public static boolean isValidIdCard(String idCard) {
        // Accepts 15 digits, or 17 digits followed by a digit or an uppercase X; a lowercase x
        // fails.
        String regex = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
        return Pattern.matches(regex, idCard);
    }
    //current running activity's class name
    public static String getTopActivityClassName(Context context) {
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the most recent task; the result is null when the list is null or empty,
        // so callers must handle null.
        List<ActivityManager.RunningTaskInfo> runTaskInfos = activityManager
                .getRunningTasks(1);
        if (runTaskInfos != null && !runTaskInfos.isEmpty()) {
            return runTaskInfos.get(0).topActivity.getClassName().toString();
        } else {
            return null;
        }
    }
}
