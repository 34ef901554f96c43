/*
 * Predicate that matches a visual timed effect when its drawable uuid equals the reference
 * effect's drawable uuid, ignoring every other field.
 */
package app.editor2

import app.effects.model.TimedEffect
import app.effects.model.VisualTimedEffect

internal class EffectTypeMatcher(
    private val expectedType: TimedEffect<*>,
    ) : (VisualTimedEffect) -> Boolean {

    override fun invoke(effect: VisualTimedEffect): Boolean = effect.drawableUuid == expectedType.drawableUuid
}
