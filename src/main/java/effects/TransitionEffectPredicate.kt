package effects

import app.effects.model.VisualTimedEffect

/**
 * Matches the transitions among applied visual effects: their drawables are of type 8.
 */
class TransitionEffectPredicate : (VisualTimedEffect) -> Boolean {
    override fun invoke(effect: VisualTimedEffect): Boolean = effect.drawable.type == 8
}
