package app.welvefen.flow

import com.fenriro.sdk.ve.flow.WelveFenActivity

/**
 * Function reference to [WelveFenActivity.discardRestoreAction].
 */
class DiscardRestoreCallback(private val activity : WelveFenActivity) : () -> Unit {
    /**
     * Every call forwards to the held activity; this object keeps no state.
     */
    override fun invoke() {
        activity.discardRestoreAction()
    }
}
