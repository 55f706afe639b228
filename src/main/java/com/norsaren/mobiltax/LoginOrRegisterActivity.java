/*
 * Runs the login screen: a ViewPager holds login, register and agreement fragments, and
 * loginAccount posts the credentials, keeps the returned session id, login name and djxh token in
 * the application state, then calls fetchUserInfo for the profile. fetchUserInfo marks the state
 * logged in only when sfsmrz is "Y". If it is, and the login response set isCA to "Y", a signature
 * is requested through ShieldSDKWithPin, and signatureCallBack and applyCertSynCallBack decide
 * whether to go on. Every path that goes on ends in proceedAfterLogin, which opens certification,
 * asks for it in a dialog, or opens the requested activity and closes this one.
 */
package com.norsaren.mobiltax;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.renlelio.www.mobileshieldsdk.ShieldSDKWithPin;
import com.renlelio.www.mobileshieldsdk.interfaces.ApplyCertSynResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SignResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.norsaren.mobiltax.main.mine.certification.MainCertificationStep1;
import com.norsaren.mobiltax.service.OnlineMessageService;
import com.norsaren.mobiltax.util.ActivityStack;
import com.norsaren.mobiltax.util.NetworkMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.AppPreferences;
import platform.app.AppState;
import platform.app.IApplication;
import platform.json.SafeJsonObject;
import platform.http.HttpRequest;
import platform.http.VolleyErrorMessages;
import platform.net.callback.JsonResponseListener;
import platform.net.callback.RetryErrorListener;
import platform.service.StringMap;
import com.norsaren.mobiltax.start.StartPagerAdapter;
import platform.util.ToastUtils;
import platform.window.BaseFragmentActivity;

/**
 * Implements ApplyCertSynResultVo so the shield SDK results for signing and certificate requests
 * come back through the two callbacks at the end.
 */
public class LoginOrRegisterActivity extends BaseFragmentActivity implements ApplyCertSynResultVo {
    Context context;
    private List<Fragment> fragments;
    private StartPagerAdapter pagerAdapter;
    private LoginFragment loginFragment;
    private LoginFragment2 registerFragment;
    private AgreementFragment agreementFragment;
    public ViewPager viewPager;
    public InputMethodManager inputMethodManager;
    /**
     * Read from the "type" extra; while it equals "new" the finish override ignores finish calls,
     * so every exit path sets it to "" first.
     */
    public String type;
    /**
     * Activity to open after a successful login, taken from the "class" extra; when the extra is
     * absent this is null and proceedAfterLogin only closes the screen.
     */
    Class<Activity> targetClass;
    /**
     * From the "fromLogin" extra; when true and needCertification is false, proceedAfterLogin
     * skips the certification dialog even for a user who is not real-name certified.
     */
    boolean fromLogin = false;
    /**
     * Set by each loginAccount call that gets past the network check, and read later by
     * proceedAfterLogin and by the dialog text.
     */
    boolean needCertification = false;
    /**
     * From the "fromCertification" extra; when true, MainCertificationStep1 is opened after login
     * whatever the certification status.
     */
    boolean fromCertification = false;
    Map<String,String> params = new HashMap<String, String>();
    /**
     * Builds the three pages in a fixed order (index 0 login, 1 register, 2 agreement) and
     * registers the activity in ActivityStack; onDestroy undoes the registration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_or_register);
        context = this;
        application.setDebugMode(false);
        type = intent.getStringExtra("type");
        hideProgress();
        // Unchecked cast of the serializable extra; it yields null when the caller passed no
        // class.
        targetClass = (Class<Activity>) getIntent().getSerializableExtra("class");
        fromLogin = getIntent().getBooleanExtra("fromLogin", false);
        fromCertification = getIntent().getBooleanExtra("fromCertification", false);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        registerFragment = new LoginFragment2();
        loginFragment = new LoginFragment();
        agreementFragment = new AgreementFragment();
        fragments = new ArrayList<Fragment>();
        fragments.add(loginFragment);
        fragments.add(registerFragment);
        fragments.add(agreementFragment);
        pagerAdapter = new StartPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager = (ViewPager) findViewById(R.id.viewPager_loginOrRigister);
        viewPager.setAdapter(pagerAdapter);
        // Opens on index 1, the LoginFragment2 page held in registerFragment;
        // showPasswordTooSimple moves back to index 0.
        viewPager.setCurrentItem(1);
    }

    /**
     * Back closes the screen with RESULT_OK, not a cancel result, so callers see the same result
     * as after a successful login.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, null);
        type = "";
        finish();
    }

    /**
     * Forwards whatever obj it receives to loginFragment's own handler as message code 3. A new
     * Message is built because the received one is still being dispatched and cannot be sent
     * again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Message msg1 = new Message();
            msg1.obj = msg.obj;
            msg1.what = 3;
            loginFragment.handler.sendMessage(msg1);
        }
    };

    /**
     * Closes the login flow in one of three ways. With fromCertification set, certification step 1
     * opens for a result and the code falls through to the target launch and finish. Otherwise, if
     * (not fromLogin or needCertification) and the state is not logged in, the dialog is shown and
     * the screen stays open. Example: fromLogin=false, isLoggedIn()=false gives the dialog;
     * fromLogin=true, needCertification=false skips it. isLoggedIn() was set by fetchUserInfo from
     * sfsmrz.
     */
    private void proceedAfterLogin() {
        if (fromCertification) {
            Intent intent = getIntent();
            intent.setClass(context, MainCertificationStep1.class);
            startActivityForResult(intent, AppConfig.code5);
        } else if((!fromLogin || needCertification) && !application.getAppState().isLoggedIn()) {
            showCertificationDialog();
            return;
        }
        if(targetClass!=null) {
            // Reuses the incoming intent, so its extras, including "class" and "fromLogin", travel
            // on to the target activity.
            Intent intent = getIntent();
            intent.setClass(context, targetClass);
            startActivity(intent);
        }
        setResult(RESULT_OK, null);
        type = "";
        finish();
    }
    /**
     * Shows a long toast, switches to the login page and sends the user name through handler,
     * which hands it to loginFragment as message code 3. Nothing from the login response has been
     * stored when this runs.
     */
    private void showPasswordTooSimple(final String userName) {
    	ToastUtils.showToast(context, "您的密码过于简单，请修改密码后重新登录！", Toast.LENGTH_LONG).release();
    	viewPager.setCurrentItem(0);
    	Message msg = new Message();
    	msg.obj = userName;
    	msg.what = 3;
        handler.sendMessage(msg);
    }
    
