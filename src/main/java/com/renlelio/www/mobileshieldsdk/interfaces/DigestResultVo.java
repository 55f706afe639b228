package com.renlelio.www.mobileshieldsdk.interfaces;

/**
 * 摘要的结果回调.
 */
public interface DigestResultVo {

}
