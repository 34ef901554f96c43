package app.di.editor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds a fresh SupportedTypes on each call and reads no parameters.
 */
@JvmField
val SupportedTypesDefinition: Scope.(ParametersHolder) -> SupportedTypes = {
    SupportedTypes()
}
