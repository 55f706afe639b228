package com.norsaren.mobiltax.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.net.callback.JsonResponseListener;
import platform.net.callback.RetryErrorListener;
import platform.service.ParamsService;

public class MessageCountAlertService extends ParamsService {

    String tag = "MessageCountAlertService";
    Context context;
    IApplication app;

    private void sendCountBroadcast(String count) {
        Intent intent = new Intent();
        intent.setAction("com.norsaren.mobiltax.service");
        intent.putExtra("count", count);
        sendBroadcast(intent);
    }

    private void requestMessageCount(final String url, final Map<String, String> params) {
        Log.i(tag, url);
        Log.i(tag, params.toString());
        CaSignedRequest request =
                new CaSignedRequest(url, params, (IApplication)context.getApplicationContext(),
                                    new JsonResponseListener((IApplication)context.getApplicationContext()) {
                    @Override
                    public void onData(String data) {}

                    @Override
                    public void dispatchResponse(SafeJsonObject result) {
                        Log.i(tag, url);
                        Log.i(tag, params.toString());
                        Log.i(tag, result.toString());
                        try {
                            String status = result.getString("status");
                            if (status.equals("Y")) {
                                int count = result.getInt("o");
                                sendCountBroadcast(""+count);
                            } else {
                                String msg = result.getString("msg");
                                Log.i(tag, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(tag, e.getMessage());
                        } finally {
                            stopSelf();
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

    @Override
    public void handleParams(Map<String, String> params) {
        context = this;
        app = (IApplication)getApplication();
        requestMessageCount(params.get("url"), params);
    }
}
