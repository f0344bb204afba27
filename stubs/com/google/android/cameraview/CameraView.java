package com.google.android.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the camera library's preview view, which no registry serves: a plain view with no
 * camera behind it, so that code sized by it can run.
 */
public class CameraView extends FrameLayout {
    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Ignores the attributes; the library's view reads settings such as facing from them.
        super(context, attrs, defStyleAttr);
    }
}
