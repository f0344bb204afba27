/*
 * Base for screens that call back into their host, which must be a MainActivity, since onAttach
 * casts to it.
 */
package com.filter.retro.main;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * A screen of MainActivity, which it reaches through activity once attached.
 */
public class absBaseManagingFragment extends Fragment {
    protected MainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null until attach, so the helpers below throw before then.
        activity = (MainActivity) context;
    }

    public void hideProgress() {
        activity.hideProgress();
    }

    public void doBack() {
        activity.onBackPressed();
    }

    public boolean isActive() {
        return isAdded();
    }
}
