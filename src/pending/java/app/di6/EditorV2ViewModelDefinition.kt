package app.di6

import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel
import dt.f
import dt.n

/**
 * Three arguments are looked up with an extra string argument. mediaDataProvider is also resolved
 * with DefaultFalseProvider, so it gets the false value every time it is resolved.
 */
private val EditorV2ViewModelDefinition: v90.b_2.(s90.a_2) -> Any = {
    VideoEditorV2ViewModel(
        resolutionProvider = get(),
        resolutionCalculator = get(),
        dialogPresenter = get(),
        context = f(),
        editorConfig = get(),
        aspectRatioSupplier = get(),
        aspectsSource = get(),
        editorV2DurationFormatter = get(n("editorV2DurationFormatter")),
        playerStateHelper = get(),
        videoEditorSession = get(),
        thumbnailController = get(),
        mediaDataProvider = get(n("mediaDataProvider"), DefaultFalseProvider),
        timelineManager = get(),
        textOnVideoEditor = get(),
        musicTrackProvider = get(n("musicTrackProvider")),
        positionResolver = get(),
        captionsProcess = get(),
        editorSession = get(),
        voiceRecorderHelper = get(),
        recordingConfigBuilder = get(),
        garneRexExtraBundle = get(n("garneRexExtraBundle")),
        effectsDispatcher = get(),

        )
}
