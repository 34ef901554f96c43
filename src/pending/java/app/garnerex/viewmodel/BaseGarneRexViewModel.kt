/*
 * When the state holder is ready at construction, the playback controller is stopped and its
 * playerJob flow is collected for the ViewModel's lifetime; clearing the ViewModel starts the
 * controller again.
 */
package app.garnerex.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerex.state.StateHolder
import app.background.MediaDurationReader
import app.effects.ui.MediaPlayerControls
import app.effects.ui.PlaybackController
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class BaseGarneRexViewModel(
    stateHolder: StateHolder,
    private val audioLoader: PlaybackController,
    val player: MediaPlayerControls,
    val router: MediaDurationReader) : ViewModel() {

    init {
        if (stateHolder.ready) {
            audioLoader.stop()
            // launchIn with viewModelScope cancels this collection when the ViewModel is cleared.
            audioLoader.playerJob
                .onEach { }
                .launchIn(viewModelScope)
        }
    }

    override fun onCleared() {
        super.onCleared()
        audioLoader.start()
    }
}
