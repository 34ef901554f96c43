package app.di6

import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The V2 editor's model over the editor's effects, player and session.
 */
internal val EditorV2ViewModelDefinition: Scope.(ParametersHolder) -> VideoEditorV2ViewModel = {
    VideoEditorV2ViewModel(
        editorDomain = get(),
        player = get(),
        editorSession = get(),
    )
}
