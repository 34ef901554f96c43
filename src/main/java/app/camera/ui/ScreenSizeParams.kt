/*
 * A value type that holds a top offset together with a render size.
 */
package app.camera.ui

import android.util.Size

internal data class ScreenSizeParams(
    val topOffset: Int,
    val renderSize: Size
)
