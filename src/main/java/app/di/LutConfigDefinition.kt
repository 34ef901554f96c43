package app.di

import app.editor.EditorConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LutConfigDefinition : (Scope, ParametersHolder) -> EditorConfig {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): EditorConfig {
        // The durations are set; the flags and the LUT folder given beside them are
        // EditorConfig's defaults.
        return EditorConfig(
            minTotalVideoDurationMs = 3000L, maxTotalVideoDurationMs = 250000L,
            trimmerMinSourceVideoDurationMs = 1000L, trimmerActionVibrationDurationMs = 3L,
            trimmerTimelineOneScreenDurationMs = 10000L, slideShowSourceVideoDurationMs = 8000L
        )
    }
}
