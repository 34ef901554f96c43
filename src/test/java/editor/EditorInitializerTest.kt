package editor

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.net.Uri
import app.dispatch.LruMemoryCache
import app.dispatch.PerformanceLevelProvider
import app.dispatch.ResolutionProvider
import app.autocut.AutoCutDataSource
import app.autocut.AutoCutThemesRepository
import app.autocut.BasicComponent
import app.autocut2.AutoCutMusicHelper
import app.background.BitmapRepository
import app.effects.pool.EffectRendererPool
import app.effects2.EffectRegistry
import app.effects4.FrameSourceFactory
import com.fenriro.sdk.ve.media.GifDecoderFactory
import autocut.AutoCutViewModel
import app.background.ImageLoader
import app.camera.ui3.DraftsNavigator
import app.editor.EditorConfig
import app.editor2.EditorController
import app.editor2.EditorEffectsRepository
import app.garnerex.viewmodel.PlaybackPositionViewModel
import app.editor.GlideImageLoader
import app.effects.ui.MediaStoreGallery
import app.effects.ui.TimeFormatter
import app.gallery.ItemSource
import app.gallery.ui.GalleryPagerViewModel
import app.gallery.ui.GalleryViewModel
import app.effects.pool.ScaleType
import app.countdown.CountdownSoundPlayer
import app.export.ExportNavigator
import app.pip.Ticker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.error.NoDefinitionFoundException
import org.koin.core.error.NoParameterFoundException
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stories.StoriesMaker

@RunWith(RobolectricTestRunner::class)
class EditorInitializerTest {

    @After
    fun stopEditor() = stopKoin()

    /** Koin as the application starts it after a good licence: every listed module loads. */
    private fun koin() = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin

    @Test
    fun theApplicationIsBoundTwiceAndTheSettingsByTheirQualifiers() {
        val koin = koin()
        val app = RuntimeEnvironment.getApplication()
        // androidContext and the app module both bind the application; the later one serves both keys.
        assertSame(app, koin.get<Application>())
        assertSame(app, koin.get<Context>())
        // The editor and export modules both bind the preview offset; the export module's stands.
        assertEquals(500L, koin.get<Long>(named("exportPreviewOffsetMs")))
        assertEquals(8000L, koin.get<EditorConfig>().slideShowSourceVideoDurationMs)
        assertEquals(ScaleType.CENTER_INSIDE, koin.get<ScaleType>(named("editorVideoScaleType")))
        val exportDir = koin.get<Uri>(named("exportDir"))
        assertEquals("export", exportDir.lastPathSegment)
        assertSame(koin.get<ExportNavigator>(), koin.get<ExportNavigator>())
        // The camera's countdown plays its ticks through the editor's audio player.
        assertTrue(koin.get<Ticker>() is CountdownSoundPlayer)
        // The drafts screen opens through the navigator that the video editor module gives.
        koin.get<DraftsNavigator>()
    }

    @Test
    fun resolutionsFollowTheDevicePerformanceLevel() {
        val koin = koin()
        // The level is read once from the GL renderer on its own thread.
        val level = koin.get<PerformanceLevelProvider>().performanceLevel
        assertSame(level, koin.get<PerformanceLevelProvider>().performanceLevel)
        assertEquals(level.resolution, koin.get<ResolutionProvider>().outputResolution)
    }

