/*
 * Models the theme list: nothing requested, loading, or one of two states that carry the checkable
 * themes, named Restoring and Presenting.
 */
package autocut

import app.effects.ui.CheckableData
import app.autocut.AutoCutTheme

sealed class ThemesState {
    object Idle : ThemesState()
    object Loading : ThemesState()
    data class Restoring(val themes: List<CheckableData<AutoCutTheme>>) : ThemesState()
    data class Presenting(val themes: List<CheckableData<AutoCutTheme>>) : ThemesState()
}
