/*
 * Stand-in for the cropper library's CropperLastValues (com.cropper.util.CropperLastValues), which
 * cannot be had here. Written from its callers: DoorDesignerScreenActivity records the edges of the
 * active rectangle before a window, handle or hinge spinner opens; CropImageView reads them back.
 */
package com.cropper.util;

/**
 * The last recorded rectangle. NaN means nothing is recorded. CropImageView puts its active
 * rectangle back to these values when the next part image is placed, then clears them; a drag by
 * the user clears them too, because the new position is then the one to keep.
 */
public class CropperLastValues {

    private static float lastLeft = Float.NaN;
    private static float lastTop = Float.NaN;
    private static float lastRight = Float.NaN;
    private static float lastBottom = Float.NaN;

    public static float getLastLeft() {
        return lastLeft;
    }

    public static void setLastLeft(float left) {
        lastLeft = left;
    }

    public static float getLastTop() {
        return lastTop;
    }

    public static void setLastTop(float top) {
        lastTop = top;
    }

    public static float getLastRight() {
        return lastRight;
    }

    public static void setLastRight(float right) {
        lastRight = right;
    }

    public static float getLastBottom() {
        return lastBottom;
    }

    public static void setLastBottom(float bottom) {
        lastBottom = bottom;
    }

    /**
     * True when all four edges are recorded and make a rectangle.
     */
    public static boolean hasLastValues() {
        return lastRight > lastLeft && lastBottom > lastTop;
    }

    public static void clear() {
        lastLeft = Float.NaN;
        lastTop = Float.NaN;
        lastRight = Float.NaN;
        lastBottom = Float.NaN;
    }
}
