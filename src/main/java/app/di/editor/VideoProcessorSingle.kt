/*
 * Assembles a SessionCameraImpl from ten dependencies taken from the scope: two distinct
 * EditorSession types, media file helpers, resolution and aspect-ratio providers, a view-model
 * host, the Android context and a named duration reader. Every lookup finishes before the
 * constructor runs, so a missing binding throws before any construction starts.
 */
package app.di.editor

import app.background.AspectRatioProvider
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.effects.ui.AudioFileRepository
import app.effects.ui.EditorViewModelHost
import app.media5.MediaDurationReader
import app.media5.MediaFileNameHelper
import app.recording2.SessionCameraImpl
import app.session2.EditorSession
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object VideoProcessorSingle : (Scope, ParametersHolder) -> SessionCameraImpl {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): SessionCameraImpl {
        // The SDK EditorSession is written with its full package because the imported
        // EditorSession name refers to the app.session2 type used further down.
        val sdkEditorSession = scope.get<com.fenriro.sdk.veui.data.session.EditorSession>()
        val audioFileRepository = scope.get<AudioFileRepository>()
        val mediaFileNameHelper = scope.get<MediaFileNameHelper>()
        val editorViewModelHost = scope.get<EditorViewModelHost>()
        val resolutionCalculator = scope.get<ResolutionCalculator>()
        // Comes from androidContext(), not from a Context lookup on scope.
        val applicationContext = scope.androidContext()
        val resolutionProvider = scope.get<ResolutionProvider>()
        val editorSession = scope.get<EditorSession>()
        val mediaDurationReader = scope.get<MediaDurationReader>(named("videoDurationExtractor"))
        val aspectRatioProvider = scope.get<AspectRatioProvider>()
        // The constructor order differs from the lookup order, with the SDK session third and the
        // app session seventh, so any change must follow the constructor's signature and not the
        // order of the local variables.
        return SessionCameraImpl(
            audioFileRepository,
            mediaFileNameHelper,
            sdkEditorSession,
            editorViewModelHost,
            resolutionCalculator,
            resolutionProvider,
            editorSession,
            applicationContext,
            mediaDurationReader,
            aspectRatioProvider,
        )
    }
}
