// Stand-in for the colour palette of com.android.colorpicker, which no registry serves: only the
// members this app calls, written from those calls.
package com.android.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * A table of colour swatches, a given number to a row; tapping one reports its colour.
 */
public class ColorPickerPalette extends TableLayout {

    private int columns;
    private ColorPickerSwatch.OnColorSelectedListener listener;

    public ColorPickerPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets how many swatches go in a row and who hears a tap. The size is the number of colours
     * that will be drawn.
     */
    public void init(int size, int columns, ColorPickerSwatch.OnColorSelectedListener listener) {
        // The size argument is ignored in this stub; in the Android colour picker it selects a
        // small or large swatch size, not a count of colours.
        this.columns = columns;
        this.listener = listener;
    }

    /**
     * Lays out one swatch for each colour, the one equal to selectedColor marked.
     */
    public void drawPalette(int[] colors, int selectedColor) {
        removeAllViews();
        TableRow row = null;
        for (int i = 0; i < colors.length; i++) {
            if (i % columns == 0) {
                row = new TableRow(getContext());
                addView(row);
            }
            row.addView(new ColorPickerSwatch(getContext(), colors[i], colors[i] == selectedColor,
                    listener));
        }
    }
}
