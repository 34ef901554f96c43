/*
 * Koin definition that builds AutoCutMusicHelper from three scope bindings, passed by position in
 * this order: EditorController, EditorSession, AutoCutThemesRepository. Each must be registered
 * before this runs.
 */
package app.di6

import app.autocut.AutoCutThemesRepository
import app.autocut2.AutoCutMusicHelper
import app.editor2.EditorController
import com.fenriro.sdk.veui.data.session.EditorSession
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ProviderCollectionDefinition : (Scope, ParametersHolder) -> AutoCutMusicHelper {
    override fun invoke(scope: Scope, params: ParametersHolder): AutoCutMusicHelper {
        return AutoCutMusicHelper(
            scope.get<EditorController>(),
            scope.get<EditorSession>(),
            scope.get<AutoCutThemesRepository>(),
        )
    }
}
