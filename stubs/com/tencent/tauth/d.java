// Stand-in for QQ's open SDK: the error a share reports (obfuscated name d).
package com.tencent.tauth;

public class d {

    /** The error message. */
    public String b;
}
