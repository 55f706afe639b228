/*
 * Collects device and build details: Build fields, the os.version system property, telephony
 * identifiers, the Wi-Fi MAC address and NFC support. Telephony values come from the
 * TelephonyManager fetched once in the constructor, and the IMEI, IMSI and ICCID getters return
 * null when that manager is missing. SerialNumberMD5 joins IMEI, optional IMSI and MAC into one
 * string, hashes it with MD5 and Base64-encodes the hash.
 */
package com.renlelio.SecureCredential.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import android.util.Base64;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;

public class SystemInfoUtil {
    private TelephonyManager tm = null;
    private String SystemInfoUtil_Tag = "SystemInfoUtil.java";
    private String TAG = "SystemInfoUtil";
    private static final String OSVERSIONTAG = "os.version";

    private Context mContext;

    public SystemInfoUtil(Context pContext) {
        GetLog.ShowLog(TAG, "TAG init", "D");
        // "phone" is the value of Context.TELEPHONY_SERVICE.
        this.tm = ((TelephonyManager)pContext.getSystemService("phone"));
        this.mContext = pContext;
    }

    /**
     * Missing parts are skipped rather than written as null; for example, a null IMEI with MAC m
     * yields just m. The IMSI is added only when srialBoolean is true.
     */
    private String SerialNumber(boolean srialBoolean)
    {
        String imei = getIMEI();
        String imsi = getIMSI();
        String mac = getMac();
        StringBuilder builder = new StringBuilder();
        if (imei != null) {
            builder.append(imei);
        }
        if ((srialBoolean) && (imsi != null)) {
            builder.append(imsi);
        }
        if (mac != null) {
            builder.append(mac);
        }
        return builder.toString();
    }

    private String getSysProperty(String paramString){
        return System.getProperty(paramString);
    }

    public String AndroidVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public String Manufactures()
    {
        return Build.MANUFACTURER;
    }

    public String OSVersion()
    {
        return getSysProperty("os.version");
    }

    public String PhonModels()
    {
        return Build.MODEL;
    }

    public int SDK_INT()
    {
        return Build.VERSION.SDK_INT;
    }

    public String SdkIn()
    {
        return Build.VERSION.SDK;
    }

    public String SerialNumberMD5(boolean snb)
    {
        // Flag 0 is Base64.DEFAULT, which ends the output with a newline, and the substring drops
        // that last character.
        String rsmd5 = Base64.encodeToString(MD5.MDString(SerialNumber(snb)).getBytes(), 0);
        rsmd5 = rsmd5.substring(0, rsmd5.length() - 1);
        return rsmd5;
    }

    public String getIMEI()
    {
        String str = null;
        GetLog.ShowLog(this.SystemInfoUtil_Tag, (this.tm == null)+"", "D");
        if (this.tm == null) {
            return str;
        }
        str = this.tm.getDeviceId();
        GetLog.ShowLog(this.SystemInfoUtil_Tag, "getIMEI tm:" + this.tm.toString(), "D");
        return str;
    }

    public String getIMSI()
    {
        String imsi = null;
        if (this.tm != null)
        {
            try
            {
                // A null subscriber id makes trim throw, and the catch turns this into a null
                // result, the same as the UNKNOW marker.
                imsi = this.tm.getSubscriberId().trim();
                if (imsi.equals("UNKNOW"))
                    imsi = null;
            }
            catch (Exception e)
            {
                GetLog.ShowLog(this.SystemInfoUtil_Tag, "getIMSI error:" + e.getMessage(), "D");
                imsi = null;
            }
        }
        return imsi;
    }

    public String getMac()
    {
        String macAdd = "";

        macAdd = AgentSettingsUtil.getMacAdd(mContext);

        // 尚未缓存MAC地址时通过WifiManager获取并保存
        if(AgentSettingsUtil.mDefaultMacadd.equals(macAdd)){
            WifiManager wifiMag = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            // When Wi-Fi is off, it is switched on only to read the address and then switched off
            // again, leaving the radio as it was found.
            if(!wifiMag.isWifiEnabled()){
                wifiMag.setWifiEnabled(true);
                macAdd = wifiMag.getConnectionInfo().getMacAddress();
                AgentSettingsUtil.setMacAdd(mContext, macAdd);
                wifiMag.setWifiEnabled(false);
            }else{
                macAdd = wifiMag.getConnectionInfo().getMacAddress();
                AgentSettingsUtil.setMacAdd(mContext, macAdd);
            }
        }

        return macAdd;
    }

    public String getSimIccid()
    {
        String iccId = null;
        if (this.tm != null)
        {
            String str = tm.getSimSerialNumber();
            if (str == null)
            {
                GetLog.ShowLog(TAG, "获取ICCID失败", "E");
                iccId = null;
            }else{
                iccId = str;
            }
        }
        return iccId;
    }

    /**
     * Returns the answer as the string true or false rather than as a boolean.
     */
    public String isNFC(){
        PackageManager pm = mContext.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_NFC) ? "true" : "false";
    }

}
