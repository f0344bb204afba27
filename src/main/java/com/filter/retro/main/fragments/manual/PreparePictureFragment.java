/*
 * Crop screen for one picture: it loads the image from a file path or a content URI, shows it in a
 * CropImageView with its EXIF data, and saves the chosen crop. Slot 0 of
 * FilterHelper.aspect_ratios is overwritten with the image's own ratio, which initSelection and
 * reset use as the default. Next stores the crop rectangles as PictureSettings keyed by picture id
 * and writes the cropped bitmap, with the source EXIF, to the final url. Cancel and next both
 * leave through doBack, which recycles the loaded bitmap, and saved settings, when present,
 * replace the initial selection.
 */
package com.filter.retro.main.fragments.manual;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.media.ExifInterface;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.filter.retro.R;
import com.filter.retro.main.Dialogs;
import com.filter.retro.main.FilterHelper;
import com.filter.retro.main.absBaseManagingFragment;
import com.filter.retro.main.views.manual.CropImageView;
import com.filter.retro.models.manual.AspectRatio;
import com.filter.retro.models.manual.PictureSettings;
import com.filter.retro.utils.OnBaseAction;
import com.filter.retro.utils.OnReturnAction;
import com.filter.retro.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class PreparePictureFragment extends absPictureFragment implements View.OnClickListener {
    private Bitmap bitmap;

    /**
     * Index into aspect_ratios last chosen in the dialog; 0 is the image's own ratio.
     */
    private int aspectRatioIndex = 0;

    private ImageView mAspectRation;
    private CropImageView mImage;
    private View mainView;
    private View mReset;
    /**
     * The full-image selection from requestInitialRect, reused by restoreFullImageSelection.
     */
    private Rect originalRect;
    /**
     * Null until a crop has been saved for this id; it decides between create and update on next.
     */
    private PictureSettings pictureSettings;
    /**
     * Kept so the same EXIF data can be copied onto the cropped file.
     */
    private ExifInterface exifInterface;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_prepare, container, false);

        setup();

        return mainView;
    }

    private void setup() {
        mImage = mainView.findViewById(R.id.cropImageView);
        mAspectRation = mainView.findViewById(R.id.ratio);

        mAspectRation.setOnClickListener(this);
        mainView.findViewById(R.id.next).setOnClickListener(this);
        mainView.findViewById(R.id.rotate_left).setOnClickListener(this);
        mReset = mainView.findViewById(R.id.reset);
        mReset.setOnClickListener(this);
        mainView.findViewById(R.id.cancel).setOnClickListener(this);

        try {
            bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
                    getPictureUrl() != null ? Uri.parse("file://" + getPictureUrl()) : getPictureURI());

            if (getPictureUrl() != null) {
                exifInterface = new ExifInterface(getPictureUrl());
            } else {
                // The stream is closed as soon as ExifInterface has read it.
                InputStream stream = getContext().getContentResolver().openInputStream(getPictureURI());
                exifInterface = new ExifInterface(stream);
                stream.close();
            }
            mImage.setImageBitmap(bitmap, exifInterface);

            //initialize original Aspect Ratio
            AspectRatio aspectRatio = mImage.getAspectRatio();
            // A shared static array, so this changes slot 0 for every other user of it.
            FilterHelper.aspect_ratios[0] = aspectRatio;
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            // Without a picture there is nothing to crop, so the screen closes. This doBack
            // doesn't recycle the bitmap, which is missing.
            super.doBack();
            return;
        }

        mImage.setAspectRatio(FilterHelper.aspect_ratios[0].getX(), FilterHelper.aspect_ratios[0].getY());

        initSelection();

        // Stored settings restore the earlier crop borders, and the initial selection is switched
        // off so they stay in place.
        pictureSettings = activity.realm.getPictureSettings(getPictureId());
        if (pictureSettings != null) {
            mImage.setCroppingBoarders(pictureSettings);
            mImage.setActiveInitialSelection(false);
        }
    }

    private void initSelection() {
        // The ratio is locked to the original while the initial rect is requested. The callback
        // then unlocks it, hides reset and greys the icon, since the full image is not a user
        // choice.
        mImage.setFixedAspectRatio(true);
        setAspectRatio(FilterHelper.aspect_ratios[0]);
        mImage.setActiveInitialSelection(true);
        mImage.requestInitialRect(new OnReturnAction<Rect>() {
            @Override
            public void onAction(Rect value) {
                originalRect = value;
                mReset.setVisibility(View.GONE);
                mAspectRation.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray), PorterDuff.Mode.SRC_IN);
                mImage.setFixedAspectRatio(false);
                restoreFullImageSelection();
            }
        });
    }

    private void restoreFullImageSelection() {
        mImage.initCropingSelection(originalRect);
    }

    /**
     * url is the file loaded for cropping and pictureURL is where the crop is written, under
     * separate keys.
     */
    public static absBaseManagingFragment getInstance(String url, String pictureURL, String thumbNailUrl, Long pictureId, Date creationDate, Date originalCreationDate) {
        PreparePictureFragment fragment = new PreparePictureFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PICTURE_URL, url);
        args.putString(KEY_PICTURE_FINAL_URL, pictureURL);
        args.putString(KEY_PICTURE_THUMBNAIL_URL, thumbNailUrl);
        args.putLong(KEY_PICTURE_ID, pictureId);
        args.putSerializable(KEY_PICTURE_DATE, creationDate);
        args.putSerializable(KEY_ORIGINAL_CREATION_DATE, originalCreationDate);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Only the URI is stored, so getPictureUrl is null and setup reads from the URI, while
     * getPictureId gives 0, the Bundle.getLong default.
     */
    public static Fragment getInstance(Uri photo) {
        PreparePictureFragment fragment = new PreparePictureFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PICTURE_URI, photo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                doBack();
                break;
            case R.id.next:
                // All three crop readings are taken before anything is saved.
                final Rect rect = mImage.getCroppedRect();
                final Bitmap finalBitmap = mImage.getCroppedImage();
                final int[] actualCropping = mImage.getActualCropRect();


                // The first save creates a record with the picture id; later saves change the
                // existing record inside activity.realm.update.
                if (pictureSettings == null) {
                    pictureSettings = new PictureSettings();

                    pictureSettings.setId(getPictureId());
                    setPictureSettings(rect, actualCropping);

                    activity.realm.createPictureSettings(pictureSettings);
                } else {
                    activity.realm.update(new OnBaseAction() {
                        @Override
                        public void onAction() {
                            setPictureSettings(rect, actualCropping);
                        }
                    });
                }

                //save final image
                File file = Utils.saveFile(getPictureFinalUrl(), finalBitmap);
                // An IOException is ignored, so the cropped file stays saved without EXIF data.
                try {
                    Utils.copyExif(exifInterface, file);
                } catch (IOException e) {
                }

                // The crop is recycled after saving; doBack then recycles the source bitmap.
                finalBitmap.recycle();
                doBack();
                break;
            case R.id.ratio:
                // The dialog opens on the current index, and the chosen index is kept for the next
                // time.
                Dialogs.showAspectRationSelectionDialog(getContext(), aspectRatioIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        setAspectRatio(FilterHelper.aspect_ratios[i]);
                        aspectRatioIndex = i;
                    }
                });

                break;
            case R.id.reset:
                // setAspectRatio shows reset, tints the icon with the accent colour and locks the
                // ratio, so all three are undone right after it.
                mImage.setActiveInitialSelection(true);
                setAspectRatio(FilterHelper.aspect_ratios[0]);
                mImage.setFixedAspectRatio(false);
                mReset.setVisibility(View.GONE);
                mAspectRation.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray), PorterDuff.Mode.SRC_IN);
                break;
            case R.id.rotate_left:
                // The selection is rebuilt before the image turns.
                initSelection();
                rotationDegrees -= 90;
                // Java's remainder keeps the sign, so the value stays in -270..0: 0, -90, -180,
                // -270, then -360 % 360 = 0.
                rotationDegrees %= 360;
                mImage.rotateImage(90);
                break;
        }
    }

    /**
     * actualCropping is read as [x, y, height, width]; when it is null the earlier actual values
     * remain.
     */
    private void setPictureSettings(Rect rect, int[] actualCropping) {
        pictureSettings.setCropTop(rect.top);
        pictureSettings.setCropBottom(rect.bottom);
        pictureSettings.setCropRight(rect.right);
        pictureSettings.setCropLeft(rect.left);

        if (actualCropping != null) {
            pictureSettings.setActualCropX(actualCropping[0]);
            pictureSettings.setActualCropY(actualCropping[1]);
            pictureSettings.setActualCropHeight(actualCropping[2]);
            pictureSettings.setActualCropWidth(actualCropping[3]);
        }
    }

    @Override
    public void doBack() {
        // The bitmap is recycled here and must not be touched afterwards.
        bitmap.recycle();
        activity.onBackPressed();
    }

    /**
     * Besides setting the ratio, this marks a user choice: reset shows, the ratio locks and the
     * icon takes the accent colour.
     */
    private void setAspectRatio(AspectRatio aspectRatio) {
        mReset.setVisibility(View.VISIBLE);
        mImage.setFixedAspectRatio(true);
        mImage.setAspectRatio(aspectRatio.getX(), aspectRatio.getY());
        mAspectRation.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
