/*
 * Posts the device's location and two device identifiers to the mobile info update service as a
 * signed request, then reports the outcome through UploadCallback. The parameters come from the
 * location argument and DeviceInfo. The request is queued with a 15-second timeout and no retries.
 * Network errors and the onData path report failure, and a response reaching dispatchResponse
 * reports success.
 */
package com.norsaren.mobiltax.request;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import platform.app.DeviceInfo;
import platform.app.IApplication;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.net.callback.JsonResponseListener;
import platform.net.callback.RetryErrorListener;

public class MobileInfoUploader {

    private static String TAG = "上传位置";

    public static void uploadMobileInfo(final IApplication application, String location, final UploadCallback callback) {

        Log.i(TAG, "https://mobile-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_info_update");
        DeviceInfo deviceInfo = new DeviceInfo(application.getApplicationContext());
        // Raw map: the location is passed as given, key "imei" holds getSubscriberId and key "sn"
        // holds getDeviceId.
        final Map params = new HashMap();
        params.put("location", location);
        params.put("imei", deviceInfo.getSubscriberId());
        params.put("sn", deviceInfo.getDeviceId());

        RetryErrorListener retryErrorListener = new RetryErrorListener() {
            @Override
            public void handleError(VolleyError error) {
                // Network errors report failure only when a callback was given.
                if (callback != null) {
                    callback.onFailure();
                }
            }
        };

        CaSignedRequest request = new CaSignedRequest("https://mobile-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_info_update", params, application, new JsonResponseListener(application) {
            @Override
            public void onData(String data) {
                callback.onFailure();
            }

            @Override
            public void dispatchResponse(SafeJsonObject response) {
                Log.i(TAG, "https://mobile-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_info_update");
                Log.i(TAG,params.toString());
                Log.i(TAG,response.toString());
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, retryErrorListener);

        // Volley retries while the attempt count stays at or below the maximum. With -1, the first
        // failure (count 1) already exceeds it, so only one 15000 ms attempt is made.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, -1, 1.0F));
        request.enqueue();
    }

}
