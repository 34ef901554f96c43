/*
 * Resolves a TimeFormatter from Koin under the given string qualifier, anew on every invocation;
 * it does no caching itself.
 */
package app.camera.ui

import android.content.ComponentCallbacks
import app.effects.ui.TimeFormatter
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier

class KoinInjectCameraSettingsA(
    private val callbacks: ComponentCallbacks,
    qualifier: StringQualifier
) : () -> TimeFormatter {

    private val qualifier: Qualifier = qualifier

    /**
     * Koin's get throws if no matching definition exists.
     */
    override fun invoke(): TimeFormatter = callbacks.getKoin().get(TimeFormatter::class, qualifier)

}
