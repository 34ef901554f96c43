/*
 * Draws a horizontal strip of video thumbnails with two draggable handles that bound a selection,
 * dimmed areas outside it and a vertical progress line, and turns touch drags into a time range
 * reported through ActionCallback. onSizeChanged derives all pixel geometry from the view width
 * and resets the selection to the full track. setParams then turns the times in TrimmerParams into
 * the shared pixel fields scrollX, leftPos, rightPos and lineOffset. onTouchEvent classifies each
 * gesture on ACTION_DOWN into a mode, moves the matching field on each ACTION_MOVE, and
 * notifyRangeChanged converts those pixels back to milliseconds. dispatchDraw reads the same
 * fields to paint, and advances scrollX while the Scroller is animating.
 */
package com.fenriro.sdk.veui.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Range
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Scroller
import androidx.core.graphics.withClip
import com.fenriro.sdk.core.Rotation
import com.misavia.learning.R
import app.editor2.TrimmerParams
import app.editor3.TrimmerGestureListener
import dimens.getDimensionOrDefault
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class TrimmerView(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {
    /**
     * Sent from onSizeChanged with the thumb width, thumb height and number of whole thumbs that
     * fit the image area.
     */
    data class ThumbParams(
        val imageWidth: Int,
        val imageHeight: Int,
        val imagesCountPerScreen: Int
    )

    interface ActionCallback {
        fun onThumbParamsChanged(params: ThumbParams)
        /**
         * isCommitted is false only when the finger lifts or the gesture is cancelled.
         */
        fun onTrimRangeChanged(range: Range<Long>, currentMs: Long, isCommitted: Boolean)
    }

    /**
     * Null entries are allowed and are drawn using the last bitmap, or a 1x1 placeholder if that
     * is null too.
     */
    var thumbs: List<Bitmap?> = emptyList()
        set(value) {
            // The animation view is hidden only once the first item is a real bitmap, so assigning
            // an empty list leaves it shown.
            if (value.firstOrNull() != null) {
                thumbAnimationView?.visibility = View.GONE
            }
            field = value
            invalidate()
        }
    private var thumbAnimationView: View? = null
    /**
     * Rebuilds imageRect because a quarter turn swaps the thumbnail's width and height.
     */
    var thumbsRotation: Rotation = Rotation.ROTATION_0
        set(value) {
            field = value
            updateImageRect(value)
            invalidate()
        }
    /**
     * Thumbnail size in the bitmap's unrotated frame: thumbWidth by thumbHeight for 0 or 180
     * degrees, swapped for 90 or 270.
     */
    private val imageRect = RectF()

    private val imagePaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val framePaint = Paint().apply {
        color = Color.WHITE
    }
    private val pointerPaint = Paint().apply {
        strokeWidth = resources.getDimension(R.dimen.trim_view_player_pointer)
        strokeCap = Paint.Cap.ROUND
        style = Paint.Style.STROKE
    }
    private val overlayPaint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.argb(180, 0, 0, 0)
    }
    private val linePaint = Paint().apply {
        style = Paint.Style.FILL
        strokeWidth = resources.getDimension(R.dimen.trim_view_lines_stroke_width)
        color = Color.argb(255, 0, 0, 0)
    }
    private val srcRect = Rect()
    private val dstRect = Rect()
    internal val scroller = Scroller(context)
    private val clipPath = Path()
    private val placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    private val activeColor: Int
    private val warningColor: Int
    private val lineColor: Int

    private val borderMargin: Int
    private val sideRectWidth: Int
    private val baseLineY: Float
    private val thumbHeight: Int
    private val trimHeight: Int
    private val blackLineHeight: Int
    private val rightPointerDrawable: Drawable
    private val leftPointerDrawable: Drawable
    private val borderLineDrawable: Drawable
    private val cornerRadius: Float

    private val gestureDetector: GestureDetector
    private lateinit var leftPointerRect: Rect
    private lateinit var rightPointerRect: Rect
    private lateinit var lineRect: Rect
    /**
     * Handle x offsets from startOffset in pixels; drags keep them within 0..trackWidth, and
     * leftPos stays at least minSelectionWidth left of rightPos.
     */
    private var leftPos = 0
    private var rightPos = 0
    /**
     * Progress line x is lineBaseX plus this offset.
     */
    private var lineOffset = 0
    private var lineBaseX = 0
    /**
     * Pixel scroll of the thumbnail strip; touch scrolling keeps it within 0..maxScrollX.
     */
    internal var scrollX = 0
    /**
     * Current gesture: 0 idle, 1 left handle, 2 right handle, 3 progress line, 4 strip scroll.
     */
    var mode: Int = 0
        private set
    /**
     * X of the previous touch event, used to turn each ACTION_MOVE into a delta.
     */
    private var lastTouchX = 0F
    private var innerTrackWidth = 0

    private var params: TrimmerParams? = null
    var actionCallback: ActionCallback? = null

    /**
     * Length of the whole video, mapped to scrollRange pixels; zero disables drawing and touch.
     */
    private var durationUs = 0L
    /**
     * Duration that one full trackWidth represents, used for handle and line positions.
     */
    private var totalDurationUs = 0L
    /**
     * Fraction of the last thumbnail's width that is drawn.
     */
    private var scaleRatio = 0.0

    private var viewHeight = 0
    private var viewWidth = 0

    private var imagesPerScreen = 0

    private var thumbWidth = 0

    /**
     * scrollRange minus the visible image width.
     */
    internal var maxScrollX = 0
    /**
     * Selection width limits in pixels, derived from durations in setParams.
     */
    private var minSelectionWidth = 0
    private var maxSelectionWidth = 0
    private var startOffset = 0
    private var trackWidth = 0
    /**
     * Pixel width of the entire strip when every thumb is laid end to end.
     */
    private var scrollRange = 0
    var imageAreaWidth = 0
        private set
    var imageAreaStart = 0
        private set
    private var imageAreaEnd = 0
    /**
     * Pixels by which the dimmed overlays reach under each handle.
     */
    private val handleInset: Int

    init {
        // Each attribute falls back to a resource default; the array must be recycled only after
        // the last read.
        val array = context.obtainStyledAttributes(attrs, R.styleable.trimmerAttrs)

        activeColor = array.getColor(
            R.styleable.trimmerAttrs_trimmerActiveColor,
            context.getColor(R.color.greenNeon)
        )
        warningColor = array.getColor(
            R.styleable.trimmerAttrs_trimmerWarningColor,
            context.getColor(R.color.warning)
        )
        lineColor = array.getColor(
            R.styleable.trimmerAttrs_trimmerLineColor,
            context.getColor(R.color.black)
        )
        borderMargin = getDimensionOrDefault(
            context,
            R.dimen.trim_view_borders_margin,
            array,
            R.styleable.trimmerAttrs_trimmerBordersMargin
        )
        sideRectWidth = getDimensionOrDefault(
            context,
            R.dimen.trim_view_side_rect_width,
            array,
            R.styleable.trimmerAttrs_trimmerSideRectWidth
        )
        baseLineY = array.getDimension(
            R.styleable.trimmerAttrs_trimmerBaseLine,
            context.resources.getDimension(R.dimen.trim_view_base_line)
        )
        thumbHeight = getDimensionOrDefault(
            context,
            R.dimen.trim_view_thumb_height,
            array,
            R.styleable.trimmerAttrs_trimmerThumbHeight
        )
        trimHeight = getDimensionOrDefault(
            context,
            R.dimen.trim_view_height,
            array,
            R.styleable.trimmerAttrs_trimmerHeight
        )
        blackLineHeight = getDimensionOrDefault(
            context,
            R.dimen.trim_view_black_line_height,
            array,
            R.styleable.trimmerAttrs_trimmerBlackLineHeight
        )
        rightPointerDrawable = array.getDrawable(R.styleable.trimmerAttrs_trimmerRightPointerDrawable)
            ?: array.resources.getDrawable(R.drawable.bg_trimmer_right_pointer, null)
        leftPointerDrawable = array.getDrawable(R.styleable.trimmerAttrs_trimmerLeftPointerDrawable)
            ?: array.resources.getDrawable(R.drawable.bg_trimmer_left_pointer, null)

        pointerPaint.color = array.getColor(
            R.styleable.trimmerAttrs_trimmerPlayerPointerColor,
            context.getColor(R.color.white)
        )

        borderLineDrawable = array.getDrawable(R.styleable.trimmerAttrs_trimmerBorderLineDrawable)
            ?: array.resources.getDrawable(R.drawable.ic_trimmer_border_line, null)

        cornerRadius = array.getDimension(R.styleable.trimmerAttrs_trimmerCornerRadius, 0F)
        handleInset = array.getDimensionPixelSize(R.styleable.trimmerAttrs_thumbInnerFrameOffset, 0)

        array.recycle()

        // Receives every touch event before onTouchEvent's own mode handling.
        gestureDetector = GestureDetector(context, TrimmerGestureListener(this))
    }

    /**
     * angle % 180 is 0 for 0 and 180 degrees. Example: thumbWidth 80 and thumbHeight 100 at 90
     * degrees give a 100 by 80 rect. Before onSizeChanged thumbWidth is 0, which is why
     * onSizeChanged calls this again.
     */
    private fun updateImageRect(rotation: Rotation) {
        val quadrant = rotation.angle % 180
        if (quadrant == 0) {
            imageRect.set(0f, 0f, thumbWidth.toFloat(), thumbHeight.toFloat())
        } else {
            imageRect.set(0f, 0f, thumbHeight.toFloat(), thumbWidth.toFloat())
        }
    }

    /**
     * Example: thumbWidth 80, scrollX 100 and imageAreaStart 60 put thumb 2 at 160 - 100 + 60 =
     * 120..200; a last thumb with scaleRatio 0.5 spans only 40 px.
     */
    private fun drawThumbnails(canvas: Canvas) {
        val thumbCount = thumbs.size

        for (i in 0 until thumbCount) {
            val left = thumbWidth * i - scrollX + imageAreaStart
            val right = if (i == thumbs.lastIndex) {
                (left + thumbWidth * scaleRatio).roundToInt()
            } else {
                left + thumbWidth
            }

            // Don't draw if the viewport doesn't intersect
            if (right <= 0 || left >= viewWidth) continue
            val top = baseLineY.roundToInt()
            val bottom = baseLineY.roundToInt() + thumbHeight

            // Indexed assignment on Rect calls set(left, top, right, bottom).
            dstRect[left, top, right] = bottom

            canvas.withClip(dstRect) {
                val bitmap = thumbs.getOrNull(i) ?: thumbs.lastOrNull() ?: placeholderBitmap
                val centerX = dstRect.centerX().toFloat()
                val centerY = dstRect.centerY().toFloat()

                // The clip is already in screen space. Rotating and then scaling about the centre
                // stretches dstRect to imageRect's shape before the turn, so after a 90 degree
                // turn the bitmap fills the upright slot. At 0 degrees the scale is 1 except on a
                // shortened last thumb, which is drawn full width and cut by the clip.
                rotate(thumbsRotation.angle.toFloat(), centerX, centerY)
                scale(
                    imageRect.width() / dstRect.width(),
                    imageRect.height() / dstRect.height(),
                    centerX,
                    centerY
                )
                // crop the bitmap evenly on both sides so it fills the image rect, the size that the
                // scale above gives the destination rect
                val bitmapHeight = bitmap.height.toDouble()
                val bitmapWidth = bitmap.width.toDouble()
                val dstHeight = imageRect.height().toDouble()
                val dstWidth = imageRect.width().toDouble()
                val widthFitHeight = bitmapHeight * dstWidth / bitmapWidth
                val heightFitWidth = bitmapWidth * dstHeight / bitmapHeight

                // Example: a 1920x1080 bitmap into an 80x100 imageRect gives widthFitHeight 45, so
                // verticalCut is negative and becomes 0. heightFitWidth is about 177.8, so
                // horizontalCut = (177.8 - 80) / 177.8 * 1920 / 2 = 528. The source becomes
                // 864x1080, the same 0.8 ratio as the destination.
                var verticalCut = (widthFitHeight - dstHeight) / widthFitHeight * bitmapHeight / 2
                if (verticalCut < 0) {
                    verticalCut = 0.0
                }
                var horizontalCut = (heightFitWidth - dstWidth) / heightFitWidth * bitmapWidth / 2
                if (horizontalCut < 0) {
                    horizontalCut = 0.0
                }
                srcRect.set(
                    horizontalCut.toInt(),
                    verticalCut.toInt(),
                    (bitmapWidth - horizontalCut).toInt(),
                    (bitmapHeight - verticalCut).toInt()
                )

                drawBitmap(bitmap, srcRect, dstRect, imagePaint)
            }
        }
    }

    /**
     * Dims from just under the right handle to the end of the thumbnails. The end is kept between
     * the image area's right edge and the view width, so it still covers the area when the strip
     * is shorter.
     */
    private fun drawOutOfRangeOverlay(canvas: Canvas) {
        val imagesRight = (-scrollX + thumbs.size * thumbWidth + imageAreaStart)
            .coerceAtLeast(imageAreaStart + imageAreaWidth)
            .coerceAtMost(viewWidth)

        canvas.drawRect(
            (startOffset + rightPos - handleInset).toFloat(),
            baseLineY, imagesRight.toFloat(), baseLineY + thumbHeight + 1f, overlayPaint
        )
    }

    /**
     * Children such as the animation view are drawn first, so the strip, handles and line paint
     * over them.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        if (durationUs == 0L) return

        // While the Scroller is animating, its x replaces scrollX and the new range is reported as
        // not yet final.
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.currX
            notifyRangeChanged(this, true)
        }

        // translate until start thumb position
        canvas.translate(0F, paddingTop.toFloat())

        // Thumbnails and both dimmed areas are cut to the rounded image-area rect built in
        // onSizeChanged.
        canvas.withClip(clipPath) {
            drawThumbnails(this)
            // Left dimmed area, from the strip's visible start to just under the left handle.
            drawRect(
                (maxOf(imageAreaStart - scrollX, 0)).toFloat(), baseLineY,
                (leftPos + imageAreaStart + handleInset).toFloat(), baseLineY + thumbHeight + 1f, overlayPaint
            )
            drawOutOfRangeOverlay(this)
        }

        // draw left pointer at left position
        canvas.save()
        // With the origin at the handle's x, the rects from onSizeChanged apply directly: the left
        // handle spans -sideRectWidth..0, just outside the selection.
        canvas.translate((startOffset + leftPos).toFloat(), baseLineY)
        leftPointerRect.apply {
            // Extends the drawable by half the line stroke at top and bottom, e.g. 2 px each for a
            // 4 px stroke.
            val topBarThickness = (linePaint.strokeWidth / 2f).toInt()
            val topCorrected = top - topBarThickness
            val bottomCorrected = bottom + topBarThickness

            leftPointerDrawable.setBounds(left, topCorrected, right, bottomCorrected)
        }
        leftPointerDrawable.draw(canvas)

        // draw black line near the left pointer
        val leftBorderX = -sideRectWidth / 2f
        val viewMidY = viewHeight / 2

        canvas.drawLine(
            leftBorderX,
            viewMidY - blackLineHeight / 2 - baseLineY,
            leftBorderX,
            viewMidY + blackLineHeight / 2 - baseLineY,
            linePaint
        )

        canvas.restore()

        // draw right pointer at right position
        canvas.save()
        canvas.translate((startOffset + rightPos).toFloat(), baseLineY)
        rightPointerRect.apply {
            val topBarThickness = (linePaint.strokeWidth / 2f).toInt()
            val topCorrected = top - topBarThickness
            val bottomCorrected = bottom + topBarThickness

            rightPointerDrawable.setBounds(left, topCorrected, right, bottomCorrected)
        }
        rightPointerDrawable.draw(canvas)

        // draw black line near the right pointer
        val rightBorderX = sideRectWidth / 2f

        canvas.drawLine(
            rightBorderX,
            viewMidY - blackLineHeight / 2 - baseLineY,
            rightBorderX,
            viewMidY + blackLineHeight / 2 - baseLineY,
            linePaint
        )

        canvas.restore()

        //draw borderline
        val borderLineY = baseLineY - linePaint.strokeWidth / 2f
        borderLineDrawable.setBounds(
            startOffset + leftPos,
            borderLineY.roundToInt(),
            startOffset + rightPos,
            ceil((borderLineY + thumbHeight)).toInt()
        )
        borderLineDrawable.draw(canvas)

        // draw progress line
        val lineCenterX = lineBaseX + lineOffset
        // Centres the trimHeight-tall line on the thumbnails; with trimHeight 120 and thumbHeight
        // 100 it starts 10 px above them.
        val lineStartY = baseLineY - (trimHeight - thumbHeight) / 2

        canvas.drawLine(
            lineCenterX.toFloat(),
            lineStartY,
            lineCenterX.toFloat(),
            lineStartY + trimHeight,
            pointerPaint
        )
    }

    /**
     * Width is taken from the spec size whatever its mode; height is raised to at least
     * thumbHeight.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val measuredSize = View.MeasureSpec.getSize(heightMeasureSpec)
        val measuredHeight = if (measuredSize < thumbHeight) thumbHeight else measuredSize

        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), measuredHeight)
    }

    override fun onSizeChanged(
        w: Int, h: Int, oldW: Int, oldH: Int
    ) {
        super.onSizeChanged(w, h, oldW, oldH)

        viewHeight = h
        viewWidth = w
        // Thumbnails are 0.8 of their height wide. Example: w 1080, borderMargin 16, sideRectWidth
        // 24 and thumbHeight 100 give thumbWidth 80 and imagesPerScreen (1080 - 80) / 80 = 12.
        // That makes imageAreaWidth 960, imageAreaStart 60 and imageAreaEnd 1020.
        thumbWidth = (thumbHeight * 0.8f).roundToInt()
        updateImageRect(thumbsRotation)
        imagesPerScreen = (w - (borderMargin + sideRectWidth) * 2) / thumbWidth

        imageAreaWidth = thumbWidth * imagesPerScreen
        imageAreaStart = (w - imageAreaWidth) / 2
        imageAreaEnd =  imageAreaStart + imageAreaWidth

        // Handle height is capped at thumbHeight and centred on the thumbnails.
        val pointerHeight = rightPointerDrawable.intrinsicHeight.coerceAtMost(thumbHeight)
        val pointerTop = (thumbHeight - pointerHeight) / 2
        leftPointerRect = Rect(
            -sideRectWidth,
            pointerTop,
            0,
            pointerTop + pointerHeight
        )
        rightPointerRect = Rect(
            0,
            pointerTop,
            sideRectWidth,
            pointerTop + pointerHeight
        )

        // Touch area for the progress line, sideRectWidth wide and centred on it.
        lineRect = Rect(
            -sideRectWidth / 2,
            0,
            sideRectWidth / 2,
            thumbHeight
        )

        // The track equals the image area. The selection is reset to the full track with the line
        // at its start, and minSelectionWidth to a quarter of it, replacing anything setParams
        // computed before this size change.
        startOffset = imageAreaStart
        trackWidth = imageAreaEnd - startOffset

        rightPos = trackWidth
        maxSelectionWidth = trackWidth
        lineOffset = 0
        lineBaseX = startOffset
        innerTrackWidth = trackWidth
        leftPos = 0
        minSelectionWidth = trackWidth / 4

        actionCallback?.onThumbParamsChanged(
            ThumbParams(
                thumbWidth, thumbHeight, imagesPerScreen
            )
        )

        // LayoutParams here is FrameLayout's; assigning it back makes the animation view cover the
        // image area.
        thumbAnimationView?.apply {
            (layoutParams as LayoutParams).apply {
                width = imageAreaWidth
                height = thumbHeight
                layoutParams = this
            }
        }
        clipPath.reset()
        clipPath.addRoundRect(
            imageAreaStart.toFloat(), baseLineY, imageAreaEnd.toFloat(),
            baseLineY + thumbHeight.toFloat(), cornerRadius, cornerRadius, Path.Direction.CW
        )
    }

    /**
     * Returning false before a duration is set means the view receives no later events of that
     * gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (durationUs == 0L) return false

        event?.apply {
            gestureDetector.onTouchEvent(this)
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // A new gesture is only classified after ACTION_UP or ACTION_CANCEL has
                    // reset mode to 0.
                    if (mode == 0) {
                        // The line is tested first, so it wins where it overlaps a handle.
                        // Example: line at 60 with sideRectWidth 24 hits 48..72; a left handle at
                        // 60 hits 36..60, so x = 50 picks mode 3.
                        val x = event.getX(0).roundToInt()
                        val lineOriginX = lineOffset + lineBaseX
                        mode = if (x in lineRect.left + lineOriginX..lineRect.right + lineOriginX) {
                            3
                        } else {
                            val leftOriginX = leftPos + startOffset
                            if (x in leftPointerRect.left + leftOriginX..leftPointerRect.right + leftOriginX) {
                                // Grabbing a handle moves the progress line onto it.
                                lineOffset = leftPos
                                1
                            } else {
                                val rightOriginX = rightPos + startOffset
                                if (x in rightPointerRect.left + rightOriginX..rightPointerRect.right + rightOriginX) {
                                    lineOffset = rightPos
                                    2
                                } else {
                                    4
                                }
                            }
                        }
                        // Even ACTION_DOWN reports a range, marked as not yet final.
                        notifyRangeChanged(this@TrimmerView, true)
                        invalidate()
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    when (mode) {
                        1 -> {
                            // Keeps leftPos at least 0 and within rightPos - maxSelectionWidth ..
                            // rightPos - minSelectionWidth. Example: rightPos 960, max 480 and min
                            // 240 allow 480..720, so a drag to 800 gives 720 and a drag to 300
                            // gives 480.
                            leftPos = (leftPos + (event.x - lastTouchX).roundToInt()).let {
                                when {
                                    it < 0 -> 0
                                    it >= rightPos - maxSelectionWidth -> {
                                        if (it <= rightPos - minSelectionWidth) it
                                        else {
                                            rightPos - minSelectionWidth
                                        }
                                    }
                                    else -> {
                                        rightPos - maxSelectionWidth
                                    }
                                }
                            }
                            lineOffset = leftPos
                            notifyRangeChanged(this@TrimmerView, true)
                            invalidate()
                        }

                        2 -> {
                            // Limits relative to leftPos are checked first; the upper one and a
                            // value already within them are capped at trackWidth.
                            rightPos = (rightPos + (event.x - lastTouchX).roundToInt()).let {
                                // Example: leftPos 100, min 240, max 480 and trackWidth 960 turn
                                // 300 into 340 and 700 into 580, and leave 500 as it is.
                                when {
                                    it < leftPos + minSelectionWidth -> {
                                        leftPos + minSelectionWidth
                                    }
                                    it > leftPos + maxSelectionWidth -> {
                                        minOf(leftPos + maxSelectionWidth, trackWidth)
                                    }
                                    else -> {
                                        minOf(it, trackWidth)
                                    }
                                }
                            }
                            lineOffset = rightPos
                            notifyRangeChanged(this@TrimmerView, true)
                            invalidate()
                        }

                        3 -> {
                            // The progress line cannot leave the selection.
                            lineOffset = minOf(
                                max(lineOffset + (event.x - lastTouchX).roundToInt(), leftPos),
                                rightPos
                            )
                            notifyRangeChanged(this@TrimmerView, true)
                            invalidate()
                        }

                        4 -> {
                            // The strip moves with the finger, so scrollX changes by the opposite
                            // of the delta. The handles keep their screen positions, which shifts
                            // the reported times.
                            val dx = -(event.x - lastTouchX).roundToInt()
                            scrollX = min(max(scrollX + dx, 0), maxScrollX)
                            notifyRangeChanged(this@TrimmerView, true)
                            invalidate()
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Back to idle so the next ACTION_DOWN classifies afresh; this is the one
                    // report marked final.
                    mode = 0
                    notifyRangeChanged(this@TrimmerView, false)
                    invalidate()
                }
            }
            // Updated after every event, including ACTION_DOWN, so the first move's delta is
            // measured from the down point.
            lastTouchX = event.x
        }

        return true
    }

    /**
     * Overwrites the handle, line and scroll positions from the params. It uses trackWidth and
     * thumbWidth, so its pixel results depend on onSizeChanged having run.
     */
    internal fun setParams(newParams: TrimmerParams) {
        // The whole video scales the scroll; the track shows one screen's duration.
        durationUs = newParams.totalVideoDurationMicroSec
        totalDurationUs = newParams.durationScreenScaleMicroSec
        scaleRatio = newParams.lastImageReminderPart

        // A different source clears the thumbnails and shows the animation view; the first call
        // compares against a null previous uri.
        if (newParams.videoSourceUri != params?.videoSourceUri) {
            thumbAnimationView?.visibility = VISIBLE
            thumbs = emptyList()
            invalidate()
        }
        params = newParams

        // Minimum is rounded up and maximum down. Example: trackWidth 960 and totalDurationUs 30 s
        // give 96 px for a 3 s minimum and 480 px for 15000 ms available.
        minSelectionWidth =
            ceil(trackWidth * newParams.minItemDurationMicroSec.toDouble() / totalDurationUs).toInt()
        maxSelectionWidth =
            floor(trackWidth * (newParams.availableDurationMs * 1000L).toDouble() / totalDurationUs).toInt()

        // the last thumb is only partly shown
        val lastThumbHiddenWidth = ((1.0 - scaleRatio) * thumbWidth).roundToInt()

        scrollRange = newParams.totalThumbsCount * thumbWidth - lastThumbHiddenWidth
        maxScrollX = scrollRange - imageAreaWidth

        val range = newParams.videoPositionRangeMs
        // Scrolls just far enough that the range's end fits in one track. Example: a range of
        // 40000..50000 ms with a 30 s track gives 20 s; with a 60 s video that is 20 / 60 * 1540,
        // about 513 px.
        val startScrollUs = maxOf(range.upper * 1000L - totalDurationUs, 0L)

        scrollX = min(
            (startScrollUs.toDouble() / durationUs * scrollRange).roundToInt(),
            maxScrollX
        )

        // Both handles are measured from that scroll start. Continuing the example, 40 s gives (40
        // - 20) / 30 * 960 = 640 and 50 s gives 960, with rightPos capped at trackWidth.
        leftPos = (maxOf(range.lower * 1000 - startScrollUs, 0L)
            .toDouble() / totalDurationUs * trackWidth).roundToInt()

        rightPos =
            min((maxOf(range.upper * 1000 - startScrollUs, 0L).toDouble() / totalDurationUs * trackWidth).roundToInt(), trackWidth)
        lineOffset = leftPos

        invalidate()
    }

    fun setPlayerPosition(positionMs: Long) {
        if (params == null) return
        // Time at the strip's left edge. The player time is then placed relative to it using
        // innerTrackWidth, which onSizeChanged sets equal to trackWidth.
        val lineScrollUs = (scrollX.toDouble() / scrollRange * durationUs).roundToLong()

        // Example: scrollX 513 of 1540 over 60 s is about 19.99 s, so a 45000 ms position gives
        // about (45 - 19.99) / 30 * 960, or 800 px.
        lineOffset =
            ((positionMs * 1000L - lineScrollUs).toDouble() / totalDurationUs * innerTrackWidth).roundToInt()

        invalidate()
    }

    /**
     * Added as a child, so it is drawn beneath the strip; its size is set by the next
     * onSizeChanged.
     */
    fun setThumbAnimationView(animationView: View) {
        thumbAnimationView = animationView
        addView(animationView)
    }

    /**
     * The handles are tinted active or warning. The border drawable gets the activated state only
     * when locked, and an empty state array clears it.
     */
    fun setTrimmerState(nonLocked: Boolean) {
        val color = if (nonLocked) activeColor else warningColor

        framePaint.color = color
        borderLineDrawable.state =
            if (nonLocked) {
                intArrayOf()
            } else {
                intArrayOf(android.R.attr.state_activated)
            }
        linePaint.color = lineColor
        leftPointerDrawable.setTint(color)
        rightPointerDrawable.setTint(color)

        invalidate()
    }

    companion object {
        /**
         * Scroll is converted through the whole video (scrollRange to durationUs), while handles
         * and line are converted through one track (trackWidth to totalDurationUs). The scroll
         * time is then added to each.
         */
        fun notifyRangeChanged(trimmer: TrimmerView, isCommitted: Boolean) {
            // Continuing the setParams example, scrollX 513 gives about 19987000 µs, so handles at
            // 640 and 960 report roughly 39987..49987 ms.
            val scrollUs = (trimmer.scrollX.toDouble() / trimmer.scrollRange * trimmer.durationUs).roundToLong()
            val lendingUs = (trimmer.leftPos.toDouble() / trimmer.trackWidth * trimmer.totalDurationUs).roundToLong()
            val trailingUs = (trimmer.rightPos.toDouble() / trimmer.trackWidth * trimmer.totalDurationUs).roundToLong()
            // The reported current time is kept within the selection even when the line is drawn
            // outside it.
            val currentUs = (trimmer.lineOffset.toDouble() / trimmer.trackWidth * trimmer.totalDurationUs).roundToLong()
                .coerceAtLeast(lendingUs)
                .coerceAtMost(trailingUs)

            trimmer.actionCallback?.onTrimRangeChanged(
                Range(
                    TimeUnit.MICROSECONDS.toMillis(lendingUs + scrollUs),
                    TimeUnit.MICROSECONDS.toMillis(trailingUs + scrollUs)
                ),
                TimeUnit.MICROSECONDS.toMillis(currentUs + scrollUs),
                isCommitted
            )
        }
    }
}
