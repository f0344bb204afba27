/*
 * A Realm record whose four borders setCroppingBoarders of CropImageView turns back into the crop
 * window.
 */
package com.filter.retro.models.manual;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The crop of one picture, under the picture's id: the crop window's borders as the crop view
 * gives them, and the same window in image pixels.
 */
public class PictureSettings extends RealmObject {
    @PrimaryKey
    private Long id;
    /**
     * These are view pixels of the crop view, as getCroppedRect gives them, so they match the
     * image only when the view lays it out at the same size and rotation as when they were saved.
     */
    private int cropTop;
    private int cropBottom;
    private int cropLeft;
    private int cropRight;
    /**
     * The actual fields are bitmap pixels as from getActualCropRect, which orders them x, y,
     * height, width; map each by name, not by position.
     */
    private int actualCropX;
    private int actualCropY;
    private int actualCropWidth;
    private int actualCropHeight;

    public void setId(Long id) {
        this.id = id;
    }

    public int getCropTop() {
        return cropTop;
    }

    public void setCropTop(int cropTop) {
        this.cropTop = cropTop;
    }

    public int getCropBottom() {
        return cropBottom;
    }

    public void setCropBottom(int cropBottom) {
        this.cropBottom = cropBottom;
    }

    public int getCropLeft() {
        return cropLeft;
    }

    public void setCropLeft(int cropLeft) {
        this.cropLeft = cropLeft;
    }

    public int getCropRight() {
        return cropRight;
    }

    public void setCropRight(int cropRight) {
        this.cropRight = cropRight;
    }

    public void setActualCropX(int actualCropX) {
        this.actualCropX = actualCropX;
    }

    public void setActualCropY(int actualCropY) {
        this.actualCropY = actualCropY;
    }

    public void setActualCropWidth(int actualCropWidth) {
        this.actualCropWidth = actualCropWidth;
    }

    public void setActualCropHeight(int actualCropHeight) {
        this.actualCropHeight = actualCropHeight;
    }
}
