/*
 * Holds keyboard helpers behind one shared instance; hideKeyboard asks the system input service to
 * hide the soft keyboard for the window that holds the given view.
 */
package com.app.opal.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputUtils {
    private static InputUtils instance;

    protected InputUtils() {

    }

    public static InputUtils getInstance() {
        if (instance == null) {
            instance = new InputUtils();
        }
        return instance;
    }

    public void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, in which case nothing is hidden.
        if (null != imm) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public Drawable createRepeatableDrawable(Activity activity, int id) {
        return null;
    }

}
