/*
 * State-saving ViewPager adapter over two parallel lists of fragments and optional titles, which
 * setData or setFragments can replace. When a page is destroyed, its fragment is also removed from
 * the FragmentManager in a separate transaction committed at once. POSITION_NONE for every item
 * makes the pager destroy and request again all pages on notifyDataSetChanged.
 */
package com.android.baseline.framework.ui.adapter.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * fragment state adapter
 */
public class FragmentListStateAdapter extends FragmentStatePagerAdapter {

    Fragment currentFragment;
    FragmentManager fragmentManager;
    private FragmentTransaction transaction = null;
    private List<Fragment> fragments;
    private List<String> titles;

    public FragmentListStateAdapter(FragmentManager fm, List<Fragment> fragments,List<String> titles) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    public FragmentListStateAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments,null);
    }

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

    /**
     * The transaction is created per call and cleared once committed.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The superclass runs first so it can save the fragment's state and queue its own removal
        // before the extra removal below.
        super.destroyItem(container, position, object);
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.remove((Fragment) object);
        // Commits synchronously and allows state loss, so the removal can run after the host has
        // saved its state without throwing.
        transaction.commitNowAllowingStateLoss();
        // Clearing the field means each destroyItem call begins a fresh transaction.
        transaction = null;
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

    public Fragment getFragment(int position){
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
