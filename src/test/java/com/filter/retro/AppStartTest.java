/*
 * Checks the app's first screen and its back navigation under Robolectric. Two pictures are
 * stored, the app is launched, crop is tapped, and back is pressed twice. Each step reads the
 * fragment in the container to tell which screen is shown.
 */
package com.filter.retro;

import android.support.v4.app.Fragment;

import com.filter.retro.main.MainActivity;
import com.filter.retro.main.fragments.PictureSliderFragment;
import com.filter.retro.main.fragments.manual.PreparePictureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Pictures.DecodingMediaStore.class)
public class AppStartTest {
    @Test
    public void launchesOnNewestPictureAndBackReturnsThere() {
        // Ids equal the creation times, so picture 2000 is the newest and the slider must open on
        // it.
        Pictures.store(1000L, 1000L);
        Pictures.store(2000L, 2000L);
        MainActivity activity = Pictures.launch();
        PictureSliderFragment slider = (PictureSliderFragment) shown(activity);
        assertEquals(Long.valueOf(2000L), slider.getPictureId());

        Pictures.click(activity, R.id.crop);
        assertTrue(shown(activity) instanceof PreparePictureFragment);

        activity.onBackPressed();
        // Idling runs the queued back-stack pop before the container is read again.
        Pictures.idle();
        assertTrue(shown(activity) instanceof PictureSliderFragment);
        // With the crop screen popped, the second back has nothing left to pop and finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
