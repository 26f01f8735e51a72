/*
 * Custom view that keeps the drawing in an off-screen bitmap the size of the view, hands touch
 * input to a pluggable DrawTool, and rebuilds the bitmap from the shared history stacks for undo,
 * redo and redraw. setControlBrush must run before the first size change and before any paint
 * setter, because init takes the tool's paint and onSizeChanged gives the tool the bitmap canvas.
 * Each touch may first clear the redo stack, and the tool's handling of it is wrapped in the
 * callback's reset and commit. The last constructed instance is reachable through getInstance.
 */
package com.mivavel.drawdoodleart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import app.history.HistoryStack;
import app.tool.DrawTool;
import app.tool.Renderable;
import app.tool.ToolCallback;
import app.settings.AppSettings;
import app.settings.DrawSettings;
import app.settings.Logger;

import java.util.ArrayList;

/**
 * Main draw view
 */
public class DrawView extends View {
    private static final String TAG = DrawView.class.getSimpleName();
    /**
     * Set by each constructor call, so it refers to the most recently created view.
     */
    private static DrawView instance;
    private ToolCallback listener;

    private int width, height, centerX, centerY, halfWidth, halfHeight;
    /**
     * Reentry guards: undo and redo do nothing while their own flag is false, which is the case
     * only while that same call runs.
     */
    private boolean redoing = true, undoing = true;
    private Rect clipRect;
    private Bitmap bitmap;
    private Paint toolPaint, bitmapPaint;
    private Canvas canvas;
    private DrawTool controlBrush;

    public DrawView(final Context context) {
        super(context);
        // The context must implement ToolCallback, or this cast throws ClassCastException.
        listener = (ToolCallback) context;
        instance = this;
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setFocusable(true);
        controlBrush.initPaint();
        toolPaint = controlBrush.getPaint();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        clipRect = new Rect();
    }

    public static DrawView getInstance() {
        return instance;
    }

    //Redo handling
    public void redo() {
        if (redoing) {
            redoing = false;
            // Takes the newest redo entry, moves it to undo and paints only that entry on top of
            // the bitmap, because the bitmap already shows everything older.
            ArrayList<Renderable> array = HistoryStack.getRedo();
            if (array != null && array.size() > 0) {
                int index = array.size() - 1;
                HistoryStack.addUndo(array.get(index));
                array.get(index).draw(canvas, toolPaint);//draw last
                array.remove(index);
                invalidate();
            }
            redoing = true;
        }
    }

    //Redraw handling
    public void redraw() {
        ArrayList<Renderable> array = HistoryStack.getUndo();
        if (array != null && array.size() > 0) {
            // Clears the whole bitmap to white with a filled rectangle, then replays every undo
            // entry, oldest first.
            clipRect.top = 0;
            clipRect.left = 0;
            clipRect.right = width;
            clipRect.bottom = height;
            toolPaint.setColor(Color.WHITE);
            toolPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(clipRect, toolPaint);

            for (Renderable r : array) {
                r.draw(canvas, toolPaint);
            }
            invalidate();
            // Only the style is put back here; the paint keeps the white color set above.
            toolPaint.setStyle(Paint.Style.STROKE);
        }
    }

    //Undo handling
    public void undo() {
        if (undoing) {
            undoing = false;
            ArrayList<Renderable> array = HistoryStack.getUndo();
            if (array != null && array.size() > 0) {
                int index = array.size() - 1;
                // Moves the newest entry to the redo stack, then rebuilds from scratch, because a
                // stroke cannot be lifted off the bitmap directly.
                HistoryStack.addRedo(array.get(index));
                array.remove(index);
                clipRect.top = 0;
                clipRect.left = 0;
                clipRect.right = width;
                clipRect.bottom = height;
                toolPaint.setColor(Color.WHITE);
                toolPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(clipRect, toolPaint);
                for (Renderable r : array) {
                    r.draw(canvas, toolPaint);
                }
                invalidate();
                toolPaint.setStyle(Paint.Style.STROKE);
            }
            undoing = true;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap matches the view size, so the offset is zero: a 1080 by 1920 view gives 540 -
        // 540 and 960 - 960.
        canvas.drawBitmap(bitmap, centerX - halfWidth, centerY - halfHeight, bitmapPaint);
        // The tool draws after the bitmap, so whatever it adds appears above the committed
        // content.
        controlBrush.draw(canvas, bitmap, bitmapPaint);
    }

    //override the onMeasure callback
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.info(TAG, "onMeasure");
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.info(TAG, "onSizeChanged");
        // A new white bitmap replaces the old one on every size change, so content already drawn
        // on the bitmap is not carried over.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        controlBrush.setCanvas(canvas);
        halfWidth = bitmap.getWidth() / 2;
        halfHeight = bitmap.getHeight() / 2;

        width = w;
        height = h;
        centerX = width / 2;
        centerY = height / 2;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        //  Reset  undo redo if need.
        if (AppSettings.getInstance().getHistoryAction().equals(DrawSettings.HistoryAction.UNDO)) {
            HistoryStack.getRedo().clear();
            AppSettings.getInstance().setHistoryAction(DrawSettings.HistoryAction.DEFAULT);
        }


        listener.reset();
        controlBrush.onTouchEvent(event);
        listener.commit();

        invalidate();
        // Returning true consumes every event, so the move and up events of a gesture keep
        // arriving.
        return true;
    }

    public void setAlpha(final int alpha) {
        toolPaint.setAlpha(alpha);
    }

    public void setColorPaint(final int color) {
        toolPaint.setColor(color);
    }

    public void setControlBrush(final DrawTool controlBrush) {
        this.controlBrush = controlBrush;
        init();
    }

    public void setStrokeWidth(final float value) {
        toolPaint.setStrokeWidth(value);
    }

}
