package app.di.editor

import app.timeformat.TenthsFormat

/**
 * Returns a new instance on every call; scope is not used.
 */
object MediaStoreSingle : (v90.b_2, s90.a_2) -> TenthsFormat {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): TenthsFormat = TenthsFormat()
}
