/*
 * Hosts every screen in R.id.container. It opens on a PictureSliderFragment, pushes later screens
 * onto the back stack and leaves once that stack is empty. It takes the shared RealmDB from
 * Settings, so Settings.init must have run first.
 */
package com.filter.retro.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.filter.retro.R;
import com.filter.retro.main.fragments.PictureSliderFragment;
import com.filter.retro.models.Picture;
import com.filter.retro.utils.RealmDB;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    public RealmDB realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        realm = Settings.getRealm();

        // On re-creation the fragment manager brings back its fragments itself, so adding the
        // first one again would stack a duplicate.
        if (savedInstanceState == null) {
            // Opens on the newest stored picture.
            List<Picture> pictures = realm.getPictureList();
            // With no pictures, id 0 is passed.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, PictureSliderFragment.newInstance(pictures.isEmpty() ? 0L : pictures.get(0).getId(), true))
                    .commit();
        }
    }

    /**
     * Shows the fragment in place of the current screen, which back brings back.
     */
    public void openFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Each openFragment adds one entry, so back undoes them in turn, and the first screen,
        // added without one, closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public void hideProgress() {
        findViewById(R.id.progress).setVisibility(View.GONE);
    }
}
