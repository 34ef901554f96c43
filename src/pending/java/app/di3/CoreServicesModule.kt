package app.di3

import android.app.NotificationManager
import android.content.ContentResolver
import app.analytics2.InternalSdkAnalytics
import app.autocut.AutoCutDataSource
import app.autocut.AutoCutSettings
import app.autocut.AutoCutThemesRepository
import app.autocut.NetworkConfig
import app.autocut.ThemeJsonParser
import app.background.AspectRatioProvider
import app.dispatch.EffectPlayerController
import app.dispatch.PerformanceLevelProvider
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.dispatch.SupportCheck
import app.effects.ui.FileUris
import app.effects.ui.FileValidatorFactory
import app.effects.ui.PlaybackController
import app.effects.ui.ProjectFilesFactory
import app.effects4.FrameSourceFactory
import app.export4.FfmpegExecutor
import app.export4.GifMaker
import app.export4.GpsCoordinateParser
import app.media5.MediaDurationReader
import app.media5.MediaFileNameHelper
import app.network.ConnectionHolder
import app.network.MediaFileStore
import app.network.VideoDrawParams
import app.session2.SessionFileProvider
import aspect.AspectsSource
import com.fenriro.sdk.core.effects.ThemeProvider
import com.fenriro.sdk.ve.media.k0_2
import com.fenriro.sdk.ve.media.v_2
import crop.BitmapSource
import crop.Cropper
import okhttp3.Interceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.onClose
import org.koin.core.qualifier.StringQualifier

/**
 * Implements (Module) -> Unit, so an instance can be passed wherever a module builder lambda is
 * expected, and invoking it adds every binding below to the given module.
 */
class CoreServicesModule : (Module) -> Unit {

