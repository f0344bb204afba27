/*
 * Tests the crop screen opened from the slider's crop button: ratio choice, reset, rotate, touch
 * drags on CropImageView, saving with next and leaving with cancel. Before each test, one 400x300
 * picture (red on top, blue below) is stored with a Make tag written into its unfiltered file, and
 * the activity is launched. openCrop clicks crop and returns the view, chooseRatio picks a ratio
 * dialog entry by position, and drag sends a down, move and up touch. A save is checked through
 * the PictureSettings row, the filtered file's size and pixels, and its EXIF tags.
 */
package com.filter.retro.main.fragments.manual;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.media.ExifInterface;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;

import com.filter.retro.Pictures;
import com.filter.retro.R;
import com.filter.retro.main.MainActivity;
import com.filter.retro.main.Settings;
import com.filter.retro.main.fragments.PictureSliderFragment;
import com.filter.retro.main.views.manual.CropImageView;
import com.filter.retro.models.Picture;
import com.filter.retro.models.manual.PictureSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Pictures.DecodingMediaStore.class)
public class PreparePictureFragmentTest {
    private Picture picture;
    private MainActivity activity;

    @Before
    public void storePictureAndLaunch() throws IOException {
        picture = Pictures.store(5L, 500);
        // The tag goes into the unfiltered file, the crop's source. Finding it later in the
        // filtered file shows that saving carries EXIF over.
        ExifInterface exif = new ExifInterface(picture.getUrlNoFilter());
        exif.setAttribute(ExifInterface.TAG_MAKE, "RetroCam");
        exif.saveAttributes();
        activity = Pictures.launch();
    }

    private CropImageView openCrop() {
        Pictures.click(activity, R.id.crop);
        return activity.findViewById(R.id.cropImageView);
    }

    private void chooseRatio(int index) {
        Pictures.click(activity, R.id.ratio);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getListView().performItemClick(null, index, index);
        Pictures.idle();
        // The dialog must close itself once an entry is chosen.
        assertTrue(!dialog.isShowing());
    }

    private static boolean isRed(int pixel) {
        // Thresholds rather than an exact colour, since JPEG compression shifts pixel values.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    @Test
    public void aSquareCropIsStoredWrittenWithExifAndRestored() throws IOException {
        CropImageView crop = openCrop();
        // On the 400x300 image the largest square window is 300x300.
        chooseRatio(1);
        Rect window = crop.getCroppedRect();
        Pictures.click(activity, R.id.next);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PictureSliderFragment);
        PictureSettings settings = Settings.getRealm().getPictureSettings(5L);
        assertEquals(window, new Rect(settings.getCropLeft(), settings.getCropTop(), settings.getCropRight(), settings.getCropBottom()));
        Bitmap saved = BitmapFactory.decodeFile(picture.getUrl());
        assertEquals(300, saved.getWidth());
        assertEquals(300, saved.getHeight());
        // At x 150 the top row is red and the bottom row blue, so the square kept the full height.
        assertTrue(isRed(saved.getPixel(150, 10)) && !isRed(saved.getPixel(150, 290)));
        ExifInterface exif = new ExifInterface(picture.getUrl());
        assertEquals("RetroCam", exif.getAttribute(ExifInterface.TAG_MAKE));
        // Orientation is written as normal, so viewers show the saved pixels unturned.
        assertEquals(ExifInterface.ORIENTATION_NORMAL, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));

        // Reopening crop restores the window from the stored settings.
        assertEquals(window, openCrop().getCroppedRect());
        chooseRatio(0);
        Pictures.click(activity, R.id.next);
        // Saving again for the same picture replaces its settings row rather than adding one.
        assertEquals(1, Settings.getRealm().getRealm().where(PictureSettings.class).count());
        settings = Settings.getRealm().getPictureSettings(5L);
        // Ratio 0 gives a window of a different height than the square, so the second save's
        // bounds were stored.
        assertNotEquals(window.height(), settings.getCropBottom() - settings.getCropTop());
    }

    @Test
    public void resetGivesTheFullWindowBackAndRotateLeftTurnsTheImage() {
        CropImageView crop = openCrop();
        // Before any ratio is chosen, the window covers the whole image, which is what reset must
        // return to.
        Rect full = crop.getCroppedRect();
        chooseRatio(1);
        assertNotEquals(full, crop.getCroppedRect());
        Pictures.click(activity, R.id.reset);
        assertEquals(full, crop.getCroppedRect());

        Pictures.click(activity, R.id.rotate_left);
        // Turning the image left swaps its 4:3 ratio to 3:4.
        assertEquals(3, crop.getAspectRatio().getX());
        assertEquals(4, crop.getAspectRatio().getY());
        Pictures.click(activity, R.id.next);
        Bitmap saved = BitmapFactory.decodeFile(picture.getUrl());
        // The 300x400 turned image, cut at the picture's 4:3 ratio. Robolectric's bitmaps lose
        // their pixels when turned, so only the size tells the turn here.
        assertEquals(300, saved.getWidth());
        assertEquals(225, saved.getHeight());
    }

    private static void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        // All three events share down time 0, so the view treats them as one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void aCornerDragKeepsTheFixedRatioAndAMoveStopsAtTheImageEdge() {
        CropImageView crop = openCrop();
        Rect full = crop.getCroppedRect();
        chooseRatio(1);
        Rect square = crop.getCroppedRect();
        // The bottom-right corner is pulled in by 60 and 100; with the square ratio fixed, both
        // sides shrink by the smaller amount, 60.
        drag(crop, square.right, square.bottom, square.right - 60, square.bottom - 100);
        Rect resized = crop.getCroppedRect();
        assertEquals(new Rect(square.left, square.top, square.right - 60, square.bottom - 60), resized);

        // Dragging the middle far right and up moves the window without resizing it, until it
        // stops against the full window's right and top edges.
        drag(crop, resized.centerX(), resized.centerY(), resized.centerX() + 1000, resized.centerY() - 1000);
        assertEquals(new Rect(full.right - resized.width(), full.top, full.right, full.top + resized.height()), crop.getCroppedRect());
    }

    @Test
    public void cancelOrAnUnreadablePictureLeavesAndWritesNothing() {
        // The filtered file's length before cropping; the same length after cancel shows nothing
        // was rewritten.
        long length = new File(picture.getUrl()).length();
        openCrop();
        chooseRatio(1);
        Pictures.click(activity, R.id.cancel);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PictureSliderFragment);
        assertNull(Settings.getRealm().getPictureSettings(5L));
        assertEquals(length, new File(picture.getUrl()).length());

        // With the unfiltered source deleted, opening crop falls straight back to the slider.
        new File(picture.getUrlNoFilter()).delete();
        openCrop();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PictureSliderFragment);
    }
}
