/*
 * Builds the EffectRendererPool around a ServiceProvider holding this scope, so the pool gets
 * players lazily, one scope lookup per request.
 */
package app.effects.host

import app.effects.pool.EffectRendererPool
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ServiceProviderFactory :
    Function2<Scope, ParametersHolder, EffectRendererPool> {
    override fun invoke(scope: Scope, params: ParametersHolder): EffectRendererPool {
        return EffectRendererPool(ServiceProvider(scope))
    }
}
