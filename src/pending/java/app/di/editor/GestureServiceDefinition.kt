package app.di.editor

import app.camera.ui3.StickerNamesProvider
import app.di.lambda.DefinitionLambda
import app.di.parameters.ParametersHolder
import app.di.scope.KoinScope

/**
 * Builds a fresh StickerNamesProvider and takes nothing from the scope.
 */
@JvmField
val GestureServiceDefinition: DefinitionLambda<KoinScope, ParametersHolder, StickerNamesProvider> = {
    StickerNamesProvider()
}
