/*
 * Holds the current brush settings in a lazily created shared instance. It adds brush size, stroke
 * width, alpha and color to the mode and history state inherited from DrawSettings, and can open
 * the system details page for an app.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class AppSettings extends DrawSettings {

    private static AppSettings instance;

    private int brushSize;
    private int strokeWidth;
    private int alpha;
    private int color;

    public AppSettings() {
        brushSize = 1;
        strokeWidth = 1;
        // 255 is fully opaque.
        alpha = 255;
        color = Color.BLACK;
    }

    public void openAppSettings(Context context, String packageName) {
        // Below API 21 (Lollipop) the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Builds a package URI so the settings screen opens for the given package name.
            intent.setData(Uri.fromParts("package", packageName, null));
            context.startActivity(intent);
        }
    }

    public static AppSettings getInstance() {
        if (null == instance) {
            instance = new AppSettings();
        }

        return instance;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getBrushSize() {
        return brushSize;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    /**
     * Fixed white; no setter or field affects it.
     */
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
