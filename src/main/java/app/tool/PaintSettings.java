/*
 * Setters for alpha and stroke width shared by view controllers.
 */
package app.tool;

public interface PaintSettings {
    void setAlpha(int alpha);

    void setStrokeWidth(int width);
}
