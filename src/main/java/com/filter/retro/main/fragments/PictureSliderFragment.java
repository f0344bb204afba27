/*
 * Shows every stored picture as a swipeable tab, each page a PictureDetailsFragment, and lets the
 * user import a gallery photo as a new picture. TabFragment calls setup first, which loads the
 * picture list that getTitles and getFragments then walk in the same order, so title i belongs to
 * page i. selectDefaultPage then opens the page whose id came in the arguments. An imported image
 * comes back through handleSelectedImage, which writes two files, records the picture and hands it
 * to PreparePictureFragment for cropping, while activity and permission results are passed on to
 * the picker.
 */
package com.filter.retro.main.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.media.ExifInterface;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.filter.retro.R;
import com.filter.retro.main.Settings;
import com.filter.retro.main.absBaseManagingFragment;
import com.filter.retro.main.fragments.manual.PreparePictureFragment;
import com.filter.retro.models.Picture;
import com.filter.retro.utils.IMultimediaPicker;
import com.filter.retro.utils.PicturesPicker;
import com.filter.retro.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PictureSliderFragment extends TabFragment implements IMultimediaPicker {
    /**
     * Argument that chooses whether pages show the filtered or the unfiltered image.
     */
    public static final String KEY_PROCESSED_STATE = "KEY_PROCESSED_STATE";
    private static final String KEY_FILM_URL = "KEY_FILM_URL";
    private static final String KEY_PICTURE_ID = "KEY_PICTURE_ID";
    private static final String KEY_FILM_ID = "KEY_FILM_ID";
    /**
     * Loaded in setup; its order fixes the page order, the titles and the index search in
     * getCurrentPictureIndex.
     */
    private List<Picture> pictures;
    private List<PictureDetailsFragment> fragments;
    private PicturesPicker picturesPicker;

    @Override
    protected List<String> getTitles() {
        List<String> titles = new ArrayList<>();
        for (Picture picture : pictures) {
            // Titles use the picture id, not the position: ids 3 and 7 give "Picture 3" and
            // "Picture 7".
            titles.add("Picture " + picture.getId());
        }

        return titles;
    }

    @Override
    protected List<PictureDetailsFragment> getFragments() {
        // A fresh list is built on each call and replaces the field.
        fragments = new ArrayList<>();
        for (Picture picture : pictures) {
            // The first argument is the image the page shows: the filtered url in processed state,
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
        // Has to be filled here because getFragments and getTitles iterate it right after setup
        // returns.
        pictures = Settings.getRealm().getPictureList();

        // This fragment is passed for both of the picker's extra arguments; it implements
        // IMultimediaPicker, so selected images arrive in handleSelectedImage.
        picturesPicker = new PicturesPicker(getContext(), this, this);
        mainView.findViewById(R.id.import_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picturesPicker.getImageFromGallery();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result also goes to the picker, which gets the request code to judge it.
        picturesPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super sees the result only when the picker returns false for it.
        if (!picturesPicker.onRequestPermissionResult(requestCode, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Stores the imported photo, turned upright, as a new picture and opens the crop screen for
     * it. url holds the uncropped photo until the crop screen writes the crop there.
     */
    @Override
    public void handleSelectedImage(Bitmap bitmap, ExifInterface exif) {
        Matrix matrix = new Matrix();
        // The EXIF rotation is baked into the pixels, so a photo tagged 90 degrees comes out with
        // width and height swapped.
        matrix.postRotate(exif.getRotationDegrees());
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        Picture picture = new Picture();
        // The id is taken first because both file names are built from it.
        picture.setId(activity.realm.getNextPictureId());
        // Both files sit in the app files directory, named by id: id 12 gives "12_original.jpg"
        // and "12.jpg".
        picture.setUrlNoFilter(new File(getContext().getFilesDir(), picture.getId() + "_original.jpg").getAbsolutePath());
        picture.setUrl(new File(getContext().getFilesDir(), picture.getId() + ".jpg").getAbsolutePath());
        picture.setCreationDate(new Date());
        try {
            // Only the unfiltered copy gets the EXIF data; a failed copy is logged and the import
            // goes on.
            Utils.copyExif(exif, Utils.saveFile(picture.getUrlNoFilter(), upright));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Utils.saveFile(picture.getUrl(), upright);
        // Both bitmaps are recycled after both saves and must not be used afterwards.
        upright.recycle();
        bitmap.recycle();
        // The picture is recorded before the crop screen opens.
        activity.realm.createPicture(picture);

        // The unfiltered file is the image to crop, and url is where the crop is written.
        activity.openFragment(PreparePictureFragment.getInstance(picture.getUrlNoFilter(), picture.getUrl(),
                picture.getThumbnailUrl(), picture.getId(), picture.getCreationDate(), picture.getPhotoDate()));
    }

    /**
     * pictureId picks the page shown first; processedState picks filtered or unfiltered images.
     */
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
     * Returns the position of the picture whose id matches, else 0. With ids [3, 5, 9] and id 5 it
     * returns 1; with id 4 it returns 0.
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
