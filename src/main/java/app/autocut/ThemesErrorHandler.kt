package app.autocut

import kotlinx.coroutines.flow.FlowCollector

// Emits the message of a failure in the theme loading flow as an error result.
class ThemesErrorHandler(
    private val collector: FlowCollector<AutoCutResult>,
    private val error: Throwable,
) {
    suspend fun handle() {
        // The message may be null, and it is passed on unchanged.
        collector.emit(AutoCutResult.Error(error.message))
    }
}
