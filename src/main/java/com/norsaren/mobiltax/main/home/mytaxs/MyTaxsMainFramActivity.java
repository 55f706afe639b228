/*
 * Shows the "my taxes" menu: each of six views registered in the loop sends its click to onClick,
 * which opens the matching page through application.startPage. finish always sets RESULT_OK first,
 * and back calls finish, so the caller sees OK whichever way the screen closes.
 */
package com.norsaren.mobiltax.main.home.mytaxs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.ccs.MainChecsClxxListActivityNew;
import com.norsaren.mobiltax.main.home.cyc.csb.MainChasbActivity;
import com.norsaren.mobiltax.main.home.geshui.MainGrsdsActivity;
import com.norsaren.mobiltax.main.home.mytaxs.print.MainPrintActivity;
import com.norsaren.mobiltax.main.home.deedtax.QsActivity;

import platform.window.BaseActivity;

public class MyTaxsMainFramActivity extends BaseActivity implements View.OnClickListener {

    TextView titleView;

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytaxs_main_fram);
        titleView = (TextView) findViewById(R.id.layout_title_txt_title);
        titleView.setText("我的税费");

        // Each of these six ids has a case in onClick; an id added here without a case would be
        // ignored by the switch.
        for (int id : new int[]{
                R.id.home_qysy_ywlb_print,
                R.id.home_qysy_ywlb_shebao,
                R.id.home_qysy_ywlb_geshui,
                R.id.home_qysy_ywlb_chechuanshui,
                R.id.home_qysy_ywlb_qishui,
                R.id.home_jsf_rsf_item
        }) {
            // The layout must contain every id above, because a missing view makes findViewById
            // return null and this call throw.
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_qysy_ywlb_shebao:// 缴纳社保费
                application.startPage(activityContext, MainChasbActivity.class);
                break;
            case R.id.home_qysy_ywlb_geshui:// 缴纳个税
                application.startPage(activityContext, MainGrsdsActivity.class);
                break;
            case R.id.home_qysy_ywlb_chechuanshui:// 缴纳车船税
                application.startPage(activityContext,
                        MainChecsClxxListActivityNew.class);
                break;
            case R.id.home_jsf_rsf_item: //二手房交易
                // The second-hand house page hands off at once and finishes, so control returns
                // straight to this menu.
                application.startPage(activityContext, MainTwoHandHouseActivity.class);
                break;
            case R.id.home_qysy_ywlb_qishui:// 缴纳契税
                application.startPage(activityContext, QsActivity.class);
                break;
            case R.id.home_qysy_ywlb_print://  电子文书
                application.startPage(activityContext, MainPrintActivity.class);
                break;
        }
    }
}
