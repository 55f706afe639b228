// Stand-in for Weibo's SDK: the thumbnail of a share (obfuscated name a.b).
package com.sina.weibo.sdk.a;

import android.graphics.Bitmap;

public class b {

    /** The image; nothing sends it on. */
    public void b(Bitmap image) {
    }
}
