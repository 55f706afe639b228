/*
 * Stores and reads login, device and certificate values in two encrypted preference files through
 * SecurePreferences. The PHONEHASA file holds fixed-key items such as the password hash, session
 * ID, phone, device IDs, login flag and order code, while the USDK file holds per-certificate
 * entries, PIN counts and cached values. Every method opens a new SecurePreferences on the held
 * Context, so this object keeps no state beyond that Context. Setters write one key and commit,
 * and getters fall back to an empty string, 0, 0L or false when a key is missing. The only
 * ordering rule is for the cache, whose freshness depends on the most recent setCache.
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.content.Context;

public class SecurePreOperate {
	/**
	 * Passed to every SecurePreferences constructor below; it is held for the whole life of this
	 * object.
	 */
	private Context mContext ;
	private static final String PASSWORDHASH = "passWordHash";
    private static final String PASSWORDLENGH = "passWordLengh";
    /**
     * The key text begins with a space, so a stored session ID is found only through this constant
     * and not through the bare word.
     */
    private static final String SESSIONID = " sessionID";
    private static final String PHONE = "phone";
    private static final String IMEI = "IMEI";
    private static final String IMSI = "IMSI";
    private static final String INPUTPINNUM = "inputPinNum";
    private static final String ISLOGIN = "isLogin";
    private static final String LASTREMEMBERTIME = "lastRememberTime";
    /**
     * Names the file for fixed-key login and device values; USDK names the file for
     * per-certificate and cache values.
     */
    private static final String PHONEHASA = "anihasaiyou";
    private static final String USERNAME = "userName";
    private static final String APPLYNUM = "applynum";
    private static final String BUSINESSORDERCODE = "businessOrderCode";
    private static final String PUCHMSG = "puchmsg";
    private static final String PUSHTIME = "pushtime";
    private static final String PLAT = "plat";
    private static final String PLATCODE = "platCode";
    private static final String IFCHECKVERSION = "ifcheckVersion";
    private static final String USDK = "USDK" ;
    /**
     * A single timestamp shared by every cache key in the USDK file, not one per key.
     */
    private static final String SUCCESSTIME = "SuccessTime";
    private static final String TAG = "SecurePreOperate";
	
	public SecurePreOperate(Context context){
		this.mContext = context  ;
	}
	/**
	 * A store on the USDK file is built first, but the result comes from the static
	 * SecurePreferences.encrypt and not from that instance.
	 */
	public String encrypt(String value){
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK);
		return SecurePreferences.encrypt(value) ;
	}
	/**
	 * Works like encrypt: the value comes from the static SecurePreferences.decrypt after a USDK
	 * store is built.
	 */
	public String decrypt(String value){
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK);
		return SecurePreferences.decrypt(value) ;
	}
	public void setPassWordHash(String passwordhash){
		SecurePreferences.Editor securePreferencesEdit = new SecurePreferences(mContext, PHONEHASA).edit();
		securePreferencesEdit.putString(PASSWORDHASH, passwordhash);
		securePreferencesEdit.commit();
	}
	public String getPassWordHash() {
		SecurePreferences securePreferences = new SecurePreferences(mContext, PHONEHASA);
		// Returns "" when no hash has been saved, so callers cannot tell a saved empty hash from
		// none.
		String passwordhash = securePreferences.getString(PASSWORDHASH, "");
		return passwordhash ;
	}

	/**
	 * The length is kept as a string, so getPassWordLengh returns text that callers must parse
	 * themselves.
	 */
	public void setPassWordLengh(String passwordlength) {
		SecurePreferences.Editor securePreferencesEdit = new SecurePreferences(mContext, PHONEHASA).edit();
		securePreferencesEdit.putString(PASSWORDLENGH, passwordlength);
		securePreferencesEdit.commit();
	}

	public String getPassWordLengh() {
		SecurePreferences securePreferences = new SecurePreferences(mContext, PHONEHASA);
		String passwordlength = securePreferences.getString(PASSWORDLENGH, "");
		return passwordlength;
	}

	public void setSessionID(String sessionId) {
		SecurePreferences.Editor securePreferencesEdit = new SecurePreferences(mContext, PHONEHASA).edit();
		securePreferencesEdit.putString(SESSIONID, sessionId);
		securePreferencesEdit.commit();
	}

	public String getSessionID(){
		SecurePreferences securePreferences = new SecurePreferences(mContext, PHONEHASA);
		String sessionId = securePreferences.getString(SESSIONID, "");
		return sessionId;
	}

	public void setPhone(String phone) {
		SecurePreferences.Editor securePreferencesEdit = new SecurePreferences(mContext, PHONEHASA).edit();
		securePreferencesEdit.putString(PHONE, phone);
		securePreferencesEdit.commit();
	}

	public String getPhone() {
		SecurePreferences securePreferences = new SecurePreferences(mContext, PHONEHASA);
		String phone = securePreferences.getString(PHONE, "");
		return phone;
	}
	public void setIMEI(String iMEI){
		SecurePreferences.Editor securePreferencesEdit = new SecurePreferences(mContext, PHONEHASA).edit();
		securePreferencesEdit.putString(IMEI, iMEI);
		securePreferencesEdit.commit();
	}
	public void setIMSI(String iMSI){
		SecurePreferences.Editor securePreferencesEdit = new SecurePreferences(mContext, PHONEHASA).edit();
		securePreferencesEdit.putString(IMSI, iMSI);
		securePreferencesEdit.commit();
	}
	public String getIMEI(){
		SecurePreferences securePreferences = new SecurePreferences(mContext, PHONEHASA);
		// The local variable shadows the constant, so the key must be qualified with the class
		// name; a bare IMEI here would not name the key.
		String IMEI = securePreferences.getString(SecurePreOperate.IMEI, "");
		return IMEI ;
	}
	public String getIMSI(){
		SecurePreferences securePreferences = new SecurePreferences(mContext, PHONEHASA);
		String IMSI = securePreferences.getString(SecurePreOperate.IMSI, "");
		return IMSI ;
	}
	/**
	 * The certificate string itself is the key, holding an int in the USDK file; getInputPinNum
	 * returns 0 until one is stored.
	 */
	public void setInputPinNum(String usercert , int inputpinnum){
		SecurePreferences.Editor edit = new SecurePreferences(mContext, USDK).edit();
		edit.putInt(usercert, inputpinnum);
		edit.commit();
	}
	public int getInputPinNum(String usercert) {
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK) ;
		int inputPinNum = securePreferences.getInt(usercert, 0);
		return inputPinNum ;
	}
	/**
	 * Reads a long under the raw usercert key in the USDK file and returns 0L when that key is
	 * absent.
	 */
	public long getLockTime(String usercert) {
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK) ;
		return securePreferences.getLong(usercert, 0L);
	}
	public void setIsLogin(boolean isLogin){
		SecurePreferences.Editor securePreferencesEdit = new SecurePreferences(mContext, PHONEHASA).edit();
		securePreferencesEdit.putBoolean(ISLOGIN, isLogin);
		securePreferencesEdit.commit();
	}
	public boolean getIsLogin(){
		SecurePreferences securePreferences = new SecurePreferences(mContext, PHONEHASA);
		boolean isLogin = securePreferences.getBoolean(ISLOGIN, false);
		return isLogin ;
	}
	/**
	 * getLastRememberTime returns 0L until this has been called once.
	 */
	public void setLastRememberTime(long lastRememberTime){
		SecurePreferences.Editor securePreferencesEdit = new SecurePreferences(mContext, PHONEHASA).edit();
		securePreferencesEdit.putLong(LASTREMEMBERTIME, lastRememberTime);
		securePreferencesEdit.commit();
	}
	public long getLastRememberTime(){
		SecurePreferences securePreferences = new SecurePreferences(mContext, PHONEHASA);
		long lastRemberTime = securePreferences.getLong(LASTREMEMBERTIME, 0L);
		return lastRemberTime ;
	}

	/**
	 * Writes any key into the USDK file, which is the same key space the per-certificate setters
	 * use, so a key equal to a certificate path replaces their entry.
	 */
	public void setInfoOfCustomer(String key ,String value ){
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK) ;
		LogHelper.e("----保存成功-1->>", key +value+"---");

		SecurePreferences.Editor edit = securePreferences.edit();
		LogHelper.e("----保存成功-2->>", key +value+"---");
		edit.putString(key, value);
		LogHelper.e("----保存成功-4->>", key +value+"---");
		edit.commit() ;
		LogHelper.e("----保存成功-5->>", key +value+"---");
	}
	public String getInfoOfCustomer(String key){
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK) ;
		String string = securePreferences.getString(key, "");
		LogHelper.e("----取出值-->>", string +"---"+key);
		return string ;
	}
	/**
	 * Keyed only by certificatePath in the USDK file. setUserId, setBusinessUserId, setApplyNum,
	 * setPlatCode and setCertFlag write that same key, so the last call for a path wins. For
	 * example, setUSERNAME(p, "a") followed by setCertFlag(p, "1") makes getUSERNAME(p) return
	 * "1".
	 */
	public void setUSERNAME(String certificatePath,String USERNAME) {
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK) ;
		SecurePreferences.Editor edit = securePreferences.edit();
		edit.putString(certificatePath, USERNAME);
		edit.commit() ;
	}
	public String getUSERNAME(String certificatePath){
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK) ;
		String string = securePreferences.getString(certificatePath, "");
		return string ;
	}
	public void setUserId(String certificatePath,String userid){
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK) ;
		SecurePreferences.Editor edit = securePreferences.edit();
		edit.putString(certificatePath, userid);
		edit.commit() ;
	}
	/**
	 * Reads the same certificatePath key as getUSERNAME and the other per-certificate getters in
	 * the USDK file; "" when nothing is stored.
	 */
	public String getUserId(String certificatePath){
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK) ;
		String string = securePreferences.getString(certificatePath, "");
		return string ;
	}
	public void setBusinessUserId(String certificatePath,String businessuserid) {
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK) ;
		SecurePreferences.Editor edit = securePreferences.edit();
		edit.putString(certificatePath, businessuserid);
		edit.commit() ;
	}
	public String getBusinessUserId(String certificatePath) {
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK) ;
		String string = securePreferences.getString(certificatePath, "");
		return string ;
	}
	public void setApplyNum(String certificatePath,String applynum) {
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK) ;
		SecurePreferences.Editor edit = securePreferences.edit();
		edit.putString(certificatePath, applynum);
		edit.commit() ;
	}
	public String getApplyNum(String certificatePath) {
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK) ;
		String string = securePreferences.getString(certificatePath, "");
		return string ;
	}
	
	public void setBusinessOrderCode(String businessOrderCode) {
		SecurePreferences securePreferences = new SecurePreferences(mContext, PHONEHASA) ;
		SecurePreferences.Editor edit = securePreferences.edit();
		edit.putString(BUSINESSORDERCODE, businessOrderCode);
		edit.commit() ;
	}
	
	public String getBusinessOrderCode() {
		SecurePreferences securePreferences = new SecurePreferences(mContext, PHONEHASA) ;
		String string = securePreferences.getString(BUSINESSORDERCODE, "");
		return string ;
	}
	
	
	public void setPlatCode(String certificatePath,String platCode) {
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK) ;
		SecurePreferences.Editor edit = securePreferences.edit();
		edit.putString(certificatePath, platCode);
		edit.commit() ;
	}
	
	public String getPlatCode(String certificatePath) {
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK) ;
		String string = securePreferences.getString(certificatePath, "");
		return string ;
	}
	
	/**
	 * Unlike the other per-certificate setters, this writes to the PHONEHASA file, so it does not
	 * overlap their USDK entries for the same path.
	 */
	public void setContainerId(String certificatePath,String containerID) {
		SecurePreferences securePreferences = new SecurePreferences(mContext, PHONEHASA) ;
		SecurePreferences.Editor edit = securePreferences.edit();
		edit.putString(certificatePath, containerID);
		edit.commit() ;
	}
	
	public String getContainerId(String certificatePath) {
		SecurePreferences securePreferences = new SecurePreferences(mContext, PHONEHASA) ;
		String string = securePreferences.getString(certificatePath, "");
		return string ;
	}
	
	/**
	 * The flag is stored as a string rather than a boolean; getifcheckVersion returns "" when it
	 * is unset.
	 */
	public void setifcheckVersion(String ifCheckVersion) {
		SecurePreferences securePreferences = new SecurePreferences(mContext, PHONEHASA) ;
		SecurePreferences.Editor edit = securePreferences.edit();
		edit.putString(IFCHECKVERSION, ifCheckVersion);
		edit.commit() ;
	}
	
	public String getifcheckVersion() {
		SecurePreferences securePreferences = new SecurePreferences(mContext, PHONEHASA) ;
		String string = securePreferences.getString(IFCHECKVERSION, "");
		return string ;
	}
	
	public void setCertFlag(String certificatePath,String certFlag) {
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK) ;
		SecurePreferences.Editor edit = securePreferences.edit();
		edit.putString(certificatePath, certFlag);
		edit.commit() ;
	}
	public String getCertFlag(String certificatePath) {
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK) ;
		String string = securePreferences.getString(certificatePath, "");
		return string;
	}

	/**
	 * The value and the shared SUCCESSTIME are committed together, so writing any cache key
	 * restarts the validity window for all cache keys.
	 */
	public void setCache(String cacheKey ,String value){
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK) ;
		SecurePreferences.Editor edit = securePreferences.edit();
		edit.putString(cacheKey , value);
		edit.putLong(SUCCESSTIME, System.currentTimeMillis())  ;
		edit.commit() ;
	}
	/**
	 * Compares the current time with the shared timestamp. Inside the window it returns the stored
	 * value, or "" if the key was never set. Outside the window it blanks this key and returns "".
	 */
	public String getCache(String cacheKey ){
		SecurePreferences securePreferences = new SecurePreferences(mContext, USDK) ;
		long currentTimeMillis = System.currentTimeMillis();
		// 0L when setCache has never run, which makes the difference far larger than the window,
		// so the else branch is taken.
		long oldTime = securePreferences.getLong(SUCCESSTIME, 0L) ;
		String cacheValue = "";
		// cache entries expire after 24 hours
		if(currentTimeMillis - oldTime <= 86400000L){//在有效期之内
			cacheValue= securePreferences.getString(cacheKey, "");
		}else{
			// Only the requested key is blanked and SUCCESSTIME is left as it was, so other keys
			// are cleared one by one as each is read.
			SecurePreferences.Editor  edit = securePreferences.edit(); 
			edit.putString(cacheKey , "");
			edit.commit() ;
		}
		return cacheValue;
	}
}
