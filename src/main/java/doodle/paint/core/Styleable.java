package doodle.paint.core;

import com.mivavel.drawdoodleart.R;

/**
 * Attributes that DrawExample reads from its layout, in index order (and so in ascending id
 * order, as obtainStyledAttributes wants): 0 alpha, 1 colour, 2 stroke width, 3 mode.
 */
public class Styleable {

    public static final int[] DrawExample = {
            R.attr.drawAlpha, R.attr.drawColor, R.attr.drawStrokeWidth, R.attr.drawViewMode
    };
}
