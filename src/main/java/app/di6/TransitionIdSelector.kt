/*
 * Key selector that returns a transition provider's id, which EffectsListDefinition uses to sort
 * transitions against the configured order.
 */
package app.di6

import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider

object TransitionIdSelector : (TransitionEffectProvider<*>) -> String {
    override fun invoke(provider: TransitionEffectProvider<*>): String {
        return provider.id
    }
}
