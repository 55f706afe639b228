package com.renlelio.www.mobileshieldsdk.okutils.okhttputils;

import okhttp3.OkHttpClient;

/**
 * Holds the OkHttp client that the Application hands in, for the SDK's network calls.
 */
public class OkHttpUtils {

    private static OkHttpClient okHttpClient;

    public static void initClient(OkHttpClient client) {
        okHttpClient = client;
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
