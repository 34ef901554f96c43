/*
 * Fills the wave view with amplitudes resampled for its time window, then redraws it on the main
 * thread.
 */
package app.music.waveform

import app.background.SoundRawData
import com.fenriro.sdk.veui.ui.widget.music.SoundWaveView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun WaveUpdateCoroutine(
    waveView: SoundWaveView,
    waveGenerator: SoundRawData,
    amplitudePerSecond: Float
) {
    // Resampling and this assignment run on the caller's dispatcher, and only invalidate is moved
    // to the main thread.
    waveView.amplitudes =
        waveGenerator.resample(
            amplitudePerSecond, waveView.durationMs,
            waveView.endTimeMs, waveView.startTimeMs
        )
    withContext(Dispatchers.Main.immediate){
        waveView.invalidate()
    }
}
