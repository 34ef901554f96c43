package app.editor3

import android.view.View

/**
 * Listens to view layout changes just once, then reloads the owner's waveform via
 * [SoundEffectView.loadWaveform].
 */
class LayoutChangeOnce(
    private val owner: SoundEffectView
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removed before loading, so a layout caused by loadWaveform cannot call this listener
        // again.
        view.removeOnLayoutChangeListener(this)
        owner.loadWaveform()
    }
}
