/*
 * Hands back the ExternalSdkLogger object itself instead of constructing one, so every call yields
 * that same instance.
 */
package app.di.editor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.analytics2.ExternalSdkLogger

object DefaultConfigSingle : (Scope, ParametersHolder) -> ExternalSdkLogger {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): ExternalSdkLogger = ExternalSdkLogger
}
