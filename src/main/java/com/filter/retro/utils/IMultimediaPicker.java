/*
 * Callback that receives a picked image bitmap together with its EXIF metadata.
 */
package com.filter.retro.utils;

import android.graphics.Bitmap;
import android.support.media.ExifInterface;

public interface IMultimediaPicker {

    void handleSelectedImage(Bitmap bitmap, ExifInterface exif);

}
