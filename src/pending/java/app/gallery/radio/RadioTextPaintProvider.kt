/*
 * Each call makes a new anti-aliased TextPaint in the widget's stroke colour and typeface.
 */
package app.gallery.radio

import android.graphics.Paint
import android.text.TextPaint

import com.fenriro.sdk.gallery.ui.widget.RadioButtonWithNumber

import kotlin.jvm.functions.Function0

internal class RadioTextPaintProvider(private val widget: RadioButtonWithNumber) : Function0<Paint> {
    override fun invoke(): TextPaint {
        return TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = widget.strokeColor
            // Size is 1.2 × circleRadiusOf, e.g. 10 gives 12.
            textSize = widget.circleRadiusOf * 1.2f
            typeface = widget.typeface
            textAlign = Paint.Align.LEFT
        }
    }
}
