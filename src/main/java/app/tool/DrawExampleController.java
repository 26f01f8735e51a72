/*
 * Forwards alpha, stroke width and paint color to a DrawExample view so it can preview the current
 * paint; setView must be called before any setter.
 */
package app.tool;

import com.mivavel.drawdoodleart.view.DrawExample;

public class DrawExampleController implements PaintSettings {

    private DrawExample view;

    @Override
    public void setAlpha(int alpha) {
        view.setAlphaView(alpha);
    }

    public void setView(DrawExample view) {
        this.view = view;
    }

    @Override
    public void setStrokeWidth(int width) {
        view.setStrokeWidth(width);
    }

    public void setPaintColor(int paintColor) {
        view.setPaintColor(paintColor);
    }
}
