package data.local.effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import d7.h_2
import d7.v_2
import data.sqlite.f_2

class ArEffectInsertionAdapter(database: v_2) : h_2<ArEffect>(database) {
    /**
     * Binds by 1-based position matching the column list in c(): id=1, name=2, uri=3, preview=4,
     * eTag=5, isDefault=6, typeId=7, arType=8. The two must change together.
     */
    override fun e(statement: f_2, value: ArEffect) {
        statement.f0(1, value.id.toLong())
        if (value.name == null) {
            statement.v0(2)
        } else {
            statement.Y(2, value.name!!)
        }
        if (value.uri == null) {
            statement.v0(3)
        } else {
            statement.Y(3, value.uri!!)
        }
        if (value.preview == null) {
            statement.v0(4)
        } else {
            statement.Y(4, value.preview!!)
        }
        if (value.eTag == null) {
            statement.v0(5)
        } else {
            statement.Y(5, value.eTag!!)
        }
        // Booleans are stored as 1 or 0, and the DAO reads any non-zero value as true.
        statement.f0(6, (if (value.isDefault) 1 else 0).toLong())
        statement.f0(7, value.typeId.toLong())
        if (value.arType == null) {
            statement.v0(8)
        } else {
            statement.Y(8, value.arType!!)
        }
    }

    override fun c(): String {
        // OR REPLACE overwrites a conflicting existing row instead of raising an error.
        return "INSERT OR REPLACE INTO `ArEffect` (`id`,`name`,`uri`,`preview`,`eTag`,`isDefault`,`typeId`,`arType`) VALUES (?,?,?,?,?,?,?,?)"
    }
}
