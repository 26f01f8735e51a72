/*
 * Contract for a drawing tool: set up its paint, take a target canvas, build strokes from touch
 * events and render them.
 */
package app.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public interface DrawTool {

    void initPaint();

    void setCanvas(Canvas canvas);

    void draw(Canvas canvas, Bitmap bitmap, Paint paint);

    void onTouchEvent(MotionEvent event);

    Paint getPaint();
}
