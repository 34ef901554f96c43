/*
 * Removes all rows without an eTag through the DAO; exceptions are not caught.
 */
package data.local.effects

suspend fun deleteInitialEffects(dataSource: EffectsLocalDataSource) {
    dataSource.dao.deleteInitialEffects()
}
