/*
 * Koin definition that constructs the AutoCutViewModel from the Android Application plus ten scope
 * lookups, passed by position in the order the constructor takes them. Every one of these bindings
 * must be registered or resolution fails.
 */
package app.di6

import app.autocut.AutoCutThemesRepository
import autocut.AutoCutViewModel
import app.background.AspectRatioProvider
import app.alert.DialogPresenter
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor2.EditorController
import app.editor2.EditorEffects
import app.effects.pool.EffectRendererPool
import com.fenriro.sdk.veui.data.session.EditorSession
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelDefinition : (Scope, ParametersHolder) -> AutoCutViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): AutoCutViewModel {
        // EditorSession is resolved twice, for the seventh and ninth arguments; whether both get
        // the same instance depends on how EditorSession is registered.
        return AutoCutViewModel(
            scope.androidApplication(),
            scope.get<EffectRendererPool>(),
            scope.get<ResolutionProvider>(),
            scope.get<ResolutionCalculator>(),
            scope.get<EditorController>(),
            scope.get<AutoCutThemesRepository>(),
            scope.get<EditorSession>(),
            scope.get<AspectRatioProvider>(),
            scope.get<EditorSession>(),
            scope.get<EditorEffects>(),
            scope.get<DialogPresenter>(),
        )
    }
}
