/*
 * Tracks whether the device is online through one shared instance: register stores a Context,
 * seeds the connected flag and listens for connectivity broadcasts, whose receiver updates the
 * same flag and shows toasts. checkNetwork queries the current state on demand, and release
 * unregisters and drops the shared instance so the next getInstance starts fresh. Calls are
 * expected in the order getInstance, register, any checks, then release.
 */
package com.norsaren.mobiltax.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import platform.util.ToastUtils;

public class NetworkMonitor {

    private static NetworkMonitor instance;

    /**
     * Starts true and is overwritten by register, checkNetwork and the receiver.
     */
    private boolean connected = true;

    private Context context;
    private NetworkChangeReceiver receiver;

    public static NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    /**
     * Each call creates a new receiver, unregistering the previous one first.
     */
    public void register(Context context) {
        if (receiver != null && this.context != null) {
            this.context.unregisterReceiver(receiver);
        }
        this.context = context;
        connected = CommonUtils.isNetworkConnected(context);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();
        context.registerReceiver(receiver, intentFilter);
    }

    public boolean checkNetwork(boolean tip) {
        if (this.context == null) {
            // Without a registered context there is nothing to query, so the network is reported
            // as available.
            return true;
        } else {
            connected = CommonUtils.isNetworkConnected(this.context);
            if (tip && !connected) {
                ToastUtils.showShort(this.context, "网络已断开，请检查网络");
            }
            return connected;
        }
    }

    public void release () {
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        // Clearing instance makes a later getInstance build a new monitor; callers still holding
        // this one keep an object with no receiver and no context.
        instance = null;
        context = null;
    }

    /**
     * Inner rather than static, so it writes the enclosing monitor's connected flag.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileNetworkInfo =
                    connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetworkInfo =
                    connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Online means the mobile or Wi-Fi network reports connected; other network types are
            // not checked.
            if ((mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) ||
                    (wifiNetworkInfo != null && wifiNetworkInfo.isConnected())) {

                boolean preConnected = connected;
                connected = true;
                // The restored toast shows only on a change from offline to online and only when
                // the top activity's class name starts with the app's package prefix; the
                // disconnected toast below shows on every offline broadcast.
                if (!preConnected && context != null) {
                    if (CommonUtils.getTopActivityClassName(context).startsWith("com.norsaren")) {
                        ToastUtils.showShort(context, "网络已恢复");
                    }
                }
            } else {
                connected = false;
                if (context != null) {
                    if (CommonUtils.getTopActivityClassName(context).startsWith("com.norsaren")) {
                        ToastUtils.showShort(context, "网络已断开，请检查网络");
                    }
                }

            }

        }
    }

}
