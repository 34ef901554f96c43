/*
 * Saves AR effects through the DAO's insertEffects, running that call on the IO dispatcher instead
 * of the caller's context.
 */
package data.local.effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EffectsLocalDataSource(val dao: EffectDao) {
    val ioDispatcher = Dispatchers.IO

    suspend fun saveEffects(effects: List<ArEffect>): Unit {
        withContext(ioDispatcher) {
            dao.insertEffects(effects)
        }
    }
}
