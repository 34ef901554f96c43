/*
 * Draws an audio waveform as rounded bars behind a selection window that stays fixed on screen and
 * stands for the shorter of the audio and video durations. Scrolling the waveform chooses where
 * that window starts. Durations must be set before layout, because onLayout derives the bar count
 * and scroll range from them and the view width. Drags and flings move scrollX within 0 to
 * maxScroll, and positionToTime maps that offset to a start time reported through
 * TimeChangeListener: live while moving, and as a committed selection when the gesture or fling
 * ends. setPlaybackPosition tints the bars of the window's played span.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import androidx.core.content.ContextCompat
import com.misavia.learning.R
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

internal class TrackCutView : View {

    private val scroller: OverScroller
    /**
     * Horizontal inset on each side between the view edge and the selection window; the first bar
     * starts this far in.
     */
    private val playbackMargin: Float
    private val playbackMarginSum: Float
    private val waveWidth: Float
    private val waveSpacing: Float
    private val waveVerticalMargin: Float
    private val waveMaxHeight: Float
    private val waveMinHeight: Float
    private val selectionFrameWidth: Float
    /**
     * Eight equal values, one x and one y radius per corner, as Path.addRoundRect expects.
     */
    private val waveCornerRadii: FloatArray
    private val playbackCornerRadii: FloatArray
    /**
     * Bar amplitudes, each drawn relative to the largest, so only their proportions matter.
     */
    private var soundWave: List<Float> = listOf()
    private val wavePaint: Paint
    private val selectionPaint: Paint
    private val frameStrokePaint: Paint
    private val dimPaint: Paint
    private val clearPaint: Paint
    private val gestureDetector: GestureDetector
    private var timeChangeListener: TimeChangeListener? = null
    private var layoutListener: LayoutListener? = null

    private var audioDuration = 0L
    private var videoDuration = 0L

    /**
     * Set in onLayout. The window length is minDuration, and scrolling covers maxDuration minus
     * minDuration.
     */
    private var minDuration = 0L
    private var maxDuration = 0L
    /**
     * Start time from the last committed scroll offset; the playback fraction is measured from it.
     */
    private var selectionStart = 0L

    private var visibleWaveCount = 0
    /**
     * Largest scrollX in pixels. It is 0 when audio is not longer than video, which turns off
     * gesture handling.
     */
    private var maxScroll = 0

    /**
     * True after a drag moves the waveform, until finger up commits the selection. A fling clears
     * it because the fling commits when it finishes.
     */
    private var pendingTimeUpdate = false
    /**
     * Playback position as an unclamped share of the window's inner width.
     */
    private var playbackFraction = 0f

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        scroller = OverScroller(context)

        playbackMargin = resources.getDimension(R.dimen.track_cut_playback_margin)
        playbackMarginSum = playbackMargin * 2
        val playbackRounding = resources.getDimension(R.dimen.track_cut_playback_rounding)
        val waveRounding = resources.getDimension(R.dimen.track_cut_wave_rounding)
        waveWidth = resources.getDimension(R.dimen.track_cut_wave_width)
        waveSpacing = resources.getDimension(R.dimen.track_cut_wave_spacing)
        waveVerticalMargin = resources.getDimension(R.dimen.track_cut_wave_vertical_margin)
        waveMaxHeight = resources.getDimension(R.dimen.track_cut_wave_max_height)
        waveMinHeight = resources.getDimension(R.dimen.track_cut_wave_min_height)
        selectionFrameWidth = resources.getDimension(R.dimen.track_cut_selection_frame_width)
        waveCornerRadii = FloatArray(8) {
            waveRounding
        }
        playbackCornerRadii = FloatArray(8) {
            playbackRounding
        }

        // Colors are read by index, each falling back to a color resource when absent.
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TrackCutView)
        val selectionColor = styledAttrs.getColor(
            0,
            ContextCompat.getColor(context, R.color.trackCutSelectionGray)
        )
        val frameColor = styledAttrs.getColor(
            1,
            ContextCompat.getColor(context, R.color.transparent)
        )
        val dimColor = styledAttrs.getColor(
            2,
            ContextCompat.getColor(context, R.color.black)
        )
        val waveColor = styledAttrs.getColor(
            3,
            ContextCompat.getColor(context, R.color.trackCutWaveGray)
        )
        styledAttrs.recycle()

        wavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = waveColor
            style = Paint.Style.FILL
        }

        selectionPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = selectionColor
            style = Paint.Style.FILL
        }

        frameStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = frameColor
            style = Paint.Style.STROKE
            strokeWidth = selectionFrameWidth
        }

        dimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = dimColor
            style = Paint.Style.FILL
        }

        // CLEAR erases whatever it touches; onDraw uses it inside a layer to cut the tint down to
        // the played span.
        clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        gestureDetector = GestureDetector(getContext(), PlaybackGestureListener())
    }

    /**
     * Only stores the values, which take effect at the next onLayout.
     */
    fun setDurations(audioDuration: Long, videoDuration: Long) {
        this.audioDuration = audioDuration
        this.videoDuration = videoDuration
    }

    fun setLayoutListener(listener: LayoutListener) {
        layoutListener = listener
    }

    fun setTimeChangeListener(listener: TimeChangeListener) {
        timeChangeListener = listener
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        minDuration = min(audioDuration, videoDuration)
        maxDuration = max(audioDuration, videoDuration)

        val waveWholeWidth = waveWidth + waveSpacing
        // When audio is longer, the bars that fit inside the margins stand for the video length,
        // so the whole audio needs proportionally more bars and the excess becomes scroll range.
        // Example: width 1040, margins 20, bars 6 wide with gaps of 4 fit 100 bars. Audio 30000
        // and video 10000 then give 300 bars and maxScroll 3000 - 4 + 40 - 1040 = 1996.
        if (audioDuration > videoDuration) {
            val waveWholeCount = ((width - playbackMarginSum) / waveWholeWidth).toInt()

            // Long division by videoDuration, which must be nonzero whenever this branch runs.
            visibleWaveCount = (audioDuration * waveWholeCount / videoDuration).toInt()
            maxScroll = (visibleWaveCount * waveWholeWidth - waveSpacing + playbackMarginSum - width).toInt()
        } else {
            // Otherwise the bars just fill the inner width and nothing scrolls.
            visibleWaveCount = ((width - playbackMarginSum) / waveWholeWidth).toInt()
            maxScroll = 0
        }

        // Reported on every layout, whether or not the count changed.
        layoutListener?.onVisibleCountChanged(visibleWaveCount)
    }

    fun setSoundWave(data: List<Float>) {
        soundWave = data
        invalidate()
        // Reports the selection at the current offset with fromUser false.
        updateSelection(scrollX, false)
    }

    fun setPlaybackPosition(position: Long) {
        // Ignored until a layout yields a positive minDuration, which also avoids dividing by
        // zero. Example: start 5000, window 10000 and position 7500 give 0.25. Positions outside
        // the window give values below 0 or above 1. postInvalidate lets callers use this from any
        // thread.
        if (minDuration > 0L) {
            playbackFraction = (position - selectionStart).toFloat() / minDuration
            postInvalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val wavePath = Path()
        val waveBottom = waveVerticalMargin + waveMaxHeight
        val wavePeriod = (waveWidth + waveSpacing)

        // Enough bars to span the view plus both margins, rounded up so a partly visible bar is
        // included.
        val visibleWaves = ceil((canvas.width.toFloat() + playbackMarginSum) / wavePeriod).toInt()

        // First bar at or left of the visible left edge, clamped to 0. Only bars from here up to
        // the visible count, capped at the data size, enter the path.
        val startWave = max(((scrollX - playbackMargin) / wavePeriod).toInt(), 0)
        val endWave = min(visibleWaves + startWave, soundWave.size)

        var waveLeftBound = startWave * wavePeriod + playbackMargin
        waveLeftBound -= if (startWave > 0) {
            waveSpacing
        } else {
            0f
        }
        var waveRightBound = waveLeftBound + waveWidth

        // With no wave data nothing is drawn, not even the selection frame.
        soundWave.maxOrNull()?.let { maxWave ->

            for (index in startWave until endWave) {
                // Bar height runs from waveMinHeight for amplitude 0 to waveMaxHeight for the
                // largest, centered in its band. Example: max 40, min 4, half amplitude gives
                // drawHeight 18, padding 9, bar height 22.
                val drawHeight = soundWave[index] / maxWave * (waveMaxHeight - waveMinHeight)

                val strandVerticalPadding = ((waveMaxHeight - waveMinHeight) - drawHeight) / 2
                wavePath.addRoundRect(
                    waveLeftBound, waveVerticalMargin + strandVerticalPadding,
                    waveRightBound, waveBottom - strandVerticalPadding,
                    waveCornerRadii, Path.Direction.CW
                )

                waveLeftBound = waveRightBound + waveSpacing
                waveRightBound = waveLeftBound + waveWidth
            }

            // Offset by scrollX so the frame stays put on screen while the bars scroll beneath it.
            val selectionFramePath = Path()
            selectionFramePath.addRoundRect(
                scrollX + playbackMargin,
                selectionFrameWidth,
                scrollX + canvas.width - playbackMargin,
                canvas.height - selectionFrameWidth,
                playbackCornerRadii,
                Path.Direction.CW
            )
            // Filled, then stroked, and then the bars are drawn over both.
            canvas.drawPath(selectionFramePath, selectionPaint)
            canvas.drawPath(selectionFramePath, frameStrokePaint)
            // draw full track
            canvas.drawPath(wavePath, wavePaint)

            val saveRect = RectF(
                scrollX.toFloat(),
                0f,
                (scrollX + canvas.width).toFloat(),
                canvas.height.toFloat()
            )

            // Drawing until restore goes into an offscreen layer composited with dimPaint. The
            // bars are redrawn in its color, then erased outside the played span.
            canvas.saveLayer(saveRect, dimPaint)
            // draw wave path
            canvas.drawPath(wavePath, dimPaint)

            // clear left part
            canvas.drawRect(
                scrollX.toFloat(),
                0f,
                (scrollX + playbackMargin),
                canvas.height.toFloat(),
                clearPaint
            )

            // clear right part
            canvas.drawRect(

                ((canvas.width - playbackMarginSum) * playbackFraction) + scrollX + playbackMargin,
                0f,
                (scrollX + playbackMargin + canvas.width),
                canvas.height.toFloat(),
                clearPaint
            )

            // Merges the layer, leaving the tint only on bars between the window's left edge and
            // the playback point; with fraction 0.25 that is the first quarter of the inner width.
            canvas.restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // Takes the width the parent offers. Only when the parent leaves it unspecified is the view
        // as wide as every bar plus both margins, less one trailing gap. 100 bars of 6 with gaps of
        // 4 and margins of 20 measure 1036.
        val scrollWidth =
            (waveWidth + waveSpacing) * soundWave.count() - waveSpacing + playbackMarginSum
        val viewWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            scrollWidth.toInt()
        } else {
            MeasureSpec.getSize(widthMeasureSpec)
        }
        val viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(viewWidth, viewHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event is consumed and the parent may not intercept, even when nothing scrolls, so
        // an enclosing scroller never takes these touches.
        parent.requestDisallowInterceptTouchEvent(true)

        if (maxScroll > 0) {
            gestureDetector.onTouchEvent(event)
            // The detector runs first, so on a fling's ACTION_UP onFling has already cleared the
            // flag and only a plain drag is committed here.
            if (event.action == MotionEvent.ACTION_UP && pendingTimeUpdate) {
                updateSelection(scrollX, true)
                pendingTimeUpdate = false
            }
        }
        return true
    }

    /**
     * Maps 0 to maxScroll linearly onto 0 to maxDuration minus minDuration. With maxScroll 1996
     * and durations 30000 and 10000, offset 998 gives 10000. With maxScroll 0 and offset 0 the
     * float division is NaN, which toLong turns into 0.
     */
    private fun positionToTime(position: Int) =
        ((maxDuration - minDuration) * (position.toFloat() / maxScroll)).toLong()

    /**
     * Advances a running fling. Each frame scrolls and reports the live time; once the scroller
     * finishes it commits the selection. Requesting another animation frame keeps it going.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)

            timeChangeListener?.onPlaybackTimeChanged(
                positionToTime(scroller.currX)
            )

            if (scroller.isFinished) {
                updateSelection(scroller.currX, true)
            }

            postInvalidateOnAnimation()
        }
    }

    /**
     * Inverse of positionToTime, with no clamping and no selection report; equal durations always
     * give offset 0.
     */
    fun scrollToTime(time: Long) {

        scrollTo(
            if (maxDuration - minDuration == 0L) {
                0
            } else {
                (time.toFloat() * maxScroll / (maxDuration - minDuration)).toInt()
            }, 0
        )
    }

    private fun updateSelection(scrollXCoord: Int, triggerListenScroll: Boolean) {

        // Reports the start with the window length; gestures and finished flings pass true, and
        // setSoundWave passes false.
        selectionStart = positionToTime(scrollXCoord)
        timeChangeListener?.onSelectionChanged(
            selectionStart,
            minDuration,
            triggerListenScroll,
        )
    }

    private inner class PlaybackGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onDown(event: MotionEvent): Boolean {
            // Reset fling
            if (!scroller.isFinished) {
                scroller.forceFinished(true)
                postInvalidateOnAnimation()

                updateSelection(scrollX, true)
            }

            // Still set only when the previous drag ended without an ACTION_UP commit. The live
            // time is reported again, but the selection is not committed here.
            if (pendingTimeUpdate) {

                timeChangeListener?.onPlaybackTimeChanged(
                    positionToTime(scrollX)
                )
            }
            return true
        }

        override fun onFling(event: MotionEvent?, event1: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            scroller.forceFinished(true)

            // Velocity is negated because scrollX grows as content moves left. The fling is
            // bounded to 0 to maxScroll with no overscroll.
            scroller.fling(
                scrollX, 0,
                -velocityX.toInt(), 0,
                0, maxScroll,
                0, 0
            )

            postInvalidateOnAnimation()
            pendingTimeUpdate = false
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {

            // distanceX is the previous minus the current x, so adding it moves content with the
            // finger before clamping to 0 to maxScroll. Example: scrollX 100 and a 30 px leftward
            // move give 130.
            val newScroll = (scrollX + distanceX).roundToInt().let {
                when {
                    it <= 0 -> 0
                    it > maxScroll -> maxScroll
                    else -> it
                }
            }

            scrollTo(newScroll, 0)
            timeChangeListener?.onPlaybackTimeChanged(
                positionToTime(newScroll)
            )
            pendingTimeUpdate = true
            return true
        }
    }

    interface LayoutListener {
        fun onVisibleCountChanged(visibleStrandCount: Int)
    }

    interface TimeChangeListener {
        /**
         * time is the selection start and duration the window length, in the units given to
         * setDurations.
         */
        fun onSelectionChanged(time: Long, duration: Long, fromUser: Boolean)
        fun onPlaybackTimeChanged(time: Long)
    }
}
