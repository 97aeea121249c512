/*
 * Keeps a captured image, an edited image and a selected text in one shared instance, which is
 * created lazily on the first get call.
 */
package com.app.opal.utils;

import android.graphics.Bitmap;

public class Transactor {

    private static Transactor inst;

    public static Transactor get() {
        if (inst == null)
            inst = new Transactor();
        return inst;
    }

    public Bitmap capturedImage = null;
    public Bitmap editedImage = null;
    String selectedText = null;

    /**
     * Package-private, so code in other packages reaches the shared instance only through get.
     */
    Transactor() {

    }


    @Override
    public void finalize() {
        try {
            capturedImage = null;
            selectedText = null;
            super.finalize();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
