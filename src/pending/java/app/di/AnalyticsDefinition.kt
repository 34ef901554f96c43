/*
 * Koin definition that creates a new CameraAnalytics with no constructor arguments each time it is
 * invoked.
 */
package app.di

import app.countdown.CameraAnalytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AnalyticsDefinition : (Scope, ParametersHolder) -> CameraAnalytics {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CameraAnalytics {
        return CameraAnalytics()
    }
}
