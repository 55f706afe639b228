/*
 * Keeps the SDK's persistent values in two private SharedPreferences files. mPrefsName holds
 * certificates, the key-pair flag, the MAC address, the serial hash, outdated containers and
 * per-database keys. mCipherName holds the cipher device id and the SM4 signature value. The file
 * is opened by name on every call, so the class keeps no instance state and its static methods
 * need no call order. Certificates are keyed by mCert plus a caller tag, and database keys by the
 * database file name, so reads must pass the same tag or name that was used to write.
 */
package com.renlelio.SecureCredential.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.base.se.LogHelper;

import java.io.File;

public class AgentSettingsUtil {

	/**
	 * Main preferences file; deleteAllCerts empties it entirely and leaves the cipher file alone.
	 */
	static String mPrefsName = "SOFTSIMPrefsFile";

	/**
	 * SDK生成信息状态 标记
	 */
	static String mGenerateState = "mGenerateState";

	static String mSerialNumberMD5 = "mSerialNumberMD5";

	/**
	 * 访问证书
	 * */
	static String mCert = "cert";

	/**
	 * 保存密码设备Id
	 * */
	static String mCiperDeviceIdSM4 = "mCiperDeviceIdSM4";
	/**
	 * 保存原始设备Id
	 * */
	static String mDeviceIdSM4 = "mDeviceIdSM4";

