/*
 * Activity tests of drawing and history. Each test draws horizontal strokes with the base class
 * helper, then checks the paper's pixels and the sizes of the static undo and redo stacks. It also
 * checks the undo and redo button icons, which are black when the matching stack has entries and
 * white when it is empty.
 */
package com.mivavel.drawdoodleart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.history.HistoryStack;
import app.settings.AppSettings;
import app.settings.DrawSettings;

import com.mivavel.drawdoodleart.R;

import org.junit.Test;

public class DrawingTest extends ActivityTestBase {

    @Test
    public void startShowsToolbarPaperAndBrush() {
        // Every toolbar button must be present in the layout at start.
        for (int id : new int[]{R.id.imgUndo, R.id.imgRedo, R.id.imgBrush, R.id.imgEraser,
                R.id.imgBGViewSize, R.id.imgBGViewColor, R.id.imgBGViewAlpha, R.id.imgMoreItem}) {
            assertNotNull(activity.findViewById(id));
        }
        assertNotNull(drawView().getBitmap());
        // Fresh paper is white at the point that the strokes later cross.
        assertFalse(inked(100, 100));
        assertEquals(DrawSettings.DrawMode.DRAW, AppSettings.getInstance().getDrawMode());
        assertEquals(R.drawable.ic_draw_black, icon(R.id.imgBrush));
        assertEquals(R.drawable.ic_eraser_white, icon(R.id.imgEraser));
        assertEquals(R.drawable.ic_undo_white, icon(R.id.imgUndo));
    }

    @Test
    public void strokeInksThePaperAndEntersUndo() {
        // One stroke along row 100 from x 20 to 200 inks (100,100) but leaves row 150 white, and
        // adds one undo entry.
        stroke(100, 20, 200);
        assertTrue(inked(100, 100));
        assertFalse(inked(100, 150));
        assertEquals(1, HistoryStack.getUndo().size());
        assertEquals(R.drawable.ic_undo_black, icon(R.id.imgUndo));
        stroke(150, 20, 200);
        assertEquals(2, HistoryStack.getUndo().size());
    }

    @Test
    public void undoTakesTheLastStrokeOff() {
        stroke(100, 20, 200);
        stroke(150, 20, 200);
        // Undo takes off only the row-150 stroke and moves it onto the redo stack.
        click(R.id.imgUndo);
        assertTrue(inked(100, 100));
        assertFalse(inked(100, 150));
        assertEquals(1, HistoryStack.getUndo().size());
        assertEquals(1, HistoryStack.getRedo().size());
        assertEquals(R.drawable.ic_redo_black, icon(R.id.imgRedo));
        // A second undo empties the undo stack, and the undo icon turns white again.
        click(R.id.imgUndo);
        assertFalse(inked(100, 100));
        assertEquals(R.drawable.ic_undo_white, icon(R.id.imgUndo));
    }

    @Test
    public void redoPutsItBackAndANewStrokeEndsTheChain() {
        stroke(100, 20, 200);
        click(R.id.imgUndo);
        click(R.id.imgRedo);
        assertTrue(inked(100, 100));
        assertEquals(1, HistoryStack.getUndo().size());
        assertEquals(0, HistoryStack.getRedo().size());
        assertEquals(R.drawable.ic_redo_white, icon(R.id.imgRedo));
        assertEquals(R.drawable.ic_undo_black, icon(R.id.imgUndo));

        // Undo followed by a fresh stroke: the new stroke clears the redo stack, so the undone
        // stroke can no longer be redone.
        click(R.id.imgUndo);
        stroke(150, 20, 200);
        assertEquals(0, HistoryStack.getRedo().size());
        assertEquals(R.drawable.ic_redo_white, icon(R.id.imgRedo));
    }

    @Test
    public void recreatedActivityRedrawsHistoryAfterDelay() {
        stroke(100, 20, 200);
        stroke(150, 20, 200);
        click(R.id.imgUndo);
        // Recreating builds a new activity and draw view, so activity is fetched again; the new
        // paper starts blank and shows the kept history only after the looper has been advanced
        // 500 ms.
        controller.recreate();
        activity = controller.get();
        assertFalse(inked(100, 100));
        idle(500);
        assertTrue(inked(100, 100));
        assertFalse(inked(100, 150));
        // Both icons reflect the history that survived recreation: one undo entry and one redo
        // entry.
        assertEquals(R.drawable.ic_undo_black, icon(R.id.imgUndo));
        assertEquals(R.drawable.ic_redo_black, icon(R.id.imgRedo));
    }
}
