/*
 * Starts a service on a repeating alarm unless it already appears among the running services.
 * startRepeatingService first calls isServiceRunning, which compares class names. If no match is
 * found, it schedules a PendingIntent that carries a StringMap extra.
 */
package platform.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;

import platform.app.IApplication;

public class ServiceLauncher {

    public static boolean isServiceRunning(Context mContext, String className) {

        boolean isRunning = false;

        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the first 30 running services are inspected, so a match beyond them is reported as
        // not running.
        List<ActivityManager.RunningServiceInfo> serviceList

                = activityManager.getRunningServices(30);


        if (serviceList.size() <= 0) {

            return isRunning;

        }

        for (int i = 0; i < serviceList.size(); i++) {

            // The exact fully qualified class name must match, as clz.getName() supplies in
            // startRepeatingService.
            if (serviceList.get(i).service.getClassName().equals(className) == true) {

                isRunning = true;

                break;

            }

        }



        return isRunning;

    }
    public static void startRepeatingService(StringMap map, Context ctx, int requestCode, Class<?> clz) {
        if (!isServiceRunning(ctx, clz.getName())) {
            Log.i("--------", "启动服务" + clz.toString());
            // The application context must implement IApplication, or this cast throws
            // ClassCastException.
            IApplication app = ((IApplication) ctx.getApplicationContext());
            Log.i("getLoginId", "" + app.getAppState().getUserName());
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(ctx, clz);
            intent.putExtra("map", map);
            // FLAG_UPDATE_CURRENT keeps a matching pending intent with this requestCode and
            // replaces its extras with the new map.
            PendingIntent pi = PendingIntent.getService(ctx, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // First fires now, then every 1000 * 60 = 60000 ms, measured in elapsed time since
            // boot and not waking the device.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000 * 60, pi);
        }
        else {
            Log.i("--------", "服务在运行");
        }
    }
}
