package com.fenriro.sdk.core.effects

/**
 * Describes an AR effect's path, background separation, touch use, auto-stop and duration.
 */
data class ArEffectInfo(
    /**
     * ar effect path
     */
    val path: String = "",
    val usesBgSeparation: Boolean = false,
    val usesTouches: Boolean = false,
    val withAutoStop: Boolean = false,
    val effectDuration: Long = 0L
)
