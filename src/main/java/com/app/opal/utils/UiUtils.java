package com.app.opal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;

public class UiUtils {

    private static UiUtils instance;

    protected UiUtils() {

    }

    /**
     * Creates the single instance on first call and returns that same object afterwards.
     */
    public static UiUtils getInstance() {
        if (instance == null) {
            instance = new UiUtils();
        }
        return instance;
    }

    /**
     * The font name is a file under the assets' fonts folder, such as "DroidSans.ttf".
     */
    public Typeface createTypeFace(Context context, String fontPath) {
        // For example, "DroidSans.ttf" loads "fonts/DroidSans.ttf". If no such asset exists,
        // createFromAsset throws.
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontPath);
    }

    /**
     * Starts the screen from the given activity with the bundle as extras; the source activity
     * stays open.
     */
    public void goToActivity(Activity from, Class<? extends Activity> to, Bundle bundle) {
        // This is an explicit intent naming the target class.
        Intent intent = new Intent(from, to);
        // The bundle's keys become extras, which the target reads through getIntent().
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

}
