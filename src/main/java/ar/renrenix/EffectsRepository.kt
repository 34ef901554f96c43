/*
 * Supplies AR effects from a local data source and seeds that store from bundled assets. Reads
 * either observe the store as LiveData, with each emission wrapped in WrapEffectsList, or run a
 * single lookup on the data source's own dispatcher. setFavoriteIds loads the favourite mask
 * effects synchronously on the calling thread. It then launches a background job that loads the
 * remaining mask effects and the color effects, clears the previously stored initial effects, and
 * saves one combined list with the favourites first.
 */
package ar.renrenix

import android.content.res.AssetManager
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.effects.AssetEffectsProvider
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import data.local.effects.EffectsLocalDataSource
import data.local.effects.WrapEffectsList
import data.local.effects.deleteInitialEffects
import data.local.effects.getEffectsByName
import data.local.effects.getEffectsList
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EffectsRepository(
        private val dataSource: EffectsLocalDataSource,
        private val effectsLoader: AssetEffectsProvider,
        private val assetManager: AssetManager
    ) : ArEffectRepository {

    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    override fun getEffectsLiveData(): LiveData<EffectsLoadingResult<List<ArEffect>>> {
        return dataSource.dao.observeEffects().map { WrapEffectsList(it) }
    }

    override suspend fun fetchEffects(): EffectsLoadingResult<List<ArEffect>> {
        return withContext(dataSource.ioDispatcher) {
            getEffectsList(dataSource)
        }
    }

    override suspend fun downloadEffect(effect: ArEffect): EffectsLoadingResult<ArEffect> {
        return withContext(dataSource.ioDispatcher) {
            getEffectsByName(dataSource, effect.name)
        }
    }

    // Loads the prioritized effects right away, the remaining ones in the background.
    override fun setFavoriteIds(ids: Set<String>) {
        // A null listing from the asset manager becomes an empty list. With assets [a, b, c] and
        // ids {b, x}, remainingAssets is [a, c], while x is still passed to the prioritized load.
        val assets = assetManager.list("bnb-resources/effects")?.asList().orEmpty()
        val remainingAssets = assets - ids
        // Uses the monotonic elapsedRealtime clock, so the measured time is unaffected by
        // wall-clock changes.
        val elapsed: Long = SystemClock.elapsedRealtime()
        // Runs on the caller's thread, and setFavoriteIds does not continue until the favourite
        // effects are loaded.
        val prioritizedEffects = effectsLoader.loadMaskEffects(ids.toList())
        val loadElapsed: Long = SystemClock.elapsedRealtime() - elapsed // Elapsed time in milliseconds

        Log.d("EffectsRepository", "prepare local effects: available = $assets, prioritized = $ids, remaining = $remainingAssets, " +
                "time to load prioritized = $loadElapsed ")

        // Not awaited: setFavoriteIds returns as soon as this job is launched on the IO
        // dispatcher.
        GlobalScope.launch(ioDispatcher) {
            prepareInitialEffects(prioritizedEffects = prioritizedEffects, restEffects = remainingAssets)
        }
    }

    private suspend fun prepareInitialEffects(prioritizedEffects: List<ArEffect>, restEffects: List<String>) {
        // Both loads start and run concurrently with the delete. coroutineScope returns only after
        // all children finish, and a failure in any of them cancels the rest, so nothing is saved.
        coroutineScope {
            val initialMaskEffectsDeferred = async {
                effectsLoader.loadMaskEffects(restEffects)
            }

            val initialColorEffectsDeferred = async {
                effectsLoader.loadColorEffects()
            }

            // The old initial effects are cleared before the save below, so the delete cannot
            // remove the fresh list.
            withContext(dataSource.ioDispatcher) {
                deleteInitialEffects(dataSource)
            }

            val initialMaskEffects = initialMaskEffectsDeferred.await()
            val initialColorEffects = initialColorEffectsDeferred.await()
            // The saved order is favourites first, then the remaining masks, then the color
            // effects.
            val initialEffects = prioritizedEffects +  initialMaskEffects + initialColorEffects
            dataSource.saveEffects(initialEffects)
        }
    }
}
