package com.fenriro.sdk.effects.ve.transitions

import com.fenriro.sdk.core.effects.EffectProvider

/**
 * A transition in the editor's list: its class, thumbnail, icon and title resources and its id.
 */
interface TransitionEffectProvider<T> : EffectProvider<T> {
    val clazz: Class<out T>
    val thumbRes: Int
    val iconRes: Int
    val titleRes: Int
    val id: String
}
