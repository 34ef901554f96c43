package app.camera.ui

import android.content.ComponentCallbacks
import app.pip.ActionListener

class KoinInjectCameraSettingsStore(
    private val callbacks: ComponentCallbacks
) : () -> ActionListener {

    /**
     * The lookup runs on every call, by type alone, with no qualifier.
     */
    override fun invoke(): ActionListener = fx.b_2.h(callbacks).a(null, ActionListener::class, null)

}
