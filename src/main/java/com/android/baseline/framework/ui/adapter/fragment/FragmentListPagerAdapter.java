/*
 * ViewPager adapter that serves fragments and optional titles from two parallel lists, which
 * setData or setFragments can replace. Every item is reported as changed and each id follows the
 * fragment instance, so after new lists are set and notifyDataSetChanged is called, the pager
 * rebuilds its pages.
 */
package com.android.baseline.framework.ui.adapter.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * fragment view page adapter
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private List<String> titles;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments,List<String> titles) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments,null);
    }

    /**
     * Only swaps the references; the caller still has to call notifyDataSetChanged.
     */
    public void setData(List<Fragment> fragments, List<String> titles){
        this.fragments = fragments;
        this.titles = titles;
    }

    public void setFragments(List<Fragment> fragments) {
        setData(fragments,null);
    }


    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(titles == null){
            return null;
        }

        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter names its fragments by item id, so using the instance's identity
        // hash keeps a new fragment at the same position from matching an old cached one.
        return System.identityHashCode(fragments.get(position));
    }

}
