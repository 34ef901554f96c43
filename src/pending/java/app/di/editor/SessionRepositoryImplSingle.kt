package app.di.editor

import app.background.AspectRatioProvider
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor.EditorConfig
import com.fenriro.sdk.veui.data.session.EditorSession
import stories.StoriesMaker

/**
 * EditorSession here is the SDK's veui data.session type, not app.session2.EditorSession; the last
 * argument comes from dt.a_2.f(scope) instead of a lookup.
 */
object SessionRepositoryImplSingle : (v90.b_2, s90.a_2) -> StoriesMaker {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): StoriesMaker = StoriesMaker(
        scope.a(null, EditorSession::class, null) as EditorSession,
        scope.a(null, EditorConfig::class, null) as EditorConfig,
        scope.a(null, ResolutionCalculator::class, null) as ResolutionCalculator,
        scope.a(null, ResolutionProvider::class, null) as ResolutionProvider,
        scope.a(null, AspectRatioProvider::class, null) as AspectRatioProvider,
        dt.a_2.f(scope),
    )
}
