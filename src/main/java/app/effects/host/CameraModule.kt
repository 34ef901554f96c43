package app.effects.host

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.background.CameraEffectMapper
import app.camera.alert.FragmentDialogLauncher
import app.di.editor.ExportWorkerFactory
import app.di.editor.ThumbnailLoaderFactory
import app.effects.ui.TrackData
import app.pip.CameraAREffectHandler
import app.pip.CheckableThumbsHolder
import app.ui2.PickerContract
import ar.renrenix.EffectsState
import org.koin.core.parameter.parametersOf
import app.camera.CameraHolder
import app.camera.LazyCameraHolder
import app.camera.settings.CameraMuteMicConfig
import app.camera.ui.CameraViewModel
import app.camera.ui.FocusViewProvider
import app.camera.ui3.CameraTimerController
import app.camera.ui3.RecordButtonController
import app.pip.OverlayController
import app.effects.pool.EffectRendererPool
import app.effects.pool.PlaybackMode
import app.effects.pool.VideoPlayer
import app.pictureinpicture.PictureInPictureSourceParams
import app.pip.RecorderControl
import app.pip.ThumbnailBinder
import app.pip.ThumbnailProvider
import app.pip.SelectionProvider
import app.di.editor.SupportedTypesDefinition
import app.di.editor.DefaultCategoriesSingle
import app.di.editor.VideoMetadataSingle
import app.di.editor.ClipMetadataFactory
import app.di.editor.FeatureFactory
import app.di.editor.PreviewRendererFactory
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
@Suppress("UNCHECKED_CAST")
val cameraModule : Module.() -> Unit = {
    single<EffectRendererPool>(definition = ServiceProviderFactory)

    factory<VideoPlayer>(definition = ControllerFactory)

    factory<PlaybackMode>(definition = ModeFactory)
    factory<AudioOutputType>(definition = OboeFactory)
    single<PlayerProvider>(definition = EngineFactory)

    // The camera's AR effects over the effects repository that EffectsState holds; the beauty
    // effect is the one named "Beauty".
    factory<CameraAREffectHandler> {
        CameraAREffectHandler(
            androidContext(), get(), "camera", get<EffectsState>().repository,
            get(named("ioDispatcher")), get(named("colorFilterOrderProvider")),
            get(named("maskOrderProvider")), CameraEffectMapper(), get(), "Beauty"
        )
    }
    factory<FragmentDialogLauncher> { params -> ThumbnailLoaderFactory(this, params) as FragmentDialogLauncher }
    factory<CheckableThumbsHolder>(definition = ExportWorkerFactory)
    factory { FocusViewProvider() }
    factory<ThumbnailBinder>(definition = VideoMetadataSingle)
    single<CameraHolder> { LazyCameraHolder(androidContext(), get(), PipSourceFactory()) }
    factory<RecorderControl> { CameraTimerController() }
    // The record button's animation on the screen's overlay.
    factory<OverlayController> { RecordButtonController() }
    factory<ThumbnailProvider>(definition = PipLayoutProviderFactory)
    // The camera's capture modes, and the AR categories it starts with.
    factory<SelectionProvider>(definition = SupportedTypesDefinition)
    single<Set<String>> { params -> DefaultCategoriesSingle(this, params) }
    factory<TimeFormatter>(named("handsFreeTimelineDurationFormatter"), definition = SessionRepositoryFactory2)
    factory<TimeFormatter>(named("handsFreeTimerDurationFormatter"), definition = ClipMetadataFactory)
    // The screen's remaining time, and its timeline's clip lengths as the editor's timeline shows them.
    factory<TimeFormatter>(named("videoTimeIntervalFormatter"), definition = PreviewRendererFactory)
    factory<TimeFormatter>(named("cameraTimelineDurationFormatter"), definition = FeatureFactory)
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
            thumbnailProvider = get(),
            arEffectHandler = get(),
            dialogPresenter = get(),
            trackValidator = get(),
            resetDialogLauncher = get(),
            performanceLevelProvider = get(),
            musicPicker = get<PickerContract<*, *>>(named("musicTrackProvider")) as PickerContract<TrackData, Fragment>,
            galleryPicker = get<PickerContract<*, *>>(named("mediaDataProvider")) { parametersOf(false) }
                as PickerContract<List<Uri>, Fragment>,
            editorViewModelHost = get(),
            exportWorker = get(),
            thumbsHolder = get(),
            thumbnailBinder = get(),
            selectionProvider = get(),
            bitmapRepository = get()
        )
    }
}
