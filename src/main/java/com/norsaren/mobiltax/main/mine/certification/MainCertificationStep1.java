/*
 * Collects a name, ID number, bank card number and reserved phone number, validates them, and runs
 * a two-round real-name check against a remote JSON service. The first post has no "yzm" key and
 * asks the server to send an SMS code, which opens a code-entry dialog with a 60-second resend
 * countdown. A second post carrying "yzm" completes the check, after which the shield SDK is asked
 * to apply for a certificate. Its callback either loads the account profile into the shared app
 * state and finishes with RESULT_OK, or shows the SDK's message and closes. The form fields are
 * re-read by validateInput before every request, and canSendSms and needCountdown limit when the
 * dialog and the countdown start.
 */
package com.norsaren.mobiltax.main.mine.certification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.renlelio.www.mobileshieldsdk.ShieldSDKWithPin;
import com.renlelio.www.mobileshieldsdk.interfaces.ApplyCertSynResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.app.AppPreferences;
import platform.app.IApplication;
import platform.json.SafeJsonObject;
import platform.http.HttpRequest;
import platform.http.VolleyErrorMessages;
import platform.net.callback.JsonResponseListener;
import platform.net.callback.RetryErrorListener;
import platform.util.ToastUtils;
import platform.window.BaseActivity;

/**
 * Implements ApplyCertSynResultVo so that the certificate request made in applyCert2 reports back
 * through applyCertSynCallBack on this activity.
 */
public class MainCertificationStep1 extends BaseActivity implements ApplyCertSynResultVo {

    /**
     * Set by showSmsDialog each time the code dialog is built, so it stays null until the first
     * dialog opens; the handler's reset branch checks for null before touching it.
     */
    TextView resendView ;
    private EditText nameEdit ;
    private EditText idCardEdit ;
    private EditText cardNoEdit ;
    private EditText phoneEdit ;
    private EditText smsCodeEdit ;
    private TextView cardTypeView ;
    Button submitBtn ;
    private TextView title;
    /**
     * Used as the log tag and also appended to the error toasts shown in submitRealNameAuth.
     */
    String logTag = "实名认证" ;
    private TextView tailPhoneView ;
    private TextView cancelView ;
    private TextView sureView ;
    /**
     * Rebuilt on each showSmsDialog call; dialog holds the shown instance and is null until the
     * first opening, which is why most close paths check it before cancelling.
     */
    private AlertDialog.Builder dialogBuilder ;
    private AlertDialog dialog ;
    private CheckBox agreeBox ;
    private TextView agreementView ;

    /**
     * 实名认证成功后是否跳到下一个页面
     */
    Class<Activity> nextActivity ;

    /**
     * Filled by validateInput from the form (smsCode by the dialog's confirm button) and copied
     * into the request maps, so each request carries what the form held at the moment it was sent.
     */
    String cardNo , reservedPhone , realName , idCardNo , smsCode ;
    private IApplication app;
    private Context context;
    /**
     * The running countdown, if any; startCountdown interrupts and replaces it, and the handler's
     * reset message interrupts it and sets it to null.
     */
    Thread countdownThread ;
    /**
     * True until the first dialog opening starts a countdown; nothing in this class sets it back,
     * so later openings rely on the resend button to start one.
     */
    private boolean needCountdown = true ;
    /**
     * Prevents a second code dialog from opening while one is up: a "Y" reply to a resend request
     * arrives with this already false. Every path that closes the dialog, including its cancel
     * listener, sets it back to true.
     */
    private boolean canSendSms = true;


    /**
     * Called after a successful code check with the real name and ID number, so the ID number is
     * both the User's card number and the second and fourth applyCert arguments; the result
     * arrives asynchronously in applyCertSynCallBack.
     */
    private void applyCert2(String username, String cardNum) {
        User user = new User();
        user.setUserName(username);
        user.setCardType("01");
        user.setCardNum(cardNum);
        ShieldSDKWithPin.getInstance(context).applyCert(user, cardNum, AppConfig.serviceCode, cardNum);
    }

