package app.di6

import app.background.AspectRatioProvider
import app.background.ImageLoader
import app.background.MediaDurationReader
import app.editor2.FileProcessor
import app.effects.ui.AudioFileRepository
import app.effects.ui.EditorViewModelHost
import app.effects.ui.FileUris
import app.effects.ui.LifecycleListener
import app.effects.ui.ProjectFilesFactory
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor2.RecordingConfigBuilder
import app.network.MediaFileStore
import app.media5.MediaFileNameHelper
import com.fenriro.sdk.veui.data.session.SessionEditor
import com.fenriro.sdk.veui.data.session.SessionFileRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * FileProcessor is supplied once, resolved here. The camera track's host is a lazy inject() that
 * resolves on first access, since it reads the session that this definition builds. ImageLoader
 * receives androidContext() as a definition parameter, so its definition must accept one.
 * MediaDurationReader and AspectRatioProvider here come from app.background and take no qualifier.
 */
internal val EditorSessionStoreDefinition = { scope: Scope, _: ParametersHolder ->
    SessionEditor(
        pathProvider = scope.get<ProjectFilesFactory>(),
        nameGenerator = scope.get<MediaFileNameHelper>(),
        bundleProvider = scope.get<MediaFileStore>(),
        picturesHelper = scope.get<ImageLoader>(parameters = { parametersOf(scope.androidContext()) }),
        resolutionCalculator = scope.get<ResolutionCalculator>(),
        resolutionProvider = scope.get<ResolutionProvider>(),
        effectsCache = scope.inject<EditorViewModelHost>(),
        fileUris = scope.get<FileUris>(),
        context = scope.androidContext(),
        durationReader = scope.get<MediaDurationReader>(),
        lifecycleListener = scope.get<LifecycleListener>(),
        fileProcessor = scope.get<FileProcessor>(),
        tempFilesFactory = scope.get<AudioFileRepository>(),
        aspectRatioProvider = scope.get<AspectRatioProvider>(),
        sessionFileStore = scope.get<SessionFileRepository>(),
        recordingConfigBuilder = scope.get<RecordingConfigBuilder>()
    )
}
