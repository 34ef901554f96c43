/*
 * Builds a new anti-aliased stroke Paint on each call, with stroke width equal to the throbber's
 * circle width and a sweep gradient over its colors.
 */
package app.ui.text

import android.graphics.Paint
import android.graphics.SweepGradient
import com.fenriro.sdk.core.ui.widget.ThrobberView

class ThrobberPaintProvider(private val throbber: ThrobberView) : () -> Paint {
    override fun invoke(): Paint {
        return Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = throbber.circleWidth
            // Centered on the measured size, so the result depends on measurement having happened.
            // A null positions array spaces the colors evenly.
            shader = SweepGradient(
                throbber.measuredWidth / 2f, throbber.measuredHeight / 2f,
                throbber.colors, null
            )
        }
    }
}
