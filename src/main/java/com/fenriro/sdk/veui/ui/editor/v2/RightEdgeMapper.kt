/*
 * Maps a view to its right edge in pixels, x plus measured width, rounded up.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.view.View
import kotlin.math.ceil

internal object RightEdgeMapper : (View) -> Int {
    override operator fun invoke(view: View) = view.run { ceil(x + measuredWidth).toInt() }
}
