package app.di.editor

import app.di.lambda.DefinitionLambda
import app.di.parameters.ParametersHolder
import app.di.scope.KoinScope

/**
 * Builds a fresh StringNaturalOrderComparator and takes nothing from the scope.
 */
@JvmField
val SessionStoreFactoryDefinition: DefinitionLambda<KoinScope, ParametersHolder, StringNaturalOrderComparator> = {
    StringNaturalOrderComparator()
}
