package app.di.editor

import app.camera.ui3.NoOpController
import app.di.lambda.DefinitionLambda
import app.di.parameters.ParametersHolder
import app.di.scope.KoinScope

/**
 * Builds a fresh NoOpController and takes nothing from the scope.
 */
@JvmField
val NoOpControllerDefinition: DefinitionLambda<KoinScope, ParametersHolder, NoOpController> = {
    NoOpController()
}
