/*
 * Sends a signed logout request with no parameters and calls LogoutCallback.onComplete, when a
 * callback is given, on both a network error and a response delivered to dispatchResponse. The
 * onData path makes no callback. The request is queued with a single 15-second attempt.
 */
package com.norsaren.mobiltax.request.logout;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import platform.app.IApplication;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.net.callback.JsonResponseListener;
import platform.net.callback.RetryErrorListener;

public class LogoutRequester {
    public static void logout (final IApplication application, final LogoutCallback callback) {

        Log.i(VolleyLog.TAG, "https://mobile-service.example/wbfw/dzswj/JSON/logout");

        // A failed request still completes the callback, so callers hear back from the error path
        // as well as the response path.
        RetryErrorListener retryErrorListener = new RetryErrorListener() {
            @Override
            public void handleError(VolleyError error) {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        };

        // Passing null sends the request without any parameters.
        CaSignedRequest request = new CaSignedRequest("https://mobile-service.example/wbfw/dzswj/JSON/logout", null, application, new JsonResponseListener(application) {
            @Override
            public void onData(String data) {

            }

            @Override
            public void dispatchResponse(SafeJsonObject response) {
                Log.i(VolleyLog.TAG, "https://mobile-service.example/wbfw/dzswj/JSON/logout");
                Log.i(VolleyLog.TAG,response.toString());
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }, retryErrorListener);

        // With a maximum of -1 retries, Volley gives up after the first failure, so one 15000 ms
        // attempt is made.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, -1, 1.0F));
        request.enqueue();

    }
}