    /**
     * Codes "0" and "2" both go on to load the profile, with null params; each listed negative
     * code toasts the SDK's description and closes the screen; a code not listed matches no case,
     * so nothing happens and the activity stays open.
     */
    @Override
    public void applyCertSynCallBack(ResultVo resultVo) {

        Log.e("---实时申请证书-->>",resultVo.getResultDesc());
        Log.e("---实时申请证书-->>",resultVo.getResultCode());
        String resultCode = resultVo.getResultCode();
        String msg = resultVo.getResultDesc();
        switch (resultCode) {
            case "0":
                requestBankInfo("https://api.service.example/wbfw/dzswj/externalService/JSON/yhxx",null);
                break;
            case "2":
                requestBankInfo("https://api.service.example/wbfw/dzswj/externalService/JSON/yhxx",null);
                break;
            case "-23":
                ToastUtils.showToast(context, msg, Toast.LENGTH_LONG).release();
                this.finish();
                break;
            case "-22":
                ToastUtils.showToast(context, msg, Toast.LENGTH_LONG).release();
                this.finish();
                break;
            case "-20":
                ToastUtils.showToast(context, msg, Toast.LENGTH_LONG).release();
                this.finish();
                break;

            case "-9":
                ToastUtils.showToast(context, msg, Toast.LENGTH_LONG).release();
                this.finish();
                break;

            case "-6":
                ToastUtils.showToast(context, msg, Toast.LENGTH_LONG).release();
                this.finish();
                break;

            case "-4":
                ToastUtils.showToast(context, msg, Toast.LENGTH_LONG).release();
                this.finish();
                break;

            case "-3":
                ToastUtils.showToast(context, msg, Toast.LENGTH_LONG).release();
                this.finish();
                break;

            case "-2":
                ToastUtils.showToast(context, msg, Toast.LENGTH_LONG).release();
                this.finish();
                break;

            case "-7":
                ToastUtils.showToast(context, msg, Toast.LENGTH_LONG).release();
                this.finish();
                break;

        }

    }

