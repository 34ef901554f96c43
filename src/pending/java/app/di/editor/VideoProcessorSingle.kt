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

object VideoProcessorSingle : (v90.b_2, s90.a_2) -> SessionCameraImpl {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): SessionCameraImpl {
        // Written fully qualified because app.session2.EditorSession is imported under the same
        // simple name; this factory needs both sessions.
        val sdkEditorSession = scope.a(
            null,
            com.fenriro.sdk.veui.data.session.EditorSession::class,
            null,
        ) as com.fenriro.sdk.veui.data.session.EditorSession
        val audioFileRepository = scope.a(null, AudioFileRepository::class, null) as AudioFileRepository
        val mediaFileNameHelper = scope.a(null, MediaFileNameHelper::class, null) as MediaFileNameHelper
        val editorViewModelHost = scope.a(null, EditorViewModelHost::class, null) as EditorViewModelHost
        val resolutionCalculator = scope.a(null, ResolutionCalculator::class, null) as ResolutionCalculator
        // Comes from dt.a_2.f(scope), not from a Context lookup on scope.
        val applicationContext = dt.a_2.f(scope)
        val resolutionProvider = scope.a(null, ResolutionProvider::class, null) as ResolutionProvider
        val editorSession = scope.a(null, EditorSession::class, null) as EditorSession
        // Looked up under the "videoDurationExtractor" qualifier rather than by type alone.
        val mediaDurationReader = scope.a(
            null,
            MediaDurationReader::class,
            t90.b_2("videoDurationExtractor"),
        ) as MediaDurationReader
        val aspectRatioProvider = scope.a(null, AspectRatioProvider::class, null) as AspectRatioProvider
        // Arguments are positional and their order differs from the lookup order above, so change
        // it only together with SessionCameraImpl's constructor.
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
