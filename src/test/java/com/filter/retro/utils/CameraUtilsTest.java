/*
 * Checks the bitmap crops of CameraUtils against CameraView instances laid out to a given size
 * with no camera opened. Each check feeds a blank ARGB bitmap of a known size and compares the
 * output's width and height.
 */
package com.filter.retro.utils;

import android.graphics.Bitmap;

import com.google.android.cameraview.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {
    private static CameraView view(int width, int height) {
        CameraView view = new CameraView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, width, height);
        return view;
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    @Test
    public void fitViewportCropsToTheViewRatio() {
        Bitmap portrait = Bitmap.createBitmap(3000, 4000, Bitmap.Config.ARGB_8888);
        // The 1080x1920 view is 9:16. Cutting 3000x4000 keeps the 4000 height and gives 4000 * 9 /
        // 16 = 2250 wide, and the source is recycled.
        assertSize(2250, 4000, CameraUtils.fitViewport(view(1080, 1920), portrait));
        assertTrue(portrait.isRecycled());
        // The 1920x1080 view is 16:9, yet 4800x3000 ends as 4000x2250, so the width is held to
        // 4000 and the height follows the ratio.
        assertSize(4000, 2250, CameraUtils.fitViewport(view(1920, 1080), Bitmap.createBitmap(4800, 3000, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void crop3To2KeepsTheRatioPastTheCapAndTheSourceWhenItFitsAlready() {
        CameraView view = view(1080, 1920);
        // 4000 * 2 / 3 = 2666.67, truncated to 2666. The 4500-wide source gives the same output,
        // its width capped at 4000.
        assertSize(4000, 2666, CameraUtils.crop3To2(view, Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888)));
        assertSize(4000, 2666, CameraUtils.crop3To2(view, Bitmap.createBitmap(4500, 3000, Bitmap.Config.ARGB_8888)));
        Bitmap fitting = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        // A bitmap already 3:2 and under the cap comes back as the same, unrecycled object.
        assertSame(fitting, CameraUtils.crop3To2(view, fitting));
        assertFalse(fitting.isRecycled());
    }
}
