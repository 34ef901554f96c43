/*
 * Koin definition that resolves PerformanceLevelProvider from the scope, reads its current level
 * and pairs it with the held ScreenState in a new RequestParams.
 */
package app.di

import app.dispatch.PerformanceLevelProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class EditorDefinition(val screenState: ScreenState) : (Scope, ParametersHolder) -> RequestParams {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RequestParams {
        val performanceLevel = scope.get<PerformanceLevelProvider>().getPerformanceLevel()
        return RequestParams(screenState, performanceLevel)
    }
}
