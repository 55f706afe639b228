/*
 * Hands out the SDK's service objects through one shared factory, creating that factory lazily on
 * the first getInstance call. The Context saved by getInstance(Context) is held statically and
 * passed to each service as it is fetched. The methodType getters pick a normal implementation for
 * "0" and a test implementation for "1".
 */
package com.renlelio.www.mobileshieldsdk.common.factory.impl;

import android.content.Context;

import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceTestImpl;
import com.renlelio.www.mobileshieldsdk.common.service.impl.SecuritySDKServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.common.service.impl.SecuritySDKServiceeTestImpl;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ViewServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ViewServiceTestImpl;
import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.service.impl.CertServiceImpl;
import com.renlelio.www.mobileshieldsdk.service.impl.SecurityServiceImpl;

public class ServiceFactoryImpl implements ServiceFactory {

	/**
	 * Shared by every caller and read each time a getter runs, so it stays null until
	 * getInstance(Context) has been called at least once.
	 */
	private static Context context;
	private static ViewService viewService;
	private static ServiceFactory serviceFactory;

	public static ServiceFactory getInstance() {
		if (serviceFactory == null) {
			serviceFactory = new ServiceFactoryImpl();
		}
		return serviceFactory;
	}

	public static ServiceFactory getInstance(Context context) {
		// Overwritten even when the factory already exists, so the most recent caller's context is
		// the one every later getter uses.
		ServiceFactoryImpl.context = context;
		if (serviceFactory == null) {
			serviceFactory = new ServiceFactoryImpl();
		}
		return serviceFactory;
	}

	/**
	 * method desc :获取CertService实例
	 */
	public CertService getCertService() {
		CertServiceImpl certServiceImpl = CertServiceImpl.getInstance(context);
		return certServiceImpl;
	}

	/**
	 * method desc :获取ExternalITFService实例
	 */
	public ExternalITFService getExternalITFService(String methodType) {
		ExternalITFService externalITFService = null;
		// Comparing from the literal means a null methodType falls through without throwing; any
		// value other than "0" or "1" returns null.
		if ("0".equals(methodType)) {
			externalITFService = ExternalITFServiceNormalImpl.getInstance();
			externalITFService.SetContext(context);
		} else if ("1".equals(methodType)) {
			externalITFService = ExternalITFServiceTestImpl.getInstance();
			externalITFService.SetContext(context);
		}
		return externalITFService;
	}

	public SecuritySDKService getSecuritySDKService(String methodType) {
		SecuritySDKService securitySDKService = null;
		// Same "0"/"1" choice as the external interface service; any other code returns null.
		if ("0".equals(methodType)) {
			securitySDKService = SecuritySDKServiceNormalImpl.getIntence(context);
		} else if ("1".equals(methodType)) {
			securitySDKService = SecuritySDKServiceeTestImpl.getIntence(context);
		}
		return securitySDKService;
	}

	/**
	 * method desc :获取SecurityService实例
	 */
	public SecurityService getSecurityService() {
		SecurityService securityServiceImpl = SecurityServiceImpl
				.getInstance(context);
		return securityServiceImpl;
	}

	/**
	 * method desc :获取ViewService实例
	 */
	public ViewService getViewService(String methodType){
		// Unlike the other getters, an unknown code such as "2" returns the view service cached by
		// an earlier call, or null if none was ever chosen.
		if("0".equals(methodType)){
			viewService = ViewServiceNormalImpl.getInstance();
		}else if("1".equals(methodType)){
			viewService = ViewServiceTestImpl.getInstance();
		}
		return viewService;
	}

}
