/*
 * Holds a minimum range ratio and trim positions until the trimmer's container reports a layout,
 * then applies both and enables the trimmer.
 */
package app.music.waveform

import android.util.Range
import android.view.View
import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerContainerView

class TrimmerLayoutListener(
    private val trimmerView: MediaTrimmerContainerView,
    private val minRangeRatio: Float,
    private val trimPositions: Range<Float>
): View.OnLayoutChangeListener {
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
        // Detaching first makes this one-shot, so later layouts do not reapply the stored
        // positions over newer ones.
        view.removeOnLayoutChangeListener(this)
        // Apply the pending range ratios once the layout is known
        trimmerView.binding.trimmer.setMinRangeRatio(minRangeRatio)
        trimmerView.binding.trimmer.setTrimPositionsRatio(trimPositions)
        trimmerView.enabled = true
    }
}
