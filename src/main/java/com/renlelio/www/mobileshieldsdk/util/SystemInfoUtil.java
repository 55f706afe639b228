/*
 * Reports Android device and system details. Release, manufacturer, model and SDK level come from
 * Build, the kernel version from the os.version system property, and IMEI and IMSI from the
 * TelephonyManager obtained in the constructor.
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class SystemInfoUtil {

	private final static String TAG = "SystemInfoUtil";
	private Context mContext = null;
	private TelephonyManager tm;
	private final static String OSVERSIONTAG = "os.version";
	private String SystemInfoUtil_Tag = "SystemInfoUtil.java";

	public SystemInfoUtil(Context context) {
		super();
		// getSystemService may return null, and getIMEI and getIMSI then return null instead of
		// failing.
		this.tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		mContext = context;
	}
	/**
	 * 用户手机的版本信息如：4.4.4
	 */
	public String AndroidVersion(){
		return Build.VERSION.RELEASE;
	}
	/**
	 * 生产手机厂商的名称如：samsung、ZTE、HUAWEI、SmartQ、Lenovo、OPPO、vivo等
	 */
	public String Manufactures(){
		return Build.MANUFACTURER;
	}

	/**
	 * 设备操作系统的版本信息如：3.10.0-123.13.1.el7_2.x86_64
	 */
	public String OSVersion(){
		return getSysProperty(OSVERSIONTAG);
	}
	/**
	 * 手机型号
	 */

	public String PhonModels(){
		return Build.MODEL;
	}
	/**
	 * 手机SDK的版本信息
	 */
	public int SDK_INT(){
		return Build.VERSION.SDK_INT;
	}
	/**
	 * 手机SDK的版本信息（字符串）
	 */
	public String SdkIn(){
		return Build.VERSION.SDK;
	}



	/**
	 *移动设备的唯一标识
	 * @return
	 */
	public String getIMEI(){
		LogHelper.d(SystemInfoUtil_Tag, tm==null?"true":"false");
		String imei = null;
		if(tm!=null)
		{
			LogHelper.d(SystemInfoUtil_Tag, "getIMEI tm:"+tm.toString());
			// The platform throws SecurityException here when the app lacks the phone-state
			// permission, and nothing in this method catches it.
			imei = tm.getDeviceId();			
			LogHelper.d(SystemInfoUtil_Tag, "tm getDeviceId result:"+imei);
		}
		return imei;
	}
	/**
	 * 通过TelephonyManager类获取IMSI并去掉首尾空格
	 * 手机中插入的SIM卡中的备案标识
	 * @return
	 */
	public String getIMSI() {
		String imsi = null;
		if(tm!=null){
			imsi = tm.getSubscriberId();
			if (imsi != null) {
				imsi = imsi.trim();
				// After trimming, the literal "UNKNOW" is mapped to null, so callers see null for
				// both a missing and an unknown subscriber ID.
				if (imsi.equals("UNKNOW")){
					imsi = null;
				}
			}
		}
		return imsi;
	}

	private   String getSysProperty(String osversiontag) {
		return System.getProperty(osversiontag);
	}
}
