package com.renlelio.www.mobileshieldsdk.interfaces;

/**
 * 摘要签名的结果回调.
 */
public interface SignatureByHashResultVo {

}
