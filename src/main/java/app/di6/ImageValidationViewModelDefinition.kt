/*
 * Builds a CoverViewModel for Koin from the Android context and seven dependencies resolved from
 * the scope. The arguments are named, so the order of the call does not affect binding. The file
 * validator factory is the one registered under the imageDataValidator name, not the default one.
 */
package app.di6

import app.background.TouchFeedbackHandler
import app.cover.CoverViewModel
import app.editor.EditorConfig
import app.editor.ExportParamsHolder
import app.editor2.ThumbCollectorPool
import app.effects.pool.EffectRendererPool
import app.effects.ui.FileValidatorFactory
import com.fenriro.sdk.veui.data.session.EditorSession
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object ImageValidationViewModelDefinition : (Scope, ParametersHolder) -> CoverViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): CoverViewModel {
        return CoverViewModel(
            context = scope.androidContext(),
            session = scope.get<EditorSession>(),
            storage = scope.get<ExportParamsHolder>(),
            fileValidatorFactory = scope.get<FileValidatorFactory>(named("imageDataValidator")),
            touchFeedback = scope.get<TouchFeedbackHandler>(),
            rendererPool = scope.get<EffectRendererPool>(),
            thumbCollectorPool = scope.get<ThumbCollectorPool>(),
            config = scope.get<EditorConfig>(),
        )
    }
}
