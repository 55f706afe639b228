/*
 * Stores a few app settings (last pull-to-refresh time, login name, first-login flag, session
 * timeout, device-upload flag) in the private SharedPreferences file "pw". Reads go through the
 * shared prefs object and writes through one editor kept for the object's life, each committed
 * right away. Callers obtain the single instance through getInstance.
 */
package platform.app;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private static AppPreferences instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String prefsName = "pw";
    
    /**
     * Creates the single editor that every setter reuses; the commit here writes an empty edit.
     */
    private AppPreferences(Context contenxt){
		prefs = contenxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.commit();
	}

	/**
	 * 获取单例
	 * 
	 * @param context
	 * @return
	 */
	public static AppPreferences getInstance(Context context) {
		// Lazy and unsynchronized, so the context passed on the first call is the one that stays
		// in use; contexts passed on later calls are ignored.
		if (instance == null) {
			instance = new AppPreferences(context);
		}

		return instance;
	}

    /**
     * 记录最后一次刷新的时间
     * @param time
     */
    public void setPullRefreshTime(long time) {
        editor.putLong("pull_refresh_time", time);
        editor.commit();
    }

	/**
	 * 保存登陆用户名loginname
	 * 
	 * @param loginname
	 */
	public void setLoginName(String loginname) {
		editor.putString("loginname", loginname);
		editor.commit();
	}

	/**
	 * 保存第一次登陆标志
	 * 
	 * @param flag
	 */
	public void setFirstLogin(boolean flag) {
		// isFirstLogin reads this same key, so both must keep the identical spelling.
		editor.putBoolean("fristLogin", flag);
		editor.commit();
	}
	
	/**
	 * 
	 * @return 是否是第一次登录
	 */
	public boolean isFirstLogin(){
		return prefs.getBoolean("fristLogin", false);
	}

	//保存会话失效时间
	public void setSessionTimeOut(String sessionTimeOut) {
		editor.putString("sessionTimeOut", sessionTimeOut);
		editor.commit();
    }
    
    /*设置上传手机会话标识*/
    public void setSendDevice(boolean isSendDevice) {
        editor.putBoolean("isSendDevice", isSendDevice);
        editor.commit();
    }
    
    /*获取手机是否上传*/
    public boolean isSendDevice() {
        return prefs.getBoolean("isSendDevice", false);
	}
	
	/**
	 * 获取会话失效时间
	 * 
	 * @return
	 */
	public String getSessionTimeOut() {
		// Returns "10" until setSessionTimeOut has stored a value.
		return prefs.getString("sessionTimeOut", "10");
	}

	/**
	 * 获取缓存的登陆用户名loginname
	 * 
	 * @return
	 */
	public String getLoginName() {
		// Returns null when no login name has been saved yet.
		return prefs.getString("loginname", null);
	}

}
