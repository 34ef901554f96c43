/*
 * Maps an effect descriptor to its display name by resolving its nameRes string resource through
 * the held Context.
 */
package app.di6

import android.content.Context
import app.effects2.EffectDescriptor

class EffectNameMapper(private val context: Context) : (EffectDescriptor<*>) -> String {

    override fun invoke(effect: EffectDescriptor<*>): String {
        return context.getString(effect.nameRes)
    }
}
