package data.local.effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase

class ArEffectUpdateAdapter(database: RoomDatabase) : EntityDeletionOrUpdateAdapter<ArEffect>(database) {
    override fun createQuery(): String {
        // Nine placeholders: eight SET values, then the id again for WHERE.
        return "UPDATE OR ABORT `ArEffect` SET `id` = ?,`name` = ?,`uri` = ?,`preview` = ?,`eTag` = ?,`isDefault` = ?,`typeId` = ?,`arType` = ? WHERE `id` = ?"
    }
}
