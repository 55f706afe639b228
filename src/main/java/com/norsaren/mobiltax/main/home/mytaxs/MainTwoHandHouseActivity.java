/*
 * Hands off to another app with a VIEW intent whose custom-scheme URI carries the stored token. If
 * starting it throws, for example because no app handles the scheme, the activity shows a toast
 * and opens a web page instead. The activity finishes in both cases.
 */
package com.norsaren.mobiltax.main.home.mytaxs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.norsaren.mobiltax.R;

import platform.util.ToastUtils;
import platform.window.BaseActivity;

public class MainTwoHandHouseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_two_hand_house);
        try {
            String token = application.getAppState().getToken();
            // A null token is concatenated as the literal text "null".
            Uri uri = Uri.parse("hndsca://?token="+token);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            // 应用未安装
            e.printStackTrace();
            ToastUtils.showToast(activityContext, "请先安装二手房交易app！", Toast.LENGTH_LONG).release();
            Log.d("app", "要启动的app尚未安装");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://apps.service.example/wetax/report/html/share_app.html"));
            startActivity(intent);


        }
        // Runs on both paths, so this screen never stays on the back stack.
        finish();
    }

}
