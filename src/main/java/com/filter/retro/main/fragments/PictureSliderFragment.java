package com.filter.retro.main.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.filter.retro.main.Settings;
import com.filter.retro.main.absBaseManagingFragment;
import com.filter.retro.models.Picture;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through every picture in the stored list and opens on the one whose id was passed in.
 */
public class PictureSliderFragment extends TabFragment {
    public static final String KEY_PROCESSED_STATE = "KEY_PROCESSED_STATE";
    private static final String KEY_FILM_URL = "KEY_FILM_URL";
    private static final String KEY_PICTURE_ID = "KEY_PICTURE_ID";
    private static final String KEY_FILM_ID = "KEY_FILM_ID";
    private List<Picture> pictures;
    private List<PictureDetailsFragment> fragments;

    @Override
    protected List<String> getTitles() {
        List<String> titles = new ArrayList<>();
        for (Picture picture : pictures) {
            titles.add("Picture " + picture.getId());
        }

        return titles;
    }

    @Override
    protected List<PictureDetailsFragment> getFragments() {
        fragments = new ArrayList<>();
        for (Picture picture : pictures) {
            // The first argument is the image shown: the filtered url in processed state,
            // otherwise the unfiltered one. Both urls are passed as well.
            fragments.add(PictureDetailsFragment.newInstance(isProcessedState() ? picture.getUrl() : picture.getUrlNoFilter(),
                    picture.getId(), picture.getUrl(), picture.getUrlNoFilter(), picture.getCreationDate(),
                    picture.getThumbnailUrl(), picture.getPhotoDate()));
        }

        return fragments;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void setup() {
        // TabFragment.onCreateView calls this before getFragments and getTitles, so pictures is
        // already set when they read it.
        pictures = Settings.getRealm().getPictureList();
    }

    public static absBaseManagingFragment newInstance(Long pictureId, Boolean processedState) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_PICTURE_ID, pictureId);
        bundle.putBoolean(KEY_PROCESSED_STATE, processedState);
        PictureSliderFragment fragment = new PictureSliderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public Boolean isProcessedState() {
        return getArguments() != null ? getArguments().getBoolean(KEY_PROCESSED_STATE) : null;
    }

    public Long getPictureId() {
        return getArguments() != null ? getArguments().getLong(KEY_PICTURE_ID) : null;
    }

    @Override
    protected void selectDefaultPage(ViewPager pager) {
        pager.setCurrentItem(getCurrentPictureIndex());
    }

    /**
     * Returns the position of the picture whose id matches the argument, or 0 when none matches.
     */
    private int getCurrentPictureIndex() {
        Long pictureId = getPictureId();
        for (int i = 0; i < pictures.size(); i++) {
            if (pictures.get(i).getId().equals(pictureId)) {
                return i;
            }
        }
        return 0;
    }
}
