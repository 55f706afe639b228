/*
 * Loads every key of the "config" resource bundle into a static Hashtable and serves values from
 * it through a lazily created singleton. getConfAttris and getValueFormFile reload the table if it
 * is null. For the INTERFACE_URL key, getValueFormFile passes the stored value through
 * ServerSetting.url before returning it. The string constants are the key names callers pass in.
 */
package com.renlelio.www.mobileshieldsdk.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import platform.net.ssl.ServerSetting;

/***********************************************************************
 * Module:  ConfigManager.java
 * Purpose: Config file Manager.
 ***********************************************************************/
public class ConfigManager{
    private static ConfigManager singleton = null;
    /**
     * Static, so every caller sees the same table. Each initConfig call replaces it with a fresh
     * table.
     */
    private static Hashtable<String, String> confAttris = null;

    /**
     *SDK版本
     */
    public static final String SDK_VERSION = "sdk_version";
    /**
     *SDK交易码
     */
    public static final String SDK_CODE = "sdk_code";

    /**
     *接口地址
     */
    public static final String INTERFACE_URL = "interface_url";

    /**
     * 系统标识
     */
    public static final String SYSFLAG_CODE = "sysflag";
    /**
     * 网络开关
     */
    public static final String NETSWITCH = "netswitch";

    /**
     * 界面版本开关
     */
    public static final String VIEWSWITCH = "viewswitch";

    /**
     * SDK版本开关
     */
    public static final String SDKSWITCH = "sdkswitch";


    //Public
    public static synchronized ConfigManager getInstance(){
        // The method is synchronized, so concurrent first calls create only one instance.
        if(null == singleton){
            singleton = new ConfigManager();
        }
        return singleton;
    }

    public Hashtable<String, String> getConfAttris() {
        if(null == confAttris){
            initConfig();
        }
        return confAttris;
    }
    //End Public

    //Inner Methods
    private ConfigManager(){
        initConfig();
    }

    private void initConfig(){
        // getBundle sits outside the try, so a missing bundle throws MissingResourceException out
        // of the constructor and getInstance.
        ResourceBundle rb = ResourceBundle.getBundle("config", Locale.ENGLISH);
        // The table is assigned before filling, so an exception mid-loop leaves a partly filled
        // table in place.
        confAttris = new Hashtable<String, String>();
        try{
            Enumeration<String> en = rb.getKeys();
            String key = null;
            while(en.hasMoreElements()){
                key = en.nextElement();
                // A non-String bundle value makes getString throw a ClassCastException, which the
                // catch absorbs, and the remaining keys are skipped.
                confAttris.put(key, rb.getString(key));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    //End Inner Methods



    /**
     * 读取配置文件中指定键的值
     *
     * @param Key
     * @return String
     */
    public String getValueFormFile(String Key){
        if(null == confAttris){
            initConfig();
        }
        // A missing key returns null. A null Key makes Hashtable.get throw a NullPointerException.
        return INTERFACE_URL.equals(Key) ? ServerSetting.url(confAttris.get(Key)) : confAttris.get(Key);
    }
}// end ConfigManager
