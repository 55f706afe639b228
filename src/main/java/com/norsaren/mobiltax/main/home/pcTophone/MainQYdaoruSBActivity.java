/*
 * Shows the confirmation screen after data import, binding five person text views, a total-amount
 * view and a confirm control from its layout.
 */
package com.norsaren.mobiltax.main.home.pcTophone;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import platform.window.BaseActivity;

public class MainQYdaoruSBActivity extends BaseActivity {
    /**
     * All of these are looked up in onCreate and stay null until it runs.
     */
    TextView people0,people1,people2,people3,people4,sumText,confirmButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_dr_comfirm_sb_layout);
        setTitleText("数据已导入");
        people0=(TextView) findViewById(R.id.qy_dr_sr_people_tv0);
        people1=(TextView) findViewById(R.id.qy_dr_sr_people_tv1);
        people2=(TextView) findViewById(R.id.qy_dr_sr_people_tv2);
        people3=(TextView) findViewById(R.id.qy_dr_sr_people_tv3);
        people4=(TextView) findViewById(R.id.qy_dr_sr_people_tv4);
        sumText=(TextView) findViewById(R.id.qy_dr_sum_je_tv);
        // The confirm control is cast to TextView, so the layout element with this id must be a
        // TextView or a subclass of it.
        confirmButton=(TextView) findViewById(R.id.qy_dr_comfirm_btn);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
    /**
     * These lifecycle overrides only delegate to BaseActivity.
     */
    @Override
    protected void onPause() {
            super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
