/*
 * Registers audio, API and network bindings into a Koin module, all in the root scope. Most
 * entries are singletons: a BeanDefinition pairs a type, an optional StringQualifier and a factory
 * object, then goes through BundlePlayerRestorer.attach together with the module. When the module
 * was created with createdAtStart, the provider that attach returns is added to the module's eager
 * instances. The Boolean flag and PlaybackPositionViewModel are factory-kind: they are indexed
 * straight into the module and never made eager. The file-level suppression and the opt-in let the
 * code reach Koin members that are not public API.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.callbacks

import app.audio.FlowUseCase
import app.audio.TallarelTrackSource
import app.audio.TrackLoadingErrorMapper
import app.garnerex.state.TallarelApiConfig
import app.garnerex.viewmodel.PlaybackPositionViewModel
import app.di5.BundlePlayerRestorer
import app.header.NetworkModule
import app.header.ParamMap
import app.tallarel.TallarelApiClient
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.registry.ScopeRegistry

@OptIn(KoinInternalApi::class)
object AppModuleDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        // Every definition below uses this qualifier, so each one belongs to the root scope and
        // resolves from it rather than from a child scope.
        val rootId = ScopeRegistry.rootScopeQualifier
        // Read once before any registration. When it is true, each singleton provider below joins
        // eagerInstances and is built when Koin starts instead of on its first lookup.
        val enabled = module._createdAtStart
        val factoryKind = Kind.Factory
        val singletonKind = Kind.Singleton

        // Has no qualifier, so a plain lookup of TrackLoadingErrorMapper by type finds this
        // definition.
        val trackLoadingErrorFactory = AudioCacheFactory
        // The eagerInstances check adds the provider that attach returns, not the BeanDefinition
        // itself.
        val trackLoadingErrorProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, TrackLoadingErrorMapper::class, null, trackLoadingErrorFactory, singletonKind),
            module
        )
        if (enabled) {
            module.eagerInstances.add(trackLoadingErrorProvider)
        }

        // TallarelTrackSource is registered twice. Only the qualifier strings "remoteTrackLoader"
        // and "localTrackLoader" tell the two apart, so lookups must pass the qualifier text.
        val remoteLoaderQualifier = StringQualifier("remoteTrackLoader")
        val playMusicFactory = PlayMusicFactory
        val remoteTrackLoaderProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, TallarelTrackSource::class, remoteLoaderQualifier, playMusicFactory, singletonKind),
            module
        )
        if (enabled) {
            module.eagerInstances.add(remoteTrackLoaderProvider)
        }

        // The type matches the remote loader. The distinct qualifier keeps the two definitions
        // under separate keys, so neither replaces the other.
        val localLoaderQualifier = StringQualifier("localTrackLoader")
        val durationExtractorFactory = AudioDurationExtractorFactory
        val localTrackLoaderProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, TallarelTrackSource::class, localLoaderQualifier, durationExtractorFactory, singletonKind),
            module
        )
        if (enabled) {
            module.eagerInstances.add(localTrackLoaderProvider)
        }

        val trackRepositoryFactory = TrackRepositoryFactory
        val tallarelApiClientProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, TallarelApiClient::class, null, trackRepositoryFactory, singletonKind),
            module
        )
        if (enabled) {
            module.eagerInstances.add(tallarelApiClientProvider)
        }

        // FlowUseCase is registered three times, under getPlayMusic, requestTrack and trackStatus.
        // Each lookup has to name one of these qualifiers to reach its instance.
        val playMusicQualifier = StringQualifier("getPlayMusic")
        val localTrackLoaderFactory = LocalTrackLoaderFactory
        val flowUseCaseProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, FlowUseCase::class, playMusicQualifier, localTrackLoaderFactory, singletonKind),
            module
        )
        if (enabled) {
            module.eagerInstances.add(flowUseCaseProvider)
        }

        val requestTrackQualifier = StringQualifier("requestTrack")
        val providerFactory = ProviderFactory
        val requestTrackProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, FlowUseCase::class, requestTrackQualifier, providerFactory, singletonKind),
            module
        )
        if (enabled) {
            module.eagerInstances.add(requestTrackProvider)
        }

        val trackStatusQualifier = StringQualifier("trackStatus")
        val resourceFactory = ResourceFactory
        val trackStatusProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, FlowUseCase::class, trackStatusQualifier, resourceFactory, singletonKind),
            module
        )
        if (enabled) {
            module.eagerInstances.add(trackStatusProvider)
        }

        // Unqualified singleton, so a lookup of TallarelApiConfig by type alone resolves here.
        val defaultTrackInfoFactory = DefaultTrackInfoFactory
        val tallarelApiConfigProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, TallarelApiConfig::class, null, defaultTrackInfoFactory, singletonKind),
            module
        )
        if (enabled) {
            module.eagerInstances.add(tallarelApiConfigProvider)
        }

        // Boolean is a widely used type, so this qualifier is all that identifies the flag.
        // Because the definition is factory-kind, TrackInfoValidator runs again on every lookup.
        val localGarneRexFlagQualifier = StringQualifier("useLocalAudioBrowserIfV1")
        // Indexed directly, with no attach call and no eagerInstances check, because a factory
        // instance is created per request.
        module.indexPrimaryType(FactoryInstanceFactory(
            BeanDefinition(rootId, Boolean::class, localGarneRexFlagQualifier, TrackInfoValidator, factoryKind)
        ))

        val apiKeyClientFactory = ApiKeyClientFactory
        val paramMapProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, ParamMap::class, null, apiKeyClientFactory, singletonKind),
            module
        )
        if (enabled) {
            module.eagerInstances.add(paramMapProvider)
        }

        // PlaybackPositionViewModel is factory-kind, so it is never added to observers.
        val audioDurationViewModelFactory = AudioDurationViewModelFactory
        // Each lookup builds a new PlaybackPositionViewModel.
        module.indexPrimaryType(FactoryInstanceFactory(
            BeanDefinition(rootId, PlaybackPositionViewModel::class, null, audioDurationViewModelFactory, factoryKind)
        ))

        // Singleton like the others, and eager under the same createdAtStart rule.
        val httpClientFactory = HttpClientFactory
        val networkModuleProvider = BundlePlayerRestorer.attach(
            BeanDefinition(rootId, NetworkModule::class, null, httpClientFactory, singletonKind),
            module
        )
        if (enabled) {
            module.eagerInstances.add(networkModuleProvider)
        }
    }
}
