package app.camera.ui2

import android.view.View
import com.fenriro.sdk.cameraui.ui.widget.VideoDurationTimeline

/**
 * Once the timeline has its first layout, puts the pointer at its full width and reports that
 * duration; it listens only once.
 */
class TimelineLayoutListener(private val timeline: VideoDurationTimeline) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        view.removeOnLayoutChangeListener(this)
        timeline.touchX = timeline.width.toFloat()
        timeline.dispatchRequestedDuration()
    }
}
