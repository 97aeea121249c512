/*
 * Stand-in for the cropper library's CropImageView (com.cropper.CropImageView), which cannot be had
 * here. Written from its callers (DoorDesignerScreenActivity and the activity_door_design layout):
 * it shows the photo, keeps one or more movable door rectangles over it, and draws the door,
 * window, handle and hinge images into them, all in onDraw so they show in the drawing cache that
 * DoorDesigner saves.
 */
package com.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.app.opal.models.DoorModelForRect;
import com.cropper.cropwindow.edge.Edge;
import com.cropper.util.CropperLastValues;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo is drawn by ImageView. Over it lie setRectCount(n) rectangles, side by side in equal
 * columns of the photo at first. A touch inside a rectangle makes it the active one and drags it;
 * a touch near one of its edges drags that edge. Edge holds the active rectangle's coordinates.
 * Every rectangle shows the same part images, layered Door, window, Handles, Hinges, each scaled
 * to the whole rectangle. A rectangle without a door image shows a thin outline instead.
 */
public class CropImageView extends ImageView {

    /** Part order of setImageInRect, which is also the drawing order. */
    private static final int DOOR = 0, WINDOW = 1, HANDLES = 2, HINGES = 3;
    /** Share of a rectangle's column and of the photo height left free on each side at first. */
    private static final float DEFAULT_INSET = 0.2f;
    private static final float TOUCH_RADIUS_DP = 24;
    private static final float MIN_SIZE_DP = 40;

    private final List<RectF> rects = new ArrayList<RectF>();
    private final DoorModelForRect doorParts = new DoorModelForRect();
    /** Part images scaled to each rectangle, [rect][part], made again when a size or image changes. */
    private Bitmap[][] scaledParts;
    private int rectCount = 1;
    private int activeRect;
    private boolean avoidLayoutChanged;
    private int laidOutWidth, laidOutHeight;

