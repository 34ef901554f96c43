package data.local.effects

import d7.c0_2
import d7.v_2

class DeleteAllEffectsQuery(__db: v_2) : c0_2(__db) {
    override fun c(): String {
        // With no WHERE clause, every row in areffect is removed.
        val _query: String = "DELETE FROM areffect"
        return _query
    }
}
