/*
 * Koin definition that supplies EditorController as an EditorEffectsRepository built from the
 * scope's EditorSession and MediaFileStore, so both bindings must exist when the controller is
 * first resolved.
 */
package app.di6

import app.editor2.EditorController
import app.editor2.EditorEffectsRepository
import app.network.MediaFileStore
import com.fenriro.sdk.veui.data.session.EditorSession
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SessionStoreDefinition : (Scope, ParametersHolder) -> EditorController {

    override fun invoke(scope: Scope, params: ParametersHolder): EditorController {
        return EditorEffectsRepository(
            scope.get<EditorSession>(),
            scope.get<MediaFileStore>(),
        )
    }
}
