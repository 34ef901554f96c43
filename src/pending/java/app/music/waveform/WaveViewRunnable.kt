package app.music.waveform

import androidx.core.view.ViewCompat
import com.fenriro.sdk.veui.ui.widget.music.SoundWaveView
import com.fenriro.sdk.veui.ui.widget.music.`SoundWaveView$a`
import com.google.android.exoplayer2.source.rtsp.f_2

class WaveViewRunnable(
    private val view: Any,
    private val type: Int
) : Runnable {
    override fun run() {
        // Type 0 expects a SoundWaveView and any other value expects an f_2. A mismatched view
        // throws ClassCastException.
        when(type){
            0 -> {
                view as SoundWaveView

                // Update right away if already laid out, otherwise wait for the next layout
                if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
                    SoundWaveView.a(view)
                } else {
                    view.addOnLayoutChangeListener(`SoundWaveView$a`(view))
                }
                // Requested in both branches, so a listener added above still receives a layout
                // pass.
                view.requestLayout()
            }
            else -> f_2.b(view as f_2)
        }
    }
}
