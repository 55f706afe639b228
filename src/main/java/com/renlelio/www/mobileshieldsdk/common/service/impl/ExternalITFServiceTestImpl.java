/*
 * Lazily creates one shared test-mode service under the class lock and overrides isTestApp to
 * return true, inheriting every other request behaviour from the normal implementation.
 */
package com.renlelio.www.mobileshieldsdk.common.service.impl;

/**
 * 对外接口的测试实现 (网络开关 "1"): 请求与正式实现相同, 只是以测试应用的身份发往平台。
 */
public class ExternalITFServiceTestImpl extends ExternalITFServiceNormalImpl {
    private static ExternalITFServiceTestImpl instance;

    public static synchronized ExternalITFServiceTestImpl getInstance() {
        if (instance == null) {
            instance = new ExternalITFServiceTestImpl();
        }
        return instance;
    }

    @Override
    protected boolean isTestApp() {
        return true;
    }
}
