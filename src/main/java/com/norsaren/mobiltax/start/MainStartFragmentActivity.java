/*
 * Shows a three-page onboarding pager with one indicator dot per page. On launch it reads the
 * stored first-login flag. ThirdPageFragment sets this flag to true when the user leaves the last
 * page, so true means the guide was already seen, and the user is sent straight to MainActivity.
 * Page changes from the pager call selectDot to highlight the matching dot.
 */
package com.norsaren.mobiltax.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.List;

import platform.app.AppPreferences;
import platform.window.BaseFragmentActivity;

public class MainStartFragmentActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private StartPagerAdapter pagerAdapter;
    Context context;
    private List<View> dotViews;


    private void initDots() {
        dotViews = new ArrayList<View>();
        LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        // The three dots match the three fragments added in onCreate. If the page count changes,
        // this count must change too, or some pages get no highlighted dot.
        for (int i = 0; i < 3; i++) {
            ImageView dotImage = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not density-independent units.
            params.leftMargin = 22;
            params.rightMargin = 22;

            dotLayout.addView(dotImage, params);

            dotViews.add(dotImage);
        }
    }

    /**
     * Highlights one dot and blurs the rest. For example, selectDot(1) gives dot 1 dot_focus and
     * dots 0 and 2 dot_blur; an index outside the list leaves every dot blurred.
     */
    private void selectDot(int i) {
        for (int j = 0; j < dotViews.size(); j++) {
            View dotView;
            if (j == i) {
                dotView = dotViews.get(i);
                dotView.setBackgroundResource(R.drawable.dot_focus);

            } else {
                dotView = dotViews.get(j);
                dotView.setBackgroundResource(R.drawable.dot_blur);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_viewpager);
        context = this;
        //判断是否首次登录
        boolean isFirstLogin = AppPreferences.getInstance(context).isFirstLogin();

        // finish() does not return early, so the rest of onCreate still builds the pager on an
        // activity that is closing.
        if (isFirstLogin){
            Intent intent =new Intent(context, MainActivity.class);
            context.startActivity(intent);
           finish();
        }


        // Needs both the content view and context to be set above, since it looks up dotLayout and
        // creates ImageViews with context.
        initDots();
        // The pager does not report its initial page to onPageSelected, so the first dot is
        // highlighted by hand.
        selectDot(0);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new FirstPageFragment());
        fragmentList.add(new SecondPageFragment());
        fragmentList.add(new ThirdPageFragment());



        pagerAdapter = new StartPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager = (ViewPager) findViewById(R.id.start_view_viewPager);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectDot(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


}
