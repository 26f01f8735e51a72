/*
 * Shows a popup window holding a color palette inflated from a layout and filled with colors read
 * from an integer array resource. The constructor loads the colors and builds the window. Callers
 * then register a selection listener, which sets up the palette with the color count, and set the
 * selected color, which draws the swatches with that color marked.
 */
package com.mivavel.drawdoodleart.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.android.colorpicker.ColorPickerPalette;
import com.android.colorpicker.ColorPickerSwatch;
import com.mivavel.drawdoodleart.R;

/**
 * Appearing - popup window with palette of colors for selection color paint.
 */
public class ColorPickerPopup extends PopupWindow {
    private int[] colors;
    private ColorPickerPalette palette;
    private Context context;

    public ColorPickerPopup(final Context context) {
        super(context);
        this.context = context;
        // Source for color's.
        colors = context.getResources().getIntArray(R.array.color_picker);

        initPalette();
    }

    @SuppressLint("InflateParams")
    private void initPalette() {
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the palette becomes the popup's root content, so no
        // parent layout parameters apply.
        palette = (ColorPickerPalette) inflate.inflate(R.layout.color_picker, null);
        setContentView(palette);
        configure();
    }

    public void configure() {
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_popup));
        setOutsideTouchable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setSelectedColor(final int color) {
        palette.drawPalette(colors, color);
    }

    public void setOnColorSelectedListener(final ColorPickerSwatch.OnColorSelectedListener listener) {
        // The palette is set up with the size of the loaded color array and 5; call this before
        // setSelectedColor so that drawPalette has this setup.
        palette.init(colors.length, 5, listener);
    }

}
