/*
 * Stand-in for the cropper library's Edge enum (com.cropper.cropwindow.edge.Edge), which cannot be
 * had here. Written from its callers: DoorDesignerScreenActivity reads the four edges of the
 * active rectangle through Edge.X.getCoordinate(); CropImageView writes them.
 */
package com.cropper.cropwindow.edge;

/**
 * The four edges of the active rectangle of the CropImageView. Each constant holds one coordinate,
 * in the view's pixels, so the values are shared by the whole app like static fields.
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }
}
