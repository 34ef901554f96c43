/*
 * Serves as an (Effect) -> Any? function that returns the effect's title.
 */
package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.core.effects.Effect

internal object EffectTitleMapper : (Effect) -> Any? {
    override fun invoke(effect: Effect) = effect.title
}