    /**
     * The unchecked warning covers casting the serializable "class" extra to Class<Activity>.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this call has
        // to stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mine_certification_1);
        // The activity itself is the context for every dialog, toast and request built here.
        context = MainCertificationStep1.this ;
        app = (IApplication) getApplication();

        title = (TextView)findViewById(R.id.layout_title_txt_title);
        title.setText("实名认证");
        // A missing extra yields null, meaning no follow-on screen is started after success.
        nextActivity = (Class<Activity>) this.getIntent().getSerializableExtra("class");
        agreementView = (TextView) findViewById(R.id.agreement);
        agreeBox = (CheckBox) findViewById(R.id.checkBox_smrz) ;
        nameEdit = (EditText) findViewById(R.id.mina_certification_name_et) ;
        idCardEdit = (EditText) findViewById(R.id.mina_certification_sfz_et) ;
        cardNoEdit = (EditText) findViewById(R.id.mina_certification_cardno_et) ;
        phoneEdit = (EditText) findViewById(R.id.mina_certification_phone_et) ;
        submitBtn = (Button) findViewById(R.id.mina_certification_submit_1_bt) ;
        cardTypeView = (TextView) findViewById(R.id.mina_certification_cardtype) ;

        cardTypeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showBankListDialog();
            }
        });

        agreementView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Shows the agreement text; pressing the confirm button ticks the consent box,
                // while closing the dialog any other way leaves the box unchanged.
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
                View dialgoView = LayoutInflater.from(context).inflate(
                        R.layout.smyz_dialog, null);
                builder.setView(dialgoView);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (!agreeBox.isChecked()) {
                            agreeBox.setChecked(true);
                        }
                    }
                });
                builder.create().show();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The consent box is checked first, so an unticked box blocks the request even
                // when the form is valid; a valid form then sends the first-round request without
                // "yzm".
                if (!agreeBox.isChecked()){

                    ToastUtils.showToast(context, "请阅读下方的实名认证相关协议，然后勾选同意", Toast.LENGTH_LONG).release();
                }
                else {
                    if (validateInput()) {
                        Map<String, String> params = new HashMap<>() ;
                        params.put("xm", realName) ;
                        params.put("zjhm", idCardNo) ;
                        params.put("yhkh", cardNo) ;
                        params.put("yhkylsjh", reservedPhone) ;
                        submitRealNameAuth(params) ;
                    }
                }

            }
        });

    }

    /**
     * Shows progress, posts to the given URL, and in onData copies the response and its nested
     * "grzlBean" object into the app state before moving on. Request failures are handled by
     * HttpRequest in TOAST display mode, since no error listener is passed here.
     */
    private void requestBankInfo(final String url, Map<String, String> params) {
        showProgress() ;
        Log.i(logTag, url);
        HttpRequest httpPost = new HttpRequest(HttpRequest.DisplayMode.TOAST,url, params, app, context,
                new JsonResponseListener(HttpRequest.DisplayMode.TOAST, app, context) {
                    @Override
                    public void onData(String data) throws JSONException {
                        SafeJsonObject jsonObject = SafeJsonObject.parse(data);
                        Log.i(logTag, url);
                        String xm = jsonObject.getString("xm");
                        String zjhm = jsonObject.getString("zjhm");
                        String sfsmrz = jsonObject.getString("sfsmrz");
                        String yhkh = jsonObject.getString("yhkh");
                        // Any value other than "Y" marks the app state as not logged in.
                        if (sfsmrz.equals("Y")) {
                            app.getAppState().setLoggedIn(true);
                        } else {
                            app.getAppState().setLoggedIn(false);
                        }

                        SafeJsonObject grzlBean = jsonObject.getSafeJsonObject("grzlBean");
                        String tx = grzlBean.getString("tx");
                        String tz = grzlBean.getString("tz");
                        String nc = grzlBean.getString("nc");
                        String sheng = grzlBean.getString("sheng");
                        String shi = grzlBean.getString("shi");
                        String qu = grzlBean.getString("qu");
                        String cjd = grzlBean.getString("cjd");
                        String xb = grzlBean.getString("xb");
                        String gxqm = grzlBean.getString("gxqm");
                        String sg = grzlBean.getString("sg");
                        String nl = grzlBean.getString("nl");

                        // Each profile field from "grzlBean" goes to the matching personal-info
                        // setter, for example "sheng", "shi" and "qu" to province, city and
                        // district.
                        app.getAppState().getPersonalInfo().setName(nc);
                        app.getAppState().getPersonalInfo().setGender(xb);
                        app.getAppState().getPersonalInfo().setProvince(sheng);
                        app.getAppState().getPersonalInfo().setCity(shi);
                        app.getAppState().getPersonalInfo().setDistrict(qu);
                        app.getAppState().getPersonalInfo().setDetailAddress(cjd);
                        app.getAppState().getPersonalInfo().setSignature(gxqm);
                        app.getAppState().getPersonalInfo().setAge(nl);
                        app.getAppState().getPersonalInfo().setHeight(sg);
                        app.getAppState().getPersonalInfo().setWeight(tz);
                        app.getAppState().setRealName(xm);
                        app.getAppState().setIdNumber(zjhm);
                        app.getAppState().setBankCardNumber(yhkh);
                        app.getAppState().setPhone(jsonObject.getString("yhkylsjh"));
                        // The user name comes from the stored login name in AppPreferences, not
                        // from this response.
                        app.getAppState().setUserName(AppPreferences.getInstance(context).getLoginName());
                        // Reuses the intent that opened this screen, so all of its extras,
                        // including "class", are passed on to the next activity.
                        if (nextActivity!=null) {
                            Intent intent = MainCertificationStep1.this.getIntent();
                            intent.setClass(context, nextActivity);
                            MainCertificationStep1.this.startActivity(intent);
                        }

                        // The result is set before finish so the caller receives RESULT_OK, with
                        // no data intent, whether or not a next activity was started.
                        MainCertificationStep1.this.setResult(RESULT_OK, null);
                        MainCertificationStep1.this.finish();
                    }

                }
        );

        httpPost.enqueue();
    }

