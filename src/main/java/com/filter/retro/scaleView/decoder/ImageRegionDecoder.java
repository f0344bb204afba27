package com.filter.retro.scaleView.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Decodes parts of a large image. init must succeed before decodeRegion is called, and isReady
 * reports whether it has. recycle releases the decoder's resources.
 */
public interface ImageRegionDecoder {
    /**
     * Initialises the region decoder.
     *
     * @param context   Application context.
     * @param imageUri  Image URI.
     * @return          New {@link Point} initialised with the dimensions of the bitmap.
     * @throws Exception if initialisation fails.
     */
    Point init(Context context, Uri imageUri) throws Exception;

    /**
     * Load a region of the image by rectangle and sample size.
     *
     * @param sRect         Source rectangle to decode.
     * @param sampleSize    Sample size for subsampling.
     * @return The decoded bitmap region.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Whether the decoder has finished initialisation.
     *
     * @return          True if initialisation completed successfully.
     */
    boolean isReady();

    /**
     * Releases the decoder's resources.
     */
    void recycle();
}
