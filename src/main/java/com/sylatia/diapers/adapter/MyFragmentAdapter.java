/*
 * Serves a fixed list of fragments to a ViewPager. The page count is the list size, and each
 * position returns the fragment held at that index.
 */
package com.sylatia.diapers.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a pager, one fragment each, in list order.
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public MyFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // The list is held, not copied. getItem indexes it directly, so a position past its end
        // throws.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
