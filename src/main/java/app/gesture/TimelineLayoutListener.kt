package app.gesture

import android.view.View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView

/**
 * Centres a new range view vertically in the video timeline after its first layout, when its height
 * is known.
 */
class TimelineLayoutListener(
    private val rangeView: View,
    private val videoContainer: TimelineVideoContainerView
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
        // Removed first, so the offset is applied on the first layout pass only.
        view.removeOnLayoutChangeListener(this)
        rangeView.y = (videoContainer.height.toFloat() - videoContainer.videoHeight) / 2
    }
}
