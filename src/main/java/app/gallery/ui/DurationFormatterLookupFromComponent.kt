/*
 * Resolves a TimeFormatter from the given component's Koin scope, picking the definition by the
 * supplied qualifier and passing no parameters; the scope is queried again on every invoke.
 */
package app.gallery.ui

import android.content.ComponentCallbacks
import app.effects.ui.TimeFormatter
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
internal class DurationFormatterLookupFromComponent(
    private val componentCallbacks: ComponentCallbacks,
    private val scopeProvider: Qualifier
) : () -> TimeFormatter {

    override fun invoke(): TimeFormatter {
        return componentCallbacks.getKoinScope().get(TimeFormatter::class, scopeProvider, null)
    }
}
