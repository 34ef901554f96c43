/*
 * Builds EditorAnalytics from the app.session2 EditorSession and the AspectsSource resolved from
 * the scope, passed in that order; the parameters are ignored.
 */
package app.di.editor

import app.analytics.EditorAnalytics
import app.session2.EditorSession
import aspect.AspectsSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ExportPresenterSingle : (Scope, ParametersHolder) -> EditorAnalytics {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): EditorAnalytics {
        return EditorAnalytics(
            scope.get<EditorSession>(),
            scope.get<AspectsSource>(),
        )
    }
}
