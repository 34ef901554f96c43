/*
 * Koin definition that builds a DraftsCleaner around the AudioFileRepository resolved from the
 * scope; if that binding is absent, the lookup fails and no cleaner is made.
 */
package app.di.editor

import app.draft.DraftsCleaner
import app.effects.ui.AudioFileRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for DraftsCleaner.
 */
internal object SessionRepositoryFactory3 : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return DraftsCleaner(
            scope.get<AudioFileRepository>()
        )
    }
}
