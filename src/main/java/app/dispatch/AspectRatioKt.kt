/*
 * A zero-aspect ratio constant, and a portrait test for aspects below 1.
 */
package app.dispatch

import com.fenriro.sdk.core.AspectRatio

val EMPTY: AspectRatio = AspectRatio(0.0)

fun AspectRatio.isPortrait(): Boolean {
    return aspect < 1
}
