package com.epson.nenga.model;

import android.graphics.PointF;

/**
 * A point on the card view, in view pixels.
 */
public class Point extends PointF {

    public Point() {
    }

    public Point(float x, float y) {
        super(x, y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
