package app.welvefen.flow

import com.fenriro.sdk.ve.flow.WelveFenActivity

/**
 * The restore dialog's discard: [WelveFenActivity.startNewSession] in place of the restore.
 */
class DiscardRestoreReference(private val activity : WelveFenActivity) : () -> Unit {
    /**
     * Every call forwards to the held activity; this object keeps no state.
     */
    override fun invoke() {
        activity.startNewSession()
    }
}
