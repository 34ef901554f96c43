/*
 * Builds and binds the INSERT OR REPLACE statement that the DAO's two insert methods run for
 * ArEffect rows. createQuery fixes the eight columns and bind fills each one by position, writing
 * SQL NULL for absent text.
 */
package data.local.effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

class ArEffectInsertionAdapter(database: RoomDatabase) : EntityInsertionAdapter<ArEffect>(database) {
    /**
     * Binds by 1-based position matching the column list in createQuery(): id=1, name=2, uri=3, preview=4,
     * eTag=5, isDefault=6, typeId=7, arType=8. The two must change together.
     */
    public override fun bind(statement: SupportSQLiteStatement, value: ArEffect) {
        statement.bindLong(1, value.id.toLong())
        if (value.name == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, value.name!!)
        }
        if (value.uri == null) {
            statement.bindNull(3)
        } else {
            statement.bindString(3, value.uri!!)
        }
        if (value.preview == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, value.preview!!)
        }
        if (value.eTag == null) {
            statement.bindNull(5)
        } else {
            statement.bindString(5, value.eTag!!)
        }
        // true is stored as 1 and false as 0, which the DAO's readers turn back into a Boolean by
        // testing for nonzero.
        statement.bindLong(6, (if (value.isDefault) 1 else 0).toLong())
        statement.bindLong(7, value.typeId.toLong())
        if (value.arType == null) {
            statement.bindNull(8)
        } else {
            statement.bindString(8, value.arType!!)
        }
    }

    override fun createQuery(): String {
        // OR REPLACE replaces a row that has the same id instead of rejecting it; SQLite treats
        // `ArEffect` and areffect as the same table because table names ignore case.
        return "INSERT OR REPLACE INTO `ArEffect` (`id`,`name`,`uri`,`preview`,`eTag`,`isDefault`,`typeId`,`arType`) VALUES (?,?,?,?,?,?,?,?)"
    }
}
