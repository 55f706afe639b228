package com.renlelio.www.mobileshieldsdk.interfaces;

/**
 * 通过激活码申请证书的结果回调 (由调用方的 Context 实现).
 */
public interface ApplyCertByAuthVo {

}
