/*
 * Feeds a ViewPager from a fixed list of fragment instances. The count is the list size, and
 * getItem returns the stored fragment for a position. FragmentPagerAdapter calls getItem only when
 * the manager does not already hold a fragment for that position.
 */
package com.norsaren.mobiltax.start;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class StartPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    FragmentManager fragmentManager;

    public StartPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.fragments = list;
        this.fragmentManager = fm;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }


}
