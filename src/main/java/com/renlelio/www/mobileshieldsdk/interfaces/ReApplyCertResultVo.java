package com.renlelio.www.mobileshieldsdk.interfaces;

/**
 * 证书补办的结果回调.
 */
public interface ReApplyCertResultVo {

}
