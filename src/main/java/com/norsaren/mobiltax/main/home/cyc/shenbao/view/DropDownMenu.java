/*
 * Builds a tab bar in the constructor; setupMenu then adds one tab per title plus a stacked area
 * of content, mask and popup views. Tab i pairs with popup child i: a click opens that child, or
 * closes it if it is already open, and currentTab tracks which one is shown. openMenu and
 * closeMenu only toggle visibility, and setTabText renames the open tab.
 */
package com.norsaren.mobiltax.main.home.cyc.shenbao.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉筛选菜单：一行标签在内容之上，点击标签在内容上方展开该标签的视图（带半透明遮罩），
 * 再点该标签或遮罩收起。FilterPanel 通过 setupMenu 填充。
 */
public class DropDownMenu extends LinearLayout {

    private LinearLayout tabBar;
    private FrameLayout popupContainer;
    private View mask;
    /**
     * -1 while closed; otherwise the index of the open tab and of its popup child.
     */
    private int currentTab = -1;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setupMenu(List<String> tabTitles, List<View> popupViews, View contentView) {
        // 12dp in pixels, e.g. 36 on a density of 3.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabTitles.size(); i++) {
            // A final copy, because the anonymous listener can only capture final locals.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTitles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open tab closes it; tapping any other tab switches to that tab
                    // directly, without closing first.
                    if (currentTab == index) {
                        closeMenu();
                    } else {
                        openMenu(index);
                    }
                }
            });
            // Width 0 with weight 1 splits the bar evenly, e.g. a third each for three tabs.
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        // Content, mask and popups are added in that order, so the popups draw over the mask and
        // the mask dims the content.
        FrameLayout container = new FrameLayout(getContext());
        container.addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mask = new View(getContext());
        mask.setBackgroundColor(0x88000000);
        mask.setVisibility(GONE);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        container.addView(mask, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        popupContainer = new FrameLayout(getContext());
        popupContainer.setVisibility(GONE);
        // Added in list order, so popup view i becomes child i; a tab with no matching view shows
        // only the mask.
        for (View popupView : popupViews) {
            popupView.setVisibility(GONE);
            popupContainer.addView(popupView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        container.addView(popupContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives this area all the space left below the tab bar.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    private void openMenu(int index) {
        // Also hides the previously shown child when switching tabs.
        for (int i = 0; i < popupContainer.getChildCount(); i++) {
            popupContainer.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        popupContainer.setVisibility(VISIBLE);
        mask.setVisibility(VISIBLE);
        currentTab = index;
    }

    /** Sets the text of the open tab. */
    public void setTabText(String text) {
        if (currentTab != -1) {
            ((TextView) tabBar.getChildAt(currentTab)).setText(text);
        }
    }

    public void closeMenu() {
        // Guarded so that a call while closed does nothing, even before setupMenu, when
        // popupContainer is still null.
        if (currentTab != -1) {
            popupContainer.setVisibility(GONE);
            mask.setVisibility(GONE);
            currentTab = -1;
        }
    }
}
