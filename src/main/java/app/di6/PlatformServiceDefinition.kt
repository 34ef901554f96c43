/*
 * Koin definition that serves the EffectCollection type with a new SubtitleColorProvider, built
 * without any dependencies from the scope.
 */
package app.di6

import app.effects6.EffectCollection
import app.subtitle.SubtitleColorProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PlatformServiceDefinition : (Scope, ParametersHolder) -> EffectCollection {
    override fun invoke(scope: Scope, params: ParametersHolder): EffectCollection {
        return SubtitleColorProvider()
    }
}
