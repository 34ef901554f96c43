/*
 * Predicate that accepts only visual timed effects whose drawable type equals 8.
 */
package app.effects.model

class TransitionTypeFilter : Function1<VisualTimedEffect, Boolean> {
    private val type = 8

    override fun invoke(effect: VisualTimedEffect): Boolean {
        return effect.drawable.type == type
    }
}
