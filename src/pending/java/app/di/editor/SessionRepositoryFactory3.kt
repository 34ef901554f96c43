package app.di.editor

import app.draft.DraftsCleaner
import app.effects.ui.AudioFileRepository
import functions.DefinitionLambda
import kotlin.jvm.internal.Lambda
import parameters.ParametersHolder
import scopes.KoinScope

/**
 * Factory for DraftsCleaner.
 */
internal object SessionRepositoryFactory3 : Lambda(2), DefinitionLambda<Any> {
    /**
     * Resolves AudioFileRepository from the scope on each call and builds a new DraftsCleaner
     * around it.
     */
    override fun invoke(scope: KoinScope, params: ParametersHolder): Any {
        return DraftsCleaner(
            audioFileRepository = scope.get(null, AudioFileRepository::class, null)
        )
    }
}
