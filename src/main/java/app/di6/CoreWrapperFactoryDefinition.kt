/*
 * Builds an AudioEqualizer for Koin by resolving an FfmpegExecutor from the calling scope. The
 * parameters holder is not read, and Koin throws if no FfmpegExecutor is bound.
 */
package app.di6

import app.export4.AudioEqualizer
import app.export4.FfmpegExecutor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CoreWrapperFactoryDefinition : (Scope, ParametersHolder) -> AudioEqualizer {
    override fun invoke(scope: Scope, params: ParametersHolder): AudioEqualizer {
        return AudioEqualizer(
            executor = scope.get<FfmpegExecutor>()
        )
    }
}
