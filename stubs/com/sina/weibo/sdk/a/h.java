// Stand-in for Weibo's SDK: an image to share (obfuscated name a.h).
package com.sina.weibo.sdk.a;

import android.graphics.Bitmap;

public class h {

    /** URL, id, title, description and text. */
    public String a;
    public String c;
    public String d_3;
    public String e;
    public String g;

    /** The image; nothing sends it on. */
    public void a(Bitmap image) {
    }
}
