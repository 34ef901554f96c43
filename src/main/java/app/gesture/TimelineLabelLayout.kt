package app.gesture

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineThumbnailView

/**
 * A video range's thumbnail strip with its duration label over it; the video timeline finds the
 * strip and the label through it.
 */
class TimelineLabelLayout(context: Context) : FrameLayout(context) {

    private var timeLabel: TextView? = null

    /** Adds the duration label once, over the bottom end of the strip. */
    fun ensureTimeLabel() {
        if (timeLabel != null) return
        timeLabel = TextView(context).also {
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        }
    }

    fun getVideoTimelineView(): TimelineThumbnailView =
        (0 until childCount).map(::getChildAt).filterIsInstance<TimelineThumbnailView>().first()

    fun getTimeLabelText(): TextView? = timeLabel
}
