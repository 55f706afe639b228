/*
 * A ParamsService whose handleParams runs one poll of the message URL with the given parameters.
 * It posts an activity-opening notification for each item that is not "dbxx" and skips "dbxx"
 * items. onCreate registers MessageReceiver for three actions, and the receiver switches on the
 * broadcast's "type" extra, not on its action. A "dbxx" type either notifies a MainActivity that
 * is already on top or launches MainActivity, and then reports the status with reportDbStatus.
 * reportDbStatus uses the context and app fields that handleParams sets, so handleParams must run
 * before a "dbxx" broadcast arrives.
 */
package com.norsaren.mobiltax.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.android.volley.VolleyError;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.net.callback.JsonResponseListener;
import platform.net.callback.RetryErrorListener;
import platform.service.ParamsService;
import platform.window.activity.WebViewInfoActivity;

public class PullService extends ParamsService {

    Context context;
    MessageReceiver receiver;
    /**
     * Set in handleParams and used by reportDbStatus.
     */
    IApplication app;

    /**
     * Enqueues a signed request to the show URL for the given id, using the constructor that takes
     * nulls for the other arguments; the reply body is ignored.
     */
    private void reportDbStatus(String id)
    {
        String url = "https://portal.example/wbfw/dzswj/externalController/NOLOGIN/show?id=" + id;
        Log.i("setDBStatus", url);
        CaSignedRequest request =
                new CaSignedRequest(null, url, null, app, context,
                                    new JsonResponseListener(null, app, context) {
                    @Override
                    public void onData(String data) {
                    }
                }
        );
        request.enqueue();
    }

    /**
     * Same request building as in OnlineMessageService, but runs once per handleParams call rather
     * than in a loop.
     */
    private void pollMessages(final String url, final Map<String, String> params) {
        IApplication app = (IApplication)context.getApplicationContext();
        CaSignedRequest request =
        new CaSignedRequest(url, params, (IApplication)context.getApplicationContext(),
                new JsonResponseListener((IApplication)context.getApplicationContext()) {
                    @Override
                    public void onData(String data) throws JSONException {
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
                                    // "dbxx" items get no notification here.
                                    break;
                                default:
                                    showNotification(magTitle, content, msgId, i, id, messageType);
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
     * Builds a notification that opens WebViewInfoActivity with the show URL, msgId, id, content
     * and a fixed title.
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
        // The code is the current time cast to int, which keeps only its low 32 bits, plus the
        // item index. If the cast gives X, items 0, 1 and 2 get X, X+1 and X+2, so every
        // notification is new and none replaces an earlier one.
        int code = (int) System.currentTimeMillis() + i;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, code, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setTicker(" :您有新短消息，请注意查收！")
                .setContentTitle(mainTitle)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The notification id and the PendingIntent request code are the same number.
        mNotifyMgr.notify(code, notification);
    }

    @Override
    public void handleParams(Map<String, String> map) {
        // The fields must be set before pollMessages runs, because pollMessages reads context and
        // the receiver later uses both fields.
        this.context = this;
        app = (IApplication)getApplication();
        this.pollMessages(map.get("url"),map);
    }

    @Override
    public void onCreate() {
        // The receiver is registered here and unregistered in onDestroy, so it listens for exactly
        // as long as the service exists.
        receiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norsaren.mobiltax.service.onlinemessageservice");
        filter.addAction("com.norsaren.mobiltax.restart");
        filter.addAction("com.norsaren.mobiltax.sessiontimeout");
        registerReceiver(receiver,filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msgType = intent.getStringExtra("type");
            Log.i("我靠","\u6211\u9760\u6211\u9760\u6211\u9760\u6211\u9760\u6211\u9760\u6211\u9760\u6211\u9760\u6211\u9760\u6211\u9760\u6211\u9760\u6211\u9760==="+msgType);
            // The switch compares the "type" extra, so the restart and sessiontimeout cases match
            // only when "type" holds those action strings.
            switch (msgType) {
                case "dbxx":
                    boolean isTop;
                    ActivityManager mAm = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> tasks = mAm.getRunningTasks(1);
                    // An empty task list gives an empty name, which counts as not being on top.
                    String name = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getClassName();
                    // "On top" means the top activity's class name matches MainActivity exactly.
                    if (name.equals("com.norsaren.mobiltax.MainActivity")) {
                        isTop = true;
                    } else {
                        isTop = false;
                    }
                    Log.i("我靠","isTop=="+isTop);
                    if (isTop) {
                        // When MainActivity is already showing, the type is broadcast with the
                        // _RESULT action instead of starting the activity again.
                        Intent intent1 = new Intent();
                        intent1.setAction("com.norsaren.mobiltax.service.onlinemessageservice_RESULT");
                        intent1.putExtra("type", msgType);
                        PullService.this.sendBroadcast(intent1);
                    } else {
                        Intent i = new Intent(context, MainActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required here because the activity is started
                        // from a Service context rather than from an Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("type", msgType);
                        PullService.this.startActivity(i);
                    }

                    // The status is reported in both cases, after the UI step.
                    String id = intent.getStringExtra("id");
                    reportDbStatus(id);
                    break;
                case "com.norsaren.mobiltax.restart":
                    // The restart case and the sessiontimeout case below each start MainActivity
                    // in a new task and pass the type along as an extra.
                    Intent i1 = new Intent(context, MainActivity.class);
                    i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i1.putExtra("type", msgType);
                    PullService.this.startActivity(i1);
                    break;
                case "com.norsaren.mobiltax.sessiontimeout":
                    Intent i2 = new Intent(context, MainActivity.class);
                    i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i2.putExtra("type", msgType);
                    PullService.this.startActivity(i2);
                    break;
                default:
                    break;
            }

        }
    }
}
