/*
 * Saves an edited bitmap as JPEG and carries selected EXIF tags over to the new file. Call
 * saveFile first and then copyExif on its file, since ExifInterface edits an existing JPEG.
 */
package com.filter.retro.utils;

import android.graphics.Bitmap;
import android.support.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {
    /**
     * The tags that still hold for a picture once its pixels are cropped or turned.
     */
    private static final String[] EXIF_TAGS = new String[]{
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_SOFTWARE, ExifInterface.TAG_ARTIST,
            ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_ISO_SPEED_RATINGS,
            ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_FLASH, ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP
    };

    /**
     * Writes the bitmap as a JPEG at path and returns its file. A failed write is logged.
     */
    public static File saveFile(String path, Bitmap bitmap) {
        File file = new File(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 95 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The File comes back even after a failure, so it may be missing or partial.
        return file;
    }

    /**
     * Copies the source's tags onto the JPEG file. Its orientation is set to normal, since the
     * saved pixels are upright.
     */
    public static void copyExif(ExifInterface source, File file) throws IOException {
        ExifInterface target = new ExifInterface(file.getAbsolutePath());
        for (String tag : EXIF_TAGS) {
            String value = source.getAttribute(tag);
            // Tags the source lacks are skipped, leaving whatever the target already had.
            if (value != null) {
                target.setAttribute(tag, value);
            }
        }
        target.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        // saveAttributes rewrites the file and throws IOException on failure, which goes to the
        // caller.
        target.saveAttributes();
    }
}
