/*
 * Clears earlier captions audio on the IO dispatcher and waits for that, then logs. It then hands
 * the captions and the current session id to captionsProcessor within viewModelScope.
 */
package editor3

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.dispatch.DispatcherHolder
import kotlinx.coroutines.launch

public suspend fun EditorViewModel.prepareInitialCaptionsCoroutine(captions: List<TimedWord>) {
    val clearingJob = viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
        clearPreviousCaptionsAudio()
    }
    // Joining makes the clearing finish before the new captions are prepared.
    clearingJob.join()
    
    Log.d("EditorViewModel", "Prepare initial captions")
    Logger?.log("EditorViewModel", "Prepare initial captions")
    
    val sessionId = sessionProvider.currentSessionId()
    captionsProcessor.prepareCaptions(this@prepareInitialCaptionsCoroutine.viewModelScope, sessionId, captions)
}
