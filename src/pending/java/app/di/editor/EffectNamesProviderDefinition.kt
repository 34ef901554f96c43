package app.di.editor

import app.camera.ui3.EffectNamesProvider
import app.di.lambda.DefinitionLambda
import app.di.parameters.ParametersHolder
import app.di.scope.KoinScope

/**
 * Builds a fresh EffectNamesProvider and takes nothing from the scope.
 */
@JvmField
val EffectNamesProviderDefinition: DefinitionLambda<KoinScope, ParametersHolder, EffectNamesProvider> = {
    EffectNamesProvider()
}
