/*
 * Shared base for picture screens: argument keys and getters that read a picture's id, paths, URI
 * and dates from the fragment arguments, plus a pipeline that scales a bitmap down to a preview
 * and rotates it. loadImage fills scaledDownBitmap, width and height, then calls rotatePicture.
 * rotatePicture keeps tempBitmap as the preview for the current rotationDegrees.
 */
package com.filter.retro.main.fragments.manual;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import com.filter.retro.main.FilterHelper;
import com.filter.retro.main.absBaseManagingFragment;

import java.util.Date;

public class absPictureFragment extends absBaseManagingFragment {
    protected static final String KEY_PICTURE_ID = "KEY_PICTURE_ID";
    protected static final String KEY_PICTURE_URL = "KEY_PICTURE_URL";
    protected static final String KEY_PICTURE_URI = "KEY_PICTURE_URI";
    protected static final String KEY_PICTURE_FINAL_URL = "KEY_PICTURE_FINAL_URL";
    protected static final String KEY_PICTURE_THUMBNAIL_URL = "KEY_PICTURE_THUMBNAIL_URL";
    protected static final String KEY_PICTURE_DATE = "KEY_PICTURE_DATE";
    protected static final String KEY_ORIGINAL_CREATION_DATE = "KEY_ORIGINAL_CREATION_DATE";
    /**
     * tempBitmap is either this same object or a rotated copy of it.
     */
    protected Bitmap scaledDownBitmap;
    protected int width;
    protected int height;
    protected Bitmap tempBitmap;
    /**
     * Degrees applied by rotatePicture; PreparePictureFragment lowers it in steps of 90.
     */
    protected int rotationDegrees =0;

    public Long getPictureId() {
        // Each getter returns null without arguments; with arguments but no id, getLong gives 0.
        return getArguments() != null ? getArguments().getLong(KEY_PICTURE_ID) : null;
    }

    public String getPictureUrl() {
        return getArguments() != null ? getArguments().getString(KEY_PICTURE_URL) : null;
    }
    public Uri getPictureURI() {
        return getArguments() != null ? (Uri) getArguments().getParcelable(KEY_PICTURE_URI) : null;
    }

    protected void rotatePicture(int width, int height) {
        if (rotationDegrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegrees);
            // The old rotated copy is recycled before it is replaced. This is skipped when it is
            // scaledDownBitmap itself, since recycling that would destroy the preview source.
            if (tempBitmap != null && tempBitmap != scaledDownBitmap) {
                tempBitmap.recycle();
            }
            tempBitmap = Bitmap.createBitmap(scaledDownBitmap, 0, 0, width, height, matrix, true);
        } else {
            if (tempBitmap != null && tempBitmap != scaledDownBitmap) {
                tempBitmap.recycle();
            }
            // With no rotation the preview itself is used, without a copy.
            tempBitmap = scaledDownBitmap;
        }
    }
    protected void loadImage(Bitmap bitmap) {
        boolean portrait = bitmap.getHeight() > bitmap.getWidth();

        // The longer side is fitted to 600, or to the screen width when that is smaller.
        int maxImageSize = Math.min(600, FilterHelper.getScreenWidth());

        width = maxImageSize;
        // Integer division truncates. With a limit of 600, 4000x3000 gives 600x450 and portrait
        // 3000x4000 gives 450x600, while a square image gives 600x600.
        height = maxImageSize * bitmap.getHeight() / bitmap.getWidth();
        if (portrait) {
            height = maxImageSize;
            width = maxImageSize * bitmap.getWidth() / bitmap.getHeight();
        }

        // Scaled without filtering.
        scaledDownBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

        rotatePicture(width, height);
    }
    public String getPictureFinalUrl() {
        return getArguments() != null ? getArguments().getString(KEY_PICTURE_FINAL_URL) : null;
    }
    public String getPictureThumbnailUrl() {
        return getArguments() != null ? getArguments().getString(KEY_PICTURE_THUMBNAIL_URL) : null;
    }

    public Date getCreationDate() {
        return getArguments() != null ? (Date) getArguments().getSerializable(KEY_PICTURE_DATE) : null;
    }
    public Date getOriginalCreationDate() {
        return getArguments() != null ? (Date) getArguments().getSerializable(KEY_ORIGINAL_CREATION_DATE) : null;
    }
}