    @Test
    fun whileKoinRunsLowMemoryEmptiesTheCaches() {
        koin()
        val app = RuntimeEnvironment.getApplication()
        val cache = LruMemoryCache<String, String>(4).apply { put("frame", "pixels") }
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE)
        assertEquals("pixels", cache.get("frame"))
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        assertNull(cache.get("frame"))
        // Closing Koin takes the listener off again.
        stopKoin()
        cache.put("frame", "pixels")
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
        assertEquals("pixels", cache.get("frame"))
    }

    @Test
    fun theGalleryScreensResolveTheirViewModelsAndFormatter() {
        val koin = koin()
        koin.get<GalleryViewModel>()
        // The auto-cut flag stays off while its settings are empty.
        assertFalse(koin.get<GalleryPagerViewModel>().enabled)
        assertEquals("01:02", koin.get<TimeFormatter>(named("galleryDurationFormatter")).formatDuration(61500L))
        assertSame(koin.get<ItemSource>(), koin.get<MediaStoreGallery>())
        // Thumbnails load through Glide for a fragment, view or context, and for nothing else.
        assertTrue(koin.get<ImageLoader> { parametersOf(RuntimeEnvironment.getApplication()) } is GlideImageLoader)
        val wrongSource = runCatching { koin.get<ImageLoader> { parametersOf("gallery") } }.exceptionOrNull()
        assertTrue(generateSequence(wrongSource) { it.cause }.any { it is IllegalArgumentException })
    }

    @Test
    fun theEditorsControllerPhotoClipMakerAndMusicPositionResolveOverTheSession() {
        val koin = koin()
        // Both are built over the one editing session that Koin holds.
        assertTrue(koin.get<EditorController>() is EditorEffectsRepository)
        assertTrue(koin.get<BitmapRepository>() is StoriesMaker)
        koin.get<PlaybackPositionViewModel>()
        // The music screens format a track's length as m:ss, each with its own formatter.
        val formatter = koin.get<TimeFormatter>(named("audioDurationFormatter"))
        assertEquals("1:02", formatter.formatDuration(61500L))
        assertNotSame(formatter, koin.get<TimeFormatter>(named("audioDurationFormatter")))
    }

    // Half a second short of a minute rounds up to the minute, in the gallery's and the music screens' formats.
    @Test
    fun aDurationThatRoundsUpToAMinuteShowsTheMinute() {
        val koin = koin()
        assertEquals("01:00", koin.get<TimeFormatter>(named("galleryDurationFormatter")).formatDuration(59_500L))
        assertEquals("1:00", koin.get<TimeFormatter>(named("audioDurationFormatter")).formatDuration(59_500L))
    }

    @OptIn(KoinInternalApi::class)
    @Test
    fun everyDefinitionResolvesUpToTheLicence() {
        val koin = koin()
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        val unresolved = definitions.mapNotNull { definition ->
            val error = runCatching { koin.get<Any>(definition.primaryType, definition.qualifier) }.exceptionOrNull()
            val cause = generateSequence(error) { it.cause }.lastOrNull()
            // What only a good licence lists, and what its callers build with their own arguments.
            val expected = cause == null || cause.message.orEmpty().startsWith("SDK License is unknown!") || cause is NoParameterFoundException
            if (expected) null else "${definition.primaryType.simpleName} ${definition.qualifier ?: ""}: $cause"
        }
        assertEquals(emptyList<String>(), unresolved)
    }

    @Test
    fun theAutoCutScreenResolvesUpToTheLicensedEffects() {
        val koin = koin()
        // The themes come through the auto-cut service over the shared settings.
        assertSame(koin.get<AutoCutThemesRepository>().downloader, koin.get<AutoCutDataSource>())
        assertTrue(koin.get<BasicComponent>() is AutoCutMusicHelper)
        assertSame(koin.get<EffectRendererPool>(), koin.get<EffectRendererPool>())
        // The view model takes the editor's effects, which only a good licence lists.
        val refused = runCatching { koin.get<AutoCutViewModel>() }.exceptionOrNull()
        assertTrue(generateSequence(refused) { it.cause }.any { it.message.orEmpty().startsWith("SDK License is unknown!") })
    }

    @Test
    fun gifEffectsTakeTheEditorsDecoderAsKoinStarts() {
        val koin = koin()
        // Set at start, before anything asks for it: GIF stickers decode their frames with ffmpeg.
        assertSame(koin.get<FrameSourceFactory>(), EffectRegistry.gifDecoderProvider)
        assertTrue(EffectRegistry.gifDecoderProvider is GifDecoderFactory)
    }

    @Test(expected = NoDefinitionFoundException::class)
    fun aLongWithoutItsQualifierIsNotFound() {
        koin().get<Long>()
    }
}
