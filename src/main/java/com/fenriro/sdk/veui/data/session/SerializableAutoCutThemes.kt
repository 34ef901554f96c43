/*
 * Groups the theme list with an index into it that marks the selected theme.
 */
package com.fenriro.sdk.veui.data.session

import androidx.annotation.Keep

@Keep
data class SerializableAutoCutThemes(
    val selectedThemeIndex: Int,
    val themes: List<SerializableAutoCutTheme>
)
