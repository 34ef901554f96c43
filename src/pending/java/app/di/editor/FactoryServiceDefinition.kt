package app.di.editor

import app.camera.ui3.DraftsNavigator
import app.di.lambda.DefinitionLambda
import app.di.parameters.ParametersHolder
import app.di.scope.KoinScope

/**
 * Builds a fresh DraftsNavigator and takes nothing from the scope.
 */
@JvmField
val FactoryServiceDefinition: DefinitionLambda<KoinScope, ParametersHolder, DraftsNavigator> = {
    DraftsNavigator()
}
