/*
 * Produces a new EffectSettingsLauncher with its no-argument constructor on each call, reading
 * nothing from scope or parameters.
 */
package app.di.editor

import effects2.EffectSettingsLauncher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ImageCacheSingle : (Scope, ParametersHolder) -> EffectSettingsLauncher {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): EffectSettingsLauncher = EffectSettingsLauncher()
}
