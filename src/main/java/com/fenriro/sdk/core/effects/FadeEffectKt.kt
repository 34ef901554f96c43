/*
 * Extension helpers fit a fade to a track's length and turn it into a volume factor. recalculated
 * clamps or rescales the durations, and fadedVolume uses hasFadeIn and hasFadeOut so a zero-length
 * side never divides by zero.
 */
package com.fenriro.sdk.core.effects

import kotlin.math.roundToLong

fun FadeEffect.recalculated(trackDuration: Long): FadeEffect {
    if (isEmpty()) {
        return copy()
    } else {
        // When the fades fit, each is only capped at half the track, e.g. 800 and 100 on a 1000 ms
        // track give 500 and 100.
        return if (fadeInDurationMs + fadeOutDurationMs < trackDuration) {
            copy(
                fadeInDurationMs = fadeInDurationMs.coerceIn(0L, trackDuration / 2),
                fadeOutDurationMs = fadeOutDurationMs.coerceIn(0L, trackDuration / 2)
            )
        } else {
            // Equal fades that overrun split the track, with rounding giving the odd millisecond
            // to fade-in: 1001 gives 501 and 500.
            if (fadeInDurationMs == fadeOutDurationMs) {
                val v = (trackDuration / 2F).roundToLong()
                FadeEffect(v, trackDuration - v)
            } else {
                // Unequal fades are scaled by track over sum and then capped at half, so 900 and
                // 300 on 600 ms become 300 and 150.
                val coef = trackDuration.toDouble() / (fadeInDurationMs + fadeOutDurationMs)
                val scaledFadeIn = (fadeInDurationMs * coef).roundToLong()
                val scaledFadeOut = (fadeOutDurationMs * coef).roundToLong()
                FadeEffect(
                    scaledFadeIn.coerceIn(0L, trackDuration / 2),
                    scaledFadeOut.coerceIn(0L, trackDuration / 2)
                )
            }
        }
    }
}

val FadeEffect.hasFadeOut: Boolean
    get() = fadeOutDurationMs > 0L

val FadeEffect.hasFadeIn: Boolean
    get() = fadeInDurationMs > 0L

fun FadeEffect.isEmpty(): Boolean {
    return fadeInDurationMs == 0L && fadeOutDurationMs == 0L
}

/**
 * The volume at positionMs of a track played over range: it rises linearly from 0 over the fade-in
 * after the range's start and falls to 0 over the fade-out before its end.
 */
fun fadedVolume(range: LongRange, volume: Float, fadeEffect: FadeEffect, positionMs: Int): Float {
    var factor = 1f
    if (fadeEffect.hasFadeIn) {
        factor = minOf(factor, (positionMs - range.first).coerceAtLeast(0L).toFloat() / fadeEffect.fadeInDurationMs)
    }
    if (fadeEffect.hasFadeOut) {
        factor = minOf(factor, (range.last - positionMs).coerceAtLeast(0L).toFloat() / fadeEffect.fadeOutDurationMs)
    }
    return volume * factor
}
