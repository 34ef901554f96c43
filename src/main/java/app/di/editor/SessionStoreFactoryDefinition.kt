package app.di.editor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds a fresh StringNaturalOrderComparator on each call and reads no parameters.
 */
@JvmField
val SessionStoreFactoryDefinition: Scope.(ParametersHolder) -> StringNaturalOrderComparator = {
    StringNaturalOrderComparator()
}
