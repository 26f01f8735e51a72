/*
 * Anything that can draw itself onto a given canvas with a given paint.
 */
package app.tool;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Renderable {
    void draw(Canvas canvas, Paint paint);
}
