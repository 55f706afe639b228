/*
 * Shows the shixbl_yijjs_info_activity layout under a fixed title and closes when its back button
 * is tapped; it reads no Intent extras and loads no data.
 */
package com.norsaren.mobiltax.main.home.jiaoshuif.yijiaojs;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import platform.app.IApplication;
import platform.window.BaseActivity;

public class YijjsInfoActivity extends BaseActivity {

    public IApplication app;
    private TextView titleView;
    Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shixbl_yijjs_info_activity);

        app = (IApplication) this.getApplication();
        titleView = (TextView) this.findViewById(R.id.layout_title_txt_title);
        titleView.setText("税目税款信息");

        // Uses the back button id from this screen's own layout, not the title-bar button id that
        // MainYijjsActivity uses.
        backButton = (Button) findViewById(R.id.yijjs_info_bt_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
