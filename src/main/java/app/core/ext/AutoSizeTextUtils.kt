/*
 * Helpers for text views: one draws a rounded background behind the whole text of an auto-sizing
 * edit field, the other sets a pixel text size only when it differs from the current one.
 */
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

fun AutoSizeEditText.applyShadow(@ColorRes shadowColorRes: Int, padding: Float, cornerRadius: Float) {
    val shadowColor = ContextCompat.getColor(context, shadowColorRes)
    val backgroundSpan = RoundedBackgroundSpan(shadowColor, this, padding, cornerRadius)
    val spannable: Spannable = text ?: return
    // Old rounded-background spans are removed first, so only one covers the text after repeated
    // calls.
    for (span in spannable.getSpans(0, spannable.length, RoundedBackgroundSpan::class.java)) {
        spannable.removeSpan(span)
    }
    spannable.setSpan(backgroundSpan, 0, this.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    setShadowLayer(padding, 0f, 0f, TRANSPARENT)
}

fun TextView.setTextSizeIfChanged(value: Float) {
    if (value != this.textSize) setTextSize(
        TypedValue.COMPLEX_UNIT_PX, value
    )
}
