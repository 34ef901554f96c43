/*
 * Each call fetches the TimeFormatter bound to the given string qualifier from Koin; nothing is
 * cached here.
 */
package app.camera.ui

import android.content.ComponentCallbacks
import app.effects.ui.TimeFormatter
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier

class KoinInjectCameraSettingsC(
    private val callbacks: ComponentCallbacks,
    qualifier: StringQualifier
) : () -> TimeFormatter {

    private val qualifier: Qualifier = qualifier

    /**
     * A missing definition makes Koin's get throw.
     */
    override fun invoke(): TimeFormatter = callbacks.getKoin().get(TimeFormatter::class, qualifier)

}
