/*
 * Forwards alpha, stroke width and paint color to a DrawView, with the color going to
 * setColorPaint; setView must be called before any setter.
 */
package app.tool;

import com.mivavel.drawdoodleart.view.DrawView;

public class ViewController implements PaintSettings {

    private DrawView view;

    @Override
    public void setAlpha(int alpha) {
        view.setAlpha(alpha);
    }

    public void setView(DrawView view) {
        this.view = view;
    }

    @Override
    public void setStrokeWidth(int width) {
        view.setStrokeWidth(width);
    }

    public void setPaintColor(int paintColor) {
        view.setColorPaint(paintColor);
    }

}
