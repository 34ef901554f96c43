/*
 * Looks up one effect by name and wraps the outcome: a found row becomes Success, no row becomes
 * Error with EffectNotFoundException, and any thrown Exception is logged as a warning and returned
 * as Error.
 */
package data.local.effects

import android.util.Log
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.EffectNotFoundException
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult

suspend fun getEffectsByName(
    dataSource: EffectsLocalDataSource,
    name: String?
): EffectsLoadingResult<ArEffect> {
    try {
        val effect = dataSource.dao.findEffect(name)
        return if (effect == null) {
            EffectsLoadingResult.Error(EffectNotFoundException())
        } else {
            EffectsLoadingResult.Success(effect)
        }
    } catch (e: Exception) {
        Log.w("EffectsLocalDataSource", e)
        return EffectsLoadingResult.Error(e)
    }
}
