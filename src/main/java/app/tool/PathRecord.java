/*
 * Stores one stroke's path and paint for replay. draw uses the stored paint, falls back to the
 * caller's paint when that is null, and skips a null path.
 */
package app.tool;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class PathRecord implements Renderable {

    private Path path;

    private Paint paint;

    public PathRecord(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {

        if (null != path) {
            canvas.drawPath(path, null == this.paint ? paint : this.paint);
        }
    }
}
