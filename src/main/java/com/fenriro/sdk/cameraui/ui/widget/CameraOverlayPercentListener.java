/*
 * A seek-bar listener that turns the bar's 0–100 progress into a beauty level and sends it to the
 * overlay's action callback. It then writes the raw progress as a percentage into the overlay's
 * beauty text. The fromUser flag is ignored, so progress set from code also reaches the callback.
 */
package com.fenriro.sdk.cameraui.ui.widget;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.misavia.learning.R;

/**
 * Seek bar listener that forwards the scaled progress to the overlay action callback
 * and shows the progress as a percentage.
 */
public final class CameraOverlayPercentListener implements SeekBar.OnSeekBarChangeListener {
    @NonNull
    public final CameraOverlayView overlayView;
    public final Context context;

    public CameraOverlayPercentListener(@NonNull CameraOverlayView overlayView, @NonNull Context context) {
        this.overlayView = overlayView;
        this.context = context;
    }

    @Override
    public void onProgressChanged(@NonNull SeekBar seekBar, int progress, boolean fromUser) {
        int limit = 100;
        // Scales the progress to the range 0–1.5. For example, progress 40 gives 40·1.5/100 = 0.6,
        // and progress 100 gives 1.5.
        final float value = ((float) progress) * 1.5F / (float) limit;
        final CameraOverlayView.ActionCallback callback = overlayView.getActionCallback();
        if (callback != null) {
            callback.onBeautyChanged(value);
        }
        // The label is updated even when no callback is set, and it shows the unscaled progress,
        // such as "40" rather than 0.6.
        final TextView percentText = overlayView.getCameraOverlayBinding().beautyValueText;
        percentText.setText(context.getString(R.string.number_percent, progress));
    }

    @Override
    public void onStartTrackingTouch(@NonNull SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(@NonNull SeekBar seekBar) {
    }
}
