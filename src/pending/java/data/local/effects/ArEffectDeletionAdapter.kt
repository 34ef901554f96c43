package data.local.effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import d7.g_2
import d7.v_2
import data.sqlite.f_2

class ArEffectDeletionAdapter(database: v_2) : g_2<ArEffect>(database) {
    override fun e(statement: f_2, value: ArEffect) {
        // Only id is bound, so the other fields of value have no effect on which row is deleted.
        statement.f0(1, value.id.toLong())
    }

    override fun c(): String {
        return "DELETE FROM `ArEffect` WHERE `id` = ?"
    }
}
