/*
 * Holds a list of timed effect parameters that defaults to empty; @Keep stops code shrinking from
 * removing or renaming it.
 */
package com.fenriro.sdk.veui.domain

import androidx.annotation.Keep

@Keep
data class SerializableAutoCutEffectsParams(
    val effects: List<SerializableTimedEffectParams> = listOf(),
)
