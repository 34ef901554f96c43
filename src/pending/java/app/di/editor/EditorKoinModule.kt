/*
 * Registers the video editor's dependencies with Koin, so other code can obtain them by type, and
 * by name where several implementations share one interface. Bindings declared with single give
 * out one shared instance per Koin container, built on its first request. Factory bindings build a
 * new instance on every request. Two bindings use createdAtStart and are built as soon as Koin
 * starts with this module. Each definition builds its object from a no-argument constructor, a
 * call on one, or a constant, so none resolves another binding and their order inside the block
 * does not change resolution.
 */
package app.di.editor

import assets.AssetsManager
import aspects.AspectsViewModel
import audio.AudioPlayer
import audio.AudioRepository
import camera.CameraManager
import captionsui.DalsaLorViewModel
import captionsui.CaptionsRepository
import captionsui.CaptionsViewModel
import com.fenriro.sdk.veui.data.captions.CaptionsProcessor
import content.ContentProvider
import content.DraftsContentProvider
import core.ResourceManager
import cover.CoverViewModel
import session.AppDatabase
import downloads.DownloadsRepository
import drafts.DraftsCache
import drafts.DraftsLoader
import drafts.DraftsRepository
import editorui.EditorScreenViewModel
import editorui.EditorToolbarViewModel
import effects.EffectsRepository
import export.ExportManager
import export.ExportRepository
import gallery.GalleryRepository
import music.MusicViewModel
import navigation.Navigator
import objects.ObjectEffectsRepository
import objects.ObjectEffectsStore
import app.effects6.ObjectEffectsViewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import overlays.OverlayRepository
import player.PlayerViewModel
import playback.PlaybackManager
import project.ProjectManager
import providers.AnimationProvider
import providers.AudioDurationFormatter
import providers.AudioWaveformProvider
import providers.CameraTimelineDurationFormatter
import providers.ColorFilterOrderProvider
import providers.ColorProvider
import providers.DimensionsProvider
import providers.DurationFormatter
import providers.EditorV2DurationFormatter
import providers.EffectsProvider
import providers.ExportParamsProvider
import providers.FxEffectsOrderProvider
import providers.FxEffectsProvider
import providers.HandsFreeTimelineDurationFormatter
import providers.HandsFreeTimerDurationFormatter
import providers.MaskDirEffectsComparator
import providers.MaskOrderProvider
import providers.MediaSizeProvider
import providers.MusicTrimmerDurationFormatter
import providers.OrderProvider
import providers.ResourcesInitializer
import app.pip.ThumbnailProvider
import providers.TimelineDurationFormatter
import providers.TransitionEffectsOrderProvider
import providers.VideoTimeIntervalFormatter
import providers.VoiceRecordTimerAnimationProvider
import session.SessionRepository
import session.SessionSerializer
import session.SessionStateHolder
import session.SessionStore
import session.SessionViewModel
import stickers.StickersRepository
import subtitles.SubtitlesRepository
import app.text.render.TextRenderer
import textstyle.TextStyleRepository
import timeline.TimelineCache
import timeline.TimelineConfig
import timeline.TimelineController
import timeline.TimelineItemMapper
import timeline.TimelinePositionTracker
import timeline.TimelineRenderer
import timeline.TimelineRepository
import timeline.TimelineScroller
import timeline.TimelineSelection
import timeline.TimelineSettings
import timeline.TimelineStateMapper
import timeline.TimelineStorage
import timeline.TimelineStore
import timeline.TimelineViewModel
import timelineview.MusicEffectTimelineViewProvider
import timelineview.ObjectEffectTimelineViewProvider
import timelineview.TimelineViewProvider
import transitions.TransitionsViewModel
import trimmer.TrimmerViewModel
import watermark.WatermarkProvider
import analytics.AnalyticsInitializer

/**
 * Kept internal, so only this Kotlin module can reach it; the object holds no state beyond the
 * module value.
 */
internal object EditorKoinModule {

