package app.di.editor

import app.camera.ui3.EffectNamesProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds a fresh EffectNamesProvider on each call, reading neither the scope nor the parameters.
 */
@JvmField
val EffectNamesProviderDefinition: Scope.(ParametersHolder) -> EffectNamesProvider = {
    EffectNamesProvider()
}