    private boolean dragLeft, dragTop, dragRight, dragBottom;
    private float lastX, lastY;
    private final float touchRadius, minSize;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = TOUCH_RADIUS_DP * density;
        minSize = MIN_SIZE_DP * density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * density);
        outlinePaint.setColor(Color.WHITE);
        scaledParts = new Bitmap[rectCount][4];
    }

    /**
     * One rectangle per garage door of the photo. The rectangles are placed afresh.
     */
    public void setRectCount(int count) {
        rectCount = count;
        scaledParts = new Bitmap[count][4];
        if (!rects.isEmpty()) {
            placeRects();
        }
        invalidate();
    }

    /**
     * Puts a part image into the rectangles. part is "Door", "window", "Handles" or "Hinges"; a
     * null bitmap clears that part. If DoorDesigner recorded the edges in CropperLastValues, the
     * active rectangle goes back to them.
     */
    public void setImageInRect(String itemId, String part, Bitmap bitmap) {
        int index;
        if (part.equalsIgnoreCase("Door")) {
            doorParts.setDoor(itemId);
            doorParts.setBitmapDoor(bitmap);
            index = DOOR;
        } else if (part.equalsIgnoreCase("window")) {
            doorParts.setWindow(itemId);
            doorParts.setBitmapWindow(bitmap);
            index = WINDOW;
        } else if (part.equalsIgnoreCase("Handles")) {
            doorParts.setLock(itemId);
            doorParts.setBitmapLock(bitmap);
            index = HANDLES;
        } else if (part.equalsIgnoreCase("Hinges")) {
            doorParts.setHinges(itemId);
            doorParts.setBitmapHinges(bitmap);
            index = HINGES;
        } else {
            return;
        }
        for (Bitmap[] scaled : scaledParts) {
            scaled[index] = null;
        }
        if (CropperLastValues.hasLastValues() && !rects.isEmpty()) {
            rects.get(activeRect).set(CropperLastValues.getLastLeft(), CropperLastValues.getLastTop(),
                    CropperLastValues.getLastRight(), CropperLastValues.getLastBottom());
            CropperLastValues.clear();
            updateEdges();
        }
        invalidate();
    }

    /**
     * While true, layout changes (spinner popups, state saves) leave the rectangles where they are.
     * Otherwise a change of the view's size places them afresh over the photo.
     */
    public void setAvoidLayoutChanged(boolean avoidLayoutChanged) {
        this.avoidLayoutChanged = avoidLayoutChanged;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        boolean sizeChanged = getWidth() != laidOutWidth || getHeight() != laidOutHeight;
        if (rects.isEmpty() || (sizeChanged && !avoidLayoutChanged)) {
            placeRects();
        }
        laidOutWidth = getWidth();
        laidOutHeight = getHeight();
    }

    private void placeRects() {
        rects.clear();
        RectF bounds = getPhotoBounds();
        float column = bounds.width() / rectCount;
        for (int i = 0; i < rectCount; i++) {
            float columnLeft = bounds.left + i * column;
            rects.add(new RectF(columnLeft + column * DEFAULT_INSET,
                    bounds.top + bounds.height() * DEFAULT_INSET,
                    columnLeft + column * (1 - DEFAULT_INSET),
                    bounds.bottom - bounds.height() * DEFAULT_INSET));
        }
        activeRect = 0;
        updateEdges();
    }

    private void updateEdges() {
        RectF rect = rects.get(activeRect);
        Edge.LEFT.setCoordinate(rect.left);
        Edge.TOP.setCoordinate(rect.top);
        Edge.RIGHT.setCoordinate(rect.right);
        Edge.BOTTOM.setCoordinate(rect.bottom);
    }

    /**
     * Where the photo is shown inside the view, or the whole view when there is no photo.
     */
    private RectF getPhotoBounds() {
        RectF view = new RectF(0, 0, getWidth(), getHeight());
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return view;
        }
        RectF photo = new RectF(drawable.getBounds());
        getImageMatrix().mapRect(photo);
        photo.offset(getPaddingLeft(), getPaddingTop());
        return photo.intersect(view) ? photo : view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap[] parts = {doorParts.getBitmapDoor(), doorParts.getBitmapWindow(),
                doorParts.getBitmapLock(), doorParts.getBitmapHinges()};
        for (int i = 0; i < rects.size(); i++) {
            RectF rect = rects.get(i);
            for (int part = DOOR; part <= HINGES; part++) {
                if (parts[part] != null) {
                    canvas.drawBitmap(getScaledPart(i, part, parts[part], rect), rect.left, rect.top,
                            bitmapPaint);
                }
            }
            if (parts[DOOR] == null) {
                canvas.drawRect(rect, outlinePaint);
            }
        }
    }

    /**
     * The part image at the rectangle's size. It is kept between frames, so a drag that only
     * moves the rectangle does not scale it again.
     */
    private Bitmap getScaledPart(int rectIndex, int part, Bitmap source, RectF rect) {
        int width = Math.max(1, Math.round(rect.width()));
        int height = Math.max(1, Math.round(rect.height()));
        Bitmap scaled = scaledParts[rectIndex][part];
        if (scaled == null || scaled.getWidth() != width || scaled.getHeight() != height) {
            scaled = Bitmap.createScaledBitmap(source, width, height, true);
            scaledParts[rectIndex][part] = scaled;
        }
        return scaled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The last rectangle is drawn on top, so it is hit first.
                for (int i = rects.size() - 1; i >= 0; i--) {
                    if (startDrag(rects.get(i), x, y)) {
                        activeRect = i;
                        updateEdges();
                        CropperLastValues.clear();
                        lastX = x;
                        lastY = y;
                        return true;
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!(dragLeft || dragTop || dragRight || dragBottom)) {
                    return false;
                }
                drag(rects.get(activeRect), x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                updateEdges();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragLeft = dragTop = dragRight = dragBottom = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Picks the edges a touch at (x, y) drags: those within the touch radius, or all four (a move)
     * when the touch is inside the rectangle but near no edge. False when the rectangle is missed.
     */
    private boolean startDrag(RectF rect, float x, float y) {
        boolean besideY = y > rect.top - touchRadius && y < rect.bottom + touchRadius;
        boolean besideX = x > rect.left - touchRadius && x < rect.right + touchRadius;
        dragLeft = besideY && Math.abs(x - rect.left) < touchRadius;
        dragRight = besideY && Math.abs(x - rect.right) < touchRadius;
        dragTop = besideX && Math.abs(y - rect.top) < touchRadius;
        dragBottom = besideX && Math.abs(y - rect.bottom) < touchRadius;
        if (!(dragLeft || dragTop || dragRight || dragBottom) && rect.contains(x, y)) {
            dragLeft = dragTop = dragRight = dragBottom = true;
        }
        return dragLeft || dragTop || dragRight || dragBottom;
    }

    /**
     * Moves the dragged edges by (dx, dy), keeping the rectangle on the photo and at least the
     * minimum size.
     */
    private void drag(RectF rect, float dx, float dy) {
        RectF bounds = getPhotoBounds();
        if (dragLeft && dragTop && dragRight && dragBottom) {
            rect.offset(clamp(dx, bounds.left - rect.left, bounds.right - rect.right),
                    clamp(dy, bounds.top - rect.top, bounds.bottom - rect.bottom));
            return;
        }
        if (dragLeft) {
            rect.left = clamp(rect.left + dx, bounds.left, rect.right - minSize);
        }
        if (dragRight) {
            rect.right = clamp(rect.right + dx, rect.left + minSize, bounds.right);
        }
        if (dragTop) {
            rect.top = clamp(rect.top + dy, bounds.top, rect.bottom - minSize);
        }
        if (dragBottom) {
            rect.bottom = clamp(rect.bottom + dy, rect.top + minSize, bounds.bottom);
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
