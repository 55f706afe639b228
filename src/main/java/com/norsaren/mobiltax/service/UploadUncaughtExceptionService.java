/*
 * Uploads a crash description to a fixed web endpoint from a background service. Each start
 * request is wrapped in a Message and queued on a dedicated handler thread, so reports are handled
 * one at a time. The handler reads the "sjxh" and "desc" extras and sends them in a signed
 * request. It calls stopSelf with that request's start id on either response or error. onDestroy
 * quits the thread's looper, which ends the thread.
 */
package com.norsaren.mobiltax.service;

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

import java.util.HashMap;
import java.util.Map;

import platform.app.IApplication;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.net.callback.JsonResponseListener;
import platform.net.callback.RetryErrorListener;

public class UploadUncaughtExceptionService extends Service {
    private Context context;
    private Looper serviceLooper;
    private Handler serviceHandler;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that was never started.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        context = this;
        serviceLooper = thread.getLooper();
        serviceHandler = new UploadHandler(serviceLooper);
    }

    // Handler that receives messages from the thread
    class UploadHandler extends Handler {

        public UploadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // obj and arg1 are filled in by onStartCommand: obj is the start intent, arg1 is the
            // start id needed later for stopSelf.
            final Intent intent = (Intent) msg.obj;
            final int startToId = msg.arg1;

            // 上传逻辑
            final String url = "https://mobiletax.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_mistakelog";
            Map map=new HashMap();
            map.put("sjxh", intent.getStringExtra("sjxh"));
            map.put("desc", intent.getStringExtra("desc"));
            Log.i("上传崩溃返回",url);
            Log.i("上传崩溃返回",map.toString());
            final Map params = map;
            final IApplication app = (IApplication) context.getApplicationContext();

            new CaSignedRequest(url, params, app, new JsonResponseListener(app) {
                @Override
                public void onData(String s) {

                }

                @Override
                public void dispatchResponse(SafeJsonObject response) {
                    Log.i("上传崩溃返回",url);
                    Log.i("上传崩溃返回",params.toString());
                    Log.i("上传崩溃返回",response.toString());
                    // stopSelf with an id stops the service only if no newer start request has
                    // arrived, so a report still queued behind this one is not cut off.
                    stopSelf(startToId);
                }

                @Override
                public void onResponse(Object o) {
                    dispatchResponse((SafeJsonObject) o);
                }
            }, new RetryErrorListener() {
                @Override
                public void handleError(VolleyError error) {
                    // Logs the wrapped cause when Volley has one, else the error itself;
                    // String.valueOf turns a null message into the text "null".
                    Throwable cause = error.getCause() != null ? error.getCause() : error;
                    cause.printStackTrace();
                    Log.i("上传崩溃日志异常",String.valueOf(cause.getMessage()));
                    stopSelf(startToId);
                }
            }).enqueue();

            // Short pause before the next queued message is handled
            try {
                // Holds the handler thread for one second after enqueuing, so the next queued
                // report starts at least that long after this one.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = serviceHandler.obtainMessage();
        msg.obj = intent;
        msg.arg1 = startId;
        serviceHandler.sendMessage(msg);
        // The system does not recreate the service after its process is killed unless start
        // intents are still pending, so a report in flight can be lost.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops the handler thread; messages still waiting in its queue are discarded without
        // being handled.
        serviceLooper.quit();
        super.onDestroy();
    }

}
