/*
 * Polls a server for pending messages every ten seconds and posts a notification for each one.
 * Each start intent is handed to a handler on a background HandlerThread. The handler reads a
 * "map" extra that holds the URL and the request parameters, then calls pollMessages in a loop
 * until onDestroy clears running. Each response is parsed as a JSON array. Items whose "lx" is
 * "dbxx" get a notification that sends a broadcast when tapped, and all other items get one that
 * opens WebViewInfoActivity. Notification ids come from string hashes, so when the same id is
 * polled again its notification is replaced instead of stacked.
 */
package com.norsaren.mobiltax.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.android.volley.VolleyError;
import com.norsaren.mobiltax.R;

import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.net.callback.JsonResponseListener;
import platform.net.callback.RetryErrorListener;
import platform.window.activity.WebViewInfoActivity;

public class OnlineMessageService extends Service {
    private Looper looper;
    private Handler handler;
    private Context context;
    /**
     * Volatile so that the change onDestroy makes on the main thread is seen by the poll loop on
     * the handler thread.
     */
    volatile boolean running = true;

    @Override
    public void onCreate() {
        // Start up the thread running the service. Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block. We also make it
        // background priority so CPU-intensive work will not disrupt our UI.
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        context = this;
        // Get the HandlerThread's Looper and use it for our Handler
        looper = thread.getLooper();
        handler = new PollHandler(looper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // `what` is left at zero because PollHandler ignores it and treats every message as a
        // start request.
        Message msg = handler.obtainMessage();
        msg.obj = intent;
        msg.arg1 = startId;
        handler.sendMessage(msg);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // running is cleared before the looper quits. The loop runs inside handleMessage, so
        // quitting does not stop it; it ends at its next check, up to ten seconds later.
        running = false;
        looper.quit();
    }

    /**
     * Runs on the HandlerThread, so the endless loop blocks only that thread, and later start
     * messages wait behind it.
     */
    class PollHandler extends Handler {
        public PollHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            Intent intent = (Intent) msg.obj;
            // The map must contain "url". The whole map, "url" included, is also sent as the
            // request parameters.
            Map<String, String> params = (Map<String, String>)intent.getSerializableExtra("map");
            String url = params.get("url");
            int i = 0;
            while (running) {
                try {
                    // A new request is issued on every pass without waiting for the previous
                    // reply; the reply is handled later in onData.
                    pollMessages(url, params);
                    // wait for 10 seconds
                    i++;
                    Log.i("PullService", ""+i);
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    // Restore interrupt status.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Builds a signed request from the URL and parameters and enqueues it. Replies go to onData,
     * and errors go to an empty handler, so a failed poll is simply followed by the next one.
     */
    private void pollMessages(final String url, final Map<String, String> params) {
        IApplication app = (IApplication)context.getApplicationContext();
        CaSignedRequest request =
                new CaSignedRequest(url, params, (IApplication)context.getApplicationContext(),
                                    new JsonResponseListener((IApplication)context.getApplicationContext()) {
                    @Override
                    public void onData(String data) throws JSONException {
                        // Each array element is read for title, msgId, description, id and lx; the
                        // loop index is passed along but does not affect the notification id.
                        SafeJsonArray pendingMessages = SafeJsonArray.parse(data);
                        Log.i("PullService", url);
                        Log.i("PullService", params.toString());
                        for (int i = 0; i < pendingMessages.length(); i++) {
                            SafeJsonObject msgJson = pendingMessages.getSafeJsonObject(i);
                            String magTitle = msgJson.getString("title");
                            String msgId = msgJson.getString("msgId");
                            String content = msgJson.getString("description");
                            String id = msgJson.getString("id");
                            String  messageType = msgJson.getString("lx");
                            switch (messageType) {
                                case "dbxx":
                                    // "dbxx" items get a broadcast-backed notification; every
                                    // other lx value falls to the default branch.
                                    showDbxxNotification(magTitle, content, messageType, i, id);
                                    break;
                                default:
                                    showNotification(magTitle, content, msgId, i, id, messageType);
                                    break;
                            }
                        }
                    }
                },
                new RetryErrorListener() {
                    @Override
                    public void handleError(VolleyError error) {
                    }
                });
        request.enqueue();
    }

    /**
     * Builds a notification that opens WebViewInfoActivity with the show URL for the given id,
     * along with msgId, id, content and a fixed title. The id and the request code are both the
     * hash of that URL, so a message with the same id replaces its earlier notification, and
     * FLAG_CANCEL_CURRENT replaces the old PendingIntent so the extras are refreshed.
     */
    void showNotification(String mainTitle, String content, String msgId, int i, String id, String type) {
        Intent intent = new Intent(this, WebViewInfoActivity.class);
        String url = "https://portal.example/wbfw/dzswj/externalController/NOLOGIN/show?id="+id;
        intent.putExtra("url", url);
        intent.putExtra("msgId", msgId);
        intent.putExtra("id", id);
        intent.putExtra("content", content);
        intent.putExtra("title", "推送消息");
        NotificationManager mNotifyMgr =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        int notifyId = url.hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setTicker(" :您有新短消息，请注意查收！")
                .setContentTitle(mainTitle)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .build();
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotifyMgr.notify(notifyId, notification);
    }

    /**
     * Tapping this notification sends a broadcast with the ...service.onlinemessageservice action
     * and the type and id extras, which PullService's MessageReceiver registers for. The id is the
     * hash of "dbxx" plus the message id, for example "dbxx42", which keeps these notifications
     * apart from the URL-hashed ones unless the two hashes collide.
     */
    void showDbxxNotification(String mainTitle, String content, String type, int i, String id) {
        Intent intent = new Intent("com.norsaren.mobiltax.service.onlinemessageservice");
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        NotificationManager mNotifyMgr =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        int notifyId = ("dbxx" + id).hashCode();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notifyId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setTicker(" :您有新短消息，请注意查收！")
                .setContentTitle(mainTitle)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .build();
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotifyMgr.notify(notifyId, notification);
    }

}
