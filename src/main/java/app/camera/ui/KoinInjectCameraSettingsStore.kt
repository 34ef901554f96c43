/*
 * Resolves the unqualified ActionListener from Koin on each invocation, without caching; a missing
 * definition makes get throw.
 */
package app.camera.ui

import android.content.ComponentCallbacks
import app.pip.ActionListener
import org.koin.android.ext.android.getKoin

class KoinInjectCameraSettingsStore(
    private val callbacks: ComponentCallbacks
) : () -> ActionListener {

    override fun invoke(): ActionListener = callbacks.getKoin().get(ActionListener::class, null)

}
