/*
 * Relays a seek bar's progress as a volume value to the overlay's callback and shows it in the end
 * label, but only while the overlay reports view state 110. The callback is fetched again on every
 * change, so a null or replaced callback is handled at the moment of the event.
 */
package com.fenriro.sdk.veui.ui.widget;

import android.widget.SeekBar;

import app.binding.VideoEditorBinding;

/**
 * Forwards volume changes to EditorOverlayCallback.onVolumeChanged
 * while the overlay's view state is 110 and the volume bar is enabled.
 */
public final class OverlayDurationSeekListener implements
        SeekBar.OnSeekBarChangeListener {
    public final EditorOverlayView overlay;
    public final VideoEditorBinding binding;

    public OverlayDurationSeekListener(VideoEditorBinding binding, EditorOverlayView overlay) {
        this.overlay = overlay;
        this.binding = binding;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (overlay.getViewState() != 110) {
            return;
        }

        // A disabled volume bar blocks only the callback; the end label below is still updated in
        // state 110.
        if (binding.volumeBar.isEnabled()) {
            var callback = overlay.getCallback();

            if (callback != null) {
                callback.onVolumeChanged(progress);
            }
        }

        overlay.setPercentText(binding.endLabel, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
