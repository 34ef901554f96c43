package com.fenriro.sdk.arcloud.data.source.model

/**
 * What loading AR effects gave: the effects, or the exception that stopped it.
 */
sealed class EffectsLoadingResult<out T> {
    class Success<out T>(val effects: T) : EffectsLoadingResult<T>()

    class Error(val exception: Exception) : EffectsLoadingResult<Nothing>()
}
