/*
 * Koin definition, typed explicitly as (Scope, ParametersHolder) -> VideoEditorSession, that
 * resolves nine values into locals and then passes them by name to VideoEditorSession. Match
 * locals to arguments by the named parameters, not by the local names: editorLifecycleObserver
 * holds the Android context, editorViewModel holds the a_2 object passed as editorSession, and
 * transcriptionFacadeFactory holds the EditorViewModel. Every lookup runs before construction, so
 * a missing binding aborts it.
 */
package app.di6

import app.captions2.VideoEditorSession
import app.effects.ui.AudioFileRepository
import app.editor.EditorConfig
import app.editor.EditorPreferences
import app.aspect.EditorViewModel
import app.background.DraftSaveOption
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val PlaybackSessionFactory: (Scope, ParametersHolder) -> VideoEditorSession =
    { koinScope: Scope, _: ParametersHolder ->
        val editorLifecycleObserver = koinScope.androidContext()
        val editorViewModel =
            koinScope.get<com.fenriro.sdk.veui.data.session.a_2>()
        val transcriptionFacadeFactory = koinScope.get<EditorViewModel>()
        val draftSaveOptionFactory = koinScope.get<DraftSaveOption>()
        val timelineUpdaterFactory = koinScope.get<AudioFileRepository>()
        val ifenterContract = koinScope.get<EditorPreferences>()
        val ginterstitialManager = koinScope.get<ResolutionProvider>()
        val videoDataProviderProvider = koinScope.get<ResolutionCalculator>()
        val souEditorConfigKt = koinScope.get<EditorConfig>()
        VideoEditorSession(
            context = editorLifecycleObserver,
            editorConfig = souEditorConfigKt,
            editorSession = editorViewModel,
            draftSaveOption = draftSaveOptionFactory,
            audioFileRepository = timelineUpdaterFactory,
            editorPreferences = ifenterContract,
            resolutionProvider = ginterstitialManager,
            resolutionCalculator = videoDataProviderProvider,
            editorViewModel = transcriptionFacadeFactory
        )
    }
