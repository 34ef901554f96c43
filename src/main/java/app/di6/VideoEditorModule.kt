package app.di6

import app.alert.DialogPresenter
import app.analytics2.ContentSource
import app.analytics2.ExternalEventDispatcher
import app.captions2.PlayerStateHelper
import app.captions2.VoiceRecorderHelper
import app.di.editor.ContentProviderSingle
import app.di.editor.DefaultConfigSingle
import app.di.editor.EffectsPipelineFactory
import app.editor.EditorAREffectHandler
import com.fenriro.sdk.veui.domain.EffectsManager
import app.export4.ExtractAudioProcessor
import captions2.CaptionsFeature
import app.effects.ui.StateRestorer
import captions2.CaptionsSource
import com.fenriro.sdk.veui.data.captions.CaptionSegmenter
import com.fenriro.sdk.veui.data.captions.CaptionsProcess
import com.fenriro.sdk.veui.data.captions.CaptionsProcessor
import gallery.ExportWorker
import app.autocut.BasicComponent
import app.effects2.EffectRegistry
import android.os.Bundle
import app.di.editor.GarneRexViewModelFactory
import app.di.editor.ImportSourcesFactory
import app.di.editor.MediaStoreSingle
import app.music.editor.MusicPlayer
import app.music.editor.ZenteToViewModel
import app.ui2.PickerContract
import app.effects.ui.TrackData
import androidx.fragment.app.Fragment
import app.zenteto.EditMusicPlayer
import app.zenteto.EffectChooser
import app.zenteto.EffectItemProvider
import app.zenteto.MusicEffectItemProvider
import app.camera.ui3.PresetListProvider
import app.di.editor.EffectNamesProviderDefinition
import app.di.editor.StickerNamesProviderDefinition
import app.editor2.EditorEffects
import app.effects.ui.ListSource
import app.effects.ui.StringListProvider
import autocut.AutoCutViewModel
import app.analytics2.InternalSdkAnalytics
import app.autocut2.SizeLimitChecker
import app.background.AudioFileReader
import app.background.BitmapRepository
import app.background.MediaDurationReader
import app.background.ImageLoader
import app.background.VibrationEffectPlayer
import app.camera.ui3.DraftsNavigator
import app.core.TimedFilter
import app.editor.ClassNameComparator
import app.editor.EditorConfig
import app.captions2.CaptionsViewModel
import app.captions2.TextOnVideoEditor
import app.captions2.TimelineManager
import app.network.NetworkConnectionManager
import captions2.ObjectEffectFinder
import app.captions2.VideoEditorSession
import app.editor.StickerRepository
import app.editor.VoiceRecorder
import app.editor.stickers.StickersViewModel
import app.editor2.AudioRateChanger
import app.editor2.EditorController
import app.editor2.FileProcessor
import app.editor2.RecordingConfigBuilder
import app.editor2.ExtensionMode
import app.editor2.StringIndexResolver
import app.editor2.ThumbCollectorPool
import app.editor2.AspectRatioSupplier
import app.editor.callbacks2.VideoPreviewV2ViewModel
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel
import app.effects.pool.ScaleType
import app.di.editor.FactoryServiceDefinition
import app.di.editor.FilterChainFactory
import app.di.editor.ExportPresenterSingle
import app.di.editor.LocalStorageFactory
import app.di.editor.VideoProcessorSingle
import app.di.editor.MediaValidatorSingle
import app.di.editor.SessionRepositoryImplSingle
import app.draft.DraftManager
import app.effects.ui.AudioFileRepository
import app.effects.ui.TimelineProvider
import app.di.editor.ExportManagerFactory
import app.effects.ui.ProjectFilesFactory
import app.effects.ui.EditorViewModelHost
import app.effects.ui.LifecycleListener
import app.effects.ui.MediaPlayerControls
import app.effects.ui.MediaSourceResolver
import app.effects.ui.PositionResolver
import app.effects.ui.Refreshable
import app.effects.ui.TimeFormatter
import app.background.TouchFeedbackHandler
import com.fenriro.sdk.ve.flow.DefaultStateProvider
import app.effects6.EffectCollection
import app.effects6.EffectsProvider
import app.export4.AudioEqualizer
import app.giphy.GifPickerConfigurations
import app.recording2.SessionCamera
import app.session2.SessionFileProvider
import app.giphy.GiphyServiceLocator
import app.giphy.SourceHolder
import app.ui2.PopupCreator
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.data.session.SessionFileRepository
import com.fenriro.sdk.ve.data.EditorAspectSettingsProvider
import drafts.DraftsViewModel
import aspect.AspectsSource
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import app.dispatch.DispatcherHolder
import app.draft.SessionManager
import com.fenriro.sdk.ve.flow.WelveFenViewModel
import common.UriPermissionManager
import app.di.editor.FeatureFactory
import app.core.ext.NoOpLogger
import app.objecteditor.viewmodel.ObjectEffectEditorViewModel
import app.di.editor.TrackProcessorFactoryDefinition
import app.di.editor.ImageCacheSingle
import app.editor.EffectSettingsNavigator
import editor3.EditorViewModel
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.bind
import app.text.render.TextRenderer
import text.TextStyleCatalog

