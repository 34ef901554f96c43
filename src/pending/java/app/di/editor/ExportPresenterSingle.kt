package app.di.editor

import app.analytics.EditorAnalytics
import app.session2.EditorSession
import aspect.AspectsSource

object ExportPresenterSingle : (v90.b_2, s90.a_2) -> EditorAnalytics {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): EditorAnalytics {
        // EditorSession here is app.session2's type, not the SDK session given to StoriesMaker.
        return EditorAnalytics(
            scope.a(null, EditorSession::class, null) as EditorSession,
            scope.a(null, AspectsSource::class, null) as AspectsSource,
        )
    }
}
