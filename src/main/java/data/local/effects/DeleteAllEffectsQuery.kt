/*
 * A shared statement with no parameters that deletes every row of areffect.
 */
package data.local.effects

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class DeleteAllEffectsQuery(__db: RoomDatabase) : SharedSQLiteStatement(__db) {
    override fun createQuery(): String {
        return "DELETE FROM areffect"
    }
}