    /**
     * Both rounds post to the same endpoint; the presence of "yzm" in params decides which branch
     * a "Y" reply takes. A reply other than "Y" shows the server's "msg" and closes any open
     * dialog, and a JSON error does the same with a generic message.
     */
    private void submitRealNameAuth(final Map<String, String> params) {
        showProgress() ;
        final String url = "https://api.service.example/wbfw/dzswj/externalService/JSON/mobile_smrz" ;
        Log.i(logTag, url);
        // only the parameter names are logged, the values hold personal data and the SMS code
        Log.i(logTag, params.keySet().toString());
        HttpRequest httpPost = new HttpRequest(HttpRequest.DisplayMode.TOAST,url, params, app, context,
                new JsonResponseListener(HttpRequest.DisplayMode.TOAST, app, context) {
                    @Override
                    public void onData(String data) throws JSONException {
                        SafeJsonObject jsonObject = SafeJsonObject.parse(data);
                        Log.i(logTag, url);
                        Log.i(logTag, params.keySet().toString());
                        Log.i(logTag, jsonObject.toString());
                        try {
                            String bs = jsonObject.getString("bs");
                            if (bs.equals("Y")) {
                                // No "yzm" means this was a code request, either from the submit
                                // button or the dialog's resend button.
                                if (params.get("yzm")==null) {
                                    ToastUtils.showToast(context, "验证码已发送，请等待查收！", Toast.LENGTH_LONG).release();
                                    // On a resend, the dialog is already open and this flag is
                                    // false, so the toast appears but no second dialog is created.
                                    if (canSendSms) {
                                        showSmsDialog();
                                        canSendSms =false ;
                                    }
                                }else{
                                    ToastUtils.showToast(context, "实名认证成功", Toast.LENGTH_LONG).release();
                                    // The dialog is not null-checked here because requests
                                    // carrying "yzm" are built only by the dialog's confirm
                                    // button, which exists only once the dialog has been shown.
                                    MainCertificationStep1.this.dialog.cancel();
                                    MainCertificationStep1.this.dialog.dismiss();
                                    MainCertificationStep1.this.canSendSms = true ;
                                    // Passes the real name and ID number from this request, not
                                    // from the form fields, which may have changed since it was
                                    // sent.
                                    applyCert2(params.get("xm"),params.get("zjhm"));
                                }
                            } else {
                                String msg = jsonObject.getString("msg") ;
                                ToastUtils.showToast(context, msg, Toast.LENGTH_LONG).release();
                                if (MainCertificationStep1.this.dialog !=null) {
                                    MainCertificationStep1.this.dialog.cancel();
                                    MainCertificationStep1.this.dialog.dismiss();
                                    MainCertificationStep1.this.canSendSms = true ;
                                }
                            }

                        } catch (JSONException e) {
                            Log.e(logTag, e.getMessage());
                            ToastUtils.showToast(context, "操作失败，系统错误！"+logTag+e.getMessage(), Toast.LENGTH_LONG).release();
                            if (MainCertificationStep1.this.dialog !=null) {
                                MainCertificationStep1.this.dialog.cancel();
                                MainCertificationStep1.this.dialog.dismiss();
                                MainCertificationStep1.this.canSendSms = true ;
                            }
                        }
                    }

                    // Whenever the base class's status check returns true, any open code dialog is
                    // closed and the flag reset; the result is passed through unchanged.
                    @Override
                    public boolean handleResponseStatus(SafeJsonObject jsonObject) {
                        boolean result = super.handleResponseStatus(jsonObject);
                        if (result) {
                            if (MainCertificationStep1.this.dialog !=null) {
                                MainCertificationStep1.this.dialog.cancel();
                                MainCertificationStep1.this.dialog.dismiss();
                                MainCertificationStep1.this.canSendSms = true ;
                            }
                        }
                        return result ;
                    }

                },
                new RetryErrorListener() {
                    // On a network failure the progress indicator is hidden, the dialog is closed
                    // if one exists so a fresh one can open later, and the Volley error text is
                    // shown after the tag.
                    @Override
                    public void handleError(VolleyError error) {
                        Log.e(logTag, VolleyErrorMessages.getErrorMessage(error, context), error);
                        hideProgress() ;
                        if (MainCertificationStep1.this.dialog !=null) {
                            MainCertificationStep1.this.dialog.cancel();
                            MainCertificationStep1.this.dialog.dismiss();
                            MainCertificationStep1.this.canSendSms = true ;
                        }
                        ToastUtils.showToast(context, "网络调用失败！"+logTag+ VolleyErrorMessages.getErrorMessage(error, context), Toast.LENGTH_LONG).release();
                    }
                }
        );

        httpPost.enqueue();
    }


