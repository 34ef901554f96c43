package data.local.effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EffectsLocalDataSource(private val effectDao: EffectDao) {
    private val ioDispatcher = Dispatchers.IO

    suspend fun saveEffects(effects: List<ArEffect>): Unit {
        // The insert runs on the IO dispatcher so callers on the main thread are not blocked; the
        // function returns once the insert has finished.
        withContext(ioDispatcher) {
            effectDao.insertEffects(effects)
        }
    }
}
