/*
 * Places a content view between two pointer images in a horizontal row so an item on the timeline
 * can be trimmed from either side. The pointers stay hidden until the view is selected, and one
 * shared touch listener receives touches from all three children. Hit rectangles cached on each
 * layout let touch dispatch drop touches on hidden pointers. setX and getX are shifted by the left
 * pointer width so callers position the content rather than the whole row.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.toRectF
import androidx.core.view.isVisible
import app.gesture.TimelineItemTouchListener
import logging.LoggerHolder
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView.DragPart
import com.misavia.learning.R
import kotlin.math.abs

@SuppressLint("ViewConstructor")
class TimelinePointersView(val leftPointerDrawableResId: Int, val rightPointerDrawableResId: Int, contentView: View, context: Context) : LinearLayout(
    context,
) {
    val contentView: View = contentView
    val leftPointer = ImageView(context)
    private val rightPointer = ImageView(context)
    private val touchListener = TimelineItemTouchListener(this)
    private val leftHitRect = Rect()
    private val rightHitRect = Rect()

    init {
        leftPointer.setPointerDrawable(DragPart.LEFT_POINTER, false)
        rightPointer.setPointerDrawable(DragPart.RIGHT_POINTER, false)

        this.orientation = HORIZONTAL
        contentView.setDragMode(DragPart.EFFECT)
        addView(leftPointer)
        addView(contentView, contentView.layoutParams)
        addView(rightPointer)
        setPointersVisibility(false)

        // Each of the three children shares the one listener created above.
        for (childIndex in 0 until childCount) {
            getChildAt(childIndex)?.setOnTouchListener(touchListener) ?: throw IndexOutOfBoundsException()
        }
    }

    /**
     * Child 0 is the left pointer, so this reads its laid-out width, which is 0 before the first
     * layout.
     */
    private fun pointerWidth() = getChildAt(0).width

    private fun setPointersVisibility(visible: Boolean) {
        leftPointer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        rightPointer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setActivatedForMode(isActive: Boolean) {
        // Reads the drag mode tagged on this row itself, not on a pointer. Any other mode,
        // including none, is only logged.
        when (getDragMode()) {
            DragPart.LEFT_POINTER -> leftPointer.isActivated = isActive
            DragPart.RIGHT_POINTER -> rightPointer.isActivated = isActive
            else -> {
                var message = "Unhandled state - ${getDragMode()}"
                Log.w(TAG, message, null)
                LoggerHolder.logger?.log(TAG, message)
            }
        }
    }

    /** Shows the arrow icon on a pointer when the range can still be trimmed on its side.
     */
    fun updatePointers(range: VideoRecordRange) {
        // Example: playFromMs 50 is not above 70, so the plain left drawable stays. For the right
        // side, playToMs 9000 of durationMs 10000 differs by 1000, so the right arrow shows.
        leftPointer.setPointerDrawable(DragPart.LEFT_POINTER, range.playFromMs > MIN_DURATION_TO_TRIM)
        rightPointer.setPointerDrawable(
            DragPart.RIGHT_POINTER,
            abs(range.playToMs - range.durationMs) > MIN_DURATION_TO_TRIM,
        )
    }

    // Touches that land on a hidden pointer are not dispatched.
    override fun dispatchTouchEvent(ev: MotionEvent) = if (
        (leftHitRect.contains(ev.x.toInt(), ev.y.toInt()) && !leftPointer.isVisible) ||
        (rightHitRect.contains(ev.x.toInt(), ev.y.toInt()) && !rightPointer.isVisible)
    ) {
        false
    } else {
        super.dispatchTouchEvent(ev)
    }

    private fun ImageView.setPointerDrawable(type: DragPart, active: Boolean) {
        // Change pointer's icon only for pointers
        val id = when (type) {
            DragPart.LEFT_POINTER -> if (active) R.drawable.ic_timeline_left_arrow_pointer else leftPointerDrawableResId
            DragPart.RIGHT_POINTER -> if (active) R.drawable.ic_timeline_right_arrow_pointer else rightPointerDrawableResId
            else -> throw IllegalArgumentException("Not supported type")
        }

        val tintedDrawable = requireNotNull(ContextCompat.getDrawable(context, id))

        val height = contentView.layoutParams.height
        // Each pointer is twice the drawable's intrinsic width and as tall as the content view.
        layoutParams = LayoutParams(
            tintedDrawable.intrinsicWidth * 2,
            height,
        )

        val boundsSource = Rect(
            /* left = */ 0,
            /* top = */ 0,
            /* right = */ tintedDrawable.intrinsicWidth,
            /* bottom = */ tintedDrawable.intrinsicHeight
        ).toRectF()
        val boundsTarget = RectF(
            /* left = */ 0f,
            /* top = */ 0f,
            /* right = */ tintedDrawable.intrinsicWidth * 2f,
            /* bottom = */ height.toFloat()
        )
        scaleType = ImageView.ScaleType.MATRIX
        // setRectToRect keeps the aspect ratio. For a 12 by 40 drawable and content height 120,
        // the target is 24 by 120 and the scale is min(2, 3) = 2. The resulting 24 by 80 image
        // sits against the content edge: right and bottom for the left pointer, left and top for
        // the right one.
        imageMatrix = Matrix().apply {
            setRectToRect(
                boundsSource,
                boundsTarget,
                when (type) {
                    DragPart.LEFT_POINTER -> Matrix.ScaleToFit.END
                    DragPart.RIGHT_POINTER -> Matrix.ScaleToFit.START
                    else -> throw IllegalArgumentException("Not supported type")
                },
            )
        }
        setImageDrawable(tintedDrawable)

        // The pointer's tag records which side it is.
        setDragMode(type)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Cached here for dispatchTouchEvent, which uses the same coordinates as these hit
        // rectangles.
        leftPointer.getHitRect(leftHitRect)
        rightPointer.getHitRect(rightHitRect)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured with unspecified width so each takes its own desired width. The
        // row is then exactly pointers plus content wide, and as tall as the content.
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec)
        val pointersWidth = leftPointer.measuredWidth + rightPointer.measuredWidth
        setMeasuredDimension(pointersWidth + contentView.measuredWidth, contentView.measuredHeight)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Selection is what reveals the pointers.
        setPointersVisibility(selected)
    }

    // x is the position of the content view, the left pointer lies before it
    override fun setX(x: Float) {
        super.setX(x - pointerWidth())
        // Before layout the pointer width is still 0, so the position is applied once more after
        // the next layout, using the real width.
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(view: View, l: Int, t: Int, r: Int, b: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    super@TimelinePointersView.setX(x - pointerWidth())
                }
            })
        } else {
            super.setX(x - pointerWidth())
        }
    }

    // x is the position of the content view, the left pointer lies before it
    override fun getX() = super.getX() + pointerWidth()

    companion object {
        private const val TAG = "TimelinePointersView"
        private const val MIN_DURATION_TO_TRIM = 70L
    }
}
