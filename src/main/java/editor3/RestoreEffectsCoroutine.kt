/*
 * Cancels any earlier restore job and launches restoreLoop as a new one. It then marks restoring,
 * reads the draft state and editor effects from the session, keeps those effects and applies them
 * on DispatcherHolder's job context.
 */
package editor3

import androidx.lifecycle.viewModelScope
import app.dispatch.DispatcherHolder
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public suspend fun EditorViewModel.restoreEffectsCoroutine() {
    previousJob?.cancel(null)
    previousJob = viewModelScope.launch(EmptyCoroutineContext) {
        restoreLoop()
    }
    isRestoring.set(true)
    session.getDraftState()
    val restored = session.getEditorEffects()
    _restoredEffects = restored
    withContext(DispatcherHolder.instance.job) {
        restoreEffects(restored)
    }
}
