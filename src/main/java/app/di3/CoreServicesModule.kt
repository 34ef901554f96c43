/*
 * Fills a Koin module with the app's core services: invoke adds each binding to the registry it is
 * given. Most bindings are singles, built once on first lookup and then shared, while GifMaker,
 * SegmentIndex and MediaFileNameHelper are factories that build a new instance for each request.
 * Bindings that share a type are told apart by StringQualifier constants from the companion
 * object. The cache registry binding is created eagerly when Koin starts and gets a callback when
 * it is closed.
 */
package app.di3

import android.app.NotificationManager
import android.content.ContentResolver
import app.autocut.NetworkConfig
import app.autocut.ThemeJsonParser
import app.background.AspectRatioProvider
import app.effects4.FrameSourceFactory
import com.fenriro.sdk.ve.media.FrameCacheSpec
import app.dispatch.SupportCheck
import app.effects.ui.FileUris
import app.effects.ui.FileValidatorFactory
import app.export4.GifMaker
import app.media5.MediaDurationReader
import app.media5.MediaFileNameHelper
import app.network.ConnectionHolder
import app.network.VideoDrawParams
import app.network.interceptors.NetworkCheckInterceptor
import app.video.util.SegmentIndex
import crop.Cropper
import okhttp3.Interceptor
import org.koin.core.module.Module
import org.koin.dsl.onClose
import org.koin.core.qualifier.StringQualifier
import app.dispatch.DispatcherHolder
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Its function type matches a module declaration, so an instance can be applied to a Koin Module
 * to fill it.
 */
class CoreServicesModule : (Module) -> Unit {

    override fun invoke(registry: Module) {
        registry.single<AspectRatioProvider>(definition = DefaultAspectRatioProviderDefinition)

        registry.single<ContentResolver>(definition = ContentResolverProvider)

        // Single NotificationManager instance
        registry.single<NotificationManager>(definition = NotificationManagerProvider)

        // Single file system provider
        registry.single<FileUris>(definition = FileUrisProvider)

        registry.single<SupportCheck>(definition = PerformanceSupportCheckProvider)

        // The constructor argument is resolved from the container on first lookup, so a matching
        // binding must exist in a loaded module.
        registry.single<ConnectionHolder> { ConnectionHolder(get()) }

        // JSON parser of the auto-cut themes
        registry.single<ThemeJsonParser>(definition = ThemeJsonParserProvider)

        // Network configuration of the auto-cut service
        registry.single<NetworkConfig>(definition = InternetAvailabilityProvider)

        // GIF maker for creating GIF outputs
        registry.factory<GifMaker> {
            // Each request gets a new GifMaker wrapping the FfmpegExecutor resolved from the
            // container.
            gifMaker(
                ffmpegExecutor = get()
            )
        }


        // All injection sites share one instance: center-inside scaling and a crop rect of 0,0 to
        // 1,1, which is the whole frame.
        registry.single<VideoDrawParams> { defaultVideoRectInfo() }
        // The Cropper handed out is a BitmapOverlaySource around whatever BitmapSource is bound.
        registry.single<Cropper> { singleWrapper(get()) }

        registry.factory<SegmentIndex>(definition = ExternalFactoryProvider)

        // The GIF effects' frames, decoded by ffmpeg and kept in a memory cache
        registry.single<FrameCacheSpec>(definition = MediaPlayerProvider)
        registry.single<FrameSourceFactory>(definition = MediaSourceProvider)

        // Names of the media files that the editor writes
        registry.factory<MediaFileNameHelper>(definition = MediaFileNameHelperProvider)
        // The IO dispatcher that the camera's effects and gallery thumbnails run on
        registry.single<CoroutineDispatcher>(ioDispatcherQualifier) { DispatcherHolder.instance.ioDispatcher }

        // Video duration extractor
        registry.single<MediaDurationReader>(videoDurationQualifier, definition = TrueFlagProvider)

        // This binding has the same type as the video reader, so callers must pass the matching
        // qualifier to get this one.
        registry.single<MediaDurationReader>(audioDurationQualifier, definition = FalseFlagProvider)

        // Data validators
        registry.single<FileValidatorFactory>(videoDataValidatorQualifier, definition = MediaContextProvider)
        registry.single<FileValidatorFactory>(imageDataValidatorQualifier, definition = MediaWrapperProvider)

        // Cache registry initializer (singleton)
        registry.single(cacheRegistryInitializerQualifier, createdAtStart = true, definition = ComponentCallbacksRegistrar)
            .onClose(ComponentCallbacksUnregistrar)

        // common OkHttpClient interceptor that checks internet availability
        registry.single<Interceptor>(internetAvailabilityInterceptorQualifier) {
            // Delegates to the NetworkCheckInterceptor binding. A plain get<Interceptor>() without
            // this qualifier does not resolve it.
            get<NetworkCheckInterceptor>()
        }

    }

    /**
     * These qualifiers are private, so other modules look up these bindings by building a
     * StringQualifier with the same string.
     */
    companion object {
        // Qualifiers for specific bindings
        private val ioDispatcherQualifier = StringQualifier("ioDispatcher")
        private val videoDurationQualifier = StringQualifier("videoDurationExtractor")
        private val audioDurationQualifier = StringQualifier("audioDurationExtractor")
        private val videoDataValidatorQualifier = StringQualifier("videoDataValidator")
        private val imageDataValidatorQualifier = StringQualifier("imageDataValidator")
        private val cacheRegistryInitializerQualifier = StringQualifier("cacheRegistryInitializer")
        private val gifDecoderFactoryInitializerQualifier =
            StringQualifier("gifDecoderInitializer")

        private val autoCutConfiguredQualifier = StringQualifier("autoCutConfigured")

        private val internetAvailabilityInterceptorQualifier =
            StringQualifier("internetAvailabilityInterceptor")
    }
}
