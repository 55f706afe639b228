/*
 * Shows a result page for an outcome passed in the intent: a success or failure icon chosen by the
 * success extra, a heading and a message. The nr extra is tried as JSON; when it parses, its title
 * and msg replace the tips extra and the message. When it does not parse, the raw nr text stays as
 * the message. Tapping the show layout toggles the message panel, and the failure page is sized to
 * three fifths of the screen width.
 */
package platform.window.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonObject;
import platform.window.BaseActivity;

public class SuccessActivity extends BaseActivity {

    boolean success;
    String  title;
    String  content;
    String  tips;
    IApplication application;
    Intent startIntent;
    LinearLayout showLayout;
    private TextView titleView;
    private TextView contentView;
    ImageView iconView;
    LinearLayout contentLayout;
    LinearLayout failerLayout;
    private int screenWidth; // 屏幕宽度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (IApplication) getApplication();
        hideProgress();
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_success_activity);
        this.startIntent = getIntent();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Read here because the failure layout's width is derived from it at the end of onCreate.
        screenWidth = dm.widthPixels;
        // Defaults to false, so a missing extra shows the failure icon.
        success = this.startIntent.getBooleanExtra("success",false);
        title = this.startIntent.getStringExtra("title");
        tips = this.startIntent.getStringExtra("tips");
        content = this.startIntent.getStringExtra("nr");
        SafeJsonObject obj= null;
        try {
            // If parsing throws, the catch leaves tips and content as read from the intent.
            obj = new SafeJsonObject(content);
            if(null != obj){
                tips = obj.getString("title");
                content = obj.getString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        contentLayout = (LinearLayout) findViewById(R.id.success_nr_layout);
        showLayout = (LinearLayout) findViewById(R.id.success_show_layout);
        iconView = (ImageView) findViewById(R.id.success_img);
        titleView = (TextView) findViewById(R.id.success_ttt);
        // An empty or null heading leaves whatever text the layout already holds.
        if(null != tips && !tips.equals("")){
            titleView.setText(tips);
        }
        contentView = (TextView) findViewById(R.id.success_nr);
        contentView.setText(content);

        if(success) {
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.succes));
        }else{
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.failer));
        }
        showLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if(contentLayout.getVisibility() == View.VISIBLE){
                    contentLayout.setVisibility(View.GONE);
                }else{
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        failerLayout = (LinearLayout) findViewById(R.id.failerPage);
        // Width is three fifths of the screen, e.g. a 1080 px wide display gives 648 px; height
        // wraps the content.
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(screenWidth*3/5,ViewGroup.LayoutParams.WRAP_CONTENT);
        failerLayout.setLayoutParams(mParams);
    }

}
