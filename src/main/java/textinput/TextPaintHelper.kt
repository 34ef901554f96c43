package textinput

import android.graphics.Paint
import android.text.TextPaint

/** A text paint, with its font metrics kept once looked up. */
class TextPaintHelper {
    @JvmField
    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    @JvmField
    var fontMetrics: Paint.FontMetrics? = null
}
