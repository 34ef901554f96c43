/*
 * A predicate that returns true only when the effect's isLocal check passes.
 */
package app.camera.ui

import com.fenriro.sdk.core.effects.CheckableArEffect

internal class LocalEffectFilter : Function1<CheckableArEffect, Boolean> {
    override fun invoke(effect: CheckableArEffect): Boolean {
        return effect.isLocal()
    }
}