    /**
     * Shows a fixed layout listing supported banks; the confirm handler is empty, and the
     * AlertDialog closes itself when the button is pressed.
     */
    private void showBankListDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.yinhang, null);
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme))
                .setTitle("支持银行列表")
                .setView(view)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int whichButton) {

                            }
                        }).show();
    }

    /**
     * Returns true only when every check passes; the first failing check shows its toast and
     * stops. Name and ID are read first and checked for emptiness, then for a name of at least 2
     * and an ID of at least 15 characters. Only after that are card and phone read, and checked
     * for emptiness, a card of at least 16 and a phone of at least 10 characters. For example,
     * name "张" with an 18-character ID fails the name-length check, and cardNo keeps whatever it
     * held before. Only lengths are checked, not the characters.
     */
    private boolean validateInput() {
        boolean result = false ;
        realName = nameEdit.getText().toString() ;
        idCardNo = idCardEdit.getText().toString() ;

        if (realName.equals("")){
            ToastUtils.showToast(context, "请填写真实姓名", Toast.LENGTH_LONG).release();
        } else if (idCardNo.equals("")) {
            ToastUtils.showToast(context, "请填写身份证号", Toast.LENGTH_LONG).release();
        }else if (realName.length()<2){
            ToastUtils.showToast(context, "请填写正确的姓名", Toast.LENGTH_LONG).release();
        } else if (idCardNo.length()<15) {
            ToastUtils.showToast(context, "请填写正确的身份证号", Toast.LENGTH_LONG).release();
        }else {
            // Card and phone are refreshed only once name and ID pass, so they may hold earlier
            // values when false is returned earlier.
            cardNo = cardNoEdit.getText().toString() ;
            reservedPhone = phoneEdit.getText().toString() ;
            if (cardNo.equals("")) {
                ToastUtils.showToast(context, "请填写银行卡号", Toast.LENGTH_LONG).release();
            } else if (reservedPhone.equals("")) {
                ToastUtils.showToast(context, "请填写银行卡预留手机号", Toast.LENGTH_LONG).release();
            } else if (cardNo.length()<16){
                ToastUtils.showToast(context, "请填写正确的银行卡号", Toast.LENGTH_LONG).release();
            } else if (reservedPhone.length()<10){
                ToastUtils.showToast(context, "请填写正确的银行卡预留手机号", Toast.LENGTH_LONG).release();
            }else {
                result = true ;
            }
        }

        return result ;
    }


    /**
     * Built with the no-argument constructor during activity construction, so messages are handled
     * on the main thread, which lets the countdown thread update the resend view. Message 1 shows
     * the remaining seconds and disables the view; message 2 stops the countdown and enables it
     * again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // The seconds arrive boxed in msg.obj; resendView is set by then because
                // countdowns are started only from showSmsDialog and its resend button.
                case 1:
                    Integer second = (Integer) msg.obj;
                    resendView.setText(second + "秒后重发");
                    resendView.setEnabled(false);
                    break;
                case 2:
                    // Acts only when a countdown is recorded, so a reset message does nothing once
                    // the thread reference has been cleared.
                    if (countdownThread!=null) {
                        countdownThread.interrupt();
                        Log.e("*****************", "handler = 2");
                        countdownThread=null;
                        if (resendView!=null){
                            resendView.setText("获取验证码");
                            resendView.setEnabled(true);
                        }

                    }
                    break;
            }
        }
    };

    /**
     * Interrupting the previous thread first means only one countdown posts to the handler at a
     * time. Each run posts 61 updates, 60 down to 0, one second apart, then a reset. For example,
     * starting shows "60秒后重发" immediately and "0秒后重发" about 60 seconds later; the button returns
     * to "获取验证码" about a second after that.
     */
    private void startCountdown() {
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        countdownThread = new Thread() {
            @Override
            public void run() {
                int second = 60 ;
                // A thread interrupted during sleep returns without posting the reset, so a
                // replaced countdown cannot re-enable the button while the newer one is still
                // running.
                while (second >= 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = second;
                    handler.sendMessage(msg);
                    second--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // interrupted by what=2 or a newer countdown: this one ends (a toast can't be shown from this thread)
                        return;
                    }
                }
                // Reached only when the countdown ran to the end without an interrupt.
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }

        };
        countdownThread.start();

    }

    /**
     * Does nothing unless the form still validates; otherwise it builds a new dialog view, wires
     * its three buttons, stores the dialog in the field and shows it, starting a countdown only on
     * the first opening.
     */
    protected void showSmsDialog() {
        if (validateInput()) {
            dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
            View dialogView = LayoutInflater.from(context).inflate(
                    R.layout.yzm_dialog, null);

            smsCodeEdit = ((EditText) dialogView.findViewById(R.id.mina_certification_dialog_yzm));

            resendView = ((TextView) dialogView.findViewById(R.id.mina_certification_dialog_resend));
            tailPhoneView = (TextView) dialogView.findViewById(R.id.phone4);
            cancelView = (TextView) dialogView.findViewById(R.id.tv_cancel);
            sureView = (TextView) dialogView.findViewById(R.id.tv_sure);
            sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the form before sending, so the request carries the current field
                    // values together with the code; a code shorter than 6 characters is rejected
                    // before any request.
                    if (validateInput()) {
                        smsCode = smsCodeEdit.getText().toString() ;
                        if (smsCode.length() < 6) {
                            ToastUtils.showToast(context, "请填写正确验证码", Toast.LENGTH_LONG).release();
                        }else {
                            Map<String, String> params = new HashMap<>() ;
                            params.put("xm", realName) ;
                            params.put("zjhm", idCardNo) ;
                            params.put("yzm", smsCode) ;
                            params.put("yhkh", cardNo) ;
                            params.put("yhkylsjh", reservedPhone) ;
                            submitRealNameAuth(params) ;
                        }
                    }
                }

            });
            // cancel() also triggers the dialog's cancel listener, which sets the same flag, so
            // the flag is reset on either path.
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainCertificationStep1.this.dialog.cancel();
                    MainCertificationStep1.this.dialog.dismiss();
                    MainCertificationStep1.this.canSendSms = true ;
                    Log.e("************", "取消") ;
                }
            });

            // validation allows a 10-digit number, so the end index is clamped to the length
            tailPhoneView.setText("输入手机尾号"+reservedPhone.substring(7, Math.min(11, reservedPhone.length()))+"接收到的短信验证码");
            // Restarts the countdown and sends a first-round request without "yzm", so the reply
            // lands in the code-sent branch and, with canSendSms false, no second dialog opens.
            resendView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (validateInput()) {
                        startCountdown();
                        Log.e("*****************", "发送验证码 ");
                        Map<String, String> params = new HashMap<>() ;
                        params.put("xm", realName) ;
                        params.put("zjhm", idCardNo) ;
                        params.put("yhkh", cardNo) ;
                        params.put("yhkylsjh", reservedPhone) ;
                        submitRealNameAuth(params) ;
                    }

                }
            });

            dialogBuilder.setView(dialogView);
            // Back or an outside touch cancels the dialog and runs the listener below, which lets
            // a later code request open the dialog again.
            dialogBuilder.setCancelable(true);
            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    MainCertificationStep1.this.canSendSms = true ;
                }
            });

            // The field is replaced on each opening, so the close paths act on the most recently
            // shown dialog.
            dialog = dialogBuilder.create();
            dialog.show();
            if (needCountdown) {
                startCountdown();
                needCountdown = false ;
            }

        }
    }
}
