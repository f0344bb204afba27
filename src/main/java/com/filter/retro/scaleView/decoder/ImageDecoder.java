package com.filter.retro.scaleView.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for decoding images.
 */
public interface ImageDecoder {

    /**
     * Decode a bitmap.
     *
     * @param context   application context.
     * @param uri       image URI.
     * @return the decoded bitmap.
     * @throws Exception if decoding fails.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;
}
