package com.norsaren.mobiltax;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Password page (page 0 of LoginOrRegisterActivity's pager). The activity sends it, with what = 3,
 * the user name whose password must be changed; its back link returns to the login page.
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
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.login_password, null);
        userNameEdit = (EditText) view.findViewById(R.id.password_user_name);
        view.findViewById(R.id.password_back_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginOrRegisterActivity) getActivity()).viewPager.setCurrentItem(1);
            }
        });
        return view;
    }
}
