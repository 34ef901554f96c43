package app.di.editor

import app.camera.ui3.NoOpController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds a fresh NoOpController on each call, reading neither the scope nor the parameters.
 */
@JvmField
val NoOpControllerDefinition: Scope.(ParametersHolder) -> NoOpController = {
    NoOpController()
}
