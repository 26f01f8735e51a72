/*
 * Base class for the activity tests. Before each test it clears the static undo and redo stacks,
 * drops the stored AppSettings instance by reflection and empties FileProvider's cached roots.
 * Only then does it start the launcher activity through Robolectric, so every test begins from the
 * same state. Subclasses drive the activity through helpers that send touch streams to the drawing
 * view, click views and advance the main looper's clock. Other helpers read back pixels and button
 * icons.
 */
package com.mivavel.drawdoodleart.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.core.content.FileProvider;

import app.history.HistoryStack;
import app.settings.AppSettings;

import com.mivavel.drawdoodleart.R;
import com.mivavel.drawdoodleart.view.DrawView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * Starts the launcher activity as the app starts, with fresh static history and settings, and
 * drives it as a finger would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ActivityTestBase {

    /**
     * Kept so tests can pause, resume or recreate the activity; after recreate, activity must be
     * reassigned from controller.get().
     */
    protected ActivityController<Activity> controller;
    protected Activity activity;

    @Before
    public void startActivity() throws Exception {
        // History and settings are static and outlive any activity, so without this reset one
        // test's strokes and settings would carry into the next.
        HistoryStack.getUndo().clear();
        HistoryStack.getRedo().clear();
        Field settings = AppSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        // The field is static, so the target object is null; this clears the stored AppSettings
        // instance.
        settings.set(null, null);
        // FileProvider keeps its roots per process; each test has its own external storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Started last, so the activity sees the cleared state from its creation on.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    protected DrawView drawView() {
        // The paper is the first child of the R.id.draw container; it is looked up on every call,
        // so it follows a recreated activity once activity is reassigned.
        return (DrawView) ((ViewGroup) activity.findViewById(R.id.draw)).getChildAt(0);
    }

    /** A straight stroke along row y, from x0 to x1, in steps of 10 px. */
    protected void stroke(int y, int x0, int x1) {
        // All events share one downTime, which marks them as one gesture. For x0 20 and x1 200,
        // the stroke goes down at 20, moves at 30 through 200 (18 moves) and lifts at 200.
        long time = SystemClock.uptimeMillis();
        touch(time, MotionEvent.ACTION_DOWN, x0, y);
        for (int x = x0 + 10; x <= x1; x += 10) {
            touch(time, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(time, MotionEvent.ACTION_UP, x1, y);
    }

    private void touch(long downTime, int action, float x, float y) {
        // Built in the draw view's own coordinates and dispatched straight to it, with meta state
        // 0, bypassing the window.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        drawView().dispatchTouchEvent(event);
        event.recycle();
    }

    protected boolean inked(int x, int y) {
        // Any pixel that is not exactly opaque white counts as ink, so a tinted or
        // half-transparent mark counts too.
        return drawView().getBitmap().getPixel(x, y) != Color.WHITE;
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        // Runs the tasks the click posted to the main looper without advancing its clock.
        idle(0);
    }

    protected void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs the tasks due by then; with 0
        // it runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected int icon(int id) {
        // Reads the resource id the drawable was made from through its Robolectric shadow, so
        // tests compare against R.drawable constants rather than pixels.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
