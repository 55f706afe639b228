/*
 * An Application subclass that keeps one static SEService shared by all instances and acts as that
 * service's connection callback. connectService creates the service when it is missing or
 * disconnected, shutting down a stale one first. disconnectService shuts it down and clears it.
 * getSEService hands the service to SEChannel only while it reports connected. serviceConnected
 * sets the flag that serviceIsConnected returns.
 */
package com.renlelio.base.se.helper;

import android.app.Application;
import android.util.Log;

import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;

/************************************************************************************************************************
 * 初始化SE控件（连接与断开SE服务）
 ***********************************************************************************************************************/
public class SEHelper extends Application implements SEService.CallBack {

	private static final String LOG_TAG = "SEHelper-TAG";

	public static final int APP_TYPE_EP = 1;// 电子钱包
	public static final int APP_TYPE_ED = 2;
	public static final int APP_TYPE_OHTER = 3;// 其他

	/**
	 * Static, so every SEHelper instance and every SEChannel using one sees the same service.
	 */
	private static SEService mSEService = null;
	private static boolean serviceIsConnected = false;

	// 创建服务后立即获取读卡器，使SE服务未安装等异常在此处抛出
	public void connectService() throws SEHelperException {
		try {
			if (null == mSEService || !mSEService.isConnected()) {
				Log.i(LOG_TAG, "creating SEService object");
				if (null != mSEService) {
					mSEService.shutdown();
				}
				// This object serves as both the Android context and the callback that receives
				// serviceConnected.
				mSEService = new SEService(this, this);
				Log.i(LOG_TAG, "SEService object is connecting...");
				Reader[] readers = mSEService.getReaders();
				// An empty reader list is treated as a connection failure, like any exception.
				if (readers.length < 1) {
					throw new Exception(
							"SEservice Retrieve available readers failed!");
				}
			} else {
				Log.i(LOG_TAG, "SEService object is exist");
			}
		} catch (SecurityException e) {
			Log
					.e(
							LOG_TAG,
							"Binding not allowed, uses-permission org.simalliance.openmobileapi.SMARTCARD?");
			throw new SEHelperException(
					"SecurityException occured and connectService failed:"
							+ e.getMessage());
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception: " + e.getMessage());
			throw new SEHelperException(
					"Exception occured and connectService failed:"
							+ e.getMessage());
		}
	}

	public void disconnectService() {
		// Any existing service is shut down and cleared, connected or not.
		if (null != mSEService) {
			mSEService.shutdown();
			mSEService = null;
		}
		serviceIsConnected = false;
	}

	public SEService getSEService() {
		// Returns null rather than a disconnected service, which ChannelOpen reports as an error.
		if (null != mSEService && mSEService.isConnected()) {
			return mSEService;
		}

		return null;
	}

	@Override
	public void serviceConnected(SEService service) {
		Log.i(LOG_TAG, "seviceConnected()");
		// The flag is set only here and cleared only by disconnectService; connectService never
		// resets it.
		serviceIsConnected = true;
	}

	/************************************************************************************************************************
	 * 判断seService服务是否连接
	 ***********************************************************************************************************************/
	public boolean serviceIsConnected() {
		return serviceIsConnected;
	}

}
