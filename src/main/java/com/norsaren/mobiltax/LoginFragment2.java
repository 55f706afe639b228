/*
 * Builds the login page shown inside LoginOrRegisterActivity: it prefills the saved login name,
 * checks the typed name and password, and hands them to the activity's loginAccount. The close
 * icon, register link and find-password link also act on the host, by finishing it or switching
 * its view pager page, so the fragment works only when its activity is a LoginOrRegisterActivity.
 * The keyboard's send or done action reuses the login button's debounced click, so both paths
 * share the same checks and the same 500 ms guard.
 */
package com.norsaren.mobiltax;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaren.mobiltax.util.DebouncedClickListener;

import platform.app.AppPreferences;
import platform.app.IApplication;
import platform.util.ToastUtils;

public class LoginFragment2 extends Fragment {

    /**
     * Taken from the host activity in onCreateView; the cast requires the Application class to
     * implement IApplication.
     */
    public IApplication application;
    Button loginButton;
    TextView registerText;
    TextView findPasswordText;
    ImageView closeImage;
    private EditText userNameEdit;
    private EditText passwordEdit;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params declared on the layout root are ignored;
        // the fragment manager attaches the returned view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.login_act, null);
        application = (IApplication) getActivity().getApplication();
        context = getContext();
        closeImage = (ImageView) view.findViewById(R.id.find_login_finish);
        userNameEdit = (EditText) view.findViewById(R.id.EditTextUserName);
        // Prefilled from AppPreferences, so a returning user only has to type the password.
        userNameEdit.setText(AppPreferences.getInstance(context).getLoginName());
        passwordEdit = (EditText) view.findViewById(R.id.editTextPassWord);
        findPasswordText = (TextView) view.findViewById(R.id.btn_find_password);
        registerText = (TextView) view.findViewById(R.id.btn_register);
        loginButton = (Button) view.findViewById(R.id.btn_login);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginOrRegisterActivity loginOrRegisterActivity = (LoginOrRegisterActivity) getActivity();
                loginOrRegisterActivity.type = "";
                loginOrRegisterActivity.finish();
            }
        });
        loginButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Log.e("mobiltax", "我点击成功了");
                String pwd = passwordEdit.getText().toString();
                String userName = userNameEdit.getText().toString();
                // Empty fields are rejected first; a non-empty name shorter than six characters,
                // such as abc12, is rejected next, and only then is loginAccount called with false
                // as its third argument.
                if ("".equals(userName) || "".equals(pwd)) {
                    ToastUtils.showShort(context, "请填写用户名和密码");
                } else {
                    if (userName.length() < 6)
                        ToastUtils.showShort(context, "请填写正确的账号");
                    else ((LoginOrRegisterActivity) context).loginAccount(userNameEdit.getText().toString(), passwordEdit.getText().toString(), false);
                }
            }
        });
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on IME send or done, or on the hardware Enter key's down event only, so
                // one key press does not submit a second time through its up event.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // callOnClick runs the debounced listener, so an Enter within 500 ms of a tap
                    // is ignored.
                    loginButton.callOnClick();
                }
                // Returning false leaves the event unconsumed, so the editor still applies its
                // default action handling.
                return false;
            }
        });
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginOrRegisterActivity loginOrRegisterActivity = (LoginOrRegisterActivity) context;
                // Switches the host pager to index 2 on a register tap; the find-password tap
                // below uses index 0, so reordering the pager's pages means updating both indexes.
                loginOrRegisterActivity.viewPager.setCurrentItem(2);
            }
        });
        findPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginOrRegisterActivity loginOrRegisterActivity = (LoginOrRegisterActivity) context;
                loginOrRegisterActivity.viewPager.setCurrentItem(0);
            }
        });
        return view;
    }
}
