package app.di6

import android.os.Bundle
import app.alert.DialogPresenter
import app.analytics2.InternalSdkAnalytics
import app.aspect.AspectViewModel
import app.audio.AudioFileManager
import app.audio.AudioMixer
import app.audio.AudioPlayer
import app.audio.AudioRepository
import app.audio.AudioTrackAdapter
import app.audio.AudioTrackStore
import app.audio.AudioViewModel
import autocut.AutoCutViewModel
import app.background.DraftSavePrompt
import app.background.ImageLoader
import app.background.ThumbnailLoader
import app.background.VibrationEffectPlayer
import app.blur.BlurEffect
import app.captions.CaptionsViewModel
import app.core.CoreService
import app.cover.CoverViewModel
import app.devices.DeviceInfoProvider
import app.background.DraftSaveOption
import app.editing.EditingSessionRepository
import app.editing.EditingViewModel
import app.editor.EditorConfig
import app.editor.EditorInfo
import app.giphy.GiphyServiceLocator
import app.editor.StickerRepository
import app.editor.VoiceRecorder
import app.editor2.EditorController
import app.editor2.EditorEffects
import app.editor2.EditorPreferences
import app.editor2.EditorStateHolder
import app.editor2.EditorStateStore
import app.editor2.EffectTimelineViewProvider
import app.editor2.ExtensionMode
import app.editor2.FileProcessor
import app.editor2.StickerFactory
import app.editor2.StringIndexResolver
import app.editorui.EditorScreenViewModel
import app.effects.pool.ScaleType
import app.effects.ui.MediaPlayerControls
import app.effects.ui.MediaStoreGallery
import app.effects.ui.PositionResolver
import app.effects.ui.Refreshable
import app.effects.ui.ThumbAnimationViewProvider
import app.effects.ui.TimeFormatter
import app.effects.ui.UriProvider
import app.effects.ui.ViewFactory
import app.effects6.EffectCollection
import app.effects6.EffectsProvider
import app.effects6.ItemsProvider
import app.export4.AudioEqualizer
import app.export4.ExportConfig
import app.giphy.GifPickerConfigurations
import app.giphy.SourceHolder
import app.giphy.StickerApi
import app.history.HistoryManager
import app.history.HistoryRepository
import app.overlay.OverlayRepository
import app.overlay.OverlayViewModel
import app.playback.PlaybackController
import app.playback.PlaybackState
import app.preview.EditorViewModel
import app.session2.SessionFileProvider
import app.session2.SessionRepository
import app.transitions.TransitionsViewModel
import app.trimmer.TrimmerViewModel
import app.ui2.PickerContract
import app.ui2.PopupCreator
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import java.util.Comparator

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
        registry.single<CoreService>(definition = CoreServiceDefinition)
        registry.factory<ImageLoader>(definition = GlideImageLoaderDefinition)
        // Several Long bindings share this module. Koin keys them by class plus qualifier, so they
        // can only be resolved with their exact qualifier. A plain unqualified Long request
        // matches none of them.
        registry.single<Long>(StringQualifier("taskDelayMs"), definition = DefaultDelayProvider)
        registry.single<Long>(StringQualifier("slideShowSourceVideoDurationMs"), definition = EffectStateDefinition)
        registry.single<EditorConfig>(definition = EditorConfigDefinition)
        registry.factory<MediaPlayerControls>(definition = EffectFactoryDefinition)
        registry.single<com.fenriro.sdk.veui.data.session.a_2>(definition = EditorSessionStoreDefinition)
        registry.single<SessionFileProvider>(definition = SessionProviderDefinition)
        registry.single<MediaStoreGallery>(definition = MinVideoSourceDurationDefinition)
        registry.single<Refreshable>(definition = RefreshableDefinition)
        registry.single<UriProvider>(definition = UriProviderDefinition)
        registry.single<DraftSaveOption>(definition = DraftSaveOptionDefinition)
        registry.factory<DialogPresenter>(definition = DialogPresenterDefinition)
        registry.single<Long>(StringQualifier("minVideoSourceDuration"), definition = MinSourceDurationDefinition)
        // The four PickerContract bindings differ only by qualifier. Registering another one with
        // a name already used here would clash with an existing key.
        registry.single<PickerContract>(StringQualifier("musicTrackProvider"), definition = MusicTrackProviderDefinition)
        registry.single<PickerContract>(StringQualifier("recommendedSoundsMusicTrackProvider"), definition = RecommendedSoundsProviderDefinition)
        registry.single<PickerContract>(StringQualifier("mediaDataProvider"), definition = MediaDataProviderDefinition)
        registry.single<PickerContract>(StringQualifier("openFromGalleryMediaDataProvider"), definition = GalleryMediaDataProviderDefinition)
        // A bare String binding can only be told apart by its qualifier. Requests must pass
        // "giphyRating" exactly.
        registry.single<String>(StringQualifier("giphyRating"), definition = SingleFieldAccessDefinition)
        registry.single<StickerRepository>(definition = GiphyStickerRepositoryDefinition)
        registry.single<EditorInfo>(definition = EffectServiceDefinition)
        registry.factory<InternalSdkAnalytics.Reporter>(definition = ReporterDefinition)
        registry.single<EffectsProvider>(definition = StorageDefinition)
        registry.single<EffectCollection>(definition = PlatformServiceDefinition)
        registry.single<ItemsProvider>(definition = ConfigDefinition)
        registry.single<StringIndexResolver>(definition = ManagerDefinition)
        registry.single<EditorEffects>(definition = EditorV2ViewModelDefinition)
        registry.single<VibrationEffectPlayer>(definition = ProcessorDefinition)
        registry.factory<ThumbnailLoader>(definition = MediaStoreDefinition)
        registry.factory<BlurEffect>(definition = EditorSessionDefinition)
        registry.single<SessionRepository>(definition = SessionRepositoryDefinition)
        // As a single, this view model is shared by every consumer for the lifetime of the
        // container. That differs from the view models registered as factories further down.
        registry.single<EditorViewModel>(definition = EditorViewModelDefinition2)
        registry.single<PositionResolver>(definition = PositionResolverDefinition)
        registry.single<TimeFormatter>(StringQualifier("galleryDurationFormatter"), definition = GalleryDurationFormatterDefinition)
        registry.single<TimeFormatter>(StringQualifier("draftDurationFormatter"), definition = AudioDurationDefinition)
        registry.single<ViewFactory>(definition = TimelineViewModelDefinition)
        // Generic arguments are erased in the binding key, so this occupies the unqualified
        // Comparator key. Another unqualified Comparator of any element type would clash with it.
        registry.factory<Comparator<Any>>(definition = ComparatorDefinition)
        registry.factory<AudioEqualizer>(definition = CoreWrapperFactoryDefinition)
        registry.factory<ThumbAnimationViewProvider>(StringQualifier("thumbAnimationView"), definition = ThumbAnimationViewDefinition)
        registry.factory<DraftSavePrompt>(definition = AskToSaveDefaultDefinition)
        // A factory, so each request gets its own value rather than a shared one.
        registry.factory<ScaleType>(StringQualifier("editorVideoScaleType"), definition = FitScreenHeightDefinition)
        registry.single<FileProcessor>(definition = FileProcessorDefinition)
        // Both dialog creators share the PopupCreator type and are reachable only through
        // "editorBackDialog" or "draftOptionsDialog".
        registry.single<PopupCreator>(StringQualifier("editorBackDialog"), definition = EditorBackDialogDefinition)
        registry.single<ExtensionMode>(definition = ExtendedModeDefinition)
        registry.single<EditorController>(definition = SessionStoreDefinition)
        registry.single<VoiceRecorder>(definition = SessionLinkDefinition)
        registry.single<PopupCreator>(StringQualifier("draftOptionsDialog"), definition = FilterDefinition)
        registry.factory<StickerFactory>(definition = StickerFactoryDefinition)
        registry.single<StickerApi>(definition = StickerApiDefinition)
        registry.single<GiphyServiceLocator>(definition = StickerRepositoryDefinition)
        registry.single<SourceHolder>(definition = EffectSetDefinition)
        registry.single<GifPickerConfigurations>(definition = GifPickerConfigurationsDefinition)
        // Playback, editor state, editing session and overlay data are singles. Every view model
        // created by the factories below therefore reads and writes the same shared instances.
        registry.single<PlaybackState>(definition = PlaybackStateDefinition)
        registry.single<PlaybackController>(definition = PlaybackControllerDefinition)
        registry.single<EditorStateHolder>(definition = EditorStateHolderDefinition)
        registry.single<EditorStateStore>(definition = EditorStateStoreDefinition)
        registry.single<EditingSessionRepository>(definition = EditingSessionRepositoryDefinition)
        registry.single<OverlayRepository>(definition = OverlayRepositoryDefinition)
        // Factories create a fresh view model on each request. Keeping one instance per screen
        // depends on how the caller retrieves it.
        registry.factory<EditingViewModel>(definition = EditingViewModelDefinition)
        registry.factory<CaptionsViewModel>(definition = CaptionsViewModelDefinition)
        registry.factory<AspectViewModel>(definition = AspectViewModelDefinition)
        registry.factory<CoverViewModel>(definition = CoverViewModelDefinition)
        registry.factory<TrimmerViewModel>(definition = TrimmerViewModelDefinition)
        registry.factory<AutoCutViewModel>(definition = AutoCutViewModelDefinition)
        registry.factory<OverlayViewModel>(definition = OverlayViewModelDefinition)
        registry.factory<TransitionsViewModel>(definition = TransitionsViewModelDefinition)
        registry.single<HistoryRepository>(definition = HistoryRepositoryDefinition)
        registry.single<HistoryManager>(definition = HistoryManagerDefinition)
        registry.single<ExportConfig>(definition = ExportConfigDefinition)
        registry.single<EditorPreferences>(definition = EditorPreferencesDefinition)
        registry.single<DeviceInfoProvider>(definition = DeviceInfoProviderDefinition)
        // named() produces the same StringQualifier type used elsewhere in this module. Being a
        // factory, each request gets a separate Bundle, so changes made by one consumer are not
        // seen by another.
        registry.factory<Bundle>(named("garneRexExtraBundle"), definition = GarneRexExtraBundleDefinition)
        registry.factory<com.fenriro.sdk.veui.ui.editor.v2.e0_2>(definition = EditorV2ScreenDefinition)
        registry.factory<AudioViewModel>(definition = AudioViewModelDefinition)
        registry.factory<EditorScreenViewModel>(definition = EditorScreenViewModelDefinition)
        registry.single<AudioRepository>(definition = AudioRepositoryDefinition)
        registry.single<AudioTrackStore>(definition = AudioTrackStoreDefinition)
        registry.single<AudioMixer>(definition = AudioMixerDefinition)
        registry.factory<AudioPlayer>(definition = AudioPlayerDefinition)
        registry.single<AudioFileManager>(definition = AudioFileManagerDefinition)
        registry.single<com.fenriro.sdk.veui.domain.b_2>(definition = DomainServiceDefinition)
        registry.factory<AudioTrackAdapter>(definition = AudioTrackAdapterDefinition)
        // Registered as a single under a qualifier. Unqualified requests for
        // EffectTimelineViewProvider will not resolve to it.
        registry.single<EffectTimelineViewProvider>(named("videoEditingEffectTimelineViewProvider"), definition = EffectTimelineViewProviderDefinition)
        registry.single<com.fenriro.sdk.veui.data.session.i_2>(definition = SessionStateDefinition)
    }
}
