package autocut

import app.autocut.AutoCutTheme
import app.effects.ui.CheckableData

/**
 * What the auto-cut screen shows: the loading animation, the themes (the first one applied, or
 * while processing), or the error with its retry.
 */
sealed class ScreenState {
    object ScreenStateIdle : ScreenState()
    data class ScreenStateReady(val result: List<CheckableData<AutoCutTheme>>) : ScreenState()
    data class ScreenStateProcessing(val result: List<CheckableData<AutoCutTheme>>) : ScreenState()
    object ScreenStateError : ScreenState()
}
