/*
 * Reads five configuration values through ConfigManager once, when this class is first
 * initialised. Later changes to the file are not picked up, although the public fields can still
 * be reassigned in code.
 */
package com.renlelio.www.mobileshieldsdk.util;

/**
 * SDK 配置 (config.properties): 网络、界面、SDK 开关 ("0" 正式, "1" 测试), SDK 版本和系统标识
 */
public class ConstantPartOfURL {
	public static String net_switch = ConfigManager.getInstance().getValueFormFile(ConfigManager.NETSWITCH);
	public static String view_switch = ConfigManager.getInstance().getValueFormFile(ConfigManager.VIEWSWITCH);
	public static String sdk_switch = ConfigManager.getInstance().getValueFormFile(ConfigManager.SDKSWITCH);
	public static String sdk_version = ConfigManager.getInstance().getValueFormFile(ConfigManager.SDK_VERSION);
	public static String sysflag_code = ConfigManager.getInstance().getValueFormFile(ConfigManager.SYSFLAG_CODE);
}