    override fun invoke(registry: Module) {
        registry.single<CoroutineDispatcherHolder>(ioDispatcherQualifier) { DefaultSettingsModule.coroutineDispatcherHolder() }
        registry.single<ThemeProvider> { TextureModule.themeProvider() }
        registry.single<AspectRatioProvider> { ObServiceProvider.aspectRatioProvider(get()) }
        // createdAtStart builds this provider when Koin starts instead of on first lookup.
        registry.single<PerformanceLevelProvider>(createdAtStart = true) {
            EditTrackViewModelProvider.performanceLevelProvider()
        }

        registry.single<ResolutionProvider> {
            ResolutionProviderModule.resolutionProvider(get())
        }

        // A factory, so every lookup returns a new PlaybackController and none is shared.
        registry.factory<PlaybackController> {
            PlaybackControllerModule.factory()
        }

        registry.single<ResolutionCalculator> { ResolutionCalculatorModule.singleton(get()) }

        // Ensure the media player factory is registered as a factory for each new instance
        registry.factory<k0_2> {
            // Every lookup builds a new TranscodeEngine on the application context. The single
            // EffectPlayerController below resolves this factory only once, so it keeps one
            // instance for its whole life.
            MediaSourceProvider.provideMediaPlayerFactory(
                context = androidContext(),
                contentResolver = get(),
                mediaCache = get(),
                transcodeEngine = TranscodeEngine(androidContext()),
                coroutineDispatcherHolder = get()
            )
        }

        // The production dispatcher is read once, when this singleton is built.
        registry.single<EffectPlayerController> {
            EffectPlayerControllerModule.singleton(
                context = androidContext(),
                contentResolver = get(),
                mediaPlayerFactory = get<k0_2>(),
                effectsSettings = get(),
                performanceLevelProvider = get(),
                resolutionProvider = get(),
                productionDispatcher = get<CoroutineDispatcherHolder>().getProductionDispatcher(),
            )
        }

        // Koin resolves definitions lazily, so the bindings above can get() this ContentResolver
        // even though it is registered later.
        registry.single<ContentResolver> {
            ContentResolverProvider.provideContentResolver(
                context = androidContext(),
            )
        }

        // Single NotificationManager instance
        registry.single<NotificationManager> {
            NotificationManagerProvider.provideNotificationManager(
                context = androidContext(),
            )
        }

        // Single file system provider
        registry.single<FileUris> {
            LbServiceProvider.provideFileSystem(
                contentResolver = get(),
                coroutineScope = get<CoroutineDispatcherHolder>().getIoCoroutineScope(),
            )
        }

        // Single resource repository instance
        registry.single { ResourceRepositoryProvider.provideResourceRepository(get()) }

        // Bitmap source
        registry.single<BitmapSource> {
            ServiceProvider.provideMediaCache(context = androidContext())
        }

        registry.single<SupportCheck> {
            IbServiceProvider.provideSupportChecker(context = androidContext())
        }

        // Media file path helper
        registry.single<MediaFileNameHelper> {
            VbServiceProvider.provideMediaFilePathHelper(context = androidContext())
        }

        // JSON parser for configuration
        registry.single<ThemeJsonParser> {
            DeServiceProvider.provideJsonParser(gson = get())
        }

        // Network configuration
        registry.single<NetworkConfig> {
            InternetAvailabilityProvider.provideConfigProvider()
        }

        // Template service for downloading
        registry.single<AutoCutDataSource> {
            // The base URL is a BuildConfig constant fixed at build time.
            AutoCutServiceModule.provideTemplateService(
                okHttpClient = get(),
                baseUrl = BuildConfig.AD_DOC_URL,
                configProvider = get(),
                context = androidContext(),
                coroutineScope = get<CoroutineDispatcherHolder>().getSdkCoroutineScope()
            )
        }

        registry.single<AutoCutSettings> {
            AutoCutSettingsModule.singleton(
                context = androidContext(),
                performanceSettingsDataSource = get(),
                internetAvailabilityProvider = get(),
                coroutineDispatcherHolder = get()
            )
        }

        registry.single<AutoCutThemesRepository> {
            ThemeManagerModule.singleton(
                context = androidContext(),
                templateService = get(),
                configProvider = get(),
                gson = get(),
                sdkScope = get<CoroutineDispatcherHolder>().getSdkCoroutineScope()
            )
        }

        registry.single<ProjectFilesFactory> {
            CameraPermissionModule.singleton(
                fileProvider = get(),
            )
        }

        // getOrNull() passes null when no definition of that type is registered. The post-init
        // action does nothing.
        registry.single<SessionFileProvider> {
            ProjectFilesFactoryModule.singleton(
                storageManager = get(),
                mediaCompositionProvider = getOrNull(),
                postInitAction = { }
            )
        }


        // MediaFileStore repository (singleton)
        registry.single<MediaFileStore> {
            EffectsRepositoryModule.singleton(
                resourceRepository = get(),
                mediaStore = get(),
                context = androidContext()
            )
        }


        // Aspects cache with performance configuration
        registry.single<AspectsSource> {
            EffectsCacheModule.singleton(
                context = androidContext(),
                performanceSettingsDataSource = get()
            )
        }

        // Analytics metrics collector
        registry.single<InternalSdkAnalytics.PropertiesProvider> {
            SearchModule.metricsCollector()
        }


        // FFmpeg configuration and execution
        registry.single<FfmpegExecutor> {
            // exporttune is optional too, and is null when nothing provides it.
            ConfigStoreModule.musicMediaComposition(
                context = androidContext(),
                nativeLibraryHandler = get(),
                exporttune = getOrNull(),
                performanceSettingsDataSource = get(),
                materialCommandSet = get()
            )
        }

        // GPS coordinate parsing
        registry.single<GpsCoordinateParser> {
            ProfileStoreModule.metadataParser()
        }

        registry.single<ConnectionHolder> { ConnectionHolder() }

        // GIF maker for creating GIF outputs
        registry.factory<GifMaker> {
            gifMaker(
                ffmpegExecutor = get()
            )
        }


        registry.single<VideoDrawParams> { defaultVideoRectInfo() }
        registry.single<Cropper> { singleWrapper(get()) }

        // factoryOf resolves every parameter of segmentDataBuilder with get() on each request.
        registry.factoryOf(ExternalFactoryProvider::segmentDataBuilder)

        // Video duration extractor
        registry.single<MediaDurationReader>(videoDurationQualifier) {
            TrueFlagProvider.provideAudioDurationExtractor(
                gpsCoordinateParser = get()
            )
        }

        registry.single<MediaDurationReader>(audioDurationQualifier) {
            FalseFlagProvider.provideAudioDurationExtractor()
        }

        // Data validators
        registry.single<FileValidatorFactory>(videoDataValidatorQualifier) {
            // The cast is checked when the binding is resolved. A provider result of another type
            // throws ClassCastException there.
            MediaContextProvider.provideVideoDataValidator() as FileValidatorFactory
        }
        registry.single<FileValidatorFactory>(imageDataValidatorQualifier) {
            MediaWrapperProvider.provideImageDataValidator() as FileValidatorFactory
        }

        // Cache registry initializer (singleton)
        registry.single(cacheRegistryInitializerQualifier, createdAtStart = true) {
            ComponentCallbacksRegistrar.registerCallbacksCoordinator(
                context = androidContext(),
                resourceRegistry = CacheRegistry.getInstance(get()).also {
                    // A constructor reference is passed, so no database is created here.
                    it.registerDatabase(::AutoCutDatabase)
                    it.registerMemoryCache(BlurEffectPool.getInstance())
                },
                componentCallbacksHandler = ::ResourceCacheManager
            )
        }.onClose { cacheManager ->
            ComponentCallbacksUnregistrar.unregisterCallbacksCoordinator(
                context = androidContext(),
                componentCallbacksHandler = cacheManager
            )
        }

        registry.single<v_2> {
            MediaPlayerProvider.provideMediaCache(
                initialOverlayEntity = get(),
                context = androidContext(),
                dispatcherHolder = get<CoroutineDispatcherHolder>())
        }
        registry.single<FrameSourceFactory> {
            MediaSourceProvider.provideFrameSourceFactory(get())
        }

        // GIF Decoder factory initializer (singleton)
        registry.single(gifDecoderFactoryInitializerQualifier, createdAtStart = true) {
            SdkConfigInitModule.initializeGifDecoderFactory()
        }

        registry.single { ReleaseInfoModule.loggingService() }

        // A factory, so availability is checked again on every lookup instead of being fixed at
        // first use.
        registry.factory(autoCutConfiguredQualifier) {
            AutoCutEnabledCheck.autoCutAvailable()
        }

        registry.single {
            LoggerModule.sessionCallbacks(
                sessionLogger = get(),
                dispatcherHolder = get<CoroutineDispatcherHolder>()
            )
        }

        // common OkHttpClient interceptor that checks internet availability
        registry.single<Interceptor>(internetAvailabilityInterceptorQualifier) {
            ConnectivityModule.internetAvailabilityInterceptor(
                internetAvailabilityProvider = get(),
            )
        }

        registry.single {
            FileStorageModule.provideFileStorage(context = androidContext())
        }

    }

    /**
     * Each qualified binding matches only a lookup that uses a qualifier with the same string.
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
