/*
 * Koin definition function that assembles the backend-qualified ArEffectRepository. It resolves
 * the shared AssetResourceManager, ColorEffectRepository and EffectsLocalDataSource from the
 * scope. It pairs the effects API with the storage directories in a LocalEffectsSource and wraps
 * the colour cache in an AssetEffectsProvider. Both then go into BackendArEffectsRepository
 * together with the app's AssetManager.
 */
package app.di5

import android.content.Context
import android.net.ConnectivityManager
import app.download.LocalEffectsSource
import app.download.NetworkConfig
import app.effects.AssetEffectsProvider
import app.effects.AssetResourceManager
import app.effects.ColorEffectRepository
import app.network.interceptors.NetworkCheckInterceptor
import ar.renrenix.BackendArEffectsRepository
import com.fenriro.sdk.ve.media.x_2
import data.local.effects.EffectsLocalDataSource
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Builds the backend ArEffectRepository. Each call creates its own NetworkCheckInterceptor and
 * NetworkConfig, so nothing network-related is shared between instances.
 */
internal object BackendEffectsProvider : (Scope, ParametersHolder) -> Any {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The cast to the non-null ConnectivityManager throws if the system returns no
        // connectivity service.
        val connectivityManager = scope.androidContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connectivityMonitor = NetworkCheckInterceptor(connectivityManager)
        val networkConfig = NetworkConfig(connectivityMonitor)
        val effectsApi = networkConfig.effectsApi
        val assetResourceManager = scope.get<AssetResourceManager>()
        val arEffectsCloudUrl = StringQualifier("arEffectsCloudUrl")
        // Lazy defers the qualified String lookup until LocalEffectsSource first reads it, then
        // keeps that value, so building this repository does not resolve the URL.
        val cloudUrl = lazy { scope.get<String>(arEffectsCloudUrl) }
        val localSource = LocalEffectsSource(
            effectsApi = effectsApi,
            cloudUrl = cloudUrl,
            effectsDir = assetResourceManager.effectsDir,
            previewsDir = assetResourceManager.previewsDir
        )
        // This asset provider is separate from the one built in EffectsRepositoryProvider. Both
        // use the scope's single AssetResourceManager and ColorEffectRepository.
        val assets = AssetEffectsProvider(
            scope.androidApplication(),
            assetResourceManager,
            x_2(),
            scope.get<ColorEffectRepository>()
        )
        val effectsLocalDataSource = scope.get<EffectsLocalDataSource>()
        // Returned as Any; Koin hands it out under the ArEffectRepository binding and the
        // backendArEffectsRepository qualifier that EffectsModule declares.
        return BackendArEffectsRepository(
            localSource,
            effectsLocalDataSource,
            assets,
            x_2(),
            scope.androidContext().assets
        )
    }

}
