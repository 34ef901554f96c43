/*
 * Turns the speed bar's integer progress into a fraction of its maximum for the overlay callback,
 * and shows the raw progress in the speed label.
 */
package com.fenriro.sdk.veui.ui.widget;

import android.widget.SeekBar;

import app.binding.VideoEditorBinding;

/**
 * Forwards scale changes to
 * EditorOverlayCallback.onOverlayScaleChanged.
 */
public final class OverlayScaleSeekListener implements
        SeekBar.OnSeekBarChangeListener {
    public final EditorOverlayView overlay;
    public final VideoEditorBinding binding;

    public OverlayScaleSeekListener(VideoEditorBinding binding, EditorOverlayView overlay) {
        this.overlay = overlay;
        this.binding = binding;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        var callback = overlay.getCallback();

        if (callback != null) {
            // Float division keeps the fraction: progress 25 on a bar with max 100 gives 0.25.
            callback.onOverlayScaleChanged((float) progress / binding.speedBar.getMax());
        }
        // The label is updated even when no callback is set.
        binding.speedLabel.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
