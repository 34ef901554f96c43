/*
 * Koin definition that builds a PlayerStateHelper from the resolved EffectRendererPool,
 * ResolutionProvider and ResolutionCalculator, passed positionally, so their order must follow the
 * constructor's.
 */
package app.di6

import app.captions2.PlayerStateHelper
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.effects.pool.EffectRendererPool
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val PlayerStateHelperDefinition = { scope: Scope, _: ParametersHolder ->
    PlayerStateHelper(
        scope.get<EffectRendererPool>(),
        scope.get<ResolutionProvider>(),
        scope.get<ResolutionCalculator>(),
    )
}
