/*
 * Stores one effect, replacing any row with the same id; exceptions are not caught.
 */
package data.local.effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect

suspend fun saveEffect(dataSource: EffectsLocalDataSource, effect: ArEffect) {
    dataSource.dao.insertEffect(effect)
}
