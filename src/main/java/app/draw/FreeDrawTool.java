/*
 * Turns touch gestures into smoothed freehand strokes, then commits each finished stroke to a
 * canvas and to the undo history. One shared instance holds the live path, its paint, the last
 * accepted touch point and the target canvas. initPaint must run before any touch event, and
 * setCanvas must run before a gesture ends. While the finger is down, draw renders the growing
 * path. Lifting the finger draws it onto the stored canvas, records copies in HistoryStack, and
 * clears it.
 */
package app.draw;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import app.history.HistoryStack;
import app.tool.DrawTool;
import app.tool.PathRecord;

public class FreeDrawTool implements DrawTool {

    private static FreeDrawTool instance;

    public static FreeDrawTool getInstance() {
        if (null == instance) {
            instance = new FreeDrawTool();
        }

        return instance;
    }

    private Path path;
    private Paint paint;
    private float lastX, lastY;
    private Canvas canvas;

    @Override
    public void initPaint() {
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(1);
        paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID));

        // Rounds the corners between path segments with a radius of 10.
        paint.setPathEffect(new CornerPathEffect(10));

        paint.setAntiAlias(true);

    }

    @Override
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public void draw(Canvas canvas, Bitmap bitmap, Paint paint) {
        // The bitmap and paint arguments are unused; the live stroke is drawn with this tool's own
        // paint.
        canvas.drawPath(path, this.paint);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        float currentTouchX = event.getX();
        float currentTouchY = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(currentTouchX, currentTouchY);
                lastX = currentTouchX;
                lastY = currentTouchY;
                // A tiny curve from the touch point gives the path nonzero length, so with the
                // round cap a tap that never moves still leaves a dot.
                path.quadTo(lastX, lastY, currentTouchX + 0.05f, currentTouchY + 0.05f);
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(currentTouchX - lastX);
                float dy = Math.abs(currentTouchY - lastY);

                // Points closer than 3 pixels on both axes are skipped without updating
                // lastX/lastY, so small moves add up until one axis reaches 3. For example, with
                // last (10,10) and touch (14,11), dx is 4, so the curve uses (10,10) as control
                // and ends at the midpoint (12,10.5), and last becomes (14,11).
                if (dx >= 3 || dy >= 3) {
                    // will calculate control point for each line
                    // to set curve
                    path.quadTo(lastX, lastY, (currentTouchX + lastX) / 2, (currentTouchY + lastY) / 2);
                    lastX = currentTouchX;
                    lastY = currentTouchY;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Each curve ends at a midpoint, so this extends the stroke to the last accepted
                // point before committing.
                path.lineTo(lastX, lastY);
                canvas.drawPath(path, paint);
                // Copies are stored so the reset below and later changes to the shared paint do
                // not alter the recorded stroke.
                HistoryStack.addUndo(new PathRecord(new Path(path), new Paint(paint)));

                path.reset();
                break;
        }

    }

    @Override
    public Paint getPaint() {
        return paint;
    }

}
