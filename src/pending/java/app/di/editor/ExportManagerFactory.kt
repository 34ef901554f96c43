package app.di.editor

import app.draft.DraftsHelper
import app.effects.ui.AudioFileRepository
import functions.DefinitionLambda
import koinext.BoolUtils
import kotlin.jvm.internal.Lambda
import parameters.ParametersHolder
import scopes.KoinScope

/**
 * Factory for DraftsHelper.
 */
internal object ExportManagerFactory : Lambda(2), DefinitionLambda<Any> {
    /**
     * DraftsHelper gets the scope's Android context together with the shared AudioFileRepository.
     */
    override fun invoke(scope: KoinScope, params: ParametersHolder): Any {
        return DraftsHelper(
            context = BoolUtils.androidContext(scope),
            audioFileRepository = scope.get(null, AudioFileRepository::class, null)
        )
    }
}
