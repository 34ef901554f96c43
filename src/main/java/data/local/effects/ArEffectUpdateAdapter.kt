package data.local.effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

class ArEffectUpdateAdapter(database: RoomDatabase) : EntityDeletionOrUpdateAdapter<ArEffect>(database) {
    private val columns = ArEffectInsertionAdapter(database)

    /** The row's columns at 1 to 8 as the insertion adapter binds them, and its id again at 9. */
    public override fun bind(statement: SupportSQLiteStatement, value: ArEffect) {
        columns.bind(statement, value)
        statement.bindLong(9, value.id.toLong())
    }

    override fun createQuery(): String {
        // Nine placeholders: eight SET values, then the id again for WHERE.
        return "UPDATE OR ABORT `ArEffect` SET `id` = ?,`name` = ?,`uri` = ?,`preview` = ?,`eTag` = ?,`isDefault` = ?,`typeId` = ?,`arType` = ? WHERE `id` = ?"
    }
}
