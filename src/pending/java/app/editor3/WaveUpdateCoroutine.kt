/*
 * Recomputes a sound widget's amplitudes from raw data, then redraws the widget on the main
 * thread.
 */
package app.editor3

import app.background.SoundRawData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object WaveUpdateCoroutine {

    suspend fun update(widget: SoundEffectView, waveform: SoundRawData) {
        val widthPx: Float
        val widthCalculationStep: Float
        // Mode 0 sizes by pixels: a measured width of 1000 with 20 px padding on each side and a
        // widthPeakCount of 4 gives 960 / 4 = 240 samples. Other modes divide the duration by the
        // block duration.
        if (widget.widthMode == 0) {
            widthPx =
                (widget.measuredWidth - widget.paddingStart - widget.paddingEnd).toFloat()
            widthCalculationStep = widget.widthPeakCount
        } else {
            widthPx = widget.durationMs.toFloat()
            widthCalculationStep = widget.widthBlockDuration
        }

        widget.amplitudes = waveform.resample(
            widthPx / widthCalculationStep,
            widget.durationMs,
            widget.drawingStartTimeMs.toLong(),
            widget.drawingEndTimeMs.toLong()
        )
        // Resampling runs on the caller's dispatcher; immediate skips a redispatch when the caller
        // is already on main.
        withContext(Dispatchers.Main.immediate) {
            widget.invalidate()
        }
    }
}
