/*
 * Each call makes a new anti-aliased stroke paint in the widget's ring colour.
 */
package app.gallery.radio

import android.graphics.Paint

import com.fenriro.sdk.gallery.ui.widget.RadioButtonWithNumber

import kotlin.jvm.functions.Function0

internal class RadioStrokePaintProvider(private val widget: RadioButtonWithNumber) : Function0<Paint> {
    override fun invoke() = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = widget.ringColor
        style = Paint.Style.STROKE
        // Width is the radius gap, e.g. 12 minus 8 gives 4.
        strokeWidth = widget.circleRadiusOf - widget.innerCircleRadiusOf
    }
}
