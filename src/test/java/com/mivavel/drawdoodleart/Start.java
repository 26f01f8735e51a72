/*
 * A single Robolectric test that renders the launcher activity's window into a PNG under target,
 * using native graphics so that the bitmap holds real pixels.
 */
package com.mivavel.drawdoodleart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mivavel.drawdoodleart.activity.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric, the app's host here, creates the launcher activity and sets it going,
 * then its window is drawn into target/screen.png. Run by `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        // setup has taken the activity through to visible, so the decor view is laid out and has a
        // size; ARGB_8888 keeps full colour and alpha.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The relative path resolves against the working directory, so target must already exist
        // there or the stream fails to open; PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
