package app.di6

import app.analytics2.InternalSdkAnalytics
import app.analytics2.NoOpReporter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AnalyticsReporterDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // Touches the analytics object so that it gets initialized.
        InternalSdkAnalytics
        // The returned reporter is always a NoOpReporter, and the analytics object is never passed
        // to it.
        return NoOpReporter()
    }
}
