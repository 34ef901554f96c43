package app.di.editor

import app.effects.ui.DurationFormatter

/**
 * Returns a new instance on every call; scope is not used.
 */
object FilterChainFactory : (v90.b_2, s90.a_2) -> DurationFormatter {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): DurationFormatter = DurationFormatter()
}