    /**
     * Does nothing, and shows no progress, when checkNetwork(true) reports no connection.
     * loginAccount calls it with null params after the session id has been stored.
     */
    private void fetchUserInfo(String url, Map<String, String> params) {
        if (NetworkMonitor.getInstance().checkNetwork(true)) {
            showProgress();
            Log.i("yhxx", url);
            Log.i("yhxx",application.getAppState().getUserName()+"");
            new HttpRequest(HttpRequest.DisplayMode.TOAST, url, params, application, context, false,
                    new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application, context) {
                        @Override
                        public void onData(String jsonData) throws JSONException {
                            Log.i("yhxx", jsonData);
                            // The top level carries identity and card fields; the profile fields
                            // sit in the nested grzlBean object read further down.
                            SafeJsonObject data = SafeJsonObject.parse(jsonData);
                            String userName = data.getString("xm");
                            String phone = data.getString("zjhm");
                            String sfsmrz = data.getString("sfsmrz");
                            String yhkh = data.getString("yhkh");
                            // Only "Y" counts as certified. The logged-in flag set here is what
                            // proceedAfterLogin and the signing branch below test.
                            if(sfsmrz.equals("Y")){
                                application.getAppState().setLoggedIn(true);
                                // Query parameters for OnlineMessageService; the device channel
                                // built in loginAccount is sent as serialnumber.
                                StringMap params2 = new StringMap();
                                params2.put("url", "https://tax-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/tssc_search");
                                params2.put("Index", "0");
                                params2.put("count", "5");
                                params2.put("xxdl","ts");
                                params2.put("sfts", "Y");
                                params2.put("serialnumber",application.getAppChannel());
                                Intent intent1 = new Intent(context, OnlineMessageService.class);
                                // The service is stopped before it is started again with the new
                                // "map" extra, so each certified login restarts it.
                                stopService(intent1);
                                intent1.putExtra("map", params2);
                                startService(intent1);
                            }else {
                                application.getAppState().setLoggedIn(false);
                            }
                            // Every grzlBean value is copied into PersonalInfo whatever the
                            // certification status.
                            SafeJsonObject safeJsonObject = data.getSafeJsonObject("grzlBean");
                            String tx = safeJsonObject.getString("tx");
                            String tz = safeJsonObject.getString("tz");
                            String nc = safeJsonObject.getString("nc");
                            String sheng = safeJsonObject.getString("sheng");
                            String shi = safeJsonObject.getString("shi");
                            String qu = safeJsonObject.getString("qu");
                            String cjd = safeJsonObject.getString("cjd");
                            String xb = safeJsonObject.getString("xb");
                            String gxqm = safeJsonObject.getString("gxqm");
                            String sg = safeJsonObject.getString("sg");
                            String nl = safeJsonObject.getString("nl");
                            application.getAppState().getPersonalInfo().setName(nc);
                            application.getAppState().getPersonalInfo().setGender(xb);
                            application.getAppState().getPersonalInfo().setProvince(sheng);
                            application.getAppState().getPersonalInfo().setCity(shi);
                            application.getAppState().getPersonalInfo().setDistrict(qu);
                            application.getAppState().getPersonalInfo().setDetailAddress(cjd);
                            application.getAppState().getPersonalInfo().setSignature(gxqm);
                            application.getAppState().getPersonalInfo().setAge(nl);
                            application.getAppState().getPersonalInfo().setHeight(sg);
                            application.getAppState().getPersonalInfo().setWeight(tz);
                            // The real name field holds the xm name here; signatureCallBack reads
                            // it back as the certificate user name.
                            application.getAppState().setRealName(userName);
                            // The zjhm value is stored as the id number, and the card number comes
                            // from yhkh.
                            application.getAppState().setIdNumber(phone);
                            application.getAppState().setBankCardNumber(yhkh);
                            // the card's phone, which unbinding the card (MainCertificationStep2) sends its code to
                            application.getAppState().setPhone(data.getString("yhkylsjh"));
                            // The user name is reloaded from the login name that loginAccount
                            // saved in preferences just before this request.
                            application.getAppState().setUserName(AppPreferences.getInstance(context).getLoginName());
                            Log.i("llll",application.getAppState().isLoggedIn()+"");
                            // Certified users whose login response had isCA "Y" (kept in
                            // isFirstLaunch) must pass a signature before going on; the result
                            // arrives in signatureCallBack and progress stays shown until then.
                            // All other users go straight to proceedAfterLogin.
                            if(application.getAppState().isLoggedIn()){
                                if (application.isFirstLaunch()) {
                                    String serialNumber = application.getAppState().getSerialNumber();
                                    // Signs the bytes of a fixed string, passing the session
                                    // serial number both as the certificate serial and as the
                                    // business number.
                                    ShieldSDKWithPin.getInstance(context).signature("test".toString().getBytes(), serialNumber, AppConfig.serviceCode, AppConfig.moduleCode, AppConfig.regionCode, serialNumber);
                                }else{
                                    proceedAfterLogin();
                                }
                            }else{
                                proceedAfterLogin();
                            }
                        }

                        // After the base status handling, the application state is replaced with a
                        // new AppState whatever that handling returned; the base result is passed
                        // through unchanged.
                        @Override
                        public boolean handleResponseStatus(SafeJsonObject response) {
                            boolean handled = super.handleResponseStatus(response);
                            application.setAppState(new AppState());
                            return handled;
                        }
                    }, new RetryErrorListener() {
                @Override
                public void handleError(VolleyError error) {
                    hideProgress();
                    application.setAppState(new AppState());
                    Log.e("http", VolleyErrorMessages.getErrorMessage(error, context), error);
                    ToastUtils.showToast(context, "网络调用失败！" + VolleyErrorMessages.getErrorMessage(error, context), Toast.LENGTH_LONG).release();
                }
            }).enqueue();
        }
    }
    
    /**
     * The wording depends on needCertification: an optional question when the caller asked for
     * certification, a requirement notice otherwise.
     */
    private void showCertificationDialog() {
        String loginInfo = needCertification ? "        您是否进行实名认证？" : "        您必须通过实名认证才能使用这个功能。";
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.CustomDialog));
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_configm_certification,
                null);
        builder.setCancelable(true);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        TextView content = (TextView) view.findViewById(R.id.dialog_confirm_certification_content);
        content.setText(loginInfo);
        // The view whose id ends in _no is bound to the listener that closes the screen; the one
        // ending in _yes starts certification.
        TextView confirm = (TextView) view.findViewById(R.id.dialog_confirm_certification_no);
        TextView cancel = (TextView) view.findViewById(R.id.dialog_confirm_certification_yes);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(RESULT_OK, null);
                type = "";
                finish();
            }
        });
        // Opens certification step 1 with targetClass attached and request code code5;
        // onActivityResult closes this screen when that activity returns.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = getIntent();
                intent.setClass(context, MainCertificationStep1.class);
                intent.putExtra("class", targetClass);
                startActivityForResult(intent, AppConfig.code5);
            }
        });
        dialog.show();
    }
    
    /**
     * 登录
     * @param username
     * @param password
     * @param needCertification
     */
    public void loginAccount(final String username, final String password, boolean needCertification) {
        // needCertification is stored only once the network check passes; with no network neither
        // the flag nor the request goes ahead.
        if (NetworkMonitor.getInstance().checkNetwork(true)) {
            this.needCertification = needCertification;
            showProgress();
            // A new map for each attempt, so values from an earlier login never carry over.
            params = new HashMap<String, String>();
            params.put("username", username);
            params.put("password", password);
            params.put("mobileLogin", "on");
            params.put("loginType", "1");
            params.put("t",AppPreferences.getInstance(context).getSessionTimeOut());
            // When no channel is set yet, one is built from the telephony device id followed by
            // the Wi-Fi MAC text and stored through the static IApplication setter, then read back
            // below as devseq.
            if(application==null || TextUtils.isEmpty(application.getAppChannel())){
            	WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiinfo= wifiManager.getConnectionInfo();
                String mac = wifiinfo.getMacAddress();
                TelephonyManager tm=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                IApplication.setAppChannel(tm.getDeviceId()+mac);
            }
            params.put("devseq", application.getAppChannel());
            Log.i("登录", "https://tax-service.example/wbfw/dzswj/login");
            // the password is masked before the parameters are logged
            Map<String, String> logParams = new HashMap<String, String>(params);
            logParams.put("password", "***");
            Log.i("登录", logParams.toString());
            // This request passes only the response listener, no error listener like the one
            // fetchUserInfo adds.
            new HttpRequest(HttpRequest.DisplayMode.TOAST,
                    "https://tax-service.example/wbfw/dzswj/login",
                    params,
                    application,
                    context,
                    false,
                    new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application,
                            context) {

                        @Override
                        public void onData(String jsonData)
                                throws JSONException {
                            SafeJsonObject data = SafeJsonObject.parse(jsonData);
                            Log.i("登录", jsonData);
                            // A password equal to this fixed value takes the password-too-simple
                            // path; the session and user fields are not stored and fetchUserInfo
                            // is not called.
                            if(password.equals("11111111")){//密码强度
                            	showPasswordTooSimple(username);
                            }else{
                            	String sessionId = data.getString("sessionid");
                            	String userName = data.getString("loginName");
                            	// The session id becomes the serial number that later names the
                            	// certificate and signature requests to the shield SDK.
                            	application.getAppState().setSerialNumber(sessionId);
                            	application.getAppState().setUserName(userName);
                            	SafeJsonObject smrzBean = data.getSafeJsonObject("smrzBean");
                            	String token = smrzBean.getString("djxh");
                            	application.getAppState().setToken(token);
                            	// Only the exact string "Y" sets the flag; fetchUserInfo reads it
                            	// through isFirstLaunch to decide whether a signature is required.
                            	boolean isCA = "Y".equals(data.getString("isCA"));
                            	application.setFirstLaunch(isCA);
                            	AppPreferences.getInstance(context).setLoginName(userName);
                            	fetchUserInfo("https://tax-service.example/wbfw/dzswj/externalService/JSON/yhxx", null);
                            }
                        }

                    }).enqueue();
        }
    }

    /**
     * Any result for code5 closes the screen with RESULT_OK, whatever resultCode the certification
     * activity returned; both certification launches use this code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == AppConfig.code5) {
            setResult(RESULT_OK, null);
            type = "";
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().popActivity(this);
    }

    /**
     * While type is "new" the call is dropped and the activity stays open. Otherwise it finishes
     * and the slide animation is set right after super.finish, the point where a pending
     * transition takes effect.
     */
    @Override
    public void finish() {
        if (!type.equals("new")) {
            super.finish();
            Log.i("------------------------LoginOrRegisterActivity", "finish");
            overridePendingTransition(R.anim.activity_up_to_down, R.anim.activity_down_to_up);
        }
    }

    /**
     * On every finger lift the keyboard is hidden for the focused view, then the event is
     * dispatched as usual so views still get the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(motionEvent);
    }
    
    /**
     * Result of a certificate request. Code "0" goes on with the login; the listed negative codes
     * show the SDK description, any other code a general message. Unlike the signature failures,
     * the application state is left as it is here.
     */
    @Override
    public void applyCertSynCallBack(ResultVo resultVo) {
        Log.e("CA登录", "---实时申请证书-->>" + resultVo.getResultDesc());
        Log.e("CA登录", "---实时申请证书-->>" + resultVo.getResultCode());
        String resultCode = resultVo.getResultCode();
        String resultDesc = resultVo.getResultDesc();
        switch (resultCode) {
            case "0":
                proceedAfterLogin();
                break;
            case "-1":
            case "-2":
            case "-3":
            case "-4":
            case "-6":
            case "-9":
            case "-7":
            case "-20":
            case "-22":
            case "-23":
                hideProgress();
                ToastUtils.showToast(context, "CA数字证书申请错误:" + resultDesc + "。操作被终止,请重试！", Toast.LENGTH_LONG).release();
                break;
            default:
                hideProgress();
                ToastUtils.showToast(context, "CA数字证书申请未知错误,操作被终止,请重试！", Toast.LENGTH_LONG).release();
                break;
        }
    }

    /**
     * Result of the signature started in fetchUserInfo. Codes "0" and "2" go on with the login;
     * the first failure group shows the SDK description and resets the state; "-9", "-20" and "-6"
     * start a certificate request; any other code resets the state with a general message.
     */
    @Override
    public void signatureCallBack(SignResultVo signResultVo) {
        String resultCode = signResultVo.getResultCode();
        String resultDesc = signResultVo.getResultDesc();
        Log.e("CA登录签名", "----最终结流水号-->>" + signResultVo.getBusinessNo());
        Log.e("CA登录签名", "----数字签名最终结果码-->>" + resultCode);
        Log.e("CA登录签名", "----数字结果描述-->>" + resultDesc);
        String signData = signResultVo.getSignData();
        String signCert = signResultVo.getSignCert();
        Log.e("CA登录签名", "----signData-->>" + signData);
        Log.e("CA登录签名", "----signCert-->>" + signCert);
        switch (resultCode) {
            case "0":
            case "2":
                proceedAfterLogin();
                break;
            case "-1":
            case "-2":
            case "-3":
            case "-4":
            case "-7":
            case "-22":
            case "-23":
                hideProgress();
                application.setAppState(new AppState());
                ToastUtils.showToast(context, "CA数字签名错误:" + resultDesc + "。操作被终止,请重试！", Toast.LENGTH_LONG).release();
                break;
            case "-9":
            case "-20":
            case "-6":
                // apply for a certificate, then sign again
                User user = new User();
                user.setUserName(application.getAppState().getRealName());
                user.setCardType("01");
                user.setCardNum(application.getAppState().getSerialNumber());
                String serialNumber = application.getAppState().getSerialNumber();
                // The activity implements ApplyCertSynResultVo, whose applyCertSynCallBack goes on
                // with the login when this request returns code "0".
                ShieldSDKWithPin.getInstance(context).applyCert(user, serialNumber, AppConfig.serviceCode,
                		serialNumber);
                break;
            default:
                hideProgress();
                application.setAppState(new AppState());
                ToastUtils.showToast(context, "CA数字签名未知错误,操作被终止,请重试！", Toast.LENGTH_LONG).release();
                break;
        }
    }
}
