package app.di.editor

import app.camera.ui3.DraftsNavigator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds a fresh DraftsNavigator on each call, reading neither the scope nor the parameters.
 */
@JvmField
val FactoryServiceDefinition: Scope.(ParametersHolder) -> DraftsNavigator = {
    DraftsNavigator()
}
