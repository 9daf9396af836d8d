/*
 * Serves a caller-supplied list of BaseFragment instances to a ViewPager, one page per element, by
 * index.
 */
package com.brarilio.loupanwang.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brarilio.loupanwang.app.base.BaseFragment;

import java.util.ArrayList;

/**
 * One page per fragment of the list, in list order.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragmentsList;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        // Stores the caller's list itself rather than a copy, so later edits to that list change
        // what getItem and getCount return.
        fragmentsList = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }
}
