/*
 * Popup window that wraps a SeekBarLayout and forwards its configuration calls to it: the maximum,
 * the progress, the label and the two paint receivers. The layout is built in the constructor, so
 * every forwarding method can be called right after construction.
 */
package com.mivavel.drawdoodleart.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import app.tool.PaintSettings;
import app.settings.AppSettings;

import com.mivavel.drawdoodleart.R;

/**
 * Appearing - popup window with custom SeekBar for change value
 */
public class SeekBarPopup extends PopupWindow {
    private Context context;
    private SeekBarLayout seekBarLayout;

    public SeekBarPopup(final Context context) {
        super(context);
        this.context = context;
        AppSettings.getInstance();
        initContent();
    }

    private void initContent() {
        seekBarLayout = new SeekBarLayout(this.context);
        setContentView(seekBarLayout);
        configureWindow();
    }

    private void configureWindow() {
        // Same window setup as the color popup: the shared popup background, outside touches
        // enabled, and a size that wraps the content.
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_popup));
        setOutsideTouchable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void hideLabel() {
        seekBarLayout.hideLabel();
    }

    public void setMax(final int max) {
        seekBarLayout.setMax(max);
    }

    public void setExampleListener(final PaintSettings examplePaint) {
        seekBarLayout.setControlExample(examplePaint);
    }

    public void refreshLabel() {
        seekBarLayout.refreshLabel();
    }

    /**
     * Once setMax has attached the listener, a change here can reach the paint receivers, so set
     * the receivers first.
     */
    public void setProgress(final int progress) {
        seekBarLayout.setProgress(progress);
    }

    public void setToolsListener(final PaintSettings toolsListener) {
        seekBarLayout.setControlToolsEvent(toolsListener);
    }
}