	/**
	 * 保存容器Id
	 * */
	static String mContainerIdSM4 = "mContainerIdSM4";
	/**
	 * 保存过时容器名
	 * */
	static String mOutOfDateContainers = "mOutOfDateContainers";
	/**
	 * 保存mac地址
	 */
	static String mAcaddKey = "MacAdd";
	/**
	 * Returned by getMacAdd when nothing is stored; it is the four-letter string, not a Java null,
	 * so callers must compare text.
	 */
	public static String mDefaultMacadd = "null";
	/**
	 * The two values written under mGenerateState; a missing key reads as 0, so only an explicit 1
	 * counts as generated.
	 */
	static int generatestate_null = 0;
	static int generatestate_exist = 1;
	/**
	 * Clears both files through their editors first, so SharedPreferences objects already cached
	 * in this process also read as empty, and then removes the XML files themselves; the logged
	 * value is commit()'s success flag appended to the file name.
	 */
	public static final void clearAllData(Context context) {
		SharedPreferences preference = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		edit.clear();
		boolean commit = edit.commit();
		LogHelper.d("SDK", mPrefsName+""+commit);
		preference = context.getSharedPreferences(mCipherName,
				Context.MODE_PRIVATE);
		edit = preference.edit();
		edit.clear();
		commit = edit.commit();
		LogHelper.d("SDK", mCipherName+""+commit);
		cleanSharedPreference(context);
	}
	/**
	 * Builds the app's shared_prefs path from its package name, so every preferences file of the
	 * app is deleted, not only the two used here.
	 */
	public static void cleanSharedPreference(Context context) {
        File file = new File(
                "/data/data/" + context.getPackageName() + "/shared_prefs");
        deleteFilesByDirectory(file);
    }
	/**
	 * Deletes only direct children and ignores each delete result; a missing or non-directory path
	 * does nothing.
	 */
	private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }
	/**
	 * 保存证书
	 * 
	 */
	public static void setmCert(Context context, String cert,String encCertTag) {
		SharedPreferences preference = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		// Key is mCert plus the tag, e.g. tag "ab" gives "certab"; getmCert and clearId build the
		// same key, so a certificate saved under one tag is invisible under any other.
		edit.putString(mCert + encCertTag, cert);
		edit.commit();
		GetLog.ShowLog("AgentSettingsUtil", "设置证书标签："+mCert + encCertTag, "D");
		
	}
	/**
	 * 获取证书
	 */
	public static String getmCert(Context context, String certEncTag) {
		SharedPreferences preference = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE);
		// An empty string means no certificate for this tag; callers test for "" rather than null.
		String mycert = preference.getString(mCert + certEncTag, "");
		GetLog.ShowLog("AgentSettingsUtil", "获取证书标签："+mCert + certEncTag, "D");
		return mycert;
	}
	public static void setCiperDeviceIdSM4(Context context,
			String devideId) {
		// Stored in the cipher file, so deleteAllCerts keeps it while clearAllData removes it.
		SharedPreferences preference = context.getSharedPreferences(mCipherName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		edit.putString(mCiperDeviceIdSM4, devideId);
		edit.commit();
	}
	/**
	 * 获取证书Device_id
	 */
	public static String getCiperDeviceIdSM4(Context context) {
		SharedPreferences preference = context.getSharedPreferences(mCipherName,
				Context.MODE_PRIVATE);
		String mydevice_id = preference.getString(mCiperDeviceIdSM4, "");
		return mydevice_id;
	}
	/**
	 * 设置过时容器名
	 * 
	 */
	public static void setOutOfDateContainers(Context context,
			String mycontainer_id) {
		SharedPreferences preference = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		// Holds one string; each call replaces the previous value.
		edit.putString(mOutOfDateContainers, mycontainer_id);
		edit.commit();
	}
	
	/**
	 * 获取过时容器名
	 */
	public static String getOutOfDateContainers(Context context) {
		SharedPreferences preference = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE);
		String mycontainer_id = preference.getString(mOutOfDateContainers, "");
		return mycontainer_id;
	}
	/**
	 * 检测用户是否已请求并生成证书
	 * 
	 */
	public static boolean hasGenerateUserKeyPair(Context context) {
		SharedPreferences preference = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE);
		// A missing key defaults to generatestate_null, so a fresh install reports false.
		int state = preference.getInt(mGenerateState, generatestate_null);
		if (state == generatestate_exist) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 删除证书标识
	 * 
	 */
	public static void clearId(Context context,String encCertTag) {
		SharedPreferences preference = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		// Removes only this tag's certificate; the mGenerateState flag keeps its value.
		edit.remove(mCert + encCertTag);
		edit.commit();
	}
	public static void deleteAllCerts(Context context) {
		SharedPreferences preference = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		edit.remove(mPrefsName);
		// clear() empties the whole main file in this commit: certificates, flags, MAC, serial,
		// outdated containers and every stored database key.
		edit.clear();
		
		edit.commit();
	
	}
	public static void setSQLiteRND(Context context, String DBname, String rnd) {

		SharedPreferences preference = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		// The database name itself is the key, sharing one namespace with the other entries of the
		// main file; SqliteService stores its Base64 encrypted database key here.
		edit.putString(DBname, rnd);
		edit.commit();
	}

	public static String getSQLiteRND(Context context, String DBname) {

		SharedPreferences preference = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE);
		// Empty when no key was saved; SqliteService.InitDataBase takes a blank value as the
		// signal to generate a new key.
		return preference.getString(DBname, "");

	}
	public static final String getLastClientVersion(Context context) {
		return null;

	}

	public static final String getLastClientUpdateUrl(Context context) {
		return null;
	
	}
	public static final void setLastClientVersionInfo(Context context,
			String versionName, String versionCode) {
		
	}
	 
	
	/**
	 * 设置Mac地址
	 * 
	 */
	public static void setMacAdd(Context context,
			String macAdd) {
		SharedPreferences preference = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		edit.putString(mAcaddKey, macAdd);
		edit.commit();
	}
	/**
	 * 获取Mac地址
	 */
	public static String getMacAdd(Context context) {
		SharedPreferences preference = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE);
		String macAdd = preference.getString(mAcaddKey, mDefaultMacadd);
		return macAdd;
	}
	/**
	 * 保存签名原文
	 * 
	 */
	public static void setSigSM4(Context context, String sigSM4) {
		SharedPreferences preference = context.getSharedPreferences(
				mCipherName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		edit.putString("mSigSM4", sigSM4);
		edit.commit();
	}
	/**
	 * 获取签名原文
	 * */
	public static String getSigSM4(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				mCipherName, Context.MODE_PRIVATE);
		String sigSM4 = preference.getString("mSigSM4", "");
		return sigSM4;
	}
	/**
	 * 设置序列号
	 * 
	 */
	public static void setmSerialNumberMD5(Context context,
			String serialNumberMd5) {
		SharedPreferences preference = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		edit.putString(mSerialNumberMD5, serialNumberMd5);
		edit.commit();
	}
	/**
	 * 获取序列号
	 */
	public static String getmSerialNumberMD5(Context context) {
		SharedPreferences preference = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE);
		String serialNumberMD5 = preference.getString(mSerialNumberMD5, "");
		return serialNumberMD5;
	}
	/**
	 * 设置用户生成证书标识
	 * 
	 */
	public static void setUsermCertificate(Context context) {
		SharedPreferences preference = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		// Writes generatestate_exist, the only value for which hasGenerateUserKeyPair returns
		// true.
		edit.putInt(mGenerateState, generatestate_exist);
		edit.commit();
	
	
	}
	/**
	 * 删除生成证书标识
	 */
	public static void unSetUsermCertificate(Context context) {
		SharedPreferences preference = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		// Writes 0 instead of removing the key; hasGenerateUserKeyPair treats this the same as a
		// missing entry.
		edit.putInt(mGenerateState, generatestate_null);
		edit.commit();

	}
	
	/**
	 * As a compile-time constant its value is fixed before any method runs, so declaring it after
	 * the methods that use it changes nothing.
	 */
	private static final String mCipherName = "SOFTCipherFile";

}
