package com.app.opal.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.opal.listeners.DrawingStartedListener;

/**
 * Transparent pad that records finger strokes as one path and draws it in onDraw, so a drawing
 * cache of the view or its parent holds the signature.
 */
public class SignatureDrawView extends View {
    /**
     * Given in dp so the line looks equally thick on any screen density.
     */
    private static final float STROKE_WIDTH_DP = 3f;

    private Path path = new Path();
    private Paint paint = new Paint();
    private DrawingStartedListener drawingStartedListener;

    public SignatureDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Converted to pixels: 3 dp at density 2.0 gives a 6 px stroke.
        paint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
    }

    /**
     * The listener is told at the start of every stroke, so it fires again after a clear.
     */
    public void setDrawingStartedListener(DrawingStartedListener drawingStartedListener) {
        this.drawingStartedListener = drawingStartedListener;
    }

    /**
     * Erases all strokes.
     */
    public void clear() {
        // Reset drops every stroke, since all of them live in the one path.
        path.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // moveTo starts a new stroke without joining it to the end of the last one.
                path.moveTo(x, y);
                if (drawingStartedListener != null) {
                    drawingStartedListener.onDrawingStarted();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched since the last event keep fast strokes smooth.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // Adds the point where the finger lifted, so the stroke ends exactly there.
                path.lineTo(x, y);
                break;
            default:
                // Other actions, such as cancel or a second pointer, are not consumed and add
                // nothing to the path.
                return false;
        }
        invalidate();
        // Returning true for ACTION_DOWN is what makes the view receive the following MOVE and UP
        // events.
        return true;
    }
}
