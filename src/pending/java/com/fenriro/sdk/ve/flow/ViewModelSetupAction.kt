package com.fenriro.sdk.ve.flow

/** Callback passed to the import loader. */
class ViewModelSetupAction(private val activity: WelveFenActivity) : () -> Unit {
    override fun invoke() {
        // The session is cancelled before importStateObserver is subscribed to loadState.
        activity.viewModel.cancelSession(true)
        activity.viewModel.loadState.observe(activity, activity.importStateObserver)
    }
}
