/*
 * Holds a single shared drawable callback that ignores the drawable it receives.
 */
package app.background

import android.graphics.drawable.Drawable

object NoOpDrawableAction : (Drawable) -> Unit {
    override fun invoke(drawable: Drawable) {

    }
}
