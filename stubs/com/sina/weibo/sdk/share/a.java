// Stand-in for Weibo's share handler (sign-in/share service, not rebuilt; obfuscated name share.a): there is no Weibo, so a message goes nowhere.
package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.a.i;

public class a {

    public a(Activity activity) {
    }

    /** Registers the app. */
    public void a() {
    }

    /** Colour of the progress bar. */
    public void a(int color) {
    }

    /** Shares the message; the flag asks for Weibo's own client only. */
    public void a(i message, boolean clientOnly) {
    }
}
