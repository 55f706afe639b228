package com.renlelio.www.mobileshieldsdk.interfaces;

/**
 * 非对称加解密的结果回调.
 */
public interface AsyEncAndDecResultVo {

}
