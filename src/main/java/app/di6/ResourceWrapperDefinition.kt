/*
 * Koin definition that creates an ExtractAudioProcessor over the scope's FfmpegExecutor and
 * exposes it only as Any.
 */
package app.di6

import app.export4.ExtractAudioProcessor
import app.export4.FfmpegExecutor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ResourceWrapperDefinition : (Scope, ParametersHolder) -> Any {

    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return ExtractAudioProcessor(scope.get<FfmpegExecutor>())
    }
}
