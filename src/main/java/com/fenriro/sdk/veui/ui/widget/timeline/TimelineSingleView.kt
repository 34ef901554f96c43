/*
 * Draws a filled rectangle between two offsets on a track that scrolls under a fixed centre line,
 * clipped to the track's rounded outline. The position provider supplies the scroll position and
 * track length on each draw; without one, both are 0.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.misavia.learning.R

/**
 * Draws a highlighted range over the timeline, clipped to the rounded bounds of the track
 */
class TimelineSingleView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var actionCallback: PositionProvider? = null

    var startFromEnd = false
    var startOffset = 0
    var endOffset = 0
    val bounds = Rect()
    private val clipPath = Path()

    /**
     * The fill colour comes from the view attributes, falling back to a resource colour.
     */
    private val paint: Paint = Paint().apply {
        val a = context.obtainStyledAttributes(attrs, R.styleable.applyingEffectAttrs)
        color = a.getColor(0, ContextCompat.getColor(context, R.color.supernova_a20))
        a.recycle()
    }

    private val cornerRadius: Float

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.timelineStyleAttrs)
        cornerRadius = a.getDimension(26, 0f)
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        val middle = measuredWidth / 2
        val position = actionCallback?.let {
            it.getCurrentPosition()
        } ?: 0
        val length = actionCallback?.getLength() ?: 0

        // With width 1000, position 200 and length 800, the middle is 500 and the clip runs from
        // 300 to 1100.
        clipPath.reset()
        clipPath.addRoundRect(
            /*left*/  middle - position.toFloat(),
            /* top */  0f,
            /* right */ middle - position + length.toFloat(),
            /* bottom */ height.toFloat(),
            /* rx */cornerRadius,
            /* ry */cornerRadius,
            Path.Direction.CW,
        )
        canvas.clipPath(clipPath)

        // Continuing the example, startOffset 100 and endOffset 400 fill from 400 to 700. With
        // startFromEnd, the fill stops at the centre line, 500.
        val end: Int = if (startFromEnd) {
            middle
        } else {
            middle + endOffset - position
        }

        bounds.set(middle + startOffset - position, 0, end, height)

        canvas.drawRect(bounds, paint)
    }

    interface PositionProvider {
        fun getCurrentPosition(): Int
        fun getLength(): Int
    }
}
