/*
 * A two-component float vector built on PointF, made from a point or from the difference of two
 * points. It offers in-place normalization and the signed angle between two vectors in degrees.
 */
package com.epson.nenga.model;

import android.graphics.PointF;

public class Vector2D extends PointF {
    public Vector2D() {
    }

    public Vector2D(Point start, Point end) {
        this(end.x - start.x, end.y - start.y);
    }

    public Vector2D(Point point) {
        this(point.x, point.y);
    }

    public Vector2D(float x, float y) {
        super(x, y);
    }

    /**
     * Scales to unit length in place. A zero vector divides 0 by 0, so both components become NaN.
     */
    public void normalize() {
        float length = (float) Math.sqrt(x * x + y * y);
        x /= length;
        y /= length;
    }

    public Vector2D minus(Vector2D b) {
        return new Vector2D(x - b.x, y - b.y);
    }

    /**
     * Normalizes both arguments in place, then subtracts their atan2 headings. For example, v1
     * (1,0) and v2 (0,1) give 90 - 0 = 90. The result lies in (-360, 360) and is not wrapped.
     */
    static public float getAngle(Vector2D v1, Vector2D v2) {
        v1.normalize();
        v2.normalize();
        return (float) ((Math.atan2(v2.y, v2.x) - Math.atan2(v1.y, v1.x)) * (180d / Math.PI));
    }
}
