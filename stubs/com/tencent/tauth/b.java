// Stand-in for QQ's open SDK: the listener of a share (obfuscated name b).
package com.tencent.tauth;

public interface b {

    void onComplete(Object response);

    void onError(d error);

    void onCancel();
}
