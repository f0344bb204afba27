/*
 * Crops captured bitmaps from their top-left corner to a target aspect ratio and recycles the
 * source when a new bitmap is produced.
 */
package com.filter.retro.utils;

import android.graphics.Bitmap;

import com.google.android.cameraview.CameraView;

public class CameraUtils {

    public static Bitmap fitViewport(CameraView cameraView, Bitmap bitmap) {
        int[] pictureSize = new int[]{bitmap.getWidth(), bitmap.getHeight()};
        int[] viewportSize = new int[]{cameraView.getWidth(), cameraView.getHeight()};
        int[] size = new int[]{0, 0};
        // Index 0 is width and index 1 is height. The viewport's larger side keeps the picture's
        // size, capped at 4000, and the other side is scaled by the viewport ratio. Example:
        // viewport 1080x1920 and picture 3000x4000 give height 4000 and width 4000*1080/1920 =
        // 2250.
        int largeDimension = viewportSize[0] < viewportSize[1] ? 1 : 0;
        int smallDimension = (largeDimension + 1) % 2;
        size[largeDimension] = Math.min(pictureSize[largeDimension], 4000);
        size[smallDimension] = size[largeDimension] * viewportSize[smallDimension] / viewportSize[largeDimension];
        Bitmap newBitmap =  Bitmap.createBitmap(bitmap, 0, 0, size[0], size[1]);
        // createBitmap can return the source itself when the crop covers the whole bitmap, and
        // recycling it then would spoil the result.
        if(newBitmap != bitmap)
            bitmap.recycle();
        return newBitmap;
    }

    public static Bitmap crop3To2(CameraView cameraView, Bitmap bitmap) {
        int[] pictureSize = new int[]{bitmap.getWidth(), bitmap.getHeight()};
        int[] viewportSize = new int[]{3, 2};
        int[] size = new int[]{0, 0};
        int largeDimension = viewportSize[0] < viewportSize[1] ? 1 : 0;
        int smallDimension = (largeDimension + 1) % 2;
        size[largeDimension] = Math.min(pictureSize[largeDimension], 4000);
        // With the fixed 3:2 ratio, width is the large side; a picture 4032 wide gives 4000 by
        // 2666 after integer division.
        size[smallDimension] = size[largeDimension] * viewportSize[smallDimension] / viewportSize[largeDimension];
        Bitmap newBitmap =  Bitmap.createBitmap(bitmap, 0, 0, size[0], size[1]);
        if(newBitmap != bitmap)
            bitmap.recycle();
        return newBitmap;
    }
}
