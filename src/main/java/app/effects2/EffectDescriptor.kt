package app.effects2

import com.fenriro.sdk.core.effects.EffectProvider

/**
 * An effect provider that also exposes its class, id, name, color and icon resources.
 */
interface EffectDescriptor<T> : EffectProvider<T> {
    val clazz: Class<out T>

    val colorRes: Int

    val iconRes: Int

    val id: String

    val nameRes: Int
}
