// Stand-in for Weibo's SDK: a message with several parts (obfuscated name a.i).
package com.sina.weibo.sdk.a;

public class i {

    /** The web page. */
    public f a;
    /** The thumbnail. */
    public b b;
    /** The image. */
    public h c;
}
