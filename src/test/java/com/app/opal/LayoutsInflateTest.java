/*
 * Inflates every layout resource the app declares, once each, finding them by reflecting over
 * R.layout's static int fields and using a set-up FragmentActivity's inflater, so the activity's
 * theme applies. A failure is rethrown naming the layout that broke.
 */
package com.app.opal;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import androidx.fragment.app.FragmentActivity;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        for (Field field : R.layout.class.getFields()) {
            try {
                assertNotNull(inflater.inflate(field.getInt(null), null));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + field.getName(), e);
            }
        }
    }
}
