/*
 * Supplies a PlayerControl by asking Koin, through the given component, for the instance bound
 * under the stored qualifier; the lookup runs on every call.
 */
package app.music.editor

import android.content.ComponentCallbacks
import app.effects.ui.PlayerControl
import org.koin.android.ext.android.get
import org.koin.core.qualifier.Qualifier

internal class ComponentServiceProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier
) : () -> PlayerControl {
    override fun invoke(): PlayerControl {
        return callbacks.get<PlayerControl>(qualifier = qualifier)
    }
}
