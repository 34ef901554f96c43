package app.welvefen.flow

import com.fenriro.sdk.ve.flow.WelveFenActivity

/**
 * Forwards to activity.y0 on every call and keeps a strong reference to the activity.
 */
class ResetStateAction(val activity : WelveFenActivity) : () -> Unit {
    override fun invoke() {
        activity.y0()
    }
}
