/*
 * Builds the fixtures the other tests share. jpeg writes a two-colour image into the app's files
 * directory, and store wraps two such files in a Picture and saves it through the Realm database.
 * launch, click and idle drive the main activity and its main looper. DecodingMediaStore is a
 * shadow that tests enable through @Config, so bitmaps loaded by Uri keep their real pixels.
 */
package com.filter.retro;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.filter.retro.main.MainActivity;
import com.filter.retro.main.Settings;
import com.filter.retro.models.Picture;
import com.filter.retro.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: pictures stored with real JPEG files, and a MediaStore that decodes for real
 * (Robolectric's own gives a blank 100x100 bitmap whatever the file).
 */
public class Pictures {
    /** A JPEG of the size whose top half is red and bottom half blue. */
    public static String jpeg(String name, int width, int height) {
        // Pixels are row-major, so filling the first half red colours the top rows. With an odd
        // height the middle row splits: 400x3 gives 600 red pixels, the whole first row and half
        // the second.
        int[] colors = new int[width * height];
        Arrays.fill(colors, 0, colors.length / 2, Color.RED);
        Arrays.fill(colors, colors.length / 2, colors.length, Color.BLUE);
        Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // The path returned is the one Utils.saveFile reports, which is what the Picture records.
        return Utils.saveFile(file.getAbsolutePath(), bitmap).getAbsolutePath();
    }

    public static Picture store(long id, long time) {
        Picture picture = new Picture();
        picture.setId(id);
        picture.setCreationDate(new Date(time));
        // File names come from the id, so storing the same id twice reuses the same two paths.
        picture.setUrl(jpeg(id + ".jpg", 400, 300));
        picture.setUrlNoFilter(jpeg(id + "_original.jpg", 400, 300));
        Settings.getRealm().createPicture(picture);
        return picture;
    }

    public static MainActivity launch() {
        // setup takes the activity through create, start, resume and visible, so its views and
        // first fragment exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // A click can queue work such as fragment transactions; idling runs it so the caller sees
        // the result.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The content is read through the resolver, so file Uris handed back by a picker reach
            // the real file. decodeStream returns null for data it cannot decode rather than
            // throwing.
            InputStream in = resolver.openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closed in finally so the stream is released whether or not decoding succeeds.
                in.close();
            }
        }
    }
}
