/*
 * Hands the effect renderer pool a VideoPlayer resolved from the Koin scope on each getController
 * call.
 */
package app.effects.host

import app.effects.pool.EffectRendererFactory
import app.effects.pool.VideoPlayer
import org.koin.core.scope.Scope

class ServiceProvider(private val scope: Scope) : EffectRendererFactory {
    override fun getController(): VideoPlayer {
        return scope.get()
    }
}
