/*
 * Sends a seek bar's progress to the overlay callback as timeline progress and passes it to
 * setPercentText for the angle label, but only in view state 110.
 */
package com.fenriro.sdk.veui.ui.widget;

import android.widget.SeekBar;

import app.binding.VideoEditorBinding;

/**
 * Seek-bar change listener that forwards timeline
 * progress changes to the owning overlay view's callback, but only
 * when the overlay's view state is 110.
 */
public final class OverlayViewStateSeekListener implements
        SeekBar.OnSeekBarChangeListener {
    public final EditorOverlayView overlay;
    public final VideoEditorBinding binding;

    public OverlayViewStateSeekListener(VideoEditorBinding binding,
            EditorOverlayView overlay) {
        this.overlay = overlay;
        this.binding = binding;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Outside state 110 the change is ignored entirely, label included. fromUser is not
        // checked, so progress changes made in code are forwarded too.
        if (overlay.getViewState()
                == 110) {
            var callback = overlay.getCallback();

            if (callback != null) {
                callback.onTimelineProgress(progress);
            }

            overlay.setPercentText(binding.angleLabel,
                    progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
