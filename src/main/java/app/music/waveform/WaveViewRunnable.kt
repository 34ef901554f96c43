package app.music.waveform

import androidx.core.view.ViewCompat
import com.fenriro.sdk.veui.ui.widget.music.SoundWaveView

class WaveViewRunnable(
    private val view: Any,
    private val type: Int
) : Runnable {
    override fun run() {
        // Type 0 expects a SoundWaveView, and a mismatched view throws ClassCastException. Other
        // types did another runnable's work, which is not built (README, what stays out).
        when(type){
            0 -> {
                view as SoundWaveView

                // Update right away if already laid out, otherwise wait for the next layout
                if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
                    SoundWaveView.updateWaveform(view)
                } else {
                    view.addOnLayoutChangeListener(SoundWaveView.LayoutChangeListener(view))
                }
                // Requested in both branches, so a listener added above still receives a layout
                // pass.
                view.requestLayout()
            }
        }
    }
}
