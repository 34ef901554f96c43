/*
 * Picks an AR effect's name as the key used to order effects.
 */
package app.editor

import com.fenriro.sdk.arcloud.data.source.model.ArEffect

internal object EffectNameSelector : (ArEffect) -> String {
    override operator fun invoke(effect: ArEffect): String {
        return effect.name
    }
}
