/*
 * Builds a picture page from its arguments: newInstance packs the picture's fields into a Bundle
 * under the inherited keys, and the getters read them back. The view decodes the shown file and
 * hands it to CustomOpenGLRenderer on an OpenGL ES 2.0 surface, whose pause and resume follow the
 * fragment's. The crop button opens PreparePictureFragment with this picture's data on the back
 * stack.
 */
package com.filter.retro.main.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.filter.retro.R;
import com.filter.retro.main.fragments.manual.PreparePictureFragment;
import com.filter.retro.main.fragments.manual.absPictureFragment;
import com.filter.retro.render.CustomOpenGLRenderer;

import java.io.File;
import java.util.Date;

/**
 * One picture's page: the shown file drawn with the retro shader, and a crop button.
 */
public class PictureDetailsFragment extends absPictureFragment {
    private static final String KEY_SHOWN_URL = "KEY_SHOWN_URL";
    private GLSurfaceView surfaceView;

    public static PictureDetailsFragment newInstance(String shownUrl, Long id, String url, String urlNoFilter,
                                                     Date creationDate, String thumbnailUrl, Date photoDate) {
        Bundle args = new Bundle();
        args.putString(KEY_SHOWN_URL, shownUrl);
        // id is unboxed, so it must not be null; urlNoFilter goes under KEY_PICTURE_URL and url
        // under KEY_PICTURE_FINAL_URL.
        args.putLong(KEY_PICTURE_ID, id);
        args.putString(KEY_PICTURE_URL, urlNoFilter);
        args.putString(KEY_PICTURE_FINAL_URL, url);
        args.putSerializable(KEY_PICTURE_DATE, creationDate);
        args.putString(KEY_PICTURE_THUMBNAIL_URL, thumbnailUrl);
        args.putSerializable(KEY_ORIGINAL_CREATION_DATE, photoDate);
        PictureDetailsFragment fragment = new PictureDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public String getShownUrl() {
        return getArguments().getString(KEY_SHOWN_URL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture_details, container, false);

        // decodeFile gives null when the file can't be decoded, and decodes at the file's full
        // size.
        Bitmap bitmap = BitmapFactory.decodeFile(getShownUrl());
        surfaceView = view.findViewById(R.id.surface);
        // The client version has to be set before setRenderer, which starts the render thread.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(new CustomOpenGLRenderer(getContext(), bitmap));

        view.findViewById(R.id.crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openFragment(PreparePictureFragment.getInstance(getPictureUrl(),
                        getPictureFinalUrl(), getPictureThumbnailUrl(), getPictureId(), getCreationDate(), getOriginalCreationDate()));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // GLSurfaceView needs these calls to pause and resume its render thread along with the
        // fragment.
        surfaceView.onResume();
    }

    @Override
    public void onPause() {
        surfaceView.onPause();
        super.onPause();
    }

    public static void removeFileFromOS(String url) {
        if (url != null) {
            // A null path is ignored; the result of delete is not read, so a missing file passes
            // silently.
            new File(url).delete();
        }
    }
}
