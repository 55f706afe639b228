/*
 * Returns one cached SecuritySDKServiceNormalImpl, created via getIntence with the first caller's
 * Context; later Contexts are ignored. The check is not synchronized.
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.content.Context;

import com.renlelio.www.mobileshieldsdk.common.service.impl.SecuritySDKServiceNormalImpl;

public class BaseUtil {
	static SecuritySDKServiceNormalImpl sdk;
	public static SecuritySDKServiceNormalImpl getInService(Context cox) {
		if (sdk != null) {
			return sdk;
		} else {
			sdk = SecuritySDKServiceNormalImpl.getIntence(cox);
			return sdk;
		}
	}

}
