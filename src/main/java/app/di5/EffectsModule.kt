/*
 * Registers the effects graph as singletons in a Koin module's root scope. Each definition pairs a
 * type, an optional name qualifier and the provider object that builds it. BackendEffectsProvider
 * and EffectsRepositoryProvider resolve AssetResourceManager, ColorEffectRepository and
 * EffectsLocalDataSource, which are also registered here. Every definition except EffectsState
 * joins the module's eager instances only when the module's created-at-start flag is set.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di5

import app.effects.AssetResourceManager
import app.effects.ColorEffectRepository
import ar.renrenix.ArEffectRepository
import ar.renrenix.EffectsState
import data.local.effects.EffectsLocalDataSource
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.registry.ScopeRegistry

/**
 * Together with the file-level suppressions, this lets the object use Koin's internal registration
 * members such as _createdAtStart and indexPrimaryType.
 */
@OptIn(KoinInternalApi::class)
internal object EffectsModule : (Module) -> Unit {

    override fun invoke(registry: Module) {
        // Every definition below is tied to the root scope, so its instance lives for the whole
        // Koin application rather than a child scope.
        val rootQualifier = ScopeRegistry.rootScopeQualifier
        // Singleton kind means each definition builds one instance, which every lookup then
        // shares.
        val kind = Kind.Singleton
        val localDataSource = BundlePlayerRestorer.attach(
            BeanDefinition(rootQualifier, EffectsLocalDataSource::class, null, EffectsDatabaseProvider, kind),
            registry
        )
        val eagerInstances = registry.eagerInstances
        // Read once here; this single flag decides the eager registration of every definition that
        // follows except EffectsState.
        val createdAtStart = registry._createdAtStart
        if (createdAtStart) {
            eagerInstances.add(localDataSource)
        }
        // The backendArEffectsRepository qualifier is needed to retrieve this binding; an
        // unqualified ArEffectRepository lookup does not reach it.
        val backendRepository = BundlePlayerRestorer.attach(
            BeanDefinition(
                rootQualifier,
                ArEffectRepository::class,
                StringQualifier("backendArEffectsRepository"),
                BackendEffectsProvider,
                kind
            ),
            registry
        )
        if (createdAtStart) {
            eagerInstances.add(backendRepository)
        }
        val colorEffectRepository = BundlePlayerRestorer.attach(
            BeanDefinition(rootQualifier, ColorEffectRepository::class, null, EffectsCloudRepositoryProvider, kind),
            registry
        )
        if (createdAtStart) {
            eagerInstances.add(colorEffectRepository)
        }
        // Always created eagerly, whatever the module's own setting
        val effectsState = SingleInstanceFactory(
            BeanDefinition(rootQualifier, EffectsState::class, null, EffectsRepositoryProvider, kind)
        )
        // EffectsState is indexed directly, bypassing BundlePlayerRestorer.attach.
        // Its provider resolves EffectsLocalDataSource, AssetResourceManager and
        // ColorEffectRepository, all registered in this module.
        registry.indexPrimaryType(effectsState)
        eagerInstances.add(effectsState)
        // BackendEffectsProvider reads this String lazily through the same arEffectsCloudUrl
        // qualifier.
        val cloudUrl = BundlePlayerRestorer.attach(
            BeanDefinition(rootQualifier, String::class, StringQualifier("arEffectsCloudUrl"), EmptyStringProvider, kind),
            registry
        )
        if (createdAtStart) {
            eagerInstances.add(cloudUrl)
        }
        // Bound to the raw Set type plus the prioritizedMasks qualifier, so a lookup must supply
        // both.
        val prioritizedMasks = BundlePlayerRestorer.attach(
            BeanDefinition(rootQualifier, Set::class, StringQualifier("prioritizedMasks"), EmptySetProvider, kind),
            registry
        )
        if (createdAtStart) {
            eagerInstances.add(prioritizedMasks)
        }
        // This one instance is shared by both AssetEffectsProvider builds, LocalEffectsSource's
        // directories and ColorEffectRepository.
        val assetResourceManager = BundlePlayerRestorer.attach(
            BeanDefinition(rootQualifier, AssetResourceManager::class, null, EffectsStorageProvider, kind),
            registry
        )
        if (createdAtStart) {
            eagerInstances.add(assetResourceManager)
        }
    }

}
