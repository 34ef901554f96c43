package app.di.editor

import app.di.lambda.DefinitionLambda
import app.di.parameters.ParametersHolder
import app.di.scope.KoinScope

/**
 * Builds a fresh SupportedTypes and takes nothing from the scope.
 */
@JvmField
val SupportedTypesDefinition: DefinitionLambda<KoinScope, ParametersHolder, SupportedTypes> = {
    SupportedTypes()
}
