/*
 * Keeps app-wide undo and redo lists of Renderable in static fields, each created on the first
 * call to its getter. addUndo and addRedo append to the field directly, so the matching getter
 * must have run first.
 */
package app.history;

import app.tool.Renderable;

import java.util.ArrayList;

public class HistoryStack {

    private static ArrayList<Renderable> undoList;

    private static ArrayList<Renderable> redoList;

    public static ArrayList<Renderable> getRedo() {
        if (null == redoList) {
            redoList = new ArrayList<>();
        }
        return redoList;
    }

    public static void addRedo(Renderable renderable){
        redoList.add(renderable);
    }

    public static ArrayList<Renderable> getUndo() {
        if (null == undoList) {
            undoList = new ArrayList<>();
        }
        return undoList;
    }

    public static void addUndo(Renderable renderable){
        undoList.add(renderable);
    }
}
