/*
 * A shared statement that removes the rows whose eTag is NULL and leaves every row that has one.
 */
package data.local.effects

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class DeleteInitialEffectsQuery(__db: RoomDatabase) : SharedSQLiteStatement(__db) {
    override fun createQuery(): String {
        return "DELETE FROM areffect WHERE eTag IS NULL"
    }
}
