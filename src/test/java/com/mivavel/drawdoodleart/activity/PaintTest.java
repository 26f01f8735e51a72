/*
 * Activity tests of the paint controls: brush and eraser modes, the size and alpha seek bars shown
 * in popups, and the colour palette. Each test reads the shared FreeDrawTool paint, the
 * AppSettings values and the pixels that a toolbar preview draws of itself. Together they check
 * that the brush keeps its own size, colour and alpha. They also check that the eraser paints
 * white at its own stroke width.
 */
package com.mivavel.drawdoodleart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import app.draw.FreeDrawTool;
import app.settings.AppSettings;

import com.mivavel.drawdoodleart.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PaintTest extends ActivityTestBase {

    private Paint paint() {
        // FreeDrawTool is reached through getInstance, so this is the paint the draw view strokes
        // with.
        return FreeDrawTool.getInstance().getPaint();
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The pixel of a preview dx px right of its centre, as the preview draws itself. */
    private int previewPixel(int id, int dx) {
        View view = activity.findViewById(id);
        // Draws the view into its own bitmap rather than reading the screen, so only this
        // preview's pixels count; the pixel read is on the centre row, dx right of the centre
        // column.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2 + dx, view.getHeight() / 2);
    }

    /** The palette's swatch at a row and column of the latest popup. */
    private View swatch(int row, int column) {
        // Rows are the popup's children and swatches are theirs; at five to a row, swatch(1, 3) is
        // colour index 1*5+3 = 8.
        return ((ViewGroup) ((ViewGroup) popup().getContentView()).getChildAt(row)).getChildAt(column);
    }

    private SeekBar seekBar() {
        return popup().getContentView().findViewById(R.id.seekBar);
    }

    @Test
    public void eraserPaintsBackgroundAtItsWidthAndBrushComesBack() {
        // Red at brush size 4 and an eraser width of 20 are set first, so switching modes shows
        // which settings each mode uses.
        AppSettings.getInstance().setColor(Color.RED);
        AppSettings.getInstance().setBrushSize(4);
        AppSettings.getInstance().setStrokeWidth(20);
        click(R.id.imgEraser);
        // The eraser paints white at the eraser width of 20, not at the brush size.
        assertEquals(Color.WHITE, paint().getColor());
        assertEquals(20f, paint().getStrokeWidth(), 0f);
        assertEquals(R.drawable.ic_eraser_black, icon(R.id.imgEraser));
        assertEquals(R.drawable.ic_draw_white, icon(R.id.imgBrush));
        // The size preview follows the paint colour, so it is white while erasing.
        assertEquals(Color.WHITE, previewPixel(R.id.imgBGViewSize, 0));

        click(R.id.imgBrush);
        // Back in brush mode the preview is red again, so the brush colour survived the eraser.
        assertEquals(Color.RED, previewPixel(R.id.imgBGViewSize, 0));
        stroke(100, 20, 200);
        assertEquals(Color.RED, drawView().getBitmap().getPixel(100, 100));
        click(R.id.imgEraser);
        stroke(100, 20, 200);
        // Erasing over the red stroke paints it white.
        assertEquals(Color.WHITE, drawView().getBitmap().getPixel(100, 100));
        assertEquals(R.drawable.ic_draw_white, icon(R.id.imgBrush));
    }

    @Test
    public void sizeBarSetsBrushSizeWithMaxTen() {
        AppSettings.getInstance().setBrushSize(3);
        click(R.id.imgBGViewSize);
        assertTrue(popup().isShowing());
        assertEquals(10, seekBar().getMax());
        // The bar starts at the current brush size, 3, and its label shows that number.
        assertEquals(3, seekBar().getProgress());
        TextView label = popup().getContentView().findViewById(R.id.tvSeekBar);
        assertEquals("3", label.getText().toString());
        // At size 3 the preview dot does not reach 6 px right of centre; at size 8 below it does,
        // so the dot grows with the size.
        assertEquals(Color.TRANSPARENT, previewPixel(R.id.imgBGViewSize, 6));

        seekBar().setProgress(8);
        assertEquals("8", label.getText().toString());
        // Moving the bar sets the paint width and the brush size together; the eraser width stays
        // at its starting 1.
        assertEquals(8f, paint().getStrokeWidth(), 0f);
        assertEquals(Color.BLACK, previewPixel(R.id.imgBGViewSize, 6));
        assertEquals(8, AppSettings.getInstance().getBrushSize());
        assertEquals(1, AppSettings.getInstance().getStrokeWidth());
    }

    @Test
    public void sizeBarSetsEraserWidthWithMaxThirty() {
        click(R.id.imgEraser);
        click(R.id.imgBGViewSize);
        // In eraser mode the same bar goes up to 30 and sets the eraser width, leaving the brush
        // size at 1.
        assertEquals(30, seekBar().getMax());
        seekBar().setProgress(25);
        assertEquals(25f, paint().getStrokeWidth(), 0f);
        assertEquals(25, AppSettings.getInstance().getStrokeWidth());
        assertEquals(1, AppSettings.getInstance().getBrushSize());
    }

    @Test
    public void alphaBarSetsPaintAlphaNeverUnderSeven() {
        click(R.id.imgBGViewAlpha);
        assertEquals(255, seekBar().getMax());
        // The alpha popup hides the number label.
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.tvSeekBar).getVisibility());
        seekBar().setProgress(100);
        assertEquals(100, paint().getAlpha());
        // The preview pixel's alpha matches the bar: 100 out of 255.
        assertEquals(100, Color.alpha(previewPixel(R.id.imgBGViewAlpha, 0)));
        assertEquals(100, AppSettings.getInstance().getAlpha());
        seekBar().setProgress(3);
        // Values under 7 are raised to 7, so a bar value of 3 gives the paint and the settings an
        // alpha of 7.
        assertEquals(7, paint().getAlpha());
        assertEquals(7, AppSettings.getInstance().getAlpha());

        // With the eraser, the alpha bar's moves are ignored.
        click(R.id.imgEraser);
        click(R.id.imgBGViewAlpha);
        seekBar().setProgress(50);
        assertEquals(7, AppSettings.getInstance().getAlpha());
    }

    @Test
    public void paletteSetsPaintColourFiveToARow() {
        int[] colors = activity.getResources().getIntArray(R.array.color_picker);
        AppSettings.getInstance().setBrushSize(4);
        click(R.id.imgBrush);
        click(R.id.imgBGViewColor);
        ViewGroup palette = (ViewGroup) popup().getContentView();
        // Colours go five to a row, so the row count is rounded up; for example, 12 colours make
        // (12+4)/5 = 3 rows.
        assertEquals((colors.length + 4) / 5, palette.getChildCount());
        assertEquals(5, ((ViewGroup) palette.getChildAt(0)).getChildCount());

        // Tapping colours[8] sets both the paint and the saved colour, and a later stroke uses it.
        swatch(1, 3).performClick();
        assertEquals(colors[8], paint().getColor());
        assertEquals(colors[8], AppSettings.getInstance().getColor());
        stroke(100, 20, 200);
        assertEquals(colors[8], drawView().getBitmap().getPixel(100, 100));
        // The tapped swatch is drawn as selected after the palette is rebuilt.
        assertTrue(swatch(1, 3).isSelected());
        assertEquals(colors[8], previewPixel(R.id.imgBGViewColor, 0));
        // Both the colour preview and the size preview take the new colour.
        assertEquals(colors[8], previewPixel(R.id.imgBGViewSize, 0));

        AppSettings.getInstance().setStrokeWidth(10);
        click(R.id.imgEraser);
        click(R.id.imgBGViewColor);
        swatch(0, 4).performClick();
        assertEquals(colors[4], previewPixel(R.id.imgBGViewColor, 0));
        // In eraser mode a swatch still changes the colour preview, here to colours[4], but the
        // size preview stays white because the eraser paints white.
        assertEquals(Color.WHITE, previewPixel(R.id.imgBGViewSize, 0));
    }
}
