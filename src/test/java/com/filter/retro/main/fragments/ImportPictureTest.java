/*
 * Drives the slider's import button through the storage permission, the system picker and its
 * result, with DecodingMediaStore so picked files decode. tapImport clicks the button and returns
 * the started pick intent, or null when none started. pick grants the permission first so the
 * picker starts at once, then feeds back a file Uri with the given result code and idles until the
 * import finishes. The tests cover two imports in a row, an unreadable file, a denial and a
 * cancelled pick.
 */
package com.filter.retro.main.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.filter.retro.Pictures;
import com.filter.retro.R;
import com.filter.retro.main.MainActivity;
import com.filter.retro.main.Settings;
import com.filter.retro.main.fragments.manual.PreparePictureFragment;
import com.filter.retro.models.Picture;
import com.filter.retro.utils.PicturesPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Pictures.DecodingMediaStore.class)
public class ImportPictureTest {
    /**
     * JUnit makes a new test instance per method, so each test gets a freshly launched activity.
     */
    private final MainActivity activity = Pictures.launch();
    private final ShadowActivity shadow = shadowOf(activity);

    private Intent tapImport() {
        Pictures.click(activity, R.id.import_photo);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // Null when nothing was started for result, as when the permission is still being
        // requested.
        return pick == null ? null : pick.intent;
    }

    private void pick(int result, String path) {
        // With the permission already granted, the click goes straight to the picker instead of
        // requesting it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent pick = tapImport();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The chosen image comes back as the data Uri of the result intent, as a gallery picker
        // returns it.
        shadow.receiveResult(pick, result, new Intent().setData(Uri.fromFile(new File(path))));
        Pictures.idle();
    }

    @Test
    public void pickedPhotosAreStoredCroppedAndShown() {
        // Two imports in a row: on an empty store the first gets 1234567890 and the second the id
        // after it.
        for (long id = 1234567890L; id < 1234567892L; id++) {
            // Both imports pick the same photo.jpg path, yet the store must end with two pictures.
            pick(Activity.RESULT_OK, Pictures.jpeg("photo.jpg", 400, 300));
            // Index 0 is taken as the newest picture, so the list is expected newest first.
            Picture picture = Settings.getRealm().getPictureList().get(0);
            assertEquals(Long.valueOf(id), picture.getId());
            assertTrue(new File(picture.getUrl()).exists() && new File(picture.getUrlNoFilter()).exists());
            // A successful import opens the crop screen before the slider.
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PreparePictureFragment);

            // Next leaves the crop screen for the slider, which must open on the imported picture,
            // titled "Picture" plus its id.
            Pictures.click(activity, R.id.next);
            ViewPager pager = activity.findViewById(R.id.pager);
            TabLayout tabs = activity.findViewById(R.id.pager_tab);
            assertEquals("Picture " + id, tabs.getTabAt(pager.getCurrentItem()).getText());
            // Page 0 holds the newest picture, and after an import it shows the filtered file.
            assertEquals(picture.getUrl(), ((PictureDetailsFragment) pager.getAdapter().instantiateItem(pager, 0)).getShownUrl());
        }
        assertEquals(2, Settings.getRealm().getPictureList().size());
    }

    @Test
    public void anUnreadablePhotoShowsTheToastAndStoresNothing() {
        // A files-directory path with no file behind it: decoding fails, so the failure toast
        // appears and no Picture is stored.
        pick(Activity.RESULT_OK, new File(activity.getFilesDir(), "missing.jpg").getPath());
        assertEquals(activity.getString(R.string.failed_to_import_photo), ShadowToast.getTextOfLatestToast());
        assertTrue(Settings.getRealm().getPictureList().isEmpty());
    }

    @Test
    public void aDenialOrACancelledPickDoesNothing() {
        // Without the permission, the click only requests READ_EXTERNAL_STORAGE, so no picker
        // intent is returned yet.
        tapImport();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        PictureSliderFragment slider = (PictureSliderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // The permission answer is delivered straight to the slider fragment; a denial starts no
        // picker.
        slider.onRequestPermissionsResult(PicturesPicker.STORAGE_REQUEST_CODE, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivityForResult());
        // A grant starts the picker at once, filtered to images.
        slider.onRequestPermissionsResult(PicturesPicker.STORAGE_REQUEST_CODE, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent afterGrant = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, afterGrant.getAction());
        assertEquals("image/*", afterGrant.getType());

        // pick grants the permission itself, so the picker starts directly; the cancelled result
        // must leave the store empty and the slider shown.
        pick(Activity.RESULT_CANCELED, Pictures.jpeg("photo.jpg", 400, 300));
        assertTrue(Settings.getRealm().getPictureList().isEmpty());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PictureSliderFragment);
    }
}
