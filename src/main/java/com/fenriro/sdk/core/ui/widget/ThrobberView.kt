/*
 * A circular loading indicator. It draws a full gradient ring rotated by circleRotation, then a
 * white arc from startAngle over sweepAngle on top of it. An endless ValueAnimator running from 0
 * to 540 drives ThrobberAnimatorUpdateListener, which updates those internal fields. The paints
 * and the draw area are created lazily by provider objects that read this view. The animation runs
 * while the view is attached, and stops or restarts when its aggregated visibility changes.
 */
package com.fenriro.sdk.core.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.misavia.learning.R
import app.view.AnimatorUtils.cancelIfRunning
import logging.LoggerHolder
import app.ui.text.ThrobberAnimatorUpdateListener
import app.ui.text.ThrobberBoundsProvider
import app.ui.text.ThrobberPaintProvider
import widgetsupport.ThrobberWhitePaintProvider

/**
 * Circular loading animation.
 */
class ThrobberView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    View(context, attrs, 0) {

    companion object {
        private const val DEFAULT_VALUE = 0
        private const val ROTATION_START = -90
        private const val ROTATION_MAX = 90
    }

    /**
     * Internal so that the provider and listener classes can read these values. The colors from
     * the attribute replace the resource default only when the array has at least two entries.
     */
    internal var circleWidth: Float = context.resources.getDimension(R.dimen.throbber_circle_width_regular)
    internal var colors: IntArray = context.resources.getIntArray(R.array.throbber_colors)
    /**
     * LazyThreadSafetyMode.NONE uses no locking, so these values must be first read from one
     * thread only.
     */
    private val circleDrawAreaLazy = lazy(LazyThreadSafetyMode.NONE, ThrobberBoundsProvider(this))
    private val gradientPaintLazy = lazy(LazyThreadSafetyMode.NONE, ThrobberPaintProvider(this))
    private val whitePaintLazy = lazy(LazyThreadSafetyMode.NONE, ThrobberWhitePaintProvider(this))
    /**
     * Starts at 90, the negative of ROTATION_START.
     */
    internal var circleRotation = ROTATION_START * -1
    internal var startAngle = DEFAULT_VALUE
    internal var sweepAngle = DEFAULT_VALUE
    private var visibleState = false

    /**
     * Read once when the animator below is built, since property initializers run in order.
     * Changing it later does not change the animator's duration.
     */
    var duration = 2200L

    private val whitePaint: Paint
        get() = whitePaintLazy.value

    private val gradientPaint: Paint
        get() = gradientPaintLazy.value

    private val circleDrawArea: RectF
        get() = circleDrawAreaLazy.value

    private val animator = ValueAnimator().apply {
        // Runs from 0 to 540 (ROTATION_MAX * 6) in each repeat.
        setIntValues(0, ROTATION_MAX * 6)
        repeatCount = ValueAnimator.INFINITE
        duration = this@ThrobberView.duration
        addUpdateListener(ThrobberAnimatorUpdateListener(this@ThrobberView))
    }

    init {
        // Canvas angle 0 points to 3 o'clock, so turning the whole view by -90 degrees makes the
        // arcs start at the top.
        rotation = ROTATION_START.toFloat()

        val styledAttributes = context.obtainStyledAttributes(
            attrs, R.styleable.ThrobberView
        )
        circleWidth =
            styledAttributes.getDimension(1, circleWidth)
        val circleColorsIdRes = styledAttributes.getResourceId(0, 0)
        // When the attribute is missing, the id is 0 and getIntArray throws NotFoundException. The
        // exception is caught and logged, and the default colors are kept.
        try {
            val intArray = resources.getIntArray(circleColorsIdRes)
            if (intArray.size >= 2) {
                colors = intArray
            }
        } catch (e: Resources.NotFoundException) {
            Log.w("ThrobberView", "Circle colors resource array not found")
            LoggerHolder.logger?.log("ThrobberView", "Circle colors resource array not found")
        }

        styledAttributes.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.cancelIfRunning()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // save and restore limit the circleRotation turn to the gradient ring, so the white arc is
        // drawn only with the view's own rotation.
        canvas.rotate(circleRotation.toFloat(), measuredWidth.toFloat() / 2, measuredHeight.toFloat() / 2)
        canvas.drawArc(circleDrawArea, 0f, 360f, false, gradientPaint)
        canvas.restore()
        canvas.drawArc(circleDrawArea, startAngle.toFloat(), sweepAngle.toFloat(), false, whitePaint)
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // visibleState skips repeated calls that carry the same visibility, so the animator is
        // started or cancelled only when the visibility really changes.
        if (visibleState != isVisible) {
            visibleState = isVisible
            if (isVisible) {
                animator.start()
            } else {
                animator.cancelIfRunning()
            }
        }
    }
}
