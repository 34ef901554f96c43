/*
 * Mirrors the player's reported progress into the position LiveData, which starts at 0, and
 * releases the player when the ViewModel is cleared.
 */
package app.garnerex.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.effects.ui.MediaPlayerControls
import app.effects.ui.TimeFormatter

class PlaybackPositionViewModel(
    private val player: MediaPlayerControls,
    private val positionSource: TimeFormatter
) : ViewModel() {

    val position: MutableLiveData<Long> = MutableLiveData(0)

    init {
        player.setProgressListener {
            // postValue lets the listener fire from any thread.
            position.postValue(it)
        }
    }

    override fun onCleared() {
        super.onCleared()
        player.release()
    }
}
