package data.local.effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import d7.g_2
import d7.v_2

class ArEffectUpdateAdapter(database: v_2) : g_2<ArEffect>(database) {
    override fun c(): String {
        // Nine placeholders: eight SET values, then the id again for WHERE.
        return "UPDATE OR ABORT `ArEffect` SET `id` = ?,`name` = ?,`uri` = ?,`preview` = ?,`eTag` = ?,`isDefault` = ?,`typeId` = ?,`arType` = ? WHERE `id` = ?"
    }
}
