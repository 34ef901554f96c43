package data.local.effects

import android.util.Log
import data.result.EffectsLoadingResult

suspend fun getEffectsList(dataSource: EffectsLocalDataSource): EffectsLoadingResult {
    try {
        val effects = dataSource.dao.getEffects()
        // An empty table still yields Success with an empty list, not Error.
        return EffectsLoadingResult.Success(effects)
    } catch (e: Exception) {
        Log.w("EffectsLocalDataSource", e)
        return EffectsLoadingResult.Error(e)
    }
}
