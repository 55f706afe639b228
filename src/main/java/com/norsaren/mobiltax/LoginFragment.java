package com.norsaren.mobiltax;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norsaren.mobiltax.main.mine.password.MainXiuGaiMiMaActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Password page (page 0 of LoginOrRegisterActivity's pager), for a password too simple and for
 * 忘记密码. The activity sends it, with what = 3, the user name whose password must be changed; the
 * user name, the old password and the new one twice go to the change-password code, and the login
 * page then shows with the user name. Its back link returns to the login page.
 */
public class LoginFragment extends Fragment {

    private EditText userNameEdit;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3 && userNameEdit != null) {
                userNameEdit.setText((String) msg.obj);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.login_password, null);
        userNameEdit = (EditText) view.findViewById(R.id.password_user_name);
        view.findViewById(R.id.password_back_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginOrRegisterActivity) getActivity()).viewPager.setCurrentItem(1);
            }
        });
        view.findViewById(R.id.xiugaimima_submit_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LoginOrRegisterActivity activity = (LoginOrRegisterActivity) getActivity();
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", userNameEdit.getText().toString());
                MainXiuGaiMiMaActivity.changePassword(activity, activity.application, view,
                        "https://tax-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/xgmm", params, new Runnable() {
                    @Override
                    public void run() {
                        ((EditText) activity.findViewById(R.id.EditTextUserName)).setText(userNameEdit.getText());
                        activity.viewPager.setCurrentItem(1);
                    }
                });
            }
        });
        return view;
    }
}
