package app.di6

import android.net.Uri
import androidx.fragment.app.Fragment
import app.captions2.TimelineManager
import app.effects.ui.TrackData
import app.ui2.PickerContract
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The V2 editor's model over the editor's player, session and timeline, and the timeline's effects,
 * with the pickers, dialogs, text, volume and thumbnail helpers its screen uses, and the session
 * that makes the export's parameters.
 */
internal val EditorV2ViewModelDefinition: Scope.(ParametersHolder) -> VideoEditorV2ViewModel = {
    VideoEditorV2ViewModel(
        editorDomain = get<TimelineManager>().effectsManager,
        player = get(),
        editorSession = get(),
        timelineManager = get(),
        editorConfig = get(),
        timeFormatter = get(named("timelineDurationFormatter")),
        aspectRatioProvider = get(),
        confirmationDialogProvider = get(),
        galleryProvider = get<PickerContract<*, *>>(named("mediaDataProvider")) { parametersOf(false) }
            as PickerContract<List<Uri>, Fragment>,
        trackProvider = get<PickerContract<*, *>>(named("musicTrackProvider")) as PickerContract<TrackData, Fragment>,
        textManager = get(),
        volumeHelper = get(),
        resolutionProvider = get(),
        resolutionCalculator = get(),
        thumbsPool = get(),
        voiceRecorder = get(),
        durationReader = get(),
        videoEditorSession = get(),
    )
}
