/*
 * Defines the draw mode, the paint property being edited and the pending history action, and
 * stores one current value of each. The defaults are DRAW, SIZE and DEFAULT. The setters store any
 * value given, null included.
 */
package app.settings;

public class DrawSettings {

    public enum HistoryAction {
        DEFAULT,
        REDO,
        UNDO
    }

    public enum DrawMode {
        DRAW,
        ERASER;
    }

    public enum PaintProperty {
        SIZE,
        AlPHA
    }

    private DrawMode drawMode;
    private PaintProperty paintProperty;
    private HistoryAction historyAction;

    public DrawSettings() {
        drawMode = DrawMode.DRAW;
        paintProperty = PaintProperty.SIZE;
        historyAction = HistoryAction.DEFAULT;
    }

    public DrawMode getDrawMode() {
        return drawMode;
    }

    public void setDrawMode(DrawMode drawMode) {
        this.drawMode = drawMode;
    }

    public void setHistoryAction(HistoryAction historyAction) {
        this.historyAction = historyAction;
    }

    public void setPaintProperty(PaintProperty paintProperty) {
        this.paintProperty = paintProperty;
    }

    public HistoryAction getHistoryAction() {
        return historyAction;
    }

    public PaintProperty getPaintProperty() {
        return paintProperty;
    }


}
