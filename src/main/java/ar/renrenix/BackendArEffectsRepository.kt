/*
 * Merges a list of effects from a loading source with the effects kept in a local store, saves the
 * merged result and exposes stored effects as observable data. fetchEffects loads the source list,
 * reads the stored list, reconciles the two by name and eTag, deletes stale entries along with
 * their files, saves the result and then reads the store again. downloadEffect resolves a
 * directory for an effect and saves a copy that points at it. setFavoriteIds loads the requested
 * mask effects right away and the rest in the background, then replaces the initial effects in the
 * store.
 */
package ar.renrenix

import android.content.res.AssetManager
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.download.LocalEffectsSource
import app.effects.AssetEffectsProvider
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import com.fenriro.sdk.ve.media.x_2
import data.local.effects.EffectsLocalDataSource
import data.local.effects.WrapEffectsList
import data.local.effects.deleteEffect
import data.local.effects.deleteInitialEffects
import data.local.effects.getEffectsList
import data.local.effects.saveEffect
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class BackendArEffectsRepository(
        private val assetStore: LocalEffectsSource,
        private val effectsStore: EffectsLocalDataSource,
        private val lutsCache: AssetEffectsProvider,
        @Suppress("UNUSED_PARAMETER")
        private val mediaUtils: x_2,
        private val assets: AssetManager,
        private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ArEffectRepository {

    /**
     * Every change to the stored effects is re-emitted, wrapped by WrapEffectsList into a loading
     * result.
     */
    override fun getEffectsLiveData(): LiveData<EffectsLoadingResult<List<ArEffect>>> {
        return effectsStore.dao.observeEffects().map { WrapEffectsList(it) }
    }

    override suspend fun fetchEffects(): EffectsLoadingResult<List<ArEffect>> {
        try {
            // The cloud's list is loaded first; if that fails, the result is returned and the
            // stored list is left untouched.
            var result: EffectsLoadingResult<List<ArEffect>> = withContext(assetStore.dispatcher) { assetStore.loadEffects() }
            if (result is EffectsLoadingResult.Success) {
                // A mutable copy, so stored entries can be appended to it or replace source
                // entries by index.
                val assets = result.effects.toMutableList()

                result = withContext(effectsStore.ioDispatcher) { getEffectsList(effectsStore) }
                if (result is EffectsLoadingResult.Success) {
                    val backend = result.effects
                    backend.forEach { stored ->
                        if (stored.eTag == null) {
                            assets += stored
                        } else {
                            // Stored and source entries are paired by name.
                            val index = assets.indexOfFirst { it.name == stored.name }
                            // A stored entry with an eTag and no matching name in the source is
                            // removed. If its files exist but deleting them fails, its row is kept
                            // in the store.
                            if (index == -1) {
                                withContext(ioDispatcher) {
                                    val file = File(stored.uri)
                                    if (file.exists()) {
                                        if (file.deleteRecursively()) {
                                            deleteEffect(effectsStore, stored)
                                        }
                                    } else {
                                        deleteEffect(effectsStore, stored)
                                    }
                                }
                            } else {
                                // The eTags match but arType differs, so the stored entry is kept
                                // with the source's arType.
                                if (assets[index].eTag == stored.eTag && assets[index].arType != stored.arType) {
                                    assets[index] = stored.copy(arType = assets[index].arType)
                                } else {
                                    // The eTags match, so the stored entry replaces the source
                                    // entry. If the eTags differ, the source entry stays in the
                                    // list.
                                    if (assets[index].eTag == stored.eTag) {
                                        assets[index] = stored
                                    }
                                }
                            }
                        }
                    }

                    effectsStore.saveEffects(assets)
                } else {
                    return result
                }
            } else {
                return result
            }
        } catch (e: Exception) {
            Log.w("BackendEffectsRepo", e)
            return EffectsLoadingResult.Error(e)
        }

        // The store is read again so that the returned list matches what was saved.
        return withContext(effectsStore.ioDispatcher) { getEffectsList(effectsStore) }
    }

    override suspend fun downloadEffect(effect: ArEffect): EffectsLoadingResult<ArEffect> {
        return when (val result = withContext(assetStore.dispatcher) { assetStore.getParentDir(effect.uri) }) {
            is EffectsLoadingResult.Success -> {
                val dir = result.effects
                // For example, dir "/d/e1" gives preview "/d/e1/preview.png".
                val downloadedEffect = effect.copy(uri = dir, preview = "$dir/preview.png")
                withContext(effectsStore.ioDispatcher) {
                    saveEffect(effectsStore, downloadedEffect)
                }
                EffectsLoadingResult.Success(downloadedEffect)
            }
            else -> result as EffectsLoadingResult.Error
        }
    }

    override fun setFavoriteIds(set: Set<String>) {
        // Names of the bundled effects under "bnb-resources/effects". A null listing becomes an
        // empty list.
        val assets = assets.list("bnb-resources/effects")?.toList() ?: emptyList()
        // For example, assets [a, b, c] and set [b, d] give configs [a, c]. d is still passed on
        // for prioritized loading.
        val configs = assets - set
        val start = SystemClock.elapsedRealtime()
        val prioritizedList = set.toList()
        // Runs on the calling thread and blocks until the prioritized effects are loaded. The
        // elapsed time is logged.
        val prioritized = lutsCache.loadMaskEffects(prioritizedList)
        val time = SystemClock.elapsedRealtime() - start
        Log.d("EffectsRepository", "prepare backend effects: available = $assets, prioritized = $set, remaining = $configs, time to load prioritized = $time ")

        // Launched in GlobalScope, so setFavoriteIds returns before the remaining effects are
        // saved.
        GlobalScope.launch(ioDispatcher) {
            val masks = async { lutsCache.loadMaskEffects(configs) }
            val luts = async { lutsCache.loadColorEffects() }
            // Initial effects are deleted while both loads run, before anything is saved.
            withContext(effectsStore.ioDispatcher) { deleteInitialEffects(effectsStore) }
            val maskEffects = masks.await() + prioritized
            val lutEffects = luts.await()
            // Color effects come first, then the remaining masks, then the prioritized masks.
            effectsStore.saveEffects(lutEffects + maskEffects)
        }
    }
}
