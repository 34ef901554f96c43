/*
 * Wraps an activity as a no-argument function that finishes it.
 */
package app.welvefen.flow

import com.fenriro.sdk.ve.flow.WelveFenActivity

class DismissActivityAction(private val activity: WelveFenActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
