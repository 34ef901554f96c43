/*
 * Rebuilds the row of time labels under the timeline, with one TextView for each step of
 * timelineView.p0 from zero up to the duration. The labels are spaced by the step converted to
 * pixels through scale. Afterwards, the container is set to the width of the summed margins and
 * text widths.
 */
package app.editor.callbacks2

import android.text.TextPaint
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.util.MathUtils
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View
import com.misavia.learning.R

internal class TimelineDurationLabels(
    private val container: LinearLayout,
    private val durationMs: Long,
    private val timelineView: TimelineContainerV2View,
    private val scale: Double
) : Runnable {
    override fun run() {
        // Remove all items
        container.removeAllViews()
        val itemDurationMs = timelineView.p0
        // The loop below is inclusive, so if MathUtils.toInt gives 5, six labels are built, for
        // steps 0 through 5.
        val maxItems: Int = MathUtils.toInt(durationMs.toFloat() / itemDurationMs)
        val pixels = itemDurationMs * scale
        val paint = TextPaint().apply {
            textSize = container.resources.getDimension(R.dimen.timeline_duration_item_text_size)
        }
        var textWidth = 0
        var previousViewWidth = 0
        var totalWidth = 0
        for (i in 0..maxItems) {
            val s: String = timelineView.y(i * itemDurationMs.toLong())
            textWidth = paint.measureText(s).toInt()
            val textView = TextView(container.context).apply {
                val color = container.context.resources.getColor(R.color.editor_duration_inactive)
                textSize = 11f
                setTextColor(color)
                text = s
                maxLines = 1
            }
            // Later margins take the previous view's recorded width halved, and this label's text
            // width, away from the pixel step.
            val startMargin =
                if (i == 0) {
                    // The first label is centred on the screen's horizontal midpoint, so time zero
                    // lines up with the centre of the screen.
                    container.resources.displayMetrics.widthPixels / 2 - textWidth / 2
                } else {
                    (pixels - previousViewWidth / 2 - textWidth).toInt()
                }
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = startMargin
            }
            previousViewWidth = textView.width
            container.addView(textView, params)
            totalWidth += startMargin + textWidth
        }

        container.layoutParams.width = totalWidth
    }
}
