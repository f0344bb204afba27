/*
 * setImageBitmap turns the bitmap upright from its EXIF data, then layoutImage fits it into the
 * view once both image and size are known, and picks the window. Ratio, rotation and saved windows
 * may arrive before layout; they wait in fields and are applied there. Touch events then move or
 * resize the window, and getCroppedImage scales it back to bitmap pixels through getActualCropRect
 * to cut the image.
 */
package com.filter.retro.main.views.manual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.filter.retro.models.manual.AspectRatio;
import com.filter.retro.models.manual.PictureSettings;
import com.filter.retro.utils.OnReturnAction;

/**
 * Shows an image turned upright, fitted and centred, with a crop window over it. The window is
 * kept in view pixels (getCroppedRect) and read out in image pixels (getActualCropRect). A person
 * drags its edges and corners to resize it and its inside to move it; it stays inside the image.
 */
public class CropImageView extends View {
    /**
     * Bit flags for dragEdges; a corner sets two, such as LEFT | TOP = 3.
     */
    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 4;
    private static final int BOTTOM = 8;

    private Bitmap source;
    /** The source turned upright by its EXIF orientation and by rotateImage. */
    private Bitmap image;
    /** Clockwise degrees from source to image. */
    private int rotation;
    /**
     * Where the image is drawn, in view pixels; empty until layout, which the methods check to
     * tell whether the view is laid out.
     */
    private final RectF imageRect = new RectF();
    /**
     * The crop window in view pixels, kept within imageRect by layout and by touch.
     */
    private final RectF window = new RectF();
    /** A window set before the view knew its size, applied once it does. */
    private RectF pendingWindow;
    /**
     * The ratio fit makes windows in; 1:1 until setAspectRatio.
     */
    private int ratioX = 1;
    private int ratioY = 1;
    private boolean fixedAspectRatio;
    private boolean activeInitialSelection;
    /**
     * Called at most once, then cleared.
     */
    private OnReturnAction<Rect> initialRectAction;

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final float handleSize;
    private final float minSize;
    /**
     * Set on touch down and read by the moves until the gesture ends.
     */
    private int dragEdges;
    private boolean moving;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // A touch within handleSize of an edge grabs it, and a resize keeps the window at least
        // minSize wide and tall; at density 2 these are 48 and 96 pixels.
        handleSize = 24 * density;
        minSize = 48 * density;
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public void setImageBitmap(Bitmap bitmap, ExifInterface exif) {
        source = bitmap;
        // getRotationDegrees turns the EXIF orientation into clockwise degrees: 0, 90, 180 or 270.
        rotation = exif.getRotationDegrees();
        turnImage();
    }

    /**
     * The turned image's own ratio, in lowest terms.
     */
    public AspectRatio getAspectRatio() {
        // Example: 3000 by 2000 gives gcd 1000, so 3:2.
        int gcd = gcd(image.getWidth(), image.getHeight());
        return new AspectRatio(image.getWidth() / gcd, image.getHeight() / gcd);
    }

