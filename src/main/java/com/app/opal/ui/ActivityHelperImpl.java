package com.app.opal.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.app.opal.utils.InputUtils;
import com.app.opal.utils.NetworkUtils;
import com.app.opal.utils.UiUtils;

/**
 * ActivityHelper for one activity. It is built in the activity's constructor, before onCreate, so
 * the constructor only keeps the reference; the activity is used when a method is called.
 */
public class ActivityHelperImpl implements ActivityHelper {

    private Activity activity;

    public ActivityHelperImpl(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing; this helper keeps no views of its own.
     */
    @Override
    public void initUI() {

    }

    @Override
    public void hideKeyboard(View view) {
        InputUtils.getInstance().hideKeyboard(activity, view);
    }

    /**
     * The font name is a file under the assets' fonts folder, such as "DroidSans.ttf".
     */
    @Override
    public Typeface createTypeFace(String fontPath) {
        return UiUtils.getInstance().createTypeFace(activity, fontPath);
    }

    @Override
    public Drawable createRepeatableDrawable(int res) {
        return InputUtils.getInstance().createRepeatableDrawable(activity, res);
    }

    @Override
    public boolean isNetworkAvailable(Activity activity) {
        // Checks the activity passed in, not the one held by this helper.
        return NetworkUtils.getInstance().isNetworkAvailable(activity);
    }

    /**
     * Starts the screen and finishes the source activity, which is then replaced by the new one.
     */
    @Override
    public void switchToActivity(Activity from, Class<? extends Activity> to, Bundle bundle) {
        // The new screen is started before the source is finished, so the task is never left
        // without a screen.
        goToActivity(from, to, bundle);
        from.finish();
    }

    /**
     * Starts the screen and leaves the source activity open.
     */
    @Override
    public void goToActivity(Activity from, Class<? extends Activity> to, Bundle bundle) {
        UiUtils.getInstance().goToActivity(from, to, bundle);
    }

}
