/*
 * Starts the test server, points the app's API base URL at it, launches LoginActivity under
 * Robolectric and prints what it shows. report walks the visible view tree and prints each
 * TextView's text or hint. The window is then laid out at 1280 by 800 and drawn into a bitmap
 * saved as a PNG. The server is stopped in finally whatever happens to the launch.
 */
package com.app.opal.host;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.app.opal.LoginActivity;
import com.app.opal.apicaller.AbstractApiModel;
import java.io.FileOutputStream;
import java.io.IOException;
import opalserver.OpalServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of the start command (README): starts the back-end stand-in on 127.0.0.1,
 * points the app at it, starts the launcher under Robolectric and reports the screen it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws IOException {
        // Integer.getInteger returns 0 when the opal.port system property is unset or not a
        // number.
        OpalServer server = OpalServer.start(Integer.getInteger("opal.port", 0));
        try {
            // The static base URL is set before the activity is built, so requests made during
            // setup go to this server.
            AbstractApiModel.SERVER_BASE_API_URL = server.baseUrl();
            System.out.println("SERVER_BASE_API_URL = " + AbstractApiModel.SERVER_BASE_API_URL);
            // setup drives the activity through create, start and resume, and visible attaches its
            // window so the decor view can be measured and drawn.
            LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
            View screen = launcher.getWindow().getDecorView();
            System.out.println("Screen shown: " + launcher.getClass().getSimpleName());
            report(screen);
            // The decor view is measured exactly at 1280 by 800 and laid out to fill that box
            // before drawing; NATIVE graphics mode makes the drawing produce real pixels.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1280, 800);
            Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new android.graphics.Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/launcher.png");
        } finally {
            server.stop();
        }
    }

    private static void report(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty text falls back to the hint, and a null hint prints as an empty string;
            // TextView subclasses such as buttons and edit texts are printed here too, and their
            // children are never visited.
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            System.out.println("  " + view.getClass().getSimpleName() + ": " + (shown == null ? "" : shown));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                report(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
