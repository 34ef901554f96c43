/*
 * Returns a new rectangle inset from the throbber's measured size by its circle width on every
 * side.
 */
package app.ui.text

import android.graphics.RectF
import com.fenriro.sdk.core.ui.widget.ThrobberView

class ThrobberBoundsProvider(private val throbber: ThrobberView) : () -> RectF {

    override fun invoke(): RectF {
        val width = throbber.circleWidth
        // Example: a 100 by 100 view with width 8 gives 8, 8, 92, 92.
        return RectF(
            0 + width, 0 + width,
            throbber.measuredWidth - width,
            throbber.measuredHeight - width
        )
    }
}
