package app.di6

import app.captions2.TimelineManager
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The V2 editor's model over the editor's player, session and timeline, and the timeline's effects.
 */
internal val EditorV2ViewModelDefinition: Scope.(ParametersHolder) -> VideoEditorV2ViewModel = {
    VideoEditorV2ViewModel(
        editorDomain = get<TimelineManager>().effectsManager,
        player = get(),
        editorSession = get(),
        timelineManager = get(),
    )
}
