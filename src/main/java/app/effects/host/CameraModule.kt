package app.effects.host

import android.os.Bundle
import app.camera.CameraHolder
import app.camera.LazyCameraHolder
import app.camera.settings.CameraMuteMicConfig
import app.camera.ui.CameraViewModel
import app.camera.ui3.CameraTimerController
import app.effects.pool.EffectRendererPool
import app.effects.pool.PlaybackMode
import app.effects.pool.VideoPlayer
import app.pictureinpicture.PictureInPictureSourceParams
import app.pip.RecorderControl
import app.pip.ThumbnailProvider
import app.di.editor.ClipMetadataFactory
import app.di.editor.PipLayoutProviderFactory
import app.di.editor.SessionRepositoryFactory2
import app.effects.ui.TimeFormatter
import app.player.PlayerProvider
import app.texture.PipSourceFactory
import com.fenriro.sdk.playback.internal.avplayer.audio.AudioOutputType
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * Pool and provider live as singles; player, mode and AudioOutputType are rebuilt on each lookup.
 * The camera screen's engine holder is one for the program; each view model gets a timer of its
 * own.
 */
val cameraModule : Module.() -> Unit = {
    single<EffectRendererPool>(definition = ServiceProviderFactory)

    factory<VideoPlayer>(definition = ControllerFactory)

    factory<PlaybackMode>(definition = ModeFactory)
    factory<AudioOutputType>(definition = OboeFactory)
    single<PlayerProvider>(definition = EngineFactory)

    single<CameraHolder> { LazyCameraHolder(androidContext(), get(), PipSourceFactory()) }
    factory<RecorderControl> { CameraTimerController() }
    factory<ThumbnailProvider>(definition = PipLayoutProviderFactory)
    factory<TimeFormatter>(named("handsFreeTimelineDurationFormatter"), definition = SessionRepositoryFactory2)
    factory<TimeFormatter>(named("handsFreeTimerDurationFormatter"), definition = ClipMetadataFactory)
    // The screen passes its picture-in-picture source and its extras; without them (the screens
    // that share the camera's view model) the source is EMPTY and the extras empty.
    viewModel { params ->
        CameraViewModel(
            config = get(),
            timerSource = get(),
            timerController = get(),
            predefinedPictureInPictureVideo = params.getOrNull<PictureInPictureSourceParams>()
                ?: PictureInPictureSourceParams.EMPTY,
            application = androidApplication(),
            sessionCamera = get(),
            mediaPlayerControls = get(),
            resolutionCalculator = get(),
            resolutionProvider = get(),
            aspectRatioProvider = get(),
            muteMicConfig = CameraMuteMicConfig(),
            videoDurationReader = get(named("videoDurationExtractor")),
            cameraHolder = get(),
            arguments = params.getOrNull<Bundle>() ?: Bundle(),
            mediaFileNameHelper = get(),
            thumbnailProvider = get()
        )
    }
}
