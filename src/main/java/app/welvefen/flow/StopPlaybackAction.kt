package app.welvefen.flow

import com.fenriro.sdk.ve.flow.WelveFenActivity

/**
 * viewModel and its export controller are read at each call, not captured when this object is built.
 */
class StopPlaybackAction(val activity : WelveFenActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.exportController.cancel()
    }
}
