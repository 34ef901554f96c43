/*
 * Koin definition that ignores scope and parameters and builds a new AspectRatioProvider.
 */
package app.di6

import app.editor2.AspectRatioProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val AspectRatioProviderDefinition = { _: Scope, _: ParametersHolder -> AspectRatioProvider() }
