/*
 * Immutable caption styling: alignment, typeface name, background fill flag, color resource and
 * style id.
 */
package dalsalor

import app.ui2.Alignment

data class CaptionsStyle(
    val alignment: Alignment,
    val typefaceName: String,
    val isTextFillBackground: Boolean,
    val selectedColorRes: Int,
    val textStyleId: Long
) {
}
