/*
 * Reads device details from the telephony and Wi-Fi services, the window manager, android.os.Build
 * and the system property for the baseband version. Each getter queries its source again on every
 * call, stores the value in the matching field and returns it, so the fields only hold the result
 * of the latest call. The telephony calls depend on the permissions named in the class comment.
 */
package platform.app;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 获取设备信息
 * Permissions：READ_PHONE_STATE,ACCESS_WIFI_STATE
 * */
public class DeviceInfo {
    private String subscriberId;    //插卡后的ID唯一标识
    private String macAddress;
    private String deviceId;    //设备的识别码
    private String phoneNumber;    //手机号码
    private String screenSize;    //屏幕大小
    private String model;     //手机类型
    private String basebandVersion;    //基带版本号
    private String sdkVersion;    //sdk版本号
    private String releaseVersion;     //固件版本号
    private String operator;    //运营商
    private TelephonyManager telephonyManager;
    private WindowManager windowManager;
    private WifiManager wifiManager;

    /**
     * Leaves windowManager unset, so only instances built with the two-argument constructor can
     * serve getScreenSize.
     */
    public DeviceInfo(Context context) {
        //获取系统服务
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public DeviceInfo(Context context, WindowManager windowManager) {
        //getSystemService方法返回系统服务的句柄，用户可以用该句柄对系统服务进行管理
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.windowManager = windowManager;
    }

    /**
     * 获得唯一ID
     *
     * @return
     */
    public String getSubscriberId() {
        // The platform returns null when no subscriber ID is available, for example with no SIM;
        // getOperator relies on this.
        subscriberId = telephonyManager.getSubscriberId();
        return subscriberId;
    }

    //获取MacAddress(Mac地址)
    public String getMacAddress2() {
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        // Reads the MAC address from the current Wi-Fi connection info each time, overwriting the
        // cached field.
        macAddress = wifiinfo.getMacAddress();
        return macAddress;
    }

    /**
     * 获得唯一识别码
     *
     * @return
     */
    public String getDeviceId() {
        deviceId = (telephonyManager.getDeviceId());
        return deviceId;
    }

    /**
     * 手机号码
     *
     * @return
     */
    public String getPhoneNumber() {
        phoneNumber = (telephonyManager.getLine1Number());
        return phoneNumber;
    }

    /**
     * 运营商
     *
     * @return
     */
    public String getOperator() {
        // Fills the subscriber ID field through getSubscriberId, then matches its prefix. For
        // example, an ID starting "46001" yields 中国联通, and any unmatched prefix yields 国外运营商. When
        // the ID is null, operator keeps its previous value, which is null on first use.
        if (getSubscriberId() != null) {
            if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
                operator = "中国移动";
            } else if (subscriberId.startsWith("46001")) {
                operator = "中国联通";
            } else if (subscriberId.startsWith("46003")) {
                operator = "中国电信";
            } else {
                operator = "国外运营商";
            }
        }
        return operator;
    }

    /**
     * 屏幕大小
     *
     * @return
     */
    public String  getScreenSize() {
        Display display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高
        int height = display.getHeight();
        int width = display.getWidth();
        // Width comes first, so a 1080-wide, 1920-high display gives "1080*1920".
        screenSize = width + "*" + height;
        return screenSize;
    }

    /*获取手机型号*/
    public String getModel() {
        model = android.os.Build.MODEL;   //获取手机型号
        return model;
    }

    /*获取手机基带版本*/
    public String getBasebandVersion() {
        String baseband_version = "";
        try {
            // SystemProperties is not public API, so it is reached by reflection. The static
            // get(key, default) is called with a null receiver and returns "no message" when the
            // property is absent.
            Class<?> cl = Class.forName("android.os.SystemProperties");
            Object invoker = null;
            Method m = cl.getMethod("get", String.class, String.class);
            Object result = m.invoke(invoker, "gsm.version.baseband", "no message");
            baseband_version = (String) result;
        } catch (Exception e) {
            // Any reflection failure is printed and turned into an empty string, so this method
            // never throws.
            e.printStackTrace();
            baseband_version = "";
        }
        basebandVersion = baseband_version;
        return basebandVersion;
    }

    /*获取sdk版本号*/
    public String getSdkVersion() {
        // Build.VERSION.SDK is the API level as a string, while RELEASE below is the user-visible
        // version name.
        sdkVersion = android.os.Build.VERSION.SDK;  //获取SDK版本号
        return sdkVersion;
    }

    /*获取Release版本号*/
    public String getReleaseVersion() {
        releaseVersion = android.os.Build.VERSION.RELEASE;  //获取Release版本号
        return releaseVersion;
    }

}
