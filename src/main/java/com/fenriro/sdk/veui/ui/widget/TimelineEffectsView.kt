/*
 * Draws a colored bar the full height of the view for each timeline entry, placed by scaling its
 * start and end positions by the view width, inside a rounded-rectangle clip. The clip path is
 * rebuilt when the size or corner radius changes, and both property setters request a redraw.
 * Touch events are consumed, and any action other than down, up or move is logged.
 */
package com.fenriro.sdk.veui.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import logging.LoggerHolder
import app.editor2.TimeLineEntryPosition

class TimelineEffectsView(context: Context, attrs: AttributeSet?) :
    View(context, attrs, 0) {

    interface TouchCallback

    /**
     * Shared with the paint and path across every onDraw pass, so no objects are created per
     * segment.
     */
    private val segmentRect = Rect()
    private val paint = Paint()
    private val clipPath = Path()

    // Touch callbacks are not supported: the getter always yields null and the setter ignores its value.
    var onTouchCallback: TouchCallback?
        get() = null
        set(value) {}

    /**
     * Only assigning a new list triggers a redraw; changing the current list in place does not.
     */
    var effectsList: ArrayList<TimeLineEntryPosition> = arrayListOf()
        set(value) {
            field = value
            invalidate()
        }

    var cornerRadius: Float = 0f
        set(value) {
            field = value
            updateClipPath()
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // The clip is applied first so every segment is cut at the rounded corners.
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        effectsList.forEach { effect ->
            paint.color = effect.colorInt

            // Mirror the segment horizontally for right-to-left layouts.
            val (segmentMinX, segmentMaxX) = if (layoutDirection == LAYOUT_DIRECTION_LTR) {
                // With width 400, start 0.25 and end 0.5, the bar spans x 100 to 200.
                Pair(
                    (effect.startPosition * width).toInt(),
                    (effect.endPosition * width).toInt()
                )
            } else {
                // Same example in right-to-left: 400 - 200 = 200 to 400 - 100 = 300.
                Pair(
                    width - (effect.endPosition * width).toInt(),
                    width - (effect.startPosition * width).toInt()
                )
            }

            segmentRect.set(segmentMinX, 0, segmentMaxX, height)
            canvas.drawRect(segmentRect, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateClipPath()
    }

    /**
     * Uses the current width and height, which are 0 before layout, so onSizeChanged rebuilds the
     * path once the real size is known.
     */
    private fun updateClipPath() {
        clipPath.reset()
        clipPath.addRoundRect(
            RectF(
                0f, 0f, width.toFloat(), height.toFloat()
            ), cornerRadius, cornerRadius, Path.Direction.CW
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(motionEvent: MotionEvent?): Boolean {
        motionEvent?.let {
            it.x
            width

            val action = it.action
            if (action != MotionEvent.ACTION_DOWN &&
                action != MotionEvent.ACTION_UP &&
                action != MotionEvent.ACTION_MOVE
            ) {
                val message = "Unhandled motion event = ${it.action}"
                Log.w("TimelineEffectsView", message, null)
                LoggerHolder.logger?.log("TimelineEffectsView", message)
            }
        }
        // Returning true consumes every event, including null ones, so this view keeps receiving
        // the rest of the gesture.
        return true
    }
}
