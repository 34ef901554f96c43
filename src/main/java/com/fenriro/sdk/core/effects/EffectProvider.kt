package com.fenriro.sdk.core.effects

/**
 * Delivers the effect that an [Effect] or a picker item stands for; each call may build a new one.
 */
interface EffectProvider<T> {
    fun provide(): T
}
