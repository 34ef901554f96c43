package app.di6

import app.background.AspectRatioProvider
import app.background.ImageLoader
import app.background.MediaDurationReader
import app.editor2.FileProcessor
import app.effects.ui.AudioFileRepository
import app.effects.ui.FileUris
import app.effects.ui.LifecycleListener
import app.effects.ui.ProjectFilesFactory
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor2.RecordingConfigBuilder
import app.network.MediaFileStore
import app.media5.MediaFileNameHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * FileProcessor is supplied twice. fileProcessor gets a lazy inject() that resolves on first
 * access, while editorFileProcessor is resolved eagerly here. ImageLoader receives
 * androidContext() as a definition parameter, so its definition must accept one.
 * MediaDurationReader and AspectRatioProvider here come from app.background and take no qualifier.
 */
val EditorSessionStoreDefinition = { scope: Scope, _: ParametersHolder ->
    com.fenriro.sdk.veui.data.session.b_2(
        session = scope.get<ProjectFilesFactory>(),
        fileNameHelper = scope.get<MediaFileNameHelper>(),
        mediaFileStore = scope.get<MediaFileStore>(),
        imageLoader = scope.get<ImageLoader>(parameters = { parametersOf(scope.androidContext()) }),
        resolutionCalculator = scope.get<ResolutionCalculator>(),
        resolutionProvider = scope.get<ResolutionProvider>(),
        fileProcessor = scope.inject<FileProcessor>(),
        fileUris = scope.get<FileUris>(),
        context = scope.androidContext(),
        mediaDurationReader = scope.get<MediaDurationReader>(),
        lifecycleListener = scope.get<LifecycleListener>(),
        editorFileProcessor = scope.get<FileProcessor>(),
        audioFileRepository = scope.get<AudioFileRepository>(),
        aspectRatioProvider = scope.get<AspectRatioProvider>(),
        sessionFileRepository = scope.get<com.fenriro.sdk.veui.data.session.i_2>(),
        recordingConfigBuilder = scope.get<RecordingConfigBuilder>()
    )
}
