/*
 * Loads the whole table and wraps it in Success, which may hold an empty list; any Exception from
 * the read is logged and returned as Error instead.
 */
package data.local.effects

import android.util.Log
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult

suspend fun getEffectsList(dataSource: EffectsLocalDataSource): EffectsLoadingResult<List<ArEffect>> {
    try {
        val effects = dataSource.dao.getEffects()
        return EffectsLoadingResult.Success(effects)
    } catch (e: Exception) {
        Log.w("EffectsLocalDataSource", e)
        return EffectsLoadingResult.Error(e)
    }
}
