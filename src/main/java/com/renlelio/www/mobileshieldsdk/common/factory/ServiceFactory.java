/*
 * Declares the lookups that return the certificate, external-interface, SDK and view services. The
 * three methods taking methodType pick an implementation by that switch value;
 * ExternalITFServiceNormalImpl, for one, passes ConstantPartOfURL.sdk_switch.
 */
package com.renlelio.www.mobileshieldsdk.common.factory;

import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;

/**
 * 服务工厂: 按开关 ("0" 正式, "1" 测试) 给出网络、SDK业务和页面的实现
 */
public interface ServiceFactory {

	CertService getCertService();

	ExternalITFService getExternalITFService(String methodType);

	SecuritySDKService getSecuritySDKService(String methodType);

	SecurityService getSecurityService();

	ViewService getViewService(String methodType);
}
