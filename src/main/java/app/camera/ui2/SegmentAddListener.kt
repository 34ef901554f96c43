/*
 * A one-shot layout listener that, after the next layout pass, appends a timeline entry sized from
 * the time left before the mode's maximum duration.
 */
package app.camera.ui2

import android.view.View
import com.fenriro.sdk.cameraui.ui.widget.TimeLineRecorderView

/**
 * Once laid out, adds a segment sized to the time still left on the timeline.
 */
class SegmentAddListener constructor(
    val timeLineView: TimeLineRecorderView,
    val segmentDuration: Long,
    val tailThreshold: Long,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Removed first, so later layout passes add nothing more.
        v.removeOnLayoutChangeListener(this)
        val mode = timeLineView.timeLineMode
        val totalDuration = TimeLineRecorderView.getTotalDurationMs(timeLineView)
        val duration = mode.maxDurationMs - totalDuration
        // When exactly zero time remains, an entry of zero duration is still added; when the
        // remaining time is negative, none is added.
        if (duration >= 0L) {
            if (timeLineView.hasEntries()) {
                timeLineView.addSplitView()
            }
            timeLineView.createEntry().apply {
                timeLineView.addView(this)
                // Example: with 10000 ms left, segmentDuration 3000 and tailThreshold 5000, 7000 ≥
                // 5000 gives 3000. With 6000 left, 3000 < 5000, so the whole 6000 is used instead
                // of leaving a short tail.
                setDuration(if (duration - segmentDuration >= tailThreshold) segmentDuration else duration)
            }
        }
    }
}
