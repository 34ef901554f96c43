/*
 * Koin definition that wraps the resolving scope in a PipLayoutProvider, which reads the Android
 * context from that scope whenever layouts are requested.
 */
package app.di.editor

import app.pip.ThumbnailProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for PipLayoutProvider.
 */
internal object PipLayoutProviderFactory : (Scope, ParametersHolder) -> ThumbnailProvider {
    override fun invoke(scope: Scope, params: ParametersHolder): ThumbnailProvider {
        return PipLayoutProvider(scope)
    }
}
