/*
 * Base for screens that show a set of fragments as tabs over a ViewPager. onCreateView runs in a
 * fixed order: inflate, let the subclass prepare in setup, build the adapter from getFragments and
 * getTitles, link the tab strip, then select the default page. The current page is saved with the
 * instance state and restored once the view exists.
 */
package com.filter.retro.main.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.filter.retro.R;
import com.filter.retro.main.PageAdapter;
import com.filter.retro.main.absBaseManagingFragment;

import java.util.List;

public abstract class TabFragment extends absBaseManagingFragment {
    protected View mainView;
    private ViewPager mPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_tab, container, false);

        setup();

        mPager = mainView.findViewById(R.id.pager);
        // Keeps one page on each side of the current one alive.
        mPager.setOffscreenPageLimit(1);
        TabLayout tabLayout = mainView.findViewById(R.id.pager_tab);

        // Pages are added through the child fragment manager, so they belong to this fragment.
        mPager.setAdapter(new PageAdapter(getChildFragmentManager(), getFragments(), getTitles()));
        tabLayout.setupWithViewPager(mPager);

        selectDefaultPage(mPager);

        return mainView;
    }

    protected void selectDefaultPage(ViewPager pager) {
    }

    protected abstract List<? extends absBaseManagingFragment> getFragments();

    protected abstract List<String> getTitles();

    protected void setup() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("PagerCurrentPosition", mPager.getCurrentItem());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            int pagerCurrentPosition = savedInstanceState.getInt("PagerCurrentPosition");
            // This runs after onCreateView, so a saved position overrides selectDefaultPage.
            mPager.setCurrentItem(pagerCurrentPosition);
        }
    }
}
