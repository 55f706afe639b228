package com.norsaren.mobiltax.main.home.pcTophone;

import android.os.Bundle;

import com.norsaren.mobiltax.R;

import platform.window.BaseActivity;

/**
 * Confirmation step for a declaration filled in on the computer (from the
 * withholding screen's title menu); it shows only its title.
 */
public class MainTianBConfirmActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_to_phone_layout);
        setTitleText("填报确认");
    }
}
