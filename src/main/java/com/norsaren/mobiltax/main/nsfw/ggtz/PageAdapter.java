/*
 * Supplies ViewPager pages from the fragment list given to the constructor, keeping the same
 * positions.
 */
package com.norsaren.mobiltax.main.nsfw.ggtz;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Class PageAdapter(fragment适配器)
 */
public class PageAdapter extends FragmentPagerAdapter{
    private List<Fragment> fragments;

    public PageAdapter(FragmentManager fm,List<Fragment> fragments){
        super(fm);
        this.fragments=fragments;
    }

    @Override
    public int getCount() {
        // Reads the list's size on each call, so the count reflects whatever the list holds at
        // that moment.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
