/*
 * Contract for shared screen helpers covering keyboard hiding, typefaces, repeating drawables, the
 * network check and moving between activities, which AbstractActivity implements by forwarding to
 * ActivityHelperImpl.
 */
package com.app.opal.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

public interface ActivityHelper {



    void initUI();

    void hideKeyboard(View view);
    Typeface createTypeFace(String fontPath);
    /**
     * res is a drawable resource id.
     */
    Drawable createRepeatableDrawable(int res);
    boolean isNetworkAvailable(Activity activity);
    void switchToActivity(Activity from,
                          Class<? extends Activity> to, Bundle bundle);

    void goToActivity(Activity from,
                      Class<? extends Activity> to,Bundle bundle);

}
