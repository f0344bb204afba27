/*
 * Tests the picture slider: which page it opens on, what each page shows, that the current page
 * survives recreation, and that the page's GL renderer re-sends its colour offsets. page and
 * current read the pager the slider puts into the activity. UniformsGLES20 is a GLES20 shadow that
 * records every glUniform1f value in a static list. One test enables it through @Config and clears
 * the list before the draw it checks.
 */
package com.filter.retro.main.fragments;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.filter.retro.Pictures;
import com.filter.retro.R;
import com.filter.retro.main.MainActivity;
import com.filter.retro.main.PageAdapter;
import com.filter.retro.models.Picture;
import com.filter.retro.render.CustomOpenGLRenderer;
import com.filter.retro.render.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PictureSliderFragmentTest {
    private static PictureDetailsFragment page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Goes through the app's PageAdapter to reach the page fragment for a position.
        return (PictureDetailsFragment) ((PageAdapter) pager.getAdapter()).getItem(position);
    }

    private static int current(MainActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    @Test
    public void opensOnThePassedPictureWithTitlesAndTheStateUrl() {
        // Creation times 100, 200 and 300; the pager lists newest first, so picture 3 is page 0
        // and picture 2 is page 1.
        Pictures.store(1L, 100);
        Picture middle = Pictures.store(2L, 200);
        Picture newest = Pictures.store(3L, 300);
        MainActivity activity = Pictures.launch();
        assertEquals(0, current(activity));
        // A plain launch opens on page 0, which shows the filtered file.
        assertEquals(newest.getUrl(), page(activity, 0).getShownUrl());

        // Opening on picture 2 with false selects its page, page 1, which is expected to show the
        // unfiltered file.
        activity.openFragment(PictureSliderFragment.newInstance(2L, false));
        Pictures.idle();
        assertEquals(1, current(activity));
        assertEquals(middle.getUrlNoFilter(), page(activity, 1).getShownUrl());
        TabLayout tabs = activity.findViewById(R.id.pager_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Picture 3", tabs.getTabAt(0).getText());
        assertEquals("Picture 2", tabs.getTabAt(1).getText());

        // An id that is not stored falls back to page 0.
        activity.openFragment(PictureSliderFragment.newInstance(99L, true));
        Pictures.idle();
        assertEquals(0, current(activity));
    }

    @Test
    public void theShownPageSurvivesRecreation() {
        Pictures.store(1L, 100);
        Pictures.store(2L, 200);
        Pictures.store(3L, 300);
        // Built through a controller rather than Pictures.launch so the same activity can be
        // recreated.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2);
        // recreate saves instance state, destroys the activity and builds a new one from that
        // state; the new pager must come back on page 2.
        controller.recreate();
        Pictures.idle();
        assertEquals(2, current(controller.get()));
    }

    /** Robolectric's GL stand-in, which also keeps the values sent to float uniforms. */
    @Implements(GLES20.class)
    public static class UniformsGLES20 extends ShadowGLES20 {
        /**
         * Static, so values sent from the renderer's shadowed calls reach the test.
         */
        static final List<Float> sent = new ArrayList<>();

        @Implementation
        protected static void glUniform1f(int location, float value) {
            // Only records the value, so no GL state changes.
            sent.add(value);
        }
    }

    /**
     * GL is a no-op stand-in under Robolectric: this runs every call of the renderer on the page's
     * picture, not real drawing.
     */
    @Test
    @Config(shadows = UniformsGLES20.class)
    public void thePageDrawsItsPictureWithTheRetroShader() {
        Pictures.store(1L, 100);
        MainActivity activity = Pictures.launch();
        GLSurfaceView surface = activity.findViewById(R.id.surface);
        // The renderer is read from GLSurfaceView's private mRenderer field, which holds the
        // renderer the view was given.
        CustomOpenGLRenderer renderer = ReflectionHelpers.getField(surface, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        // A program id of 0 would mean no program was created.
        assertNotEquals(0, renderer.getProgramId());
        renderer.onSurfaceChanged(null, 320, 240);
        // Only green is set here; the expected uniforms show red and blue at their own values,
        // -0.004 and 0.008.
        renderer.setOffsetValue(CustomOpenGLRenderer.Channel.GREEN, 0.01f);
        renderer.onDrawFrame(null);
        // A page paused and resumed gets a new surface and program, which need the offsets again.
        renderer.onSurfaceCreated(null, null);
        // Cleared after the second surface creation, so only the next draw's uniforms are checked.
        UniformsGLES20.sent.clear();
        renderer.onDrawFrame(null);
        // Three float uniforms in red, green, blue order; green is still 0.01, so the offset set
        // before the new program was sent again.
        assertEquals(Arrays.asList(-0.004f, 0.01f, 0.008f), UniformsGLES20.sent);

        String vertex = FileUtils.readTextFromRaw(activity, R.raw.vertex_shader);
        String fragment = FileUtils.readTextFromRaw(activity, R.raw.fragment_shader_chrom);
        for (String declaration : new String[]{"attribute vec4 a_Position;", "attribute vec2 a_Texture;", "uniform mat4 u_Matrix;"}) {
            assertTrue(declaration, vertex.contains(declaration));
        }
        for (String declaration : new String[]{"uniform sampler2D u_TextureUnit;", "uniform float r_Power;", "uniform float g_Power;", "uniform float b_Power;"}) {
            assertTrue(declaration, fragment.contains(declaration));
        }
    }
}
