/*
 * Shows the signed-in user's real name, masked ID number and masked bank card number, and lets the
 * user unbind the card after confirming with an SMS code. A tap on the unbind button builds a
 * dialog, starts a 60-second resend countdown and requests a code. The dialog's confirm button
 * then posts the typed code and the phone number to the unbind endpoint. A background thread
 * drives the countdown only by posting messages 7 and 8 to the handler, and only the handler
 * updates the resend button, on the main thread. The dialog, its views and countdownThread are
 * fields shared by the click listeners, the network callbacks and the handler.
 */
package com.norsaren.mobiltax.main.mine.certification;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norsaren.mobiltax.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.http.VolleyErrorMessages;
import platform.net.callback.JsonResponseListener;
import platform.net.callback.RetryErrorListener;
import platform.util.StringUtils2;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class MainCertificationStep2 extends BaseActivity {
    /**
     * Opens the SMS verification dialog. It is wired in onCreate.
     */
    TextView unbindButton;
    // 姓名
    TextView nameText;
    // 银行卡账号
    TextView accountText;
    String idNumber;
    String accountNumber;
    String name;
    // 显示的是证件号码
    TextView idText;
    private TextView titleText;
    /**
     * 获取短信验证码以及输入短信验证码的框
     */
    private EditText codeInput;
    /**
     * Set in the dialog to a prompt naming the phone's last four digits. sendVerifyCode runs its
     * empty and length checks on this text.
     */
    private TextView phoneTip;
    Context context;
    private TextView cancelButton;
    private TextView sureButton;
    /**
     * The verification dialog currently open. It is rebuilt on each unbind tap and stays null
     * until the first tap, which is why the callbacks check it for null.
     */
    private AlertDialog dialog;
    TextView resendButton;
    private boolean firstSend = true;// 用于区分是弹出短信验证码 还是 点击重发后的发送。
    private boolean dialogShown = true;
    /**
     * The code last typed into the dialog, read when the confirm button is pressed.
     */
    String code;
    public IApplication application;

    /**
     * Requests an SMS code for the stored phone from the no-login endpoint and starts the
     * countdown first. The request runs through the activity cast to SignTaskListener.
     */
    private void sendVerifyCode() {

        String phone = application.getAppState().getPhone();


        // On either failed check it shows a toast and returns before the countdown starts or any
        // request is sent.
        if (phoneTip.getText().toString() == null || phoneTip.getText().toString().equals("")) {
            ToastUtils.makeText(context, "请填写手机号", 1).show();
            return;
        }

        if (phoneTip.getText().toString().length() < 11) {
            ToastUtils.makeText(context, "请填写正确的手机号", 1).show();
            return;
        }
        // The countdown starts before the request is built, so the resend button is disabled at
        // once, however long the request takes.
        startCountdown();

        Map<String, String> params = new HashMap<>();

        params.put("phone", phone);

        String url = "https://mobile-tax.example/wbfw/dzswj/externalService/JSONNOLOGIN/fs_yzm";
        Log.i("解绑", url);
        Log.i("解绑", params.keySet().toString());
        // On success only a toast is shown; the response body is not read.
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url,
                params, application, context, new JsonResponseListener(
                HttpRequest.DisplayMode.TOAST, application, context) {
            @Override
            public void onData(String data) {
                Log.i("解绑", url);
                ToastUtils.makeText(context, "验证码已发送，请等待查收！", 1).show();
            }
        });

        ((SignTaskListener) context).startTaskWithProgress(request);

    }

    /**
     * Sends the unbind request; params must hold "yzm" (the typed code) and "sjhm" (the phone).
     * Each outcome (data, handled status, network error) closes the dialog.
     */
    private void unbindCard(Map<String, String> params) {
        String url = "https://mobile-tax.example/wbfw/dzswj/externalService/JSON/unbind_yhkh";
        Log.i("设置", url);
        Log.i("设置", params.keySet().toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url,
                params, application, context, new JsonResponseListener(
                HttpRequest.DisplayMode.TOAST, application, context) {
            @Override
            public void onData(String data) throws JSONException {
                // The dialog closes before the body is parsed, so it closes whether the server
                // accepts or rejects the unbind.
                dialog.cancel();
                dialog.dismiss();
                dialogShown = true;

                SafeJsonObject json = SafeJsonObject.parse(data);
                String bs = json.getString("bs");
                String msg = json.getString("msg");
                // For example, bs "Y" sets RESULT_OK and finishes. Any other value shows the
                // server's msg and keeps the activity open, so the user can tap unbind again.
                if (bs.equals("Y")) {
                    ToastUtils.makeText(context, "解绑成功", 1).show();
                    // The result is set before finish() so that the calling screen receives
                    // RESULT_OK.
                    setResult(RESULT_OK);

                    finish();
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public boolean handleResponseStatus(SafeJsonObject json) {
                boolean b = super.handleResponseStatus(json);
                if (b && dialog != null) {
                    dialog.cancel();
                    dialog.dismiss();
                    dialogShown = true;
                }
                return b;
            }
        }, new RetryErrorListener() {
            @Override
            public void handleError(VolleyError error) {
                Log.e("解绑验证码", VolleyErrorMessages.getErrorMessage(error, context), error);
                startCountdownReset();
                if (dialog != null) {
                    dialog.cancel();
                    dialog.dismiss();
                    dialogShown = true;
                }
                ToastUtils.makeText(context, "网络调用失败！解绑验证码" + VolleyErrorMessages.getErrorMessage(error, context),
                        1).show();

            }
        });
        ((SignTaskListener) context).startTaskWithProgress(request);

    }

    /**
     * Posts what=7 with the seconds left, from 60 down to 0. That is 61 ticks about one second
     * apart. It then posts what=8. All UI changes go through the handler, so only the main thread
     * touches the views. Each call stops the previous thread, starts a new one and keeps it in
     * countdownThread.
     */
    private void startCountdown() {
        // Interrupting makes the old thread return at its next sleep without posting what=8, and
        // the field then points at the new thread.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        countdownThread = new Thread() {
            @Override
            public void run() {
                for (int i = 60; i >= 0; i--) {
                    Message msg = new Message();
                    msg.what = 7;
                    msg.obj = i;
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // interrupted by what=8: the countdown ends (a toast can't be shown from this thread)
                        return;
                    }
                }
                Message msg = new Message();
                msg.what = 8;
                handler.sendMessage(msg);
            }
        };
        countdownThread.start();
    }

    /**
     * Non-null while a countdown runs. The what=8 case clears it.
     */
    Thread countdownThread;

    /**
     * Ends the countdown early the way its last tick does: what=8 stops the recorded thread and
     * enables the resend button again.
     */
    private void startCountdownReset() {
        handler.sendEmptyMessage(8);
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed on the main
     * thread, so handleMessage runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 倒计时中
                case 7:
                    // For example, obj 42 shows "42秒后重发" with the button disabled.
                    int remaining = (Integer) msg.obj;
                    resendButton.setText(remaining + "秒后重发");
                    resendButton.setEnabled(false);
                    break;
                // 倒计时结束
                case 8:
                    // Acts only while a thread is recorded. A second what=8 finds the field null
                    // and leaves the button as it is.
                    if (countdownThread != null) {
                        countdownThread.interrupt();
                        Log.e("*****************", "handler = 2");

                        countdownThread = null;
                        // resendButton stays null until the dialog is first built.
                        if (resendButton != null) {
                            resendButton.setText("获取验证码");
                            resendButton.setEnabled(true);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_certification_2);
        // Kept so that the anonymous listeners and callbacks can show toasts and cast it to
        // SignTaskListener.
        context = this;
        application = (IApplication) getApplication();
        titleText = (TextView) this.findViewById(R.id.layout_title_txt_title);
        titleText.setText("实名认证");
        nameText = (TextView) this.findViewById(R.id.mine_shimrz_tx_name);
        idText = (TextView) this.findViewById(R.id.mine_shimrz_tx_sfid);
        accountText = (TextView) this.findViewById(R.id.mine_shimrz_tx_yhkid);
        unbindButton = (TextView) this.findViewById(R.id.setting_unbindcertication);
        // 姓名直接显示
        name = application.getAppState().getRealName();
        // 证件号码部分隐藏显示
        idNumber = StringUtils2.maskString(application.getAppState().getIdNumber(), 3, 3);
        // 银行卡账号部分隐藏显示
        accountNumber = StringUtils2.maskString(application.getAppState().getBankCardNumber(), 3, 3);
        nameText.setText(name);
        idText.setText(idNumber);
        accountText.setText(accountNumber);

        unbindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap inflates a new layout and rebinds the dialog view fields, so they
                // always refer to the latest dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        new ContextThemeWrapper(MainCertificationStep2.this.context, R.style.AppTheme));
                View layout =
                        LayoutInflater.from(MainCertificationStep2.this.context).inflate(R.layout.yzm_dialog, null);
                codeInput = (EditText) layout.findViewById(R.id.mina_certification_dialog_yzm);
                resendButton = (TextView) layout.findViewById(R.id.mina_certification_dialog_resend);
                phoneTip = (TextView) layout.findViewById(R.id.phone4);
                cancelButton = (TextView) layout.findViewById(R.id.tv_cancel);
                sureButton = (TextView) layout.findViewById(R.id.tv_sure);
                sureButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only a minimum of 6 characters is enforced; longer input is sent as
                        // typed.
                        code = codeInput.getText().toString();
                        if (code.length() < 6) {
                            ToastUtils.makeText(context, "请填写正确验证码", 1).show();
                            return;
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("yzm", code);
                        params.put("sjhm", application.getAppState().getPhone());
                        unbindCard(params);
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        dialog.dismiss();
                        dialogShown = true;
                    }
                });

                // substring(7, 11) needs a stored phone of at least 11 characters, or it throws
                // StringIndexOutOfBoundsException. For an 11-digit number it yields the last four
                // digits.
                phoneTip.setText("输入手机尾号"
                        + application.getAppState().getPhone().substring(7, 11) + "接收到的短信验证码");

                // A resend restarts the countdown and requests a new code.
                resendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCountdown();
                        Log.e("*****************", "发送验证码 ");
                        sendVerifyCode();
                    }
                });
                builder.setView(layout);
                // Back or an outside tap also closes the dialog, without going through the cancel
                // button.
                builder.setCancelable(true);
                dialog = builder.create();
                dialog.show();


                // firstSend is cleared here, so only the first opening runs this extra
                // startCountdown. Every opening still requests a code below.
                if (firstSend) {
                    startCountdown();
                    firstSend = false;
                }
                sendVerifyCode();
            }
        });
    }
}
