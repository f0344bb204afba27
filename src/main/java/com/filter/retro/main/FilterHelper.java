/*
 * Holds the app-wide crop ratios and the screen width, both read statically.
 */
package com.filter.retro.main;

import android.content.res.Resources;

import com.filter.retro.models.manual.AspectRatio;

public class FilterHelper {
    /**
     * The crop ratios offered; slot 0 stands for the picture's own ratio and is set when a
     * picture is opened.
     */
    public static AspectRatio[] aspect_ratios = new AspectRatio[]{
            new AspectRatio(3, 2),
            new AspectRatio(1, 1),
            new AspectRatio(4, 3),
            new AspectRatio(3, 4),
            new AspectRatio(3, 2),
            new AspectRatio(2, 3),
            new AspectRatio(16, 9),
            new AspectRatio(9, 16)
    };

    public static int getScreenWidth() {
        // Resources.getSystem gives the whole display's width in pixels with no activity or app
        // context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
