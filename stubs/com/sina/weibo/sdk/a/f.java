// Stand-in for Weibo's SDK: a web page to share (obfuscated name a.f).
package com.sina.weibo.sdk.a;

public class f {

    /** URL, title and description. */
    public String a;
    public String d_3;
    public String g;
}
