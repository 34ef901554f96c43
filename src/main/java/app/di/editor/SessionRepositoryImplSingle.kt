/*
 * Builds a StoriesMaker from six scope lookups: the SDK editor session, EditorConfig, the
 * resolution calculator and provider, the AspectRatioProvider and the Context.
 */
package app.di.editor

import app.background.AspectRatioProvider
import android.content.Context
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor.EditorConfig
import com.fenriro.sdk.veui.data.session.EditorSession
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import stories.StoriesMaker

/**
 * EditorSession here is the SDK's veui data.session type, not app.session2.EditorSession.
 */
object SessionRepositoryImplSingle : (Scope, ParametersHolder) -> StoriesMaker {
    /**
     * Every argument is resolved by type alone, so each of the six types needs an unqualified
     * binding that this scope can reach; if any one is missing, the whole construction throws.
     */
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): StoriesMaker = StoriesMaker(
        scope.get<EditorSession>(),
        scope.get<EditorConfig>(),
        scope.get<ResolutionCalculator>(),
        scope.get<ResolutionProvider>(),
        scope.get<AspectRatioProvider>(),
        scope.get<Context>(),
    )
}
