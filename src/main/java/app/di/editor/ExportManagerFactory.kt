/*
 * Koin definition that builds a DraftsHelper from the Android context registered with Koin and the
 * AudioFileRepository resolved from the same scope.
 */
package app.di.editor

import org.koin.android.ext.koin.androidContext

import app.draft.DraftsHelper
import app.effects.ui.AudioFileRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for DraftsHelper.
 */
internal object ExportManagerFactory : (Scope, ParametersHolder) -> DraftsHelper {
    override fun invoke(scope: Scope, params: ParametersHolder): DraftsHelper {
        // androidContext() fails when Koin was started without an Android context, so no
        // DraftsHelper is built in that case.
        return DraftsHelper(
            scope.androidContext(),
            scope.get<AudioFileRepository>()
        )
    }
}
