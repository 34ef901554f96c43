/*
 * Pairs the list of Auto-Cut themes with the index of the selected one; @Keep stops code shrinking
 * from removing or renaming it.
 */
package com.fenriro.sdk.veui.domain

import androidx.annotation.Keep

@Keep
data class SerializableAutoCutThemeParams(
    val selectedThemeIndex: Int,
    /**
     * List of themes
     */
    val themes: List<SerializableAutoCutTheme>,
)
