/*
 * An immutable pair of ratio terms, kept as given and not reduced.
 */
package com.filter.retro.models.manual;

public class AspectRatio {
    private final int x;
    private final int y;

    public AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
