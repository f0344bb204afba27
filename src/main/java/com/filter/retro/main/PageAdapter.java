/*
 * Serves a fixed list of fragment pages with titles to a ViewPager; position i gets the i-th
 * fragment and the i-th title.
 */
package com.filter.retro.main;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class PageAdapter extends FragmentStatePagerAdapter {
    private final List<? extends Fragment> fragments;
    private final List<String> titles;

    public PageAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragments, List<String> titles) {
        super(fragmentManager);
        // The lists are kept as passed; titles needs at least as many entries as fragments, or
        // getPageTitle throws for the later positions.
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count follows the list, so a change to it needs notifyDataSetChanged on this
        // adapter.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Each new view gets an adapter over fragments built from the current list, so the pages that
     * were saved with the old view, which may stand for other pictures now, are not taken back.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
