package app.welvefen.flow

import com.fenriro.sdk.ve.flow.WelveFenActivity

/**
 * The interrupted export's retry: forwards to activity.requestRequiredPermissions (then the export) on every call and keeps a strong reference to the activity.
 */
class ResetStateAction(val activity : WelveFenActivity) : () -> Unit {
    override fun invoke() {
        activity.requestRequiredPermissions()
    }
}
