package app.callbacks

import app.audio.FlowUseCase
import app.audio.TallarelTrackSource
import app.audio.TrackLoadingErrorMapper
import app.garnerex.state.GarneRexState
import app.garnerex.state.TallarelApiConfig
import app.garnerex.state.PlaybackState
import app.garnerex.viewmodel.GarneRexViewModel
import app.garnerex.viewmodel.MusicPlayerViewModel
import app.garnerex.viewmodel.PlaybackPositionViewModel
import app.auth.AuthToken
import app.di.definition.BeanDefinition
import app.di.definition.BeanKind
import app.di5.BundlePlayerRestorer
import app.editor4.EditorViewModel
import app.enums.addDefinition
import app.header.NetworkModule
import app.header.ParamMap
import app.tallarel.TallarelApiClient
import app.network2.ApiClient
import app.registry.ResourceRegistry
import app.wiring.MediaStore
import app.wiring.NetworkStatus
import koin.ScopeRegistry

/**
 * Registers every bean in the root scope. Factory-kind entries go through addDefinition. Singleton
 * entries go through BundlePlayerRestorer.attach, and the returned provider is added to observers
 * only while the registry is enabled.
 */
object AppModuleDefinition : Function1<ResourceRegistry, Unit> {
    override fun invoke(module: ResourceRegistry) {
        // Every definition below uses this same scope id, so all of them resolve from the root
        // scope.
        val rootId = ScopeRegistry.ROOT_ID
        val enabled = module.enabled
        val factoryKind = BeanKind.Factory
        val singletonKind = BeanKind.Singleton

        // View models use the factory kind, unlike the shared state and clients below.
        val viewModelFactory = RemoteLocalTrackViewModelFactory
        addDefinition(
            BeanDefinition(rootId, GarneRexViewModel::class, null, viewModelFactory, factoryKind),
            module
        )

        val garneRexFactory = TrackLoaderFactory
        val garneRexProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, GarneRexState::class, null, garneRexFactory, singletonKind),
            module
        )
        // When the registry is disabled, the definition is still attached but its provider never
        // enters observers.
        if (enabled) {
            module.observers.add(garneRexProvider)
        }

        val trackLoadingErrorFactory = AudioCacheFactory
        val trackLoadingErrorProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, TrackLoadingErrorMapper::class, null, trackLoadingErrorFactory, singletonKind),
            module
        )
        if (enabled) {
            module.observers.add(trackLoadingErrorProvider)
        }

        // TallarelTrackSource is registered twice. Only the qualifier strings "remoteTrackLoader"
        // and "localTrackLoader" tell the two apart, so lookups must pass identical AuthToken
        // text.
        val remoteLoaderQualifier = AuthToken("remoteTrackLoader")
        val playMusicFactory = PlayMusicFactory
        val remoteTrackLoaderProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, TallarelTrackSource::class, remoteLoaderQualifier, playMusicFactory, singletonKind),
            module
        )
        if (enabled) {
            module.observers.add(remoteTrackLoaderProvider)
        }

        // Uses a different qualifier from the remote loader above. Reusing the same string would
        // put two definitions under one key.
        val localLoaderQualifier = AuthToken("localTrackLoader")
        val durationExtractorFactory = AudioDurationExtractorFactory
        val localTrackLoaderProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, TallarelTrackSource::class, localLoaderQualifier, durationExtractorFactory, singletonKind),
            module
        )
        if (enabled) {
            module.observers.add(localTrackLoaderProvider)
        }

        val trackRepositoryFactory = TrackRepositoryFactory
        val tallarelApiClientProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, TallarelApiClient::class, null, trackRepositoryFactory, singletonKind),
            module
        )
        if (enabled) {
            module.observers.add(tallarelApiClientProvider)
        }

        // FlowUseCase is registered three times, under "getPlayMusic", "requestTrack" and
        // "trackStatus". Each lookup must name one of them.
        val playMusicQualifier = AuthToken("getPlayMusic")
        val localTrackLoaderFactory = LocalTrackLoaderFactory
        val flowUseCaseProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, FlowUseCase::class, playMusicQualifier, localTrackLoaderFactory, singletonKind),
            module
        )
        if (enabled) {
            module.observers.add(flowUseCaseProvider)
        }

        val requestTrackQualifier = AuthToken("requestTrack")
        val providerFactory = ProviderFactory
        val requestTrackProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, FlowUseCase::class, requestTrackQualifier, providerFactory, singletonKind),
            module
        )
        if (enabled) {
            module.observers.add(requestTrackProvider)
        }

        val trackStatusQualifier = AuthToken("trackStatus")
        val resourceFactory = ResourceFactory
        val trackStatusProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, FlowUseCase::class, trackStatusQualifier, resourceFactory, singletonKind),
            module
        )
        if (enabled) {
            module.observers.add(trackStatusProvider)
        }

        val defaultTrackInfoFactory = DefaultTrackInfoFactory
        val tallarelApiConfigProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, TallarelApiConfig::class, null, defaultTrackInfoFactory, singletonKind),
            module
        )
        if (enabled) {
            module.observers.add(tallarelApiConfigProvider)
        }

        // This Boolean flag uses the factory kind, so it is never added to observers, unlike the
        // singletons around it.
        val localGarneRexFlagQualifier = AuthToken("useLocalAudioBrowserIfV1")
        addDefinition(
            BeanDefinition(rootId, Boolean::class, localGarneRexFlagQualifier, TrackInfoValidator, factoryKind),
            module
        )

        val defaultSessionFactory = DefaultSessionFactory
        val playbackStateProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, PlaybackState::class, null, defaultSessionFactory, singletonKind),
            module
        )
        if (enabled) {
            module.observers.add(playbackStateProvider)
        }

        val mediaStoreFactory = MediaStoreFactory
        val mediaStoreProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, MediaStore::class, null, mediaStoreFactory, singletonKind),
            module
        )
        if (enabled) {
            module.observers.add(mediaStoreProvider)
        }

        val networkStatusFactory = NetworkStatusFactory
        val networkStatusProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, NetworkStatus::class, null, networkStatusFactory, singletonKind),
            module
        )
        if (enabled) {
            module.observers.add(networkStatusProvider)
        }

        // EditorViewModel, MusicPlayerViewModel and PlaybackPositionViewModel are factory-kind
        // like the view model above. They are never added to observers.
        val trackListViewModelFactory = TrackListViewModelFactory
        addDefinition(
            BeanDefinition(rootId, EditorViewModel::class, null, trackListViewModelFactory, factoryKind),
            module
        )

        val internetInterceptorFactory = InternetInterceptorFactory
        val apiClientProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, ApiClient::class, null, internetInterceptorFactory, singletonKind),
            module
        )
        if (enabled) {
            module.observers.add(apiClientProvider)
        }

        val apiKeyClientFactory = ApiKeyClientFactory
        val paramMapProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, ParamMap::class, null, apiKeyClientFactory, singletonKind),
            module
        )
        if (enabled) {
            module.observers.add(paramMapProvider)
        }

        val musicPlayerViewModelFactory = MusicPlayerViewModelFactory
        addDefinition(
            BeanDefinition(rootId, MusicPlayerViewModel::class, null, musicPlayerViewModelFactory, factoryKind),
            module
        )

        val audioDurationViewModelFactory = AudioDurationViewModelFactory
        addDefinition(
            BeanDefinition(rootId, PlaybackPositionViewModel::class, null, audioDurationViewModelFactory, factoryKind),
            module
        )

        val httpClientFactory = HttpClientFactory
        val networkModuleProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, NetworkModule::class, null, httpClientFactory, singletonKind),
            module
        )
        if (enabled) {
            module.observers.add(networkModuleProvider)
        }
    }
}
