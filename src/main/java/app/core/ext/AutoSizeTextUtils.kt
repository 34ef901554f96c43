package app.core.ext

import android.graphics.Color.TRANSPARENT
import android.text.Spannable
import android.text.Spanned
import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText
import app.ui.text.RoundedBackgroundSpan

fun AutoSizeEditText.applyShadow(@ColorRes shadowColorRes: Int, r: Float, dy: Float) {
    val shadowColor = ContextCompat.getColor(context, shadowColorRes)
    val bg = RoundedBackgroundSpan(shadowColor, this, r, dy)
    val sStrB: Spannable = text ?: return
    // Old rounded spans are removed first, so repeated calls do not stack backgrounds.
    for (span in sStrB.getSpans(0, sStrB.length, RoundedBackgroundSpan::class.java)) {
        sStrB.removeSpan(span)
    }
    // INCLUSIVE_INCLUSIVE makes the span grow over text typed at either end.
    sStrB.setSpan(bg, 0, this.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    // The radius is kept but the shadow colour is transparent, so no shadow is drawn.
    setShadowLayer(r, 0f, 0f, TRANSPARENT)
}

fun TextView.setTextSizeIfChanged(value: Float) {
    // textSize is in pixels, so value must be pixels too. Equal values are skipped to avoid a
    // relayout.
    if (value != this.textSize) setTextSize(
        TypedValue.COMPLEX_UNIT_PX, value
    )
}
