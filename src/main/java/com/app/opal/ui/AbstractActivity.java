/*
 * Base screen class whose helper methods forward to an ActivityHelperImpl built in the
 * constructor, so every subclass shares one set of implementations. It also owns a process-wide
 * stack of activities. Any screen can push itself onto that stack, and finishAllStackActivities or
 * CommonUtils.manageActivityStack later finish the screens it holds.
 */
package com.app.opal.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.Stack;

public class AbstractActivity extends FragmentActivity implements ActivityHelper {
    /**
     * Static, so one stack is shared by every instance and outlives any single screen; entries
     * stay referenced until they are removed or the stack is cleared.
     */
    public static Stack<Activity> activitiesStack = new Stack<>();
    private ActivityHelper activityHelper;
    public boolean timerStatus;

    public AbstractActivity() {
        // The delegate gets this activity as its owner and is created before onCreate, so the
        // forwarding methods below can rely on it being non-null.
        activityHelper = new ActivityHelperImpl(this);

    }

    @Override
    protected void onStart() {
        super.onStart();


    }


    @Override
    protected void onStop() {
        super.onStop();


    }

    /**
     * Empty default; subclasses override it to build their views.
     */
    @Override
    public void initUI() {

    }

    @Override
    public void hideKeyboard(View view) {

        activityHelper.hideKeyboard(view);

    }

    @Override
    public Typeface createTypeFace(String fontPath) {

        return activityHelper.createTypeFace(fontPath);
    }

    @Override
    public Drawable createRepeatableDrawable(int resid) {

        return activityHelper.createRepeatableDrawable(resid);
    }


    @Override
    public boolean isNetworkAvailable(Activity activity) {
        return activityHelper.isNetworkAvailable(activity);
    }

    @Override
    public void switchToActivity(Activity from, Class<? extends Activity> to, Bundle bundle) {

        activityHelper.switchToActivity(from, to, bundle);

    }

    @Override
    public void goToActivity(Activity from, Class<? extends Activity> to, Bundle bundle) {

        activityHelper.goToActivity(from, to, bundle);
    }

    /**
     * Finishes each activity while iterating and clears the stack only afterwards, because
     * removing entries inside the for-each loop would throw ConcurrentModificationException.
     */
    public static void finishAllStackActivities() {
        for (Activity activity : activitiesStack) {
            activity.finish();
        }
        activitiesStack.clear();
    }


}
