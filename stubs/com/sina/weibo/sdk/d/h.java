// Stand-in for Weibo's SDK: its id maker (obfuscated name d.h).
package com.sina.weibo.sdk.d;

import java.util.UUID;

public class h {

    /** A new unique id. */
    public static String a() {
        return UUID.randomUUID().toString();
    }
}
