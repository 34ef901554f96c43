/*
 * A seek-bar listener that sends the progress, as a fraction of the binding's lutSeekBar maximum,
 * to the overlay callback's onZoomChanged. It then shows the raw progress in lutValueText. Both
 * the overlay and the binding are fixed at construction.
 */
package com.fenriro.sdk.cameraui.ui.widget;

import app.ui.binding.MainScreenBinding;

import android.widget.SeekBar;

import androidx.annotation.NonNull;

/**
 * Seek bar listener that forwards the progress to the overlay action callback
 * and shows it in a text view.
 */
public final class CameraOverlaySeekListener implements SeekBar.OnSeekBarChangeListener {
    @NonNull
    public final CameraOverlayView overlayView;
    @NonNull
    public final MainScreenBinding binding;

    public CameraOverlaySeekListener(@NonNull CameraOverlayView overlayView, @NonNull MainScreenBinding binding) {
        this.overlayView = overlayView;
        this.binding = binding;
    }

    @Override
    public void onProgressChanged(@NonNull SeekBar seekBar, int progress, boolean fromUser) {
        final CameraOverlayView.ActionCallback callback = overlayView.getActionCallback();
        if (callback != null) {
            // The cast makes this a float division, so progress 25 with a maximum of 100 gives
            // 0.25 rather than 0. The maximum comes from binding.lutSeekBar, not from the seekBar
            // argument.
            callback.onZoomChanged((float) progress / binding.lutSeekBar.getMax());
        }
        binding.lutValueText.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(@NonNull SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(@NonNull SeekBar seekBar) {
    }
}
