// Stand-in for QQ's open SDK (sign-in/share service, not rebuilt): no QQ to share to, so every share is cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Share to QQ. */
    public void a(Activity activity, Bundle params, b listener) {
        listener.onCancel();
    }

    /** Share to QZone. */
    public void b(Activity activity, Bundle params, b listener) {
        listener.onCancel();
    }
}
