/*
 * Deletes one effect by id through the DAO; exceptions are not caught.
 */
package data.local.effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect

suspend fun deleteEffect(dataSource: EffectsLocalDataSource, effect: ArEffect) {
    dataSource.dao.deleteEffect(effect)
}