    /**
     * None of these bindings is active until this module is passed to startKoin or
     * loadKoinModules, and any injection of these types before then fails to resolve.
     */
    val koinModule = module {

        single { ResourceManager() }

        single { PlaybackManager() }

        single { AudioRepository() }

        single { AudioPlayer() }

        single { CameraManager() }

        single { ExportManager() }

        single { ExportRepository() }

        single { GalleryRepository() }

        single { EffectsRepository() }

        // The four order providers share the OrderProvider type and differ only by qualifier, so a
        // consumer must ask with the exact name string; an unqualified request for OrderProvider
        // matches none of them.
        single<OrderProvider>(named("colorFilterOrderProvider")) { ColorFilterOrderProvider() }

        single<OrderProvider>(named("maskOrderProvider")) { MaskOrderProvider() }

        single<OrderProvider>(named("fxEffectsOrderProvider")) { FxEffectsOrderProvider() }

        single<OrderProvider>(named("transitionEffectsOrderProvider")) { TransitionEffectsOrderProvider() }

        // This is the only EffectsProvider here, but it is still named, so lookups must pass
        // "fxEffectsProvider".
        single<EffectsProvider>(named("fxEffectsProvider")) { FxEffectsProvider() }

        // As a factory, each injection gets its own SessionViewModel, while SessionStore below is
        // a single shared by every requester.
        factory { SessionViewModel() }

        factory { com.fenriro.sdk.ve.flow.b_2() }

        factory { PlayerViewModel() }

        single { SessionStore() }

        factory { MusicViewModel() }

        factory { TimelineViewModel() }

        // The duration formatters mix scopes: the hands-free, video interval, camera and audio
        // ones are rebuilt per request, while the music trimmer, timeline and editorV2 ones are
        // shared singles, so changing a scope changes whether callers share any state held inside
        // a formatter.
        factory<DurationFormatter>(named("handsFreeTimelineDurationFormatter")) { HandsFreeTimelineDurationFormatter() }

        factory<DurationFormatter>(named("handsFreeTimerDurationFormatter")) { HandsFreeTimerDurationFormatter() }

        factory<DurationFormatter>(named("videoTimeIntervalFormatter")) { VideoTimeIntervalFormatter() }

        factory<DurationFormatter>(named("cameraTimelineDurationFormatter")) { CameraTimelineDurationFormatter() }

        single<DurationFormatter>(named("musicTrimmerDurationFormatter")) { MusicTrimmerDurationFormatter() }

        factory<DurationFormatter>(named("audioDurationFormatter")) { AudioDurationFormatter() }

        single<DurationFormatter>(named("timelineDurationFormatter")) { TimelineDurationFormatter() }

        single<DurationFormatter>(named("editorV2DurationFormatter")) { EditorV2DurationFormatter() }

        single { TimelineRepository() }

        factory { EditorScreenViewModel() }

        factory { TrimmerViewModel() }

        factory { CoverViewModel() }

        factory { TransitionsViewModel() }

        factory { CaptionsViewModel() }

        factory { AspectsViewModel() }

        factory { EditorToolbarViewModel() }

        single { SessionStateHolder() }

        // Two timeline view providers share one interface, and the qualifier is the only thing
        // that picks between the music-effect and object-effect one.
        single<TimelineViewProvider>(named("musicEffectTimelineViewProvider")) { MusicEffectTimelineViewProvider() }

        single<TimelineViewProvider>(named("objectEffectTimelineViewProvider")) { ObjectEffectTimelineViewProvider() }

        single { ThumbnailProvider() }

        factory { TimelineController() }

        factory { TimelineScroller() }

        single { TimelineCache() }

        factory { TimelineStateMapper() }

        factory<AnimationProvider>(named("voiceRecordTimerAnimationProvider")) { VoiceRecordTimerAnimationProvider() }

        factory { TimelineItemMapper() }

        single { SessionRepository() }

        single { ObjectEffectsRepository() }

        single { StickersRepository() }

        single { ColorProvider() }

        single { CaptionsRepository() }

        single { TextStyleRepository() }

        single { TimelineStore() }

        // Koin keys definitions by class without type arguments, so this comparator is found only
        // through its name, and the caller must cast it to the element type it compares.
        factory<Comparator<*>>(named("maskDirEffectsComparator")) { MaskDirEffectsComparator() }

        single { TimelineSettings() }

        single { TimelineConfig() }

        // With createdAtStart, this instance is built when Koin starts with this module instead of
        // at its first injection.
        single(createdAtStart = true) { ResourcesInitializer() }

        single { MediaSizeProvider() }

        single { DimensionsProvider() }

        factory { TimelineRenderer() }

        single { SessionSerializer() }

        factory { ObjectEffectsViewModel() }

        single { ObjectEffectsStore() }

        factory { DalsaLorViewModel() }

        single { TimelineSelection() }

        single { TimelinePositionTracker() }

        // This is the nested Config class of DraftsRepository, held as one instance shared by all
        // that inject it.
        single { DraftsRepository.Config() }

        // The bound object is the value start() returns, not the AnalyticsInitializer itself, and
        // createdAtStart makes start() run during Koin startup.
        single<i40.o1_2>(named("analyticsInitializer"), createdAtStart = true) { AnalyticsInitializer().start() }

        single { AppDatabase() }

        single { TextRenderer() }

        single { ExportParamsProvider() }

        // Each request for this named flag re-runs the lambda but always receives false.
        factory(named("videoEditorSingleVideoMode")) { false }

        single { ProjectManager() }

        single { TimelineStorage() }

        // Gives a new DraftsContentProvider per request, reachable only as ContentProvider with
        // the draftsContentProvider name.
        factory<ContentProvider>(named("draftsContentProvider")) { DraftsContentProvider() }

        factory { WatermarkProvider() }

        single { CaptionsProcessor() }

        // Bound by its own class with no qualifier, so consumers request that class directly.
        single { com.fenriro.sdk.veui.data.captions.e_2() }

        single { SubtitlesRepository() }

        single { DownloadsRepository() }

        single { AssetsManager() }

        single { com.fenriro.sdk.veui.data.captions.b_2() }

        // As a factory, each consumer gets its own Navigator rather than a shared one.
        factory { Navigator() }

        single { AudioWaveformProvider() }

        single { DraftsCache() }

        single { DraftsLoader() }

        single { OverlayRepository() }

        // Bound to an empty set, so any consumer of prioritizedMasks receives no entries from this
        // module.
        single<Set<String>>(named("prioritizedMasks")) { emptySet() }
    }
}
