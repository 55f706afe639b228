/*
 * Holds the signed-in user's session and identity values in memory, with plain getters and setters
 * and no checks. IApplication creates one in onCreate or swaps it in through setAppState. It
 * treats a null serial number as signed out and isLoggedIn() as the gate for features that need
 * real-name certification.
 */
package platform.app;

import com.norsaren.mobiltax.main.mine.gerzlws.UserProfile;

public class AppState {
    private String userName;
    private String phone;
    /**
     * Starts false, so a fresh state counts as not certified in IApplication's checks until
     * setLoggedIn(true).
     */
    private boolean loggedIn = false;
    /**
     * Null until set; IApplication's navigation methods send the user to login while this is null.
     */
    private String serialNumber;
    /**
     * Created eagerly, so getPersonalInfo never returns null on a new instance, and callers change
     * this same object in place.
     */
    private UserProfile personalInfo = new UserProfile();
    private String token;
    private String deviceToken;

    private String sessionId;
    private String realName;
    private String idNumber;
    private String bankCardNumber;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public void setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    public String getDeviceToken() {
        return deviceToken;
    }
    
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
    
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
    
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
    
    public void setPhone(String phone) {
        this.phone = phone;
    }
    
    public UserProfile getPersonalInfo() {
        return personalInfo;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
    
    public String getSerialNumber() {
        return serialNumber;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public String getPhone() {
        return phone;
    }
    
    public String getSessionId() {
        return sessionId;
    }
    
    public boolean isLoggedIn() {
        return loggedIn;
    }

}
