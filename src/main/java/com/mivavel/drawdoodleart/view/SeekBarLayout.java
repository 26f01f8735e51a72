/*
 * Inflates a seek bar with a value label and turns each progress change into a paint setting,
 * chosen by the current paint property and draw mode in the shared AppSettings. The value is
 * stored in AppSettings and pushed to two PaintSettings receivers, one for the drawing tools and
 * one for the preview. Both receivers must be set, and setMax must be called to attach the change
 * listener, before the seek bar can report changes.
 */
package com.mivavel.drawdoodleart.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.tool.PaintSettings;
import app.settings.AppSettings;
import app.settings.DrawSettings;
import app.settings.Logger;

import com.mivavel.drawdoodleart.R;

/**
 * SeekBar with preview the paint effect.
 */
public class SeekBarLayout extends RelativeLayout implements
        SeekBar.OnSeekBarChangeListener {
    private static final String TAG = SeekBarLayout.class.getSimpleName();
    private AppSettings toolState;
    private TextView valueText;
    private AppCompatSeekBar seekBar;
    /**
     * Updated only by setProgress, so refreshLabel shows the last value set from code, not one
     * reached by dragging.
     */
    private int progress = 0;

    private PaintSettings exampleListener;
    private PaintSettings toolsListener;


    public SeekBarLayout(Context context) {
        super(context);
        inflateLayout();
        // Views are looked up after inflation because they live in the inflated layout.
        findViews();
    }

    private void applyAlpha(int progress) {
        // Alpha is kept at a minimum of 7.
        int newProgress = 7;
        // Any progress below 7 reaches the receivers as 7: progress 3 is raised to 7 here when the
        // stored alpha is also below 7, and is otherwise stored and then replaced by 7 when it
        // reads back below 7. Progress 40 is stored and sent as 40.
        if (progress < 7 && toolState.getAlpha() < 7) {
            progress = 7;
        }
        toolState.setAlpha(progress);
        if (toolState.getAlpha() < 7) {
            toolState.setAlpha(7);
        } else {
            newProgress = progress;
        }
        toolsListener.setAlpha(newProgress);
        exampleListener.setAlpha(newProgress);
        Logger.debug(TAG, " Progress AlPHA ");
    }

    private void applyEraser(final int progress) {
        valueText.setText(String.valueOf(progress));
        toolState.setStrokeWidth(progress);
        toolsListener.setStrokeWidth(progress);
        exampleListener.setStrokeWidth(progress);
        Logger.debug(TAG, " Progress Eraser ");
    }

    private void findViews() {
        seekBar = findViewById(R.id.seekBar);
        valueText = findViewById(R.id.tvSeekBar);
    }

    private void applySize(final int progress) {
        valueText.setText(String.valueOf(progress));
        toolState.setBrushSize(progress);
        toolsListener.setStrokeWidth(progress);
        exampleListener.setStrokeWidth(progress);
        Logger.debug(TAG, " Progress SIZE ");
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.seekbar, this);
        toolState = AppSettings.getInstance();
    }

    public void hideLabel() {
        valueText.setVisibility(GONE);
    }

    public void refreshLabel() {
        valueText.setText(String.valueOf(this.progress));
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress,
                                  final boolean fromUser) {
        // Eraser mode with the alpha property matches no branch, so that change is ignored;
        // fromUser is not checked, so changes made from code apply too.
        if (toolState.getPaintProperty().equals(DrawSettings.PaintProperty.SIZE) &&
                !toolState.getDrawMode().equals(DrawSettings.DrawMode.ERASER)) {
            applySize(progress);

        } else if (toolState.getPaintProperty().equals(DrawSettings.PaintProperty.AlPHA) &&
                !toolState.getDrawMode().equals(DrawSettings.DrawMode.ERASER)) {
            applyAlpha(progress);

        } else if (toolState.getDrawMode().equals(DrawSettings.DrawMode.ERASER) &&
                !toolState.getPaintProperty().equals(DrawSettings.PaintProperty.AlPHA)) {
            applyEraser(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // Ignore not use
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // Ignore not use
    }

    public void setControlExample(final PaintSettings controlExample) {
        this.exampleListener = controlExample;
    }

    public void setControlToolsEvent(final PaintSettings tools) {
        this.toolsListener = tools;
    }

    public void setMax(final int max) {
        seekBar.setMax(max);
        // The listener is attached here, not in the constructor, so progress set before setMax
        // causes no callback.
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void setProgress(final int progress) {
        seekBar.setProgress(progress);
        this.progress = progress;
    }
}
