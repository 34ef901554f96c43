package app.di6

import app.subtitle.SubtitleColorProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PlatformServiceDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // Constructs a SubtitleColorProvider without any scope dependencies or parameters.
        return SubtitleColorProvider()
    }
}
