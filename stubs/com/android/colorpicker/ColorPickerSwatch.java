// Stand-in for the colour swatch of com.android.colorpicker, which no registry serves: only the
// members this app calls, written from those calls.
package com.android.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TableRow;

/**
 * One colour of the palette: a filled square, with a ring in a contrasting colour when it is the
 * selected one.
 */
public class ColorPickerSwatch extends View implements View.OnClickListener {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final int color;
    private final OnColorSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerSwatch(Context context, int color, boolean checked,
                             OnColorSelectedListener listener) {
        super(context);
        this.color = color;
        this.listener = listener;
        setSelected(checked);
        int side = (int) (40 * getResources().getDisplayMetrics().density);
        TableRow.LayoutParams params = new TableRow.LayoutParams(side, side);
        params.setMargins(side / 8, side / 8, side / 8, side / 8);
        setLayoutParams(params);
        setOnClickListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub paints a plain square with a ring when selected, while the Android colour
        // picker's swatch is round and shows a check mark image.
        canvas.drawColor(color);
        if (isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(getWidth() / 8f);
            paint.setColor(Color.red(color) + Color.green(color) + Color.blue(color) > 382
                    ? Color.BLACK : Color.WHITE);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 4f, paint);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }
}