/**
 * Dependency injection module of the video editor.
 */
object VideoEditorModule : (Module) -> Unit {

    /**
     * Definitions are resolved only when requested, so the order of registrations below does not
     * matter, and a dependency may be registered after the type that needs it.
     */
    override fun invoke(registry: Module) {
        // A single is built once per container on first request and then shared. A factory builds
        // a new instance on every request.
        registry.factory<ImageLoader>(definition = GlideImageLoaderDefinition)
        // Several Long bindings share this module. Koin keys them by class plus qualifier, so they
        // can only be resolved with their exact qualifier. A plain unqualified Long request
        // matches none of them.
        registry.single<Long>(StringQualifier("taskDelayMs"), definition = DefaultDelayProvider)
        registry.single<Long>(StringQualifier("slideShowSourceVideoDurationMs"), definition = EffectStateDefinition)
        registry.single<EditorConfig>(definition = EditorConfigDefinition)
        registry.factory<MediaPlayerControls>(definition = EffectFactoryDefinition)
        registry.single<Refreshable>(definition = RefreshableDefinition)
        registry.factory<DialogPresenter>(definition = AlertDialogLauncherDefinition)
        // The click throttle that the green screen sheet's buttons share: a new one per request.
        registry.factory<TouchFeedbackHandler> { DefaultStateProvider() }
        registry.single<Long>(StringQualifier("minVideoSourceDuration"), definition = TrimmerMinSourceVideoDurationDefinition)
        // A bare String binding can only be told apart by its qualifier. Requests must pass
        // "giphyRating" exactly.
        registry.single<String>(StringQualifier("giphyRating"), definition = singleFieldAccessDefinition)
        registry.single<EffectsProvider>(definition = StorageDefinition)
        registry.single<EffectCollection>(definition = PlatformServiceDefinition)
        registry.single<StringIndexResolver>(definition = ManagerDefinition)
        registry.single<VibrationEffectPlayer>(definition = ProcessorDefinition)
        registry.single<PositionResolver>(definition = AudioDurationDefinition)
        registry.single<TimeFormatter>(StringQualifier("galleryDurationFormatter"), definition = DurationFormatterDefinition)
        registry.single<TimeFormatter>(StringQualifier("draftDurationFormatter"), definition = DurationFormatterDefinitionAlt)
        // The music screens' formatter is a factory: each caller gets its own.
        registry.factory<TimeFormatter>(StringQualifier("audioDurationFormatter"), definition = FilterChainFactory)
        registry.factory<AudioEqualizer>(definition = CoreWrapperFactoryDefinition)
        // A factory, so each request gets its own value rather than a shared one.
        registry.factory<ScaleType>(StringQualifier("editorVideoScaleType"), definition = FitScreenHeightDefinition)
        registry.single<ExtensionMode>(definition = ExtendedModeDefinition)
        registry.single<EditorController>(definition = SessionStoreDefinition)
        registry.single<GifPickerConfigurations>(definition = DefaultConfigDefinition)
        // The drafts grid: its options popup, the draft names and its view model.
        registry.single<PopupCreator>(StringQualifier("draftOptionsDialog"), definition = FilterDefinition)
        // The editor's back popup: discard the changes or update the draft (editor-2).
        registry.single<PopupCreator>(StringQualifier("editorBackDialog"), definition = BackPopupFactoryDefinition)
        // The editor view models' thumbnail collectors (a factory, so one pool each)
        // and their fixed aspect ratio option.
        registry.factory<ThumbCollectorPool>(definition = MediaStoreDefinition)
        registry.single<AspectRatioSupplier>(definition = AspectRatioProviderDefinition)
        registry.factory<app.editor2.TimeFormatter>(definition = StickerFactoryDefinition)
        // The V2 editor's model: the draft's clips in the player and the effects on them.
        registry.viewModel<VideoEditorV2ViewModel>(definition = EditorV2ViewModelDefinition)
        // The preview model of the V2 editor's adjust-audio screen, over the editor's player state
        // and effects manager.
        registry.viewModel<VideoPreviewV2ViewModel> {
            VideoPreviewV2ViewModel(
                resolutionProvider = get(),
                resolutionCalculator = get(),
                playerStateHelper = get(),
                effectsManager = get(),
                settingsProvider = get(),
                editorSession = get(),
                thumbCollectorPool = get(),
                playerState = get(),
            )
        }
        // The editors' session: the V2 preview's check of the clips' duration against the
        // editor's limits, and the export parameters that the timeline editor's model sets with it.
        registry.factory<VideoEditorSession> { VideoEditorSession(androidContext(), get(), get(), get(), get(), get(), get(), get()) }
        registry.viewModel<DraftsViewModel>(definition = DraftOptionsViewModelDefinition)
        // The editor's export parameters (one holder), and the cover picker's view model: a frame
        // of the video or a gallery photo as the cover.
        registry.single { app.editor.EditorState() } bind app.editor.ExportParamsHolder::class
        registry.viewModel<app.cover.CoverViewModel>(definition = ImageValidationViewModelDefinition)
        // The export's state for the session screens: the export controller's, idle until it starts.
        registry.viewModel<session3.SessionViewModel>(definition = SessionViewModelDefinition)
        // The object-effect timeline editor's view model (one for the activity) and its timeline's
        // duration labels.
        // The object editor's action buttons for the effect class it edits.
        registry.factory<ui.timeline.effects.FeatureFactory>(definition = TrackProcessorFactoryDefinition)
        // Opens the object editor through the hosting activity.
        registry.single<EffectSettingsNavigator>(definition = ImageCacheSingle)
        registry.viewModel<ObjectEffectEditorViewModel> {
            ObjectEffectEditorViewModel(
                context = androidContext(),
                glHandler = get(),
                effectsSettings = get(),
                editorController = get(),
                resolutionCalculator = get(),
                vibrationPlayer = get(),
                getEditorController = get(),
                tracksConfig = get(),
                dialogPresenter = get(),
                timelineDurationFormatter = get(StringQualifier("timelineDurationFormatter")),
                resolutionProvider = get(),
                scaleType = get(StringQualifier("editorVideoScaleType")),
                aspectRatioProvider = get(),
                aspectRatioSupplier = get(),
                timeFormatterFactory = get(),
                effectsProvider = get(),
                styleRepository = get(),
                textRenderer = get(),
                captionsProcess = get(),
                captionColorSource = get(),
                captionSettings = get(),
                featureFactory = get(),
                mediaFileStore = get(),
                imageProvider = get(),
            )
        }
        // The text styles and the text renderer of the object editor's text style sheet.
        registry.single<TextStyleCatalog> { TextStyleCatalog() }
        registry.single<TextRenderer> { TextRenderer(androidContext().assets) }
        // The timeline editor's view model (one for the activity): its effects over the video,
        // saved to and restored from the draft's session.
        registry.viewModel<EditorViewModel> {
            EditorViewModel(
                context = androidContext(),
                session = get(),
                editorController = get(),
                editorEffects = get(),
                mediaFileStore = get(),
                stickerRepository = get(),
                captionsProcess = get(),
                resolutionProvider = get(),
                resolutionCalculator = get(),
                videoEditorSession = get(),
                aspectRatioProvider = get(),
                featureFlags = get(),
                fontsRepository = get(),
                styles = get(),
                textRenderer = get(),
                rendererPool = get(),
                thumbCollectorPool = get(),
                effectsRepository = get(),
                audioFileRepository = get(),
                musicTrackProvider = get<PickerContract<*, *>>(StringQualifier("musicTrackProvider")) as PickerContract<TrackData, Fragment>,
                mediaDurationReader = get(),
            )
        }
        registry.factory<TimeFormatter>(StringQualifier("timelineDurationFormatter"), definition = FeatureFactory)
        // The blur editor's view model (one for the activity) and its tools: circle, square, delete.
        registry.viewModel<blur.editor.BlurEditorViewModel> {
            blur.editor.BlurEditorViewModel(
                context = androidContext(),
                rendererPool = get(),
                settings = get(),
                controller = get(),
                resolutionCalculator = get(),
                vibrationPlayer = get(),
                aspectRatioProvider = get(),
                session = get(),
                resolutionProvider = get(),
                scaleType = get(StringQualifier("editorVideoScaleType")),
                aspectRatioSupplier = get(),
                timeFormatter = get(StringQualifier("timelineDurationFormatter")),
                config = get(),
                dialogs = get(),
                actionProvider = get(),
                thumbsPool = get(),
                fileStore = get(),
            )
        }
        registry.single<app.blur.tools.ActionProvider> { app.blur.tools.DefaultActionProvider() }
        // The trimmer's view model (one for the activity): the clips' ranges, order, aspect and
        // transitions, saved to the session. Its screen hands in whether the session is kept.
        registry.viewModel<trimmer.VideoTrimmerViewModel> { params ->
            trimmer.VideoTrimmerViewModel(
                context = androidContext(),
                config = get(),
                mediaProvider = get(),
                editSession = get(),
                draftManager = get(),
                previewSizeProvider = get(),
                deviceConfigProvider = get(),
                pickMediaLauncher = get(StringQualifier("mediaDataProvider")) { parametersOf(false) },
                videoPlayer = get(),
                aspectSettingsProvider = get(),
                performanceClass = get(),
                recordingSettings = app.media5.RecordingParams,
                playerFactory = get(),
                durationExtractor = get(StringQualifier("videoDurationExtractor")),
                audioDurationExtractor = get(StringQualifier("audioDurationExtractor")),
                isTransitionEnabled = get<EditorConfig>().supportsTransitions,
                trimmingSettings = get(),
                audioMixer = get(),
                transitionsLoader = trimmer.TransitionsLoaderHolder(),
                transitionCatalog = get(),
                volumeController = get(),
                isEditorSessionActive = params.get(),
            )
        }
        // The interest sticker's suggestions. The catalogue of interests stands nowhere in the
        // repository, so it gets none.
        registry.viewModel<app.editor.interaction.InterestViewModel> { app.editor.interaction.InterestViewModel(emptyList()) }
        // The interaction stickers' styles, which the question and quiz colour pages list.
        registry.single<app.effects6.ItemsProvider>(definition = ConfigDefinition)
        // The blocks that the object-effect and blur timelines draw for each effect.
        registry.single<app.editor2.OverlayRenderer>(StringQualifier("objectEffectTimelineViewProvider")) { ui.timeline.effects.TimelineEffectStyler() }
        registry.single<app.editor2.OverlayRenderer>(StringQualifier("musicEffectTimelineViewProvider")) { app.zenteto.MusicEffectTimelineRenderer() }
        // The music editor's voice recording countdown.
        registry.factory<app.effects.ui.PlayerControl>(StringQualifier("voiceRecordTimerAnimationProvider")) { params -> app.di.editor.SourceFactory(this, params) }
        // The blocks of every effect kind on the V2 editor's timeline.
        registry.single<app.editor2.OverlayRenderer>(StringQualifier("videoEditingEffectTimelineViewProvider"), definition = TimelineViewProviderDefinition)
        // The drafts: one folder a draft under the app's files, sessions.json and the preview GIF.
        // The session and the media files it keeps follow the current draft's folder.
        registry.single<AudioFileRepository> {
            DraftManager(androidContext().filesDir, get(), inject(), inject(), get(), androidContext())
        } bind ProjectFilesFactory::class
        // The saved drafts without the current one, newest first, as the React Native side lists them.
        registry.single<TimelineProvider>(definition = ExportManagerFactory)
        // The camera's recordings in the current draft, and its sessions as the drafts restore them.
        registry.single<SessionCamera>(definition = VideoProcessorSingle)
        // The video creation flow: its session's entry point and saved screens, and its view model
        // (a session from picked videos, the drafts, the restore of the last session).
        registry.single {
            SessionManager(get(), get(), get(StringQualifier("videoDataValidator")), androidContext(), get())
        }
        registry.single { UriPermissionManager() }
        registry.viewModel<WelveFenViewModel> {
            WelveFenViewModel(
                androidContext(), get(), get(), get(), get(), get(), inject(), get(StringQualifier("videoDataValidator")),
                get(StringQualifier("imageDataValidator")), get(), get(), get(), get(), get(), DispatcherHolder.instance.ioDispatcher,
                get(), get<NoOpLogger>(), get<DraftsNavigator>(),
                get(StringQualifier("openFromGalleryMediaDataProvider")), get(), get(), getAll()
            )
        }
        // The editor's events as the licence's sender reports them: their properties, read from
        // the session and the editor's aspect settings.
        registry.single<AspectsSource> { EditorAspectSettingsProvider() } bind StateRestorer::class
        registry.single<InternalSdkAnalytics.PropertiesProvider>(definition = ExportPresenterSingle)
        // The gallery's media sources classify each Uri through the resolver that app/di/editor
        // defines.
        registry.single<MediaSourceResolver>(definition = MediaValidatorSingle)
        // The gallery checks the chosen items against the editor's total video length.
        registry.single<TimedFilter> { SizeLimitChecker(get()) }
        // The stickers' view model, the effects' order by class name, the photo-to-clip maker and
        // the drafts screen's navigator.
        registry.viewModel<StickersViewModel>(definition = TaskDelayViewModelDefinition)
        registry.single<StickerRepository>(definition = GiphyStickerRepositoryDefinition)
        registry.single<GiphyServiceLocator>(definition = StickerApiDefinition)
        registry.single<SourceHolder>(definition = StickerRepositoryDefinition)
        registry.factory<ClassNameComparator>(definition = ClassNameComparatorFactoryDefinition)
        registry.single<BitmapRepository>(definition = SessionRepositoryImplSingle)
        registry.factory<DraftsNavigator>(definition = FactoryServiceDefinition)
        // The editing session: session.txt in the session folder and the files beside it, what
        // it is built from, and the camera's view of it.
        registry.single<EditorSession>(definition = EditorSessionStoreDefinition)
        registry.single<SessionFileProvider>(definition = sessionProviderDefinition)
        registry.single<SessionFileRepository>(definition = SessionDataDefinition)
        registry.single<app.session2.EditorSession>(definition = SessionHolderDefinition)
        registry.single<EditorViewModelHost>(definition = LocalStorageFactory)
        registry.single<LifecycleListener>(definition = NoOpListenerDefinition)
        registry.single<RecordingConfigBuilder>(definition = ContextBoundDefinition)
        registry.single { AudioRateChanger(androidContext()) } bind FileProcessor::class
        registry.single<MediaDurationReader> { AudioFileReader(androidContext()) }
        // The microphone of the voice-over, a new one for each editor that records.
        registry.factory<VoiceRecorder>(definition = SessionLinkDefinition)
        // The editor's effects: the licensed fx effects that the fx provider lists, in the fx order
        // (by their names), the speed, equalizer and transition effects, and the auto-cut themes' own.
        registry.single<EditorEffects>(definition = EffectsListDefinition)
        registry.single<ListSource>(StringQualifier("fxEffectsProvider")) { PresetListProvider() }
        registry.single<StringListProvider>(StringQualifier("fxEffectsOrderProvider"), definition = EffectNamesProviderDefinition)
        registry.single<StringListProvider>(StringQualifier("transitionEffectsOrderProvider"), definition = StickerNamesProviderDefinition)
        // The auto-cut screen's view model, and the auto-cut themes' tracks as the editor's
        // recommended sounds.
        registry.viewModel<AutoCutViewModel>(definition = ViewModelDefinition)
        registry.single<BasicComponent>(definition = ProviderCollectionDefinition)
        // The music and voice editor's view model, with its preview player, its menu, its equalizer
        // picker, its music picker (the app's React Native music library screen), the trimmer's
        // duration labels and the audio browser's extras.
        registry.viewModel<ZenteToViewModel>(definition = GarneRexViewModelFactory)
        registry.factory<MusicPlayer> { EditMusicPlayer(androidContext(), get(StringQualifier("audioDurationExtractor"))) }
        registry.factory<EffectItemProvider> { MusicEffectItemProvider(EffectRegistry.createEqualizerProviders(androidContext())) }
        registry.factory<EffectChooser>(definition = ImportSourcesFactory)
        registry.factory<PickerContract<*, *>>(StringQualifier("musicTrackProvider"), definition = MusicTrackProviderDefinition)
        registry.single<TimeFormatter>(StringQualifier("musicTrimmerDurationFormatter"), definition = MediaStoreSingle)
        registry.factory<Bundle>(StringQualifier("garneRexExtraBundle")) { BundleDefinition(this, it) as Bundle }
        // The editor's captions: the captions API (its addresses restored from the flow's
        // extras, as a state restorer) behind the internet check, the clip's audio taken out with ffmpeg and uploaded.
        registry.single<CaptionsFeature>(definition = InternetAvailabilityInterceptorDefinition) bind StateRestorer::class
        registry.single<CaptionsSource>(definition = CaptionsRepositoryDefinition)
        registry.single { CaptionsProcessor(androidContext(), ExtractAudioProcessor(get()), get(), CaptionSegmenter) }
        registry.single { CaptionsProcess(get(), get()) }
        // The gallery's media store as the camera lists it.
        registry.single<ExportWorker>(definition = ExportWorkerDefinition)
        // The V2 editor's voice-over: its helper over the preview's player state (one, which the
        // V2 editor's model shares) and a new effects manager, whose AR masks come from the AR
        // effects state (EffectsModule) through the effect handler; its events go to the log.
        registry.single<ContentSource>(definition = DefaultConfigSingle)
        registry.single<ExternalEventDispatcher>(definition = ContentProviderSingle)
        registry.factory<EditorAREffectHandler>(definition = EffectsPipelineFactory)
        registry.factory<EffectsManager>(definition = DomainServiceDefinition)
        // The V2 editor's timeline: its playlist of clips, over an effects manager of its own
        // (one timeline, so the V2 editor's parts share that manager through it).
        registry.single<TimelineManager> { TimelineManager(get(), get()) }
        // The V2 editor's captions: the caption texts' styler and the captions model, on the
        // timeline's effects manager, the captions process and the connection state.
        registry.single<TextOnVideoEditor> {
            TextOnVideoEditor(androidContext(), get(), get(), get(), get(), get(), get(), get(), get(), get<TimelineManager>().effectsManager)
        }
        registry.viewModel<CaptionsViewModel> {
            CaptionsViewModel(
                get(), get(), get(), get<NetworkConnectionManager>(), get(), get(), get(), get(), get(), get(), get(), get(),
                get(), get(), ObjectEffectFinder(), get<TimelineManager>().effectsManager
            )
        }
        registry.single<PlayerStateHelper>(definition = PlayerStateHelperDefinition)
        registry.factory<VoiceRecorderHelper>(definition = VoiceRecorderHelperDefinition)
    }
}
