/*
 * Turns an ArEffect into a delete by primary key: bind sets only the id at position 1, so the
 * other fields of the value never affect which row is removed.
 */
package data.local.effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

class ArEffectDeletionAdapter(database: RoomDatabase) : EntityDeletionOrUpdateAdapter<ArEffect>(database) {
    public override fun bind(statement: SupportSQLiteStatement, value: ArEffect) {
        statement.bindLong(1, value.id.toLong())
    }

    override fun createQuery(): String {
        return "DELETE FROM `ArEffect` WHERE `id` = ?"
    }
}
