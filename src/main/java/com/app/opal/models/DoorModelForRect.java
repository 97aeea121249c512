/*
 * Pairs four labels (door, window, lock and hinges) with one Bitmap each, through plain accessors.
 */
package com.app.opal.models;

import android.graphics.Bitmap;

public class DoorModelForRect {
    /**
     * These fields have package access, so code in com.app.opal.models can read and write them
     * without the accessors. The label setters assign without this because the capitalized field
     * names differ from the parameters.
     */
    String Door,Window,Lock,Hinges;
    /**
     * Only the Bitmap references are stored; the setters neither copy nor recycle the images.
     */
    Bitmap bitmapDoor,bitmapWindow,bitmapLock,bitmapHinges;

    public Bitmap getBitmapDoor() {
        return bitmapDoor;
    }

    public void setBitmapDoor(Bitmap bitmapDoor) {
        this.bitmapDoor = bitmapDoor;
    }

    public Bitmap getBitmapWindow() {
        return bitmapWindow;
    }

    public void setBitmapWindow(Bitmap bitmapWindow) {
        this.bitmapWindow = bitmapWindow;
    }

    public Bitmap getBitmapLock() {
        return bitmapLock;
    }

    public void setBitmapLock(Bitmap bitmapLock) {
        this.bitmapLock = bitmapLock;
    }

    public String getDoor() {
        return Door;
    }

    public void setDoor(String door) {
        Door = door;
    }

    public String getWindow() {
        return Window;
    }

    public void setWindow(String window) {
        Window = window;
    }

    public String getLock() {
        return Lock;
    }

    public void setLock(String lock) {
        Lock = lock;
    }

    public String getHinges() {
        return Hinges;
    }

    public void setHinges(String hinges) {
        Hinges = hinges;
    }

    public Bitmap getBitmapHinges() {
        return bitmapHinges;
    }

    public void setBitmapHinges(Bitmap bitmapHinges) {
        this.bitmapHinges = bitmapHinges;
    }
}