    public void setAspectRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        if (!imageRect.isEmpty()) {
            // Before layout only the ratio is stored and layoutImage uses it. When fit(window)
            // applies, the new window is the largest of the ratio inside the old one and centred
            // on it, so it can only shrink.
            window.set(activeInitialSelection ? initialWindow() : fit(window));
            invalidate();
        }
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
    }

    /**
     * While active, the window is set to the initial one whenever ratio, size or rotation changes.
     */
    public void setActiveInitialSelection(boolean activeInitialSelection) {
        this.activeInitialSelection = activeInitialSelection;
    }

    /**
     * Calls back once with the initial window: the largest centred one of the ratio when the
     * ratio is fixed, else the whole image. It comes as soon as the view knows its size, or after
     * the current change when it knows it already.
     */
    public void requestInitialRect(OnReturnAction<Rect> action) {
        // Kept for layoutImage when the size is not known yet; otherwise posting lets the caller
        // finish its setup, such as setting the ratio, before the callback reads the window.
        initialRectAction = action;
        if (!imageRect.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    fireInitialRect();
                }
            });
        }
    }

    /**
     * Sets the window from a rect as getCroppedRect gives it.
     */
    public void initCropingSelection(Rect rect) {
        if (imageRect.isEmpty()) {
            // Applied at the end of layoutImage, after the initial window, so a stored window
            // wins.
            pendingWindow = new RectF(rect);
        } else {
            // The rect is taken as is, with no check that it lies on the image.
            window.set(rect);
            invalidate();
        }
    }

    public void setCroppingBoarders(PictureSettings settings) {
        initCropingSelection(new Rect(settings.getCropLeft(), settings.getCropTop(), settings.getCropRight(), settings.getCropBottom()));
    }

    public Rect getCroppedRect() {
        Rect rect = new Rect();
        // Rounds each edge to the nearest whole pixel.
        window.round(rect);
        return rect;
    }

    /**
     * The window in image pixels as x, y, height, width; null while the view has no image laid out.
     */
    public int[] getActualCropRect() {
        if (image == null || imageRect.isEmpty()) {
            return null;
        }
        // Image pixels per view pixel; layout scales both sides by the same factor, so the width
        // alone gives it. Example: a 3000 by 2000 image in a 1080 by 1920 view is laid out 1080 by
        // 720, scale 3000 / 1080 ≈ 2.78, and a full window comes back as 0, 0, 2000, 3000.
        float scale = image.getWidth() / imageRect.width();
        // Rounding can overshoot by a pixel; this min and the clamps below keep x + width and y +
        // height within the image, as createBitmap requires.
        int width = Math.min(image.getWidth(), Math.round(window.width() * scale));
        int height = Math.min(image.getHeight(), Math.round(window.height() * scale));
        int x = Math.max(0, Math.min(image.getWidth() - width, Math.round((window.left - imageRect.left) * scale)));
        int y = Math.max(0, Math.min(image.getHeight() - height, Math.round((window.top - imageRect.top) * scale)));
        return new int[]{x, y, height, width};
    }

    /**
     * The window's part of the turned image, at full resolution.
     */
    public Bitmap getCroppedImage() {
        int[] crop = getActualCropRect();
        // Before layout the image itself comes back, the same bitmap object.
        return crop == null ? image : Bitmap.createBitmap(image, crop[0], crop[1], crop[3], crop[2]);
    }

    /**
     * Turns the image left (counter-clockwise) by the given degrees.
     */
    public void rotateImage(int degrees) {
        // Subtracting turns counter-clockwise, and the double modulo keeps the result in 0 to 359
        // even when it goes negative. Example: 0 turned by 90 gives ((-90 % 360) + 360) % 360 =
        // 270.
        rotation = ((rotation - degrees) % 360 + 360) % 360;
        turnImage();
    }

    private void turnImage() {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Each turn starts again from source, which is never changed, so repeated turns don't add
        // up filtering loss; true asks for filtered pixels.
        Bitmap turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // The previous turned copy is freed, but never source, which can be the image when no turn
        // applies, nor the new result.
        if (image != null && image != source && image != turned) {
            image.recycle();
        }
        image = turned;
        layoutImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /**
     * Fits the image into the view, then sets the window: the initial one while active or when the
     * old one no longer lies on the image, then a window that waited for the size.
     */
    private void layoutImage() {
        // Called from both setImageBitmap and onSizeChanged; it does nothing until it has both an
        // image and a size.
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller scale fits the whole image. Example: 3000 by 2000 in 1080 by 1920 gives
        // min(0.36, 0.96) = 0.36, so 1080 by 720 with top 600.
        float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        int width = Math.round(image.getWidth() * scale);
        int height = Math.round(image.getHeight() * scale);
        imageRect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        // A window from an earlier size or rotation may lie partly off the new image, so it is
        // reset.
        if (activeInitialSelection || window.isEmpty() || !imageRect.contains(window)) {
            window.set(initialWindow());
        }
        // Fired before the pending window is applied, so the callback gets the initial window, not
        // the stored one.
        fireInitialRect();
        if (pendingWindow != null) {
            window.set(pendingWindow);
            pendingWindow = null;
        }
        invalidate();
    }

    private void fireInitialRect() {
        if (initialRectAction != null && !imageRect.isEmpty()) {
            OnReturnAction<Rect> action = initialRectAction;
            initialRectAction = null;
            Rect rect = new Rect();
            initialWindow().round(rect);
            action.onAction(rect);
        }
    }

    private RectF initialWindow() {
        return fixedAspectRatio ? fit(imageRect) : new RectF(imageRect);
    }

    /**
     * The largest rect of the ratio centred in bounds.
     */
    private RectF fit(RectF bounds) {
        // Example: bounds 0, 600 to 1080, 1320 with 1:1 gives width min(1080, 720) = 720, a square
        // centred at (540, 960), that is 180, 600 to 900, 1320.
        float ratio = (float) ratioX / ratioY;
        float width = Math.min(bounds.width(), bounds.height() * ratio);
        float height = width / ratio;
        return new RectF(bounds.centerX() - width / 2, bounds.centerY() - height / 2,
                bounds.centerX() + width / 2, bounds.centerY() + height / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The screen recycles the image when it closes.
        if (image == null || image.isRecycled() || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(image, null, imageRect, null);
        // Four bands dim what lies outside the window: full-width bands above and below, then the
        // two sides between window.top and window.bottom, so no part is dimmed twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, window.top, dimPaint);
        canvas.drawRect(imageRect.left, window.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, imageRect.right, window.bottom, dimPaint);
        canvas.drawRect(window, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragEdges = 0;
                // Only one of left and right, and one of top and bottom, is taken; on a window
                // narrower than two handles the left or top edge wins.
                if (y > window.top - handleSize && y < window.bottom + handleSize) {
                    dragEdges |= near(x, window.left) ? LEFT : near(x, window.right) ? RIGHT : 0;
                }
                if (x > window.left - handleSize && x < window.right + handleSize) {
                    dragEdges |= near(y, window.top) ? TOP : near(y, window.bottom) ? BOTTOM : 0;
                }
                // A touch inside the window but off its edges moves it.
                moving = dragEdges == 0 && window.contains(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a touch off the window lets the event go elsewhere, and this
                // view gets no more of that gesture.
                return dragEdges != 0 || moving;
            case MotionEvent.ACTION_MOVE:
                if (moving) {
                    // Each step is clamped so the window stops flush with the image's edge instead
                    // of leaving it.
                    window.offset(clamp(x - lastX, imageRect.left - window.left, imageRect.right - window.right),
                            clamp(y - lastY, imageRect.top - window.top, imageRect.bottom - window.bottom));
                } else if (dragEdges != 0) {
                    resize(x - lastX, y - lastY);
                }
                // The last point updates even when a step was clamped, so later moves act from the
                // finger's new place, not from where the edge stopped.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // Up, cancel and any other action end the drag.
            default:
                dragEdges = 0;
                moving = false;
                return true;
        }
    }

    /**
     * Moves the dragged edges within the image; a fixed window then keeps its ratio from the
     * corner opposite the drag.
     */
    private void resize(float dx, float dy) {
        RectF rect = new RectF(window);
        // The minSize bounds keep the window from turning inside out.
        if ((dragEdges & LEFT) != 0) {
            rect.left = clamp(rect.left + dx, imageRect.left, rect.right - minSize);
        } else if ((dragEdges & RIGHT) != 0) {
            rect.right = clamp(rect.right + dx, rect.left + minSize, imageRect.right);
        }
        if ((dragEdges & TOP) != 0) {
            rect.top = clamp(rect.top + dy, imageRect.top, rect.bottom - minSize);
        } else if ((dragEdges & BOTTOM) != 0) {
            rect.bottom = clamp(rect.bottom + dy, rect.top + minSize, imageRect.bottom);
        }
        if (fixedAspectRatio) {
            float ratio = (float) ratioX / ratioY;
            // A drag that takes a left or right edge leads with the new width; a top or bottom
            // drag alone derives the width from the height.
            float width = (dragEdges & (LEFT | RIGHT)) != 0 ? rect.width() : rect.height() * ratio;
            float maxWidth = (dragEdges & LEFT) != 0 ? rect.right - imageRect.left : imageRect.right - rect.left;
            float maxHeight = (dragEdges & TOP) != 0 ? rect.bottom - imageRect.top : imageRect.bottom - rect.top;
            // The width is capped by the room from the fixed corner to the image's edges on both
            // axes. Example: ratio 3:2, window 0, 0 to 300, 200 dragged right by 60 gives width
            // 360; with the image's bottom at 220 the height room caps it at 220 × 1.5 = 330,
            // height 220.
            width = Math.min(width, Math.min(maxWidth, maxHeight * ratio));
            float height = width / ratio;
            // The edges opposite the drag stay put; a top or bottom drag alone moves the right
            // edge to fit the width.
            if ((dragEdges & LEFT) != 0) {
                rect.left = rect.right - width;
            } else {
                rect.right = rect.left + width;
            }
            if ((dragEdges & TOP) != 0) {
                rect.top = rect.bottom - height;
            } else {
                rect.bottom = rect.top + height;
            }
        }
        window.set(rect);
    }

    private boolean near(float position, float edge) {
        return Math.abs(position - edge) < handleSize;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    private static int gcd(int a, int b) {
        // Euclid's algorithm: gcd(3000, 2000) → gcd(2000, 1000) → gcd(1000, 0) = 1000.
        return b == 0 ? a : gcd(b, a % b);
    }
}
