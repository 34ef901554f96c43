package app.di5

import android.net.ConnectivityManager
import app.download.LocalEffectsSource
import app.download.NetworkConfig
import app.effects.AssetEffectsProvider
import app.effects.AssetResourceManager
import app.effects.MaskEffectsSource
import ar.renrenix.BackendEffectsRepository
import com.fenriro.sdk.ve.media.x_2
import data.local.effects.EffectsLocalDataSource
import extensions.androidApplication
import extensions.androidContext
import network.ConnectivityMonitor
import parameter.ParametersHolder
import app.auth.AuthToken
import scope.KoinScope

/**
 * Builds the backend ArEffectRepository. Each call creates its own ConnectivityMonitor and
 * NetworkConfig, so nothing network-related is shared between instances.
 */
internal object BackendEffectsProvider : (KoinScope, ParametersHolder) -> Any {

    override fun invoke(scope: KoinScope, parameters: ParametersHolder): Any {
        val connectivityManager = scope.androidContext().getSystemService("connectivity") as ConnectivityManager
        val connectivityMonitor = ConnectivityMonitor(connectivityManager)
        val networkConfig = NetworkConfig(connectivityMonitor)
        val effectsApi = networkConfig.effectsApi
        val assetResourceManager = scope.get(null, AssetResourceManager::class, null) as AssetResourceManager
        val arEffectsCloudUrl = AuthToken("arEffectsCloudUrl")
        // Lazy, so the cloud URL is looked up only when first used, not while this provider runs.
        // The qualifier must match the "arEffectsCloudUrl" registration in EffectsModule.
        val cloudUrl = lazy { scope.get(null, String::class, arEffectsCloudUrl) }
        val localSource = LocalEffectsSource(
            effectsApi = effectsApi,
            cloudUrl = cloudUrl,
            effectsDir = assetResourceManager.effectsDir,
            previewsDir = assetResourceManager.previewsDir
        )
        // This asset provider is separate from the one built in EffectsRepositoryProvider. Both
        // use the scope's single AssetResourceManager and MaskEffectsSource.
        val assets = AssetEffectsProvider(
            application = scope.androidApplication(),
            assetResourceManager = assetResourceManager,
            mediaUtils = x_2(),
            maskEffectsSource = scope.get(null, MaskEffectsSource::class, null) as MaskEffectsSource
        )
        val effectsLocalDataSource = scope.get(null, EffectsLocalDataSource::class, null) as EffectsLocalDataSource
        return BackendEffectsRepository(
            localSource = localSource,
            localRepository = effectsLocalDataSource,
            assets = assets,
            mediaUtils = x_2(),
            effectAssets = scope.androidContext().assets
        )
    }

}
