package widgetsupport

import android.graphics.Color
import android.graphics.Paint
import com.fenriro.sdk.core.ui.widget.ThrobberView

/**
 * The paint of the throbber's moving white arc, as wide as its ring.
 */
class ThrobberWhitePaintProvider(private val throbber: ThrobberView) : () -> Paint {
    override fun invoke(): Paint {
        return Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = throbber.circleWidth
            color = Color.WHITE
        }
    }
}
