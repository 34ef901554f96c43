/*
 * Lays out recorded clips as a horizontal strip of TimelineSegmentView entries separated by split
 * views, so that the measured width spans the mode's maximum duration. setTimeLineMode must take
 * effect before createEntry, which reads the lateinit mode; until then splitWidth stays 0.
 * createEntry only builds an entry and does not add it here. Highlighting, progress and seeking
 * act on the last entry, found by skipping split views. Replacing an existing mode rescales every
 * entry through width animators that are stored on the entries.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.core.view.children
import com.misavia.learning.R
import app.camera.ui2.TimelineSegmentView
import app.camera.ui2.WidthAnimatorListener
import android.view.LayoutInflater

class TimeLineRecorderView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Assigned only in setTimeLineMode, possibly deferred to the next layout; reading it earlier
     * throws.
     */
    internal lateinit var timeLineMode: TimeLineMode
    /**
     * Pixel width of each split view; 0 until a mode has been applied.
     */
    private var splitWidth: Int = 0
    /**
     * Scale from the previous rescale; animateEntries divides by it and replaces it with each
     * positive zoom delta.
     */
    private var zoomScale = 1.0

    @ColorInt
    private val splitColor: Int

    @ColorInt
    private val entryColor: Int

    @ColorInt
    private val highlightColor: Int

    /**
     * Upper bound for splitWidth; when it exceeds the width of one second, half that width is used
     * instead.
     */
    @Px
    private val maxSplitWidth: Int

    @Px
    private val entryCornerRadius: Int

    @Px
    private val outlineCornerRadius: Int
    /**
     * Rounded outline rebuilt in onSizeChanged and applied on every draw.
     */
    private val clipPath = Path()

    init {
        orientation = HORIZONTAL
        // Each attribute is read by index with a fallback default, and the array is recycled after
        // the last read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeLineRecorderView)

        @ColorInt val backgroundColor = typedArray.getColor(
            0,
            Color.TRANSPARENT
        )
        splitColor = typedArray.getColor(
            4,
            Color.BLACK
        )
        entryColor = typedArray.getColor(
            6,
            Color.TRANSPARENT
        )
        highlightColor = typedArray.getColor(
            3,
            Color.TRANSPARENT
        )
        maxSplitWidth = typedArray.getDimensionPixelSize(
            5,
            0
        )
        entryCornerRadius = typedArray.getDimensionPixelSize(
            2,
            0
        )
        outlineCornerRadius = typedArray.getDimensionPixelSize(
            1,
            0
        )
        setBackgroundColor(backgroundColor)
        clipToOutline = true
        typedArray.recycle()
    }

    /**
     * Appends a split view of splitWidth and narrows the last entry by the same amount, so the
     * strip keeps its total width; with no entry, only the split is added.
     */
    fun addSplitView() {
        val splitView = LayoutInflater.from(context).inflate(
            R.layout.view_time_line_split,
            this,
            false
        )
        splitView.layoutParams = LinearLayout.LayoutParams(splitWidth, LayoutParams.MATCH_PARENT)
            .also { it.gravity = Gravity.CENTER }
        // Runs before addView, so lastEntry is still the entry that precedes the new split.
        updateLastEntryLayoutParams {
            it.width = it.width - splitWidth
        }
        splitView.setBackgroundColor(splitColor)
        addView(splitView)
    }

    /**
     * Clips the background and all children to the rounded outline.
     */
    override fun draw(canvas: Canvas) {
        canvas.clipPath(clipPath)
        super.draw(canvas)
    }

    /**
     * Last child that is a TimelineSegmentView, skipping any trailing split view; null when there
     * is no entry.
     */
    private val lastEntry: TimelineSegmentView?
        get() = children.filter(EntryPredicate).lastOrNull() as? TimelineSegmentView


    /**
     * Moves the last entry's animator forward to the given play time and never backward. Example:
     * an animator at 120 ms seeked with 300 jumps to 300, while a seek with 80 leaves it at 120.
     * Without an entry or animator, nothing happens.
     */
    fun seekLastEntryAnimation(currentVideoDurationMs: Long) {
        lastEntry?.let { lastEntry ->
            if (lastEntry.animator?.currentPlayTime ?: 0 < currentVideoDurationMs) {
                lastEntry.animator?.currentPlayTime = currentVideoDurationMs
            }
        }
    }

    /**
     * Reassigning the params makes the entry request a new layout; without an entry, nothing
     * happens.
     */
    private fun updateLastEntryLayoutParams(updater: (LayoutParams) -> Unit) {
        val last = lastEntry ?: return
        val layoutParams = last.layoutParams as LayoutParams
        updater.invoke(layoutParams)
        last.layoutParams = layoutParams
    }

    /**
     * Starts at zero width and full height, scaled by the current mode.
     */
    fun createEntry(): TimelineSegmentView {
        val entryView = TimelineSegmentView(context)

        entryView.layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT)
        entryView.msPerPixel = readMsPerPixel(this)
        entryView.setColor(entryColor)
        entryView.cornerRadius = entryCornerRadius

        return entryView
    }

    fun hasEntries(): Boolean = children.any { it is TimelineSegmentView }

    /**
     * Rebuilds the clip outline for the new size with the outline corner radius.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        clipPath.reset()
        clipPath.addRoundRect(
            RectF(0F, 0F, width.toFloat(), height.toFloat()),
            outlineCornerRadius.toFloat(),
            outlineCornerRadius.toFloat(),
            Path.Direction.CW
        )
    }

    /**
     * Applies the mode at once when the view is laid out with no pending layout. Otherwise a
     * one-shot layout listener applies it after the next layout, because the split width depends
     * on measuredWidth.
     */
    fun setTimeLineMode(mode: TimeLineMode) {
        if (isLaidOut && !isLayoutRequested) {
            // Rescaling needs a previous mode and at least one child, and runs before the new mode
            // is stored.
            if (::timeLineMode.isInitialized && childCount > 0) {
                animateEntries(this)
            }

            timeLineMode = mode
            // Pixels covered by one second. Example: a 1000 px strip with a 60000 ms maximum gives
            // about 16.7 px; a maxSplitWidth of 20 then yields an 8 px split, while a
            // maxSplitWidth of 10 is kept.
            val availableSplitWidth = readMsPerPixel(this) * 1000
            splitWidth = if (maxSplitWidth > availableSplitWidth) {
                availableSplitWidth.toInt() / 2
            } else {
                maxSplitWidth
            }
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // Removes itself first so the mode is applied only once.
                    view.removeOnLayoutChangeListener(this)
                    if (::timeLineMode.isInitialized && childCount > 0) {
                        animateEntries(this@TimeLineRecorderView)
                    }

                    timeLineMode = mode
                    val availableSplitWidth = readMsPerPixel(this@TimeLineRecorderView) * 1000
                    splitWidth = if (maxSplitWidth > availableSplitWidth) {
                        availableSplitWidth.toInt() / 2
                    } else {
                        maxSplitWidth
                    }
                }
            })
        }
    }

    fun highlightLastEntry() {
        lastEntry?.setColor(highlightColor)
    }

    fun resetLastEntryColor() {
        lastEntry?.setColor(entryColor)
    }

    fun setRecordingProgress(progressMs: Long) {
        lastEntry?.setRecordingProgress(progressMs)
    }

    data class TimeLineMode(val maxDurationMs: Long)

    /**
     * Matches entries only, so split views are ignored.
     */
    private object EntryPredicate : (View) -> Boolean {
        override fun invoke(view: View): Boolean {
            return (view is TimelineSegmentView)
        }
    }

    companion object {
        /**
         * Returns measuredWidth divided by the mode's maximum duration, which is pixels per
         * millisecond; it reads the lateinit mode.
         */
        private fun readMsPerPixel(view: TimeLineRecorderView): Double {
            return view.measuredWidth / view.timeLineMode.maxDurationMs.toDouble()
        }

        /**
         * Sums durationMs over all entries; 0 when there is none.
         */
        internal fun getTotalDurationMs(view: TimeLineRecorderView): Long {
            return view.children.filterIsInstance<TimelineSegmentView>()
                .fold(0L) { totalDuration, entry ->
                    totalDuration + entry.durationMs
                }
        }

        /**
         * Scales every entry by their combined width over half the view width (integer division)
         * times the previous zoomScale. Example: width 1000, zoomScale 1 and entries totalling 600
         * px give a delta of 1.2. Each entry then animates from 0 to 1.2 times its width over 200
         * ms, and zoomScale becomes 1.2.
         */
        private fun animateEntries(view: TimeLineRecorderView) {
            val totalWidth = view.children.filterIsInstance<TimelineSegmentView>()
                .sumOf { it.measuredWidth }

            // recalculate zoom scale
            val zoomDelta = totalWidth / (view.measuredWidth / 2 * view.zoomScale)

            // A zero delta, as when all entries are zero wide, keeps the previous scale.
            if (zoomDelta > 0) {
                view.zoomScale = zoomDelta
            }

            view.children.filterIsInstance<TimelineSegmentView>()
                .forEach {
                    ValueAnimator.ofInt(0, (it.measuredWidth * zoomDelta).toInt()).apply {
                        duration = 200
                        interpolator = LinearInterpolator()

                        addUpdateListener(WidthAnimatorListener(it))

                        // Stored on the entry before starting, so that seekLastEntryAnimation can
                        // move it later.
                        it.animator = this
                        start()
                    }
                }
        }
    }
}
