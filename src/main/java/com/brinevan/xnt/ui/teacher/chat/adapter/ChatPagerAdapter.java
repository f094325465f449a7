/*
 * Supplies pager pages straight from a fragment list kept by reference, so the page count and the
 * fragment at each position follow that list.
 */
package com.brinevan.xnt.ui.teacher.chat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class ChatPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public ChatPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions run from 0 to size minus 1.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
