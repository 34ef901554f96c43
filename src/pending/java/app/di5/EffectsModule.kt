package app.di5

import app.effects.AssetResourceManager
import app.effects.MaskEffectsSource
import app.registry.ResourceRegistry
import app.value.SingleInstanceProvider
import ar.renrenix.ArEffectRepository
import ar.renrenix.EffectsState
import data.local.effects.EffectsLocalDataSource
import definition.BeanDefinition
import definition.BeanKind
import koin.ScopeRegistry
import app.auth.AuthToken

/**
 * Registers the effects singletons in the root scope. Each one is eager only when
 * registry.createdAtStart is set, except EffectsState.
 */
internal object EffectsModule : (ResourceRegistry) -> Unit {

    override fun invoke(registry: ResourceRegistry) {
        val rootQualifier = ScopeRegistry.rootQualifier
        val kind = BeanKind.Singleton
        val localDataSource = SingleDefinitions.register(
            BeanDefinition(rootQualifier, EffectsLocalDataSource::class, null, EffectsDatabaseProvider, kind),
            registry
        )
        val eagerInstances = registry.eagerInstances
        val createdAtStart = registry.createdAtStart
        if (createdAtStart) {
            eagerInstances.add(localDataSource)
        }
        // Qualified as "backendArEffectsRepository", so consumers must request ArEffectRepository
        // with that qualifier to get this instance.
        val backendRepository = SingleDefinitions.register(
            BeanDefinition(
                rootQualifier,
                ArEffectRepository::class,
                AuthToken("backendArEffectsRepository"),
                BackendEffectsProvider,
                kind
            ),
            registry
        )
        if (createdAtStart) {
            eagerInstances.add(backendRepository)
        }
        val maskEffectsSource = SingleDefinitions.register(
            BeanDefinition(rootQualifier, MaskEffectsSource::class, null, EffectsCloudRepositoryProvider, kind),
            registry
        )
        if (createdAtStart) {
            eagerInstances.add(maskEffectsSource)
        }
        // Always created eagerly, whatever the module's own setting
        val effectsState = SingleInstanceProvider(
            BeanDefinition(rootQualifier, EffectsState::class, null, EffectsRepositoryProvider, kind)
        )
        // EffectsState is added through addFactory directly, bypassing SingleDefinitions.register.
        // Its provider resolves EffectsLocalDataSource, AssetResourceManager and
        // MaskEffectsSource, all registered in this module.
        registry.addFactory(effectsState)
        eagerInstances.add(effectsState)
        // The qualifier name must match the one BackendEffectsProvider looks up.
        val cloudUrl = SingleDefinitions.register(
            BeanDefinition(rootQualifier, String::class, AuthToken("arEffectsCloudUrl"), EmptyStringProvider, kind),
            registry
        )
        if (createdAtStart) {
            eagerInstances.add(cloudUrl)
        }
        // Registered under the raw Set type, so lookups must use Set with the "prioritizedMasks"
        // qualifier.
        val prioritizedMasks = SingleDefinitions.register(
            BeanDefinition(rootQualifier, Set::class, AuthToken("prioritizedMasks"), EmptySetProvider, kind),
            registry
        )
        if (createdAtStart) {
            eagerInstances.add(prioritizedMasks)
        }
        val assetResourceManager = SingleDefinitions.register(
            BeanDefinition(rootQualifier, AssetResourceManager::class, null, EffectsStorageProvider, kind),
            registry
        )
        if (createdAtStart) {
            eagerInstances.add(assetResourceManager)
        }
    }

}
