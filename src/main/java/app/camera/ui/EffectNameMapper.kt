/*
 * Returns the name of the effect's underlying AR effect, which can serve as a sort key.
 */
package app.camera.ui

import com.fenriro.sdk.core.effects.CheckableArEffect

internal class EffectNameMapper : Function1<CheckableArEffect, String> {
    override fun invoke(effect: CheckableArEffect): String {
        return effect.arEffect.name
    }
}
