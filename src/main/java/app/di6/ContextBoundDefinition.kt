/*
 * Koin definition that builds a RecordingConfigBuilder from the Context resolved by type from the
 * scope, so a Context binding must exist when it runs.
 */
package app.di6

import android.content.Context
import app.editor2.RecordingConfigBuilder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ContextBoundDefinition : (Scope, ParametersHolder) -> RecordingConfigBuilder {
    override fun invoke(scope: Scope, params: ParametersHolder): RecordingConfigBuilder {
        return RecordingConfigBuilder(scope.get<Context>())
    }
}
