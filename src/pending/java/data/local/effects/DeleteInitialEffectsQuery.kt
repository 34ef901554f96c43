package data.local.effects

import d7.c0_2
import d7.v_2

class DeleteInitialEffectsQuery(__db: v_2) : c0_2(__db) {
    override fun c(): String {
        // Matches only NULL eTag; any row holding an eTag value is kept.
        val _query: String = "DELETE FROM areffect WHERE eTag IS NULL"
        return _query
    }
}
