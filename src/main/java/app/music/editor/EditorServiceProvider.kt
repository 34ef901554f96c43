/*
 * Supplies an OverlayRenderer by asking Koin, through the given component, for the instance bound
 * under the stored qualifier; the lookup runs on every call.
 */
package app.music.editor

import android.content.ComponentCallbacks
import app.editor2.OverlayRenderer
import org.koin.android.ext.android.get
import org.koin.core.qualifier.Qualifier

internal class EditorServiceProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier,
) : () -> OverlayRenderer {
    override fun invoke(): OverlayRenderer {
        return callbacks.get<OverlayRenderer>(qualifier = qualifier)
    }
}
