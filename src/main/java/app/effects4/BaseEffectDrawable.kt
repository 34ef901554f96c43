/*
 * Holds the UUID and render-parameter provider that the effect drawables share, and exposes them
 * through the VisualEffectDrawable properties; subclasses supply rendering and copying.
 */
package app.effects4

import app.dispatch.Copyable
import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import java.util.UUID

abstract class BaseEffectDrawable<T>(
    private val customUuid: UUID,
    private val params: RenderParamsProvider
) : VisualEffectDrawable, Copyable<T> {

    override val renderParamsProvider: RenderParamsProvider get() {
        return params
    }

    override val uuid: UUID get() {
        return customUuid
    }
}
