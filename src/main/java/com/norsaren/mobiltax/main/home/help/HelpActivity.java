/*
 * Two-tab help screen in which a ViewPager holds FaqFragment as page 0 and UserGuideFragment as
 * page 1. Tapping a tab label sets the page. Selecting a page recolours the labels and slides a
 * red underline, half the screen wide, from its previous offset to the new one. Back presses go to
 * a BackListener that the FAQ fragment installs, and a hotline label starts a phone call.
 */
package com.norsaren.mobiltax.main.home.help;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.List;

import platform.app.IApplication;
import com.norsaren.mobiltax.start.StartPagerAdapter;
import platform.window.BaseFragmentActivity;

public class HelpActivity extends BaseFragmentActivity {
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private Fragment firstFragment;
    private Fragment secondFragment;
    /**
     * Set by FaqFragment.onCreateView; onBackPressed depends on it being non-null.
     */
    BackListener backListener;

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }
    private StartPagerAdapter pagerAdapter;
    TextView hotlineTab;
    @Override
    public void onBackPressed() {
        // The default back handling is never called, so the listener alone decides whether to step
        // back in the web page or finish.
        backListener.onBack();
    }

    TextView favoriteTab,msgTab;

    private LinearLayout topLayout;

    private ImageView redLine;

    private Button leftButton;

    private TextView titleText;

    Context context;

    private int screenWidth;

    /**
     * Underline x positions in pixels: currentOffset is where the line ends up, and previousOffset
     * is where the last animation began.
     */
    private float currentOffset, previousOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help_act);
        // 标题栏的相关设置
        this.context = this;
        application = (IApplication) getApplication();
        titleText = (TextView) findViewById(R.id.layout_title_txt_title);
        leftButton = (Button) findViewById(R.id.layout_title_btn_left);

        // The left title button is hidden, so its finish listener below only takes effect if the
        // button is shown again.
        leftButton.setVisibility(View.GONE);
        hotlineTab = (TextView) findViewById(R.id.help_rxdh);
        hotlineTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call with no dialer step and needs the CALL_PHONE
                // permission; without it startActivity throws SecurityException.
                Intent dialIntent =  new Intent(Intent.ACTION_CALL, Uri.parse("tel:12366"));
               startActivity(dialIntent);
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });

        titleText.setText("请帮我");

        // 获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        redLine = (ImageView) findViewById(R.id.tab_menu_red_line_help);
        ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) redLine.getLayoutParams();
        // Integer maths: a 1080-pixel screen gives a 540-pixel line, one tab wide when two tabs
        // share the width.
        lp.width = screenWidth * 1 / 2;// 这里使控制游标条与文字对齐
        redLine.setLayoutParams(lp);
        favoriteTab = (TextView) findViewById(R.id.sidemenu_tab_favorite);
        msgTab = (TextView) findViewById(R.id.sidemenu_tab_msg);
        topLayout = (LinearLayout) findViewById(R.id.top_ly);
        firstFragment = new FaqFragment();
        secondFragment = new UserGuideFragment();
        fragments = new ArrayList<Fragment>();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        // List order fixes the page indexes, FAQ at 0 and user guide at 1, which the tab handlers
        // and the switch below rely on.
        pagerAdapter = new StartPagerAdapter(getSupportFragmentManager(),
                fragments);

        viewPager = (ViewPager) findViewById(R.id.tz_viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Page 0 highlights msgTab and page 1 highlights favoriteTab. On a 1080-pixel
                // screen, selecting page 1 after page 0 sets previousOffset to 0 and currentOffset
                // to 540.
                switch (arg0) // 页卡切换
                {
                    case 0:
                        previousOffset = currentOffset;
                        currentOffset = 0;
                        msgTab.setTextColor(context.getResources().getColor(
                                R.color.blue_weight));
                        favoriteTab.setTextColor(context.getResources().getColor(
                                R.color.gray_weight));
                        break;
                    case 1:
                        previousOffset = currentOffset;
                        currentOffset = screenWidth * 1 / 2;
                        msgTab.setTextColor(context.getResources().getColor(
                                R.color.gray_weight));
                        favoriteTab.setTextColor(context.getResources().getColor(
                                R.color.blue_weight));
                        break;
                    default:
                        break;
                }
                // Slides the line sideways from the old offset to the new one over one second.
                // Fill-after keeps it at the end position, because an animation does not move the
                // view's real layout position.
                Animation localAnimation = new TranslateAnimation(previousOffset,
                        currentOffset, 0, 0);
                localAnimation.setFillAfter(true);
                localAnimation.setDuration(1000);
                redLine.setAnimation(localAnimation);
            }
        });
        msgTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Changing the page fires onPageSelected, which recolours the labels and animates
                // the line.
                viewPager.setCurrentItem(0);
            }
        });
        favoriteTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                viewPager.setCurrentItem(1);
            }
        });

    }

     /**
      * Package-private, so fragments in this package can register a back handler.
      */
     interface BackListener{
        void onBack();
    }



}
