package com.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.cropper.cropwindow.edge.Edge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cropper rules DoorDesignerScreenActivity rests on, driven the way it drives the view. */
@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void layOut(CropImageView view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static CropImageView newView() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication(), null);
        view.setDrawingCacheEnabled(true);
        view.setImageBitmap(solid(Color.BLUE));
        layOut(view, 200, 200);
        return view;
    }

    @Test
    public void doorImageIsDrawnInsideItsRect() {
        CropImageView view = newView();
        view.setImageInRect("7", "Door", solid(Color.RED));
        int x = (int) ((Edge.LEFT.getCoordinate() + Edge.RIGHT.getCoordinate()) / 2);
        int y = (int) ((Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2);
        Bitmap drawn = view.getDrawingCache();
        assertEquals(Color.RED, drawn.getPixel(x, y));
        assertNotEquals(Color.RED, drawn.getPixel((int) Edge.LEFT.getCoordinate() - 2, y));
    }

    @Test
    public void rectCountTwoDrawsTheDoorTwice() {
        CropImageView view = newView();
        view.setRectCount(2);
        view.setImageInRect("", "Door", solid(Color.RED));
        int x = (int) ((Edge.LEFT.getCoordinate() + Edge.RIGHT.getCoordinate()) / 2);
        int y = (int) ((Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2);
        Bitmap drawn = view.getDrawingCache();
        assertEquals(Color.RED, drawn.getPixel(x, y));
        assertEquals(Color.RED, drawn.getPixel(200 - x, y));
        assertNotEquals(Color.RED, drawn.getPixel(100, y));
    }

    @Test
    public void edgesAreKeptWhileLayoutChangesAreAvoided() {
        CropImageView view = newView();
        float right = Edge.RIGHT.getCoordinate();
        view.setAvoidLayoutChanged(true);
        layOut(view, 300, 300);
        assertEquals(right, Edge.RIGHT.getCoordinate(), 0f);
        view.setAvoidLayoutChanged(false);
        layOut(view, 400, 400);
        assertNotEquals(right, Edge.RIGHT.getCoordinate(), 0f);
    }
}
