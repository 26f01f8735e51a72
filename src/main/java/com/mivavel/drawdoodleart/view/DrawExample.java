/*
 * Draws one filled circle centered in an image button as a preview of the current paint color,
 * size and alpha. Settings come from XML attributes in the two-argument constructor, or from the
 * field defaults otherwise, and initPaint builds the Paint from them once. The setters then change
 * the paint or the radius and request a redraw, and onDraw places the circle using the sizes
 * stored by onMeasure.
 */
package com.mivavel.drawdoodleart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.mivavel.drawdoodleart.R;

/*
* Utility for display paint settings.
* */
public class DrawExample extends ImageButton {

    private Paint paint;

    //  View w and h.
    private int viewWidth, viewHeight;
    // default value
    private float strokeWidth = 0.7f, alphaValue = 250;
    private int paintColor = Color.BLACK;
    /**
     * -1 marks views built without the XML constructor; onDraw treats it like 0 and draws with
     * strokeWidth as the radius.
     */
    private int mode = -1;

    public DrawExample(final Context context) {
        super(context);
        initPaint();
    }

    public DrawExample(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // A missing mode reads as 0, not the field's -1.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DrawExample, 0, 0);
        try {
            mode = ta.getInt(R.styleable.DrawExample_drawViewMode, 0);
            strokeWidth = ta.getFloat(R.styleable.DrawExample_drawStrokeWidth, 0.7f);
            alphaValue = ta.getFloat(R.styleable.DrawExample_drawAlpha, 250f);
            paintColor = ta.getColor(R.styleable.DrawExample_drawColor, Color.BLACK);
        } finally {
            ta.recycle();
        }
        initPaint();
    }

    public DrawExample(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        // Software layer so that the BlurMaskFilter set below is applied, which hardware rendering
        // may not do.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setFocusable(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(paintColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);

        paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID));

        //Smooth curve.
        paint.setPathEffect(new CornerPathEffect(10));
        // The float is truncated by the cast, e.g. 250.9 becomes alpha 250.
        paint.setAlpha((int) alphaValue);
        paint.setAntiAlias(true);

        setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_transparent));

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (mode != 0 && mode != -1) {
            // Integer math: a 90 by 60 view gives (45 + 30) / 3 = 25, so the radius is 25, and any
            // value given to setStrokeWidth is overwritten on each draw.
            strokeWidth = (viewWidth / 2 + viewHeight / 2) / 3;
        }
        // strokeWidth serves as the circle radius, not as a line width, since the paint fills.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, strokeWidth, paint);
    }

    //override the onMeasure callback
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //get the available size of this view
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    public void setPaintColor(final int color) {
        paint.setColor(color);
        invalidate();
        // requestLayout along with invalidate re-runs onMeasure, which refreshes the stored size
        // before the next draw.
        requestLayout();
    }

    public void setStrokeWidth(final float stroke) {
        strokeWidth = stroke;
        invalidate();
        requestLayout();
    }

    public void setAlphaView(final int number) {
        paint.setAlpha(number);
        invalidate();
        requestLayout();
    }

}
